/*
 * Maps a non-empty key to a slot in [0, slots) by floor-modding its String hashCode. For example,
 * a hashCode of -7 with 4 slots gives 1, where % would give -3.
 */
package com.dralafen.levels.utils;

import org.apache.commons.lang3.StringUtils;

/**
 * 基于key的hashCode取模，计算目标key命中的slot
 * 
 */
public class KeyHashHelper {

	/**
	 * 计算key的slot
	 * @param key
	 * @param slots
	 * @return
	 */
	public static int hashSlot(final String key,int slots) {
		// Zero slots would make floorMod divide by zero, so the value is rejected first.
		if(slots <=0)
			throw new IllegalArgumentException("slots参数不正确！");
		
		// Rejects null as well as the empty string, since hashCode is called next.
		if(StringUtils.isEmpty(key))
			throw new IllegalArgumentException("key不能为空！");
		
		// hashCode可能为负数，取非负模保证slot落在[0, slots)范围内
		return Math.floorMod(key.hashCode(), slots);
	}
}
