/*
 * Stand-in for the Webtrends analytics SDK's data collector: it sends nothing; it keeps every
 * event it is given (path, description, parameters) so a run can read them. An event with an
 * empty path or a null parameter value is refused.
 */
package com.webtrends.mobile.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebtrendsDataCollector {
	private static final WebtrendsDataCollector instance = new WebtrendsDataCollector();

	/** One event as it was given. */
	public static class Event {
		public final String path;
		public final String description;
		public final Map<String, String> params;

		Event(String path, String description, Map<String, String> params) {
			this.path = path;
			this.description = description;
			this.params = params;
		}
	}

	private final List<Event> events = new ArrayList<Event>();

	public static WebtrendsDataCollector getInstance() {
		return instance;
	}

	public synchronized void onCustomEvent(String path, String description, Map<String, String> params)
			throws IllegalWebtrendsParameterValueException {
		if (path == null || path.length() == 0) {
			throw new IllegalWebtrendsParameterValueException("empty event path");
		}
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() == null) {
				throw new IllegalWebtrendsParameterValueException("no value for " + e.getKey());
			}
		}
		events.add(new Event(path, description, new HashMap<String, String>(params)));
	}

	/** The events kept so far, oldest first. */
	public synchronized List<Event> getEvents() {
		return new ArrayList<Event>(events);
	}
}
