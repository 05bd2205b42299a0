/*
 * Translates between state keys and state names using two parallel string arrays loaded from
 * resources, where the key and name of one state share an index. Each lookup is a linear scan that
 * stops at the first match.
 */
package com.melsalia.leadapphge;

import android.content.res.Resources;

public class StateUtils {

	private Resources res;

	private String[] stateKey ;
	private String[] stateName;

	public StateUtils(Resources res) {
		this.res = res;
		// The two arrays must have the same order and length, because an index found in one is
		// read from the other.
		stateKey = res.getStringArray(R.array.StateKey);
		stateName = res.getStringArray(R.array.StateName);
	}

	public String getStateNameByKey(String key) {
		int stateKeyIndex = -1;
		for (int i = 0; i < stateKey.length; i++) {
			if (stateKey[i].equals(key)) {
				stateKeyIndex = i;
				break;
			}
		}

		// An unknown key yields an empty string, not null.
		if (stateKeyIndex == -1) {
			return "";
		} else {
			return stateName[stateKeyIndex];
		}
	}

	public String getStateKeyByName(String name) {
		int stateNameIndex = -1;
		for (int i = 0; i < stateName.length; i++) {
			if (stateName[i].equals(name)) {
				stateNameIndex = i;
				break;
			}
		}

		if (stateNameIndex == -1) {
			return "";
		} else {
			return stateKey[stateNameIndex];
		}
	}
	
	// Case-insensitive lookup; falls back to index 0 when the name is unknown
public int getStateIndex(String name) {
		
		// Both sides are trimmed and upper-cased, so " ohio " matches "Ohio"; a null name throws
		// NullPointerException.
		int stateNameIndex = -1;
		for (int i = 0; i < stateName.length; i++) {
			if (stateName[i].trim().toUpperCase().equals(name.trim().toUpperCase())) {
				stateNameIndex = i;
				break;
			}
		}

		if (stateNameIndex == -1) {
			return 0;
		} else {
			return stateNameIndex;
		}
	}
	
}
