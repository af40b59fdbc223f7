package com.lidroid.xutils.ext.util;

// 递归统计str在value中出现的次数，计数累加在字段count中
public class CountStrInValue {
	private int count;

	/**
	 * Matches do not overlap, because the search resumes after each match. The count is kept in a
	 * field during the recursion and reset before the result is returned. An empty str counts as
	 * zero matches.
	 */
	public int count(String str, String value) {
		if (str.length() == 0) {
			return 0;
		}
		int index = value.indexOf(str);
		int result = 0;
		if (index == -1) {
			result = count;
			count = 0;
		} else {
			count++;
			result = count(str, value
					.substring(index + str.length()));
		}
		return result;
	}
}
