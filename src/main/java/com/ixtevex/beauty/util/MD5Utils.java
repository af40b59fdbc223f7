/*
 * Hashes the UTF-8 bytes of str with MD5 and writes each byte, masked to unsigned, as two hex
 * digits, 32 in all. The result is uppercased only when type is 1; any other type gives lowercase.
 */
package com.ixtevex.beauty.util;

import java.security.MessageDigest;

/**
 * MD5 工具：type 1 返回32位大写，type 2 返回32位小写
 */
public class MD5Utils {

	public static String getMD5(String str, int type) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return type == 1 ? sb.toString().toUpperCase() : sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
