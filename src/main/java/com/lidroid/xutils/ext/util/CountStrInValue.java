package com.lidroid.xutils.ext.util;

// 递归统计str在value中出现的次数，计数累加在字段count中
public class CountStrInValue {
	private int count;

	/**
	 * Matches do not overlap, because the search resumes after each match. The count is kept in a
	 * field, so it adds up across calls on the same object. An empty str never reaches -1 and
	 * recurses until the stack overflows.
	 */
	public int count(String str, String value) {
		int index = value.indexOf(str);
		int result = 0;
		if (index == -1) {
			result = count;
		} else {
			count++;
			result = count(str, value
					.substring(index + str.length()));
		}
		return result;
	}
}
