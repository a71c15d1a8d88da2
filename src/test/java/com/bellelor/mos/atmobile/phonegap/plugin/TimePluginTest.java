/*
 * Checks the Time plugin's getTimeData by comparing its two maps with a list of five-minute slots
 * that the test works out itself. args builds the plugin's JSON argument. timeData runs a new
 * plugin directly and parses the callback message. slots flattens a map into "h:m" strings. every5
 * builds the expected strings in the same order, and assertSlots compares both maps at once.
 * Hidden slots go in through timedata as two JSON strings: one keyed by hour, listing minutes, and
 * one keyed by minute, listing hours.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import static com.bellelor.mos.atmobile.phonegap.plugin.ContainerEnvTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellelor.mos.atmobile.ContainerTestSupport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Time.getTimeData: the pickable 5-minute slots from a start to an end time, less the hidden ones. */
@RunWith(RobolectricTestRunner.class)
public class TimePluginTest {
	/**
	 * A timedata value whose two formats are empty objects, so no slot is hidden.
	 */
	private static final String NONE = "{\"hourMinutesFormat\":\"{}\",\"minuteHoursFormat\":\"{}\"}";

	/**
	 * Returned as text, so the same argument can go to plugin.execute as a JSONArray or to the
	 * container's call as a string.
	 */
	private static String args(String start, String end, String timedata) throws Exception {
		return new JSONArray().put(new JSONObject().put("starttime", start).put("endtime", end).put("timedata", timedata))
				.toString();
	}

	private static JSONObject timeData(String start, String end, String timedata) throws Exception {
		// Runs the plugin outside any container with callback id "t"; toSuccessCallbackString
		// renders the script the page would receive, and the parsed message is the object holding
		// mapHour and mapMinute.
		String js = new TimePlugin().execute("getTimeData", new JSONArray(args(start, end, timedata)), "t")
				.toSuccessCallbackString("t");
		return new JSONObject(message(js));
	}

	/** "h:m" for each value of map, keys in numeric order, values in the order given. */
	private static List<String> slots(JSONObject map, boolean byHour) throws Exception {
		List<String> list = new ArrayList<String>();
		// Keys 0 to 59 cover both hour keys and minute keys, so one loop serves both maps and
		// yields keys in numeric order, not JSON order: mapHour {"10":["15","20"]} gives
		// "10:15","10:20", and mapMinute {"15":["10"]} gives "10:15".
		for (int key = 0; key < 60; key++) {
			// optJSONArray gives null for an absent key, and the loop guard then adds nothing for
			// it.
			JSONArray values = map.optJSONArray(String.valueOf(key));
			for (int i = 0; values != null && i < values.length(); i++) {
				list.add(byHour ? key + ":" + values.getString(i) : values.getString(i) + ":" + key);
			}
		}
		return list;
	}

	private static int minutes(String time) {
		// Expects exactly one colon: "10:15" gives 615, while "1030" would throw on index 1, which
		// is why the last test calls assertSlots only when both times contain one.
		return Integer.parseInt(time.split(":")[0]) * 60 + Integer.parseInt(time.split(":")[1]);
	}

	/** "h:m" every 5 minutes from start to end but the hidden ones, by hour, or by minute when byMinute. */
	private static List<String> every5(String start, String end, boolean byMinute, String... hidden) {
		List<String> list = new ArrayList<String>();
		// 288 is 24 hours times 12 slots. By hour, i=25 gives 2:5, so the list runs hour-major
		// like mapHour. By minute, i=25 gives 1:5, so it runs minute-major like mapMinute. Values
		// are unpadded ("10:0"), matching the plugin's strings.
		for (int i = 0; i < 288; i++) {
			int h = byMinute ? i % 24 : i / 12, m = byMinute ? i / 24 * 5 : i % 12 * 5;
			// Both ends are inclusive; when start is after end (a window past midnight) no slot
			// qualifies, so that case joins two calls. Hidden entries must be written unpadded,
			// e.g. "10:20".
			if (h * 60 + m >= minutes(start) && h * 60 + m <= minutes(end) && !List.of(hidden).contains(h + ":" + m)) {
				list.add(h + ":" + m);
			}
		}
		return list;
	}

	private static void assertSlots(JSONObject data, String start, String end, String... hidden) throws Exception {
		// Each map is compared in order against the list ordered the way slots reads that map.
		assertEquals(every5(start, end, false, hidden), slots(data.getJSONObject("mapHour"), true));
		assertEquals(every5(start, end, true, hidden), slots(data.getJSONObject("mapMinute"), false));
	}

	@Test
	public void getTimeDataAnswersTheSlotsToThePage() throws Exception {
		ContainerTestSupport c = new ContainerTestSupport();
		c.launch();
		// The same call as the direct tests, but made by the page through a launched container.
		String js = c.call("Time", "getTimeData", args("10:15", "10:30", NONE));
		// The success callback must keep the callback open, per its keepCallback flag.
		assertTrue(js, js.startsWith("PhoneGap.callbackSuccess(") && js.endsWith("\"keepCallback\":true});"));
		assertSlots(new JSONObject(message(js)), "10:15", "10:30");
		c.stop();
	}

	@Test
	public void slotsWithinOneHourAcrossTwoAndAcrossMore() throws Exception {
		// Windows within one hour, across two and across more, with the end minute below, equal to
		// and above the start minute, so first and last hours are cut at both ends.
		String[][] cases = { { "10:15", "10:30" }, { "10:40", "11:15" }, { "10:15", "11:40" }, { "10:20", "11:20" },
				{ "8:20", "10:40" }, { "8:20", "10:20" }, { "8:40", "10:20" }, { "9:00", "12:55" } };
		for (String[] times : cases) {
			assertSlots(timeData(times[0], times[1], NONE), times[0], times[1]);
		}
	}

	@Test
	public void hiddenSlotsAreRemovedAndAnHourWithoutMinutesGoes() throws Exception {
		// Hides 10:20 and 10:25, listed in both formats; the expected list drops exactly those
		// two.
		assertSlots(timeData("10:15", "10:30", "{\"hourMinutesFormat\":'{\"10\":[\"20\",\"25\"]}',"
				+ "\"minuteHoursFormat\":'{\"20\":[\"10\"],\"25\":[\"10\"]}'}"), "10:15", "10:30", "10:20", "10:25");
		// Hides every slot of hour 11 that falls in the window (0 to 15), so that hour must be
		// absent from mapHour rather than present with an empty list, and the slots must end at
		// 10:55.
		JSONObject data = timeData("10:40", "11:15", "{\"hourMinutesFormat\":'{\"11\":[\"0\",\"5\",\"10\",\"15\"]}',"
				+ "\"minuteHoursFormat\":'{\"0\":[\"11\"],\"5\":[\"11\"],\"10\":[\"11\"],\"15\":[\"11\"]}'}");
		assertFalse(data.getJSONObject("mapHour").has("11"));
		assertSlots(data, "10:40", "10:55");
	}

	@Test
	public void aWindowPastMidnightEndsOnTheNextDay() throws Exception {
		String[][] cases = { { "22:40", "1:15" }, { "23:40", "0:15" } };
		for (String[] times : cases) {
			// mapHour is read in numeric key order, so the slots after midnight come first,
			// followed by those from the start to 23:55.
			List<String> expected = every5("0:00", times[1], false);
			expected.addAll(every5(times[0], "23:55", false));
			JSONObject data = timeData(times[0], times[1], NONE);
			assertEquals(expected, slots(data.getJSONObject("mapHour"), true));
			// mapMinute is compared as a set, because its minute-major order matches neither
			// half's list.
			assertEquals(new HashSet<String>(expected), new HashSet<String>(slots(data.getJSONObject("mapMinute"), false)));
		}
	}

	@Test
	public void withoutBothTimesNoSlotIsLeftFromAnEarlierCall() throws Exception {
		// One instance serves all three calls, so anything kept from an earlier call would show up
		// in a later answer.
		TimePlugin plugin = new TimePlugin();
		// A missing start, a valid pair, then an end without a colon; the valid call sits before
		// the last case so leftover slots from it would be caught.
		String[][] cases = { { "", "10:30" }, { "10:15", "10:30" }, { "10:15", "1030" } };
		for (String[] times : cases) {
			String js = plugin.execute("getTimeData", new JSONArray(args(times[0], times[1], NONE)), "t")
					.toSuccessCallbackString("t");
			if (times[1].contains(":") && times[0].contains(":")) {
				assertSlots(new JSONObject(message(js)), times[0], times[1]);
			} else {
				// Either bad time gives two empty maps, not the slots of the previous call.
				assertEquals("{\"mapHour\":{},\"mapMinute\":{}}", message(js));
			}
		}
	}
}
