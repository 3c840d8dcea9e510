package com.velderel.huiwuyou.im.sidebar;

import com.velderel.login.model.UserInfo;

import java.util.Comparator;

/**
 * 按首字母 sortLetters 排序：A–Z 在前，“#”在最后
 */
public class PinyinComparator implements Comparator<UserInfo> {
	@Override
	public int compare(UserInfo o1, UserInfo o2) {
		boolean other1 = "#".equals(o1.sortLetters), other2 = "#".equals(o2.sortLetters);
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		return o1.sortLetters.compareTo(o2.sortLetters);
	}
}
