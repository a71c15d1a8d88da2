/*
 * Builds the selectable hours and minutes of a time picker from a start and an end time, removes
 * the values the caller marks as hidden, and returns both tables as one JSON string. getTimeData
 * first fills two maps. mapHour maps each hour to its minutes in steps of 5, and mapMinute maps
 * each minute to the hours in which it may be picked. It then filters both maps with the caller's
 * hidden lists and serialises them. Both maps are instance fields but are recreated at the start
 * of each call, so nothing carries over between calls.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import com.phonegap.api.PluginResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.bellelor.mos.atmobile.util.LogUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Overrides UICommand's dispatch without calling it, so only getTimeData is handled here and every
 * other action name, including the UI actions of UICommand, gets INVALID_ACTION.
 */
public class TimePlugin extends UICommand {
	
	private static final String LOG_TAG = TimePlugin.class.getSimpleName();
	private static final LogUtil mLogUtil = LogUtil.getInstance(LOG_TAG, "PreOrder");

	// 获取时间数据，从datepicker有效时间中将不能用显示的时间 删除
	private static final String ACTION_TIME = "getTimeData";
	
	// 时间及每个时间段的分数组
	Map<String, String[]> mapHour;
	/**
	 * Keys and values are decimal strings without padding: mapHour maps a key such as "9" to
	 * minutes like "40", and mapMinute maps a key such as "15" to the hours where that minute is
	 * allowed.
	 */
	Map<String, String[]> mapMinute;

	@Override
	protected PluginResult handleKnownActions(String action, JSONArray data, String callbackId) {

		PluginResult ret;

		// The action name is matched ignoring case.
		if (ACTION_TIME.equalsIgnoreCase(action)) {
			mLogUtil.log( "[JS调用Java]  " +  ACTION_TIME +"：获取datePicker显示时间（时分）拆分数据" );
			ret = getTimeData(data, callbackId);
		} else {
			ret = new PluginResult(PluginResult.Status.INVALID_ACTION);
		}

		return ret;
	}

	/**
	 * 获取时间数据
	 * @param data
	 * @param callbackId
	 * @return
	 */
	public PluginResult getTimeData(JSONArray data, String callbackId) {
		PluginResult ret;
		// Only JSONException is caught here; a non-numeric hour or minute makes Integer.parseInt
		// throw NumberFormatException, which passes out of this method.
		try {

			/**Datepicker 构建方法
			 * 1. 先构建有效时间，数据拆分成时和分
			 * 2. 先构建时间， <String, String[]> 结构：  0时：{0, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55}
			 * 3. 分钟对应的时间， <String, String[]> 结构。
			 * 4. 利用时间数据，数据隐藏有限制点或者不可下单已过去点
			 */

			JSONObject params = data.getJSONObject(0);

			//时：分  开始时间、截止时间；
			String startTime = "";
			// A missing starttime or endtime stays an empty string, which leaves both maps empty.
			if (params.has("starttime"))
				startTime = params.getString("starttime");

			String endTime = "";
			if (params.has("endtime"))
				endTime = params.getString("endtime");

			// Each call starts from empty maps; they are filled only when both times contain ':'.
			mapHour = new HashMap<String, String[]>();
			mapMinute = new HashMap<String, String[]>();

			/**
			 * 将datepicker *有效* 时间拆分开，并存到mapHour、mapMinute中
			 */
			if (startTime.indexOf(":") != -1 && endTime.indexOf(":") != -1) {

				String[] start = startTime.split(":");
				// Each time is split at ':' and both parts must be integers, so "9:40" gives hour
				// 9 and minute 40.
				int startHour = Integer.parseInt(start[0]);
				int startMinute = Integer.parseInt(start[1]);

				String[] end = endTime.split(":");
				int endHour = Integer.parseInt(end[0]);
				int endMinute = Integer.parseInt(end[1]);

				
				// 时间跳度
				// An end hour below the start hour is on the next day: 22:40-1:15 spans hours 22,
				// 23, 0 and 1, so hourSpace is 3 and the hours counted on from startHour wrap at 24.
				int hourSpace = (endHour - startHour + 24) % 24;
				// 分钟跳度
				int minuteSpace = endMinute - startMinute;

				// Only hourSpace 0 and 1 have their own cases; every other value takes the default
				// branch.
				switch (hourSpace) {
				case 0:// 2-2 3-3 4-4 
					// 分钟  1）左右有效时间，2）左右每个时间所对应的有效分钟
					int minu = minuteSpace / 5 + 1;
					String[] minutes = new String[minu];
							
					// 1） 左右有效时间
					for (int i = 0; i < minutes.length; i++) {
							minutes[i] = (i * 5 + startMinute) + "";
					}
					mapHour.put(startHour + "", minutes);
					
					// 2）每个时间所对应的有效分钟
					String[] hours = new String[(1)];
					hours[0] = startHour + "";

					for (int i = 0; i < minutes.length; i++) {
						String mm = (i * 5 + startMinute) + "";
						mapMinute.put(mm + "", hours);
					}
					break;
				case 1:// 2-3 3-4 4-5 (跨两个时段)
					
					// 左边X跨度
					int hhSpace_l = (55 - startMinute)/5;
					// 右边X跨度
					int hhSpace_r = endMinute / 5;
					
					/// 1）左右有效时间
					// 分钟 ：构建初始化
					String[] minutes_l = new String[hhSpace_l+1];
					String[] minutes_r = new String[hhSpace_r+1];
					
					// Hour 左模块[i]赋值
					for (int i = 0; i < minutes_l.length; i++) {
						minutes_l[i] = (i * 5 + startMinute) + "";
					}
					mapHour.put(startHour + "", minutes_l);
					
					// Hour 右模块[i]赋值
					for (int i = 0; i < minutes_r.length; i++) {
						minutes_r[i] = (i * 5) + "";
					}
					mapHour.put(endHour + "", minutes_r);
					
					
					/// 2）每个时间所对应的有效分钟
					// 只有开始时有效：1个
					String[] hrs_ls = new String[1];
					hrs_ls[0] = startHour + "";
					// 只有结束时有效：1个
					String[] hrs_rs = new String[1];
					hrs_rs[0] = endHour + "";
					// 开始时、结束时都有效：2个
					String[] hrs_lrs = new String[2];
					hrs_lrs[0] = startHour + "";
					hrs_lrs[1] = endHour + "";
					
					// With 9:10-10:25, minutes 0 and 5 are allowed only in hour 10, minutes 10 to
					// 25 in both hours, and minutes 30 to 55 only in hour 9.
					if(minuteSpace>0){ 
						// 开始分钟之前的分钟，有效值：hrs_rs
						int cycle_l = startMinute/5;
						for(int i=0; i<cycle_l ; i++){
							String minute_l = (i*5)+"";
							mapMinute.put(minute_l, hrs_rs);
						}
						
						// 分钟在跨度内：左、右都满足：hrs_lrs
						for(int i=0; i<minuteSpace/5+1; i++){
							String minute_lr = (i*5+startMinute)+"";
							mapMinute.put(minute_lr, hrs_lrs);
						}
						
						// 结束分钟之后的分钟，有效值：hrs_ls
						int cycle_r = (55-endMinute)/5;
						for(int i=0; i<cycle_r; i++){
							String minute_r = (((i+1)*5)+endMinute)+"";
							mapMinute.put(minute_r, hrs_ls);
						}
					}else if(minuteSpace==0){ // minuteSpace:0
						// 开始分钟之前的分钟，有效值：hrs_rs
						int cycle_l = startMinute/5;
						for(int i=0; i<cycle_l ; i++){
							String minute_l = (i*5)+"";
 							mapMinute.put(minute_l, hrs_rs);
						}
						
						// 左右侧时间位点对应相同时间，有效值：hrs_lrs, 
						String minute_lr = startMinute +"";
						mapMinute.put(minute_lr, hrs_lrs);
						
						// 结束分钟之后的分钟，有效值：hrs_ls
						int cycle_r = (55-endMinute)/5;
						for(int i=0; i<cycle_r; i++){
							String minute_r = (((i+1)*5)+endMinute)+"";
							mapMinute.put(minute_r, hrs_ls);
						}
						
					}else{ // minuteSpace:-1 -2 -3 -4
						// 结束分钟及之前的分钟，有效值：hrs_rs
						int cycle_l = (endMinute/5)+1;
						for(int i=0; i<cycle_l ; i++){
							String minute_l = i*5+"";
							mapMinute.put(minute_l, hrs_rs);
						}
						
						// 开始分钟及之后的分钟，有效值：hrs_ls
						int cycle_r = (55 - startMinute)/5+1;
						for(int i=0; i<cycle_r; i++){
							String minute_r = (i*5+startMinute)+"";
							mapMinute.put(minute_r, hrs_ls);
						}
					}
					
					break;
				default:// 8-10 9-11 2-8 3-9 8-12 4-10
					
					// 左侧X跨度
					int minutespaceA = (55 - startMinute)/5;
					// 右侧X跨度
					int minutespaceB = endMinute/5;
					
					/// 1）左右有效时间
					String[] minutesSpaceA = new String[minutespaceA+1];
					String[] minutesSpaceB = new String[minutespaceB+1];
					
					// 左侧日期初始化
					for(int i=0; i<minutesSpaceA.length; i++){
						minutesSpaceA[i] = (i*5+startMinute)+"";
					}
					mapHour.put(startHour+"", minutesSpaceA);
					
					// 中间日期初始化
					String[] minutes_mid = {"0","5","10","15","20","25","30","35","40","45","50","55"};
					// Only the hours strictly between start and end get the full minute list, and
					// they all share the minutes_mid array; with 22:40-2:15 these are 23, 0 and 1
					// after the modulo 24.
					for(int i=1; i<hourSpace; i++){
						String mHour = (i+startHour)%24+"";
						mapHour.put(mHour+"", minutes_mid);
					}
					
					// 右侧日期初始化
					for(int i=0; i <minutesSpaceB.length; i++){
						minutesSpaceB[i] = i*5+"";
					}
					mapHour.put(endHour+"", minutesSpaceB);
					
					/// 2）每个时间所对应的有效分钟
					// 开始时之后至结束时（含结束时）
					String[] endStandard_hrs = new String[hourSpace];
					for(int i =0; i<endStandard_hrs.length;i++){
						endStandard_hrs[i] = (i+1+startHour)%24+"";
					}
					
					// 开始时至结束时之间(除起始点、结束点)
					String[] startStandard_hrs = new String[hourSpace-1];
					for(int i=0; i<hourSpace-1; i++){
						startStandard_hrs[i] = (i+startHour+1)%24+"";
					}
					
					// 开始时至结束时(含起始点、结束点)
					String[] startStandard_hrs2 = new String[hourSpace+1];
					for(int i=0; i<hourSpace+1; i++){
						startStandard_hrs2[i] = (i+startHour)%24+"";
					}
					
					// 开始时至结束时之前（不含结束时）
					String[] endStandard_hrs2 = new String[hourSpace];
					for(int i=0; i<hourSpace; i++){
						endStandard_hrs2[i] = (startHour+i)%24+"";
					}
					
					// For 8:10-11:25, minutes 0 and 5 map to hours 9 to 11, minutes 10 to 25 to
					// all four hours, and minutes 30 to 55 to hours 8 to 10.
					if(minuteSpace>0){ // minuteSpace > 0
						// 开始分钟之前的分钟，有效值：endStandard_hrs
						int cycle_l = startMinute/5;
						for(int i=0; i<cycle_l ; i++){
							String minute_l = (i*5)+"";
							mapMinute.put(minute_l, endStandard_hrs);
						}
						
						// 分钟在跨度内，所有时都有效：startStandard_hrs2
						for(int i=0;i<minuteSpace/5+1;i++){
							String minute_l = (i*5+startMinute)+"";
							mapMinute.put(minute_l, startStandard_hrs2);
						}
						
						// 结束分钟之后的分钟，有效值：endStandard_hrs2
						int cycle_r = (55-endMinute)/5;
						for(int i=0; i<cycle_r; i++){
							String minute_r = (((i+1)*5)+endMinute)+"";
							mapMinute.put(minute_r, endStandard_hrs2);
						}
					}else if(minuteSpace==0){ // minuteSpace:0
						// 开始分钟之前的分钟，有效值：endStandard_hrs
						int cycle_l = startMinute/5;
						for(int i=0; i<cycle_l ; i++){
							String minute_l = (i*5)+"";
							mapMinute.put(minute_l, endStandard_hrs);
						}
						
						// 左右侧时间位点对应相同时间，有效值：startStandard_hrs2
						String minute_l = startMinute+"";
						mapMinute.put(minute_l, startStandard_hrs2);
						
						
						// 结束分钟之后的分钟，有效值：endStandard_hrs2
						int cycle_r = (55-endMinute)/5;
						for(int i=0; i<cycle_r; i++){
							String minute_r = (((i+1)*5)+endMinute)+"";
							mapMinute.put(minute_r, endStandard_hrs2);
						}
					}else{ // minuteSpace:-2 -3 -4 -5
						// 结束分钟及之前的分钟，有效值：endStandard_hrs
						int cycle_l = endMinute/5;
						for(int i=0; i<cycle_l+1 ; i++){
							String minute_l = i*5+"";
							mapMinute.put(minute_l, endStandard_hrs);
						}
						// 结束分钟与开始分钟之间的分钟，有效值：startStandard_hrs
						for(int i=0; i<-minuteSpace/5-1; i++){
							String minute_d = (((i+1)*5)+endMinute)+"";
							mapMinute.put(minute_d, startStandard_hrs);
						}
							
						// 开始分钟及之后的分钟，有效值：endStandard_hrs2
						int cycle_r = (55-startMinute)/5;
						for(int i=0; i<cycle_r+1; i++){
							String minute_r = (((i*5)+startMinute)+"");
							mapMinute.put(minute_r, endStandard_hrs2);
						}
					}
					break;
				} 
			}
			
			// 获取时间数据
			String timeMinutes = "";
			if(params.has("timedata"))
				timeMinutes = params.getString("timedata");
			
			
			// timedata holds JSON text; when the key is absent the empty text does not parse, and
			// the method returns the JSON_EXCEPTION result.
			JSONObject json = (JSONObject) new JSONTokener(timeMinutes).nextValue();
			
			// 小时分钟拆分
			String hourMinutesFormat = json.getString("hourMinutesFormat");
			
			// 分钟小时拆分
			String minuteHoursFormat = json.getString("minuteHoursFormat");

			/**
			 * 隐藏hourMinutesFormat（时：分[]）对象中key点后分钟数组
			 */
			JSONObject hiddenMinutes = (JSONObject) new JSONTokener(hourMinutesFormat).nextValue();

			// Each key is an hour and its value lists minutes to hide; hours that are not in
			// mapHour are skipped.
			Iterator<String> hourKeys = hiddenMinutes.keys();
			while (hourKeys.hasNext()) { // 所有小时
				String key = hourKeys.next();
				
				String[] time = mapHour.get(key);// 当前时间有效分钟数组
				
				if (time != null) {
					// 当前时间隐藏分钟数组 
					JSONArray defaultMinutes = hiddenMinutes.getJSONArray(key);
					List<String> list = new ArrayList<String>();
					
					// The hidden minutes are removed again after each add, so the list ends up
					// holding the hour's minutes minus all hidden ones, in their original order:
					// 10, 15, 20 with hidden "15" leaves 10 and 20.
					for (int i = 0; i < time.length; i++) {
						list.add(time[i]);
						for (int a = 0; a < defaultMinutes.length(); a++) {
							if (list.contains(defaultMinutes.getString(a))) {
								list.remove(defaultMinutes.getString(a));
							}
						}
					}
					if (list.size() != 0) {
						String l_time[] = new String[list.size()];// 有效分钟个数
						for (int j = 0; j < list.size(); j++) {
							l_time[j] = list.get(j);
						}
						// A new array replaces only this key's entry, so other hours that shared
						// the old array, such as the middle hours, keep it unchanged.
						mapHour.put(key, l_time);
					} else {
						// 若有效结果为空，mapHour删除当前key点对应的分钟数组
						mapHour.remove(key);
					}
				}
			}
			
			
			/**
			 * 隐藏minuteHoursFormat（分：时[]）对象中key点后小时数组
			 */
			JSONObject hiddenHours = (JSONObject) new JSONTokener(minuteHoursFormat).nextValue();
			// Same filtering with the roles swapped: each key is a minute and its value lists
			// hours to hide for it, and minutes missing from mapMinute are skipped.
			Iterator<String> minuteKeys = hiddenHours.keys();
			while (minuteKeys.hasNext()) {
				String key = minuteKeys.next();
				String[] time = mapMinute.get(key);// 分钟key -> 小时
				if (time != null) {
					JSONArray defaultHours = hiddenHours.getJSONArray(key);
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < time.length; i++) {
						list.add(time[i]);
						for (int a = 0; a < defaultHours.length(); a++) {
							if (list.contains(defaultHours.getString(a)))// 当有相同key时删除
								list.remove(defaultHours.getString(a));
						}
					}
					if (list.size() != 0) {
						String l_time[] = new String[list.size()];
						
						for (int j = 0; j < list.size(); j++) {
							l_time[j] = list.get(j);
						}
						// Replacing the entry leaves the arrays shared by other minute keys
						// untouched.
						mapMinute.put(key, l_time);
					} else {
						mapMinute.remove(key);
					}
				}
			}
			
			// HashMap iteration gives no fixed key order, so the caller must look values up by
			// key.
			JSONObject hourjson = new JSONObject();// 时作为key值
			for (Map.Entry<String, String[]> entry : mapHour.entrySet()) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < entry.getValue().length; i++) {
					array.put(i, entry.getValue()[i]);
				}
				hourjson.put(entry.getKey(), array);
			}
			
			JSONObject minutejson = new JSONObject();// 分钟作为key值
			for (Map.Entry<String, String[]> entry : mapMinute.entrySet()) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < entry.getValue().length; i++) {
					array.put(i, entry.getValue()[i]);
				}

				minutejson.put(entry.getKey(), array);
			}
			
			
			JSONObject reData = new JSONObject();
			reData.put("mapHour", hourjson);
			reData.put("mapMinute", minutejson);

			// The payload is a string such as
			// {"mapHour":{"9":["40","45"]},"mapMinute":{"40":["9"]}}.
			ret = new PluginResult(PluginResult.Status.OK, reData.toString());
			// The callback is kept open both on success and on a JSON error.
			ret.setKeepCallback(true);

		} catch (JSONException e) {
			e.printStackTrace();
			ret = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
			ret.setKeepCallback(true);
		}
		return ret;
	}

}
