/*
 * Hashtable from header names to values that also records each inserted key, lower-cased, in a
 * separate list. The table keeps keys in their original case. getUserAgent is the case-blind
 * lookup, scanning all entries for user-agent.
 */
package com.uzmap.pkg.util;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public final class CaseInsensitiveHeaders extends Hashtable {

	private static final long serialVersionUID = 3510030188401815756L;

	private LinkedList<String> lowerCaseKeys;

	public CaseInsensitiveHeaders() {
		lowerCaseKeys = new LinkedList<String>();
	}

	@Override
	public Object put(Object key, Object value) {
		// Both key and value are cast to String, so other types throw ClassCastException.
		return putHeader((String) key, (String) value);
	}

	@Override
	public Object remove(Object key) {
		return removeHeader(key);
	}

	synchronized public String putHeader(String key, String value) {
		// The list gains one entry per put, so putting the same key twice records it twice.
		lowerCaseKeys.add(key.toLowerCase());
		return (String) super.put(key, value);
	}

	@Override
	synchronized public void putAll(Map map) {
		for (Object key : map.keySet()) {
			lowerCaseKeys.add(((String) key).toLowerCase());
		}
		super.putAll(map);
	}

	synchronized public String removeHeader(Object key) {
		lowerCaseKeys.remove(key);
		return (String) super.remove(key);
	}

	public String getUserAgent() {
		// Linear scan of the entries; when several keys differ only in case, the one iteration
		// reaches first wins.
		for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) entrySet()) {
			String key = entry.getKey();
			if (key != null && "user-agent".equalsIgnoreCase(key)) {
				return entry.getValue();
			}
		}
		return null;
	}
}
