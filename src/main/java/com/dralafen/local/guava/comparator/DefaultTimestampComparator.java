/*
 * Orders cache members by ascending timestamp.
 */
package com.dralafen.local.guava.comparator;

import com.dralafen.local.guava.structure.pojo.Member;

import java.util.Comparator;

public class DefaultTimestampComparator<T> implements Comparator<Member<T>> {

	@Override
	public int compare(Member<T> o1, Member<T> o2) {
		// A null member on either side counts as equal to anything; otherwise the timestamps are
		// compared as longs.
		if (o1 == null || o2 == null) {
			return 0;
		} else {
			return Long.compare(o1.getTimestamp(), o2.getTimestamp());
		}
	}

}
