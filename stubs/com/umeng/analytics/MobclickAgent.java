package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics service's MobclickAgent: it keeps each event it is given, as its
 * name followed by its data.
 */
public class MobclickAgent {
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	public static void onEvent(Context context, String eventId, Map<String, String> data) {
		// Here the event is only kept in a list; Umeng's agent reports it to its analytics
		// service.
		events.add(eventId + " " + data);
	}
}
