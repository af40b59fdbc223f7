/*
 * Collects static helpers used across the app: dp conversion, version and device lookups through
 * Build and TelephonyManager, and keyboard control through InputMethodManager. It also covers
 * MobclickAgent event counting, regex input checks, a first-launch flag, distance on a sphere and
 * link parsing in chat text. The methods share no state, except that isAppFirstStart keeps its
 * flag in SharedPreferences across launches.
 */
package com.ixtevex.beauty.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具类：设备信息、版本、键盘、校验、统计等
 */
public class CommonUtils {

	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5.0, which becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 应用版本名（versionName） */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any failure gives "" rather than null.
			return "";
		}
	}

	/** 接口版本：随请求发送的 version 参数，取应用版本名 */
	public static String getAppVersion2(Context context) {
		// Delegates, so both methods always return the same text.
		return getAppVersion(context);
	}

	/** 字符长度：中文等非 ASCII 字符按 2 计算 */
	public static int getCharLength(String str) {
		int length = 0;
		if (str != null) {
			for (int i = 0; i < str.length(); i++) {
				// Counts each char above 127 as 2, so "ab中" gives 1 + 1 + 2 = 4 and null gives 0.
				// It counts UTF-16 units, so a surrogate pair counts as 4.
				length += str.charAt(i) > 127 ? 2 : 1;
			}
		}
		return length;
	}

	/** 系统版本 */
	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 设备名称 */
	public static String getDevice() {
		return Build.DEVICE;
	}

	/** 设备型号 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/** 设备识别码：IMEI，取不到时用 ANDROID_ID */
	public static String getIMEICode(Context context) {
		String code = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can throw without the phone-state permission or return null. Either way
			// the code falls back to ANDROID_ID.
			code = tm.getDeviceId();
		} catch (Exception e) {
			code = null;
		}
		if (code == null || "".equals(code)) {
			code = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Never returns null: if both lookups fail, the result is "".
		return code != null ? code : "";
	}

	/** IMSI，取不到时返回 null */
	public static String getIMSICode(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	/** 本机号码，取不到时返回 null */
	public static String getMobile(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm.getLine1Number();
			// Drops a leading "+86" so the rest can match the 11-digit form checked by
			// isMobileNumber. Other prefixes are kept as they are.
			if (number != null && number.startsWith("+86")) {
				number = number.substring(3);
			}
			return number;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 将 str 中的 first、second（可为 null）标成 colorId 颜色
	 */
	public static SpannableString changeTimeTextViewColor(Context context, String str, String first,
			String second, int colorId) {
		SpannableString spannable = new SpannableString(str);
		int color = context.getResources().getColor(colorId);
		for (String part : new String[] { first, second }) {
			// Null or empty parts are skipped, and only the first occurrence of each part is
			// colored. For "10:30" with first "10", only chars 0 to 2 get the color, not a later
			// "10".
			if (part != null && !"".equals(part)) {
				int index = str.indexOf(part);
				if (index >= 0) {
					// SPAN_INCLUSIVE_EXCLUSIVE extends the color to text inserted at the span's
					// start but not at its end.
					spannable.setSpan(new ForegroundColorSpan(color), index, index + part.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return spannable;
	}

	/** 隐藏软键盘 */
	public static void hideInputKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token, so nothing is hidden.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 显示软键盘 */
	public static void showInputKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's state, so calling this while the keyboard is
		// already shown can hide it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/** 隐藏输入框的软键盘 */
	public static void hideKeyboard(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** 光标移到文字末尾 */
	public static void setCursorLocation(Context context, EditText editText) {
		// An empty selection at the text length places the cursor after the last character.
		editText.setSelection(editText.getText().length());
	}

	/** 点击统计 */
	public static void addClickStatistics(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId, new HashMap<String, String>());
	}

	/** 点击统计，附带一个值 */
	public static void addClickStatistics(Context context, String eventId, String value) {
		Map<String, String> map = new HashMap<String, String>();
		// The value is always sent under the attribute key "id".
		map.put("id", value);
		MobclickAgent.onEvent(context, eventId, map);
	}

	/** 网络是否可用 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		// A missing ConnectivityManager or no active network gives false. True only means a
		// connection is up, not that any server can be reached.
		return info != null && info.isConnected();
	}

	/** 按应用名称查找可启动的应用 */
	public static ActivityInfo getAssignAppInfo(String appName, Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		for (ResolveInfo info : list) {
			// Matches the launcher label exactly and returns the first matching activity. Labels
			// depend on the locale, so the same app may not match in another language.
			if (appName.equals(String.valueOf(info.loadLabel(pm)))) {
				return info.activityInfo;
			}
		}
		return null;
	}

	/** 启动指定应用的界面 */
	public static void setAppIntent(String packageName, String className, Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(packageName, className));
		// FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. A component that
		// doesn't exist makes startActivity throw.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 读取 AndroidManifest 中 application 的 meta-data */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Values are turned into text with String.valueOf, so an integer meta-data entry comes
			// back as its decimal text. An absent key or any lookup failure gives null.
			if (ai.metaData != null && ai.metaData.get(key) != null) {
				return String.valueOf(ai.metaData.get(key));
			}
		} catch (Exception e) {
		}
		return null;
	}

	/** 手机号码（11位，1开头） */
	public static boolean isMobileNumber(String mobile) {
		// Exactly 11 ASCII digits: a first digit of 1, a second digit from 3 to 9, then nine more.
		// A string starting "12", or one with 10 digits, fails.
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	/** 手机号码 */
	public static boolean isMobile(String mobile) {
		return isMobileNumber(mobile);
	}

	/** 固定电话（区号可带-） */
	public static boolean isPhone(String phone) {
		// Requires a leading 0, two or three more digits, an optional hyphen, then 7 or 8 digits.
		// A value without the leading 0 fails.
		return phone != null && phone.matches("^0\\d{2,3}-?\\d{7,8}$");
	}

	/** 是否全为数字 */
	public static boolean isNumeric(String str) {
		// An empty string fails, and \d here matches only ASCII 0 to 9, so full-width digits fail
		// too.
		return str != null && str.matches("\\d+");
	}

	/** 是否第一次启动应用（调用后即记为已启动） */
	public static boolean isAppFirstStart(Context context) {
		SharedPreferences sp = context.getSharedPreferences("app_start", Context.MODE_PRIVATE);
		// Reads and clears the flag in one call, so only the first call after install returns
		// true. commit writes the change before returning.
		boolean first = sp.getBoolean("is_first_start", true);
		if (first) {
			sp.edit().putBoolean("is_first_start", false).commit();
		}
		return first;
	}

	/** access_token = MD5(时间戳 + 密钥) */
	public static String getAccessToken(String timestamp, String key) {
		// Joins timestamp and key with no separator before hashing.
		return MD5Utils.getMD5(timestamp + key, 1);
	}

	/** 两点距离（米），经纬度为字符串，无法解析时返回 0 */
	public static double getDistance(String longitude1, String latitude1, String longitude2, String latitude2) {
		try {
			double lng1 = Math.toRadians(Double.parseDouble(longitude1));
			double lat1 = Math.toRadians(Double.parseDouble(latitude1));
			double lng2 = Math.toRadians(Double.parseDouble(longitude2));
			double lat2 = Math.toRadians(Double.parseDouble(latitude2));
			// Haversine formula with radius 6378137.0, so the result is in metres. Two points one
			// degree of latitude apart give about 111319 m.
			double a = Math.sin((lat2 - lat1) / 2);
			double b = Math.sin((lng2 - lng1) / 2);
			double h = a * a + Math.cos(lat1) * Math.cos(lat2) * b * b;
			return 2 * 6378137.0 * Math.asin(Math.sqrt(h));
		} catch (Exception e) {
			// Null or non-numeric text makes parseDouble throw, and the method returns 0, the same
			// result as two identical points.
			return 0;
		}
	}

	/** 组成网页显示的 html */
	public static String getWebViewString(String title, String content, String style) {
		// title, content and style are inserted without escaping, so any HTML they contain is
		// rendered as markup.
		return "<html><head><meta charset=\"utf-8\"/><style>" + style + "</style></head><body><h3>"
				+ title + "</h3>" + content + "</body></html>";
	}

	/** SD卡根目录 */
	public static String getSdCardDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 应用是否已安装 */
	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 解析聊天内容中的链接 &lt;a href="url"&gt;文字&lt;/a&gt;：[0] 为链接（无则 ""），[1] 为显示文字
	 */
	public static String[] getChatUrlAndContent(String content) {
		// Defaults: no link gives ["", content], and null content gives ["", ""].
		String[] result = new String[] { "", content != null ? content : "" };
		if (content != null) {
			// Matches only the first anchor, ignoring case and spanning line breaks, and the href
			// may be quoted or bare. For "see <a href='x'>here</a> now" the result is ["x", "see
			// here now"].
			Matcher m = Pattern.compile("<a[^>]*href=[\"']?([^\"' >]+)[\"']?[^>]*>(.*?)</a>",
					Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(content);
			if (m.find()) {
				result[0] = m.group(1);
				result[1] = content.substring(0, m.start()) + m.group(2) + content.substring(m.end());
			}
		}
		return result;
	}
}
