/*
 * Orders cache members by ascending score, comparing each score as a double.
 */
package com.dralafen.local.guava.comparator;

import com.dralafen.local.guava.structure.pojo.Member;

import java.util.Comparator;

public class DefaultScoreComparator<T> implements Comparator<Member<T>> {

	@Override
	public int compare(Member<T> o1, Member<T> o2) {
		// Any null member or null score counts as equal (0), so such members get no defined
		// position.
		if (o1 == null || o2 == null || o1.getScore() == null || o2.getScore() == null) {
			return 0;
		} else {
			return Double.compare(o1.getScore().doubleValue(), o2.getScore().doubleValue());
		}
	}

}
