package com.velderel.huiwuyou.home;

import java.util.Comparator;

/**
 * Orders cities by their index letter, A to Z, with "#" last.
 */
public class PinyinComparatorcity implements Comparator<CityBean> {
	@Override
	public int compare(CityBean o1, CityBean o2) {
		if (o1.sortLetters.equals(o2.sortLetters))
			return 0;
		if ("#".equals(o1.sortLetters))
			return 1;
		if ("#".equals(o2.sortLetters))
			return -1;
		return o1.sortLetters.compareTo(o2.sortLetters);
	}
}
