/*
 * Builds a new single-entry HashMap of key to value on each call, in the shape that
 * EventReporter.onEvent takes as its description.
 */
package com.belletra.jsbc.thridparty.report;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the analytics stand-in (see Report): the description of one event, logged with it.
 */
public class Event {
	public static Map<String, Object> create(String key, String value) {
		Map<String, Object> desc = new HashMap<String, Object>();
		desc.put(key, value);
		return desc;
	}
}
