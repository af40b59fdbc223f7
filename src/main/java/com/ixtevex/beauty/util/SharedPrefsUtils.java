/*
 * Persists small pieces of app state as strings in Android SharedPreferences. Most instance
 * methods read and write one preference file kept in a static field, while the static push and
 * share methods open their own files on every call. The static field is set only by
 * getElseSharedPreferences, so that call must come before any instance method, or they throw
 * NullPointerException. Compound values such as the hospital pick, body-part pick, map result,
 * photo list and labels are spread over several keys or joined into delimited strings on save and
 * rebuilt on read. A stored "-1" or "" marks "nothing saved", and every write uses a synchronous
 * commit().
 */
package com.ixtevex.beauty.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtevex.beauty.models.ImageItemInfo;
import com.ixtevex.beauty.models.PoiSearchResultInfo;
import com.ixtevex.beauty.models.PushData;
import com.ixtevex.beauty.models.SendPictureInfo;
import com.ixtevex.beauty.models.Share;
import com.ixtevex.beauty.models.TravelLabelInfo;

import java.util.ArrayList;
import java.util.List;

public class SharedPrefsUtils {

	/**
	 * Names of the three preference files: push notice data, share data, and the general file that
	 * the instance methods use.
	 */
	private static final String NATIVE_PUSH_NOTICE_DATA = "native_push_notice_data";
	private static final String NATIVE_SHARE_DATA = "native_share_data";
	private static final String NATIVE_ELSE_DATA = "native_else_data";
	
	
    /**
     * Shared by every instance method and assigned once; the Context passed to the first
     * getElseSharedPreferences call decides which file it opens, and later contexts are ignored.
     */
    private static SharedPreferences elseSharedPreferences;// 存储的键值对
    /**
     * Single instance returned by getElseSharedPreferences; it holds no state of its own, since
     * all data goes through the static preferences field.
     */
    private static SharedPrefsUtils mSharedPrefsUtils;

    /**
     * Prefixing with "" turns a null argument into the literal string "null" rather than storing a
     * null value.
     */
    public void saveHalfUserTempId(String halfUserTempId) {
		elseSharedPreferences.edit().putString("halfUserTempId", "" + halfUserTempId)
				.commit();
	}

	/**
	 * Returns "-1" when nothing has been saved yet.
	 */
	public String getHalfUserTempId() {
		return elseSharedPreferences.getString("halfUserTempId", "-1");
	}
	
    /**
     * Both static fields are created lazily on the first call, and each later call returns the
     * same instance without touching the Context.
     */
    public static SharedPrefsUtils getElseSharedPreferences(Context context) {
		if (elseSharedPreferences == null) {
			elseSharedPreferences = context.getSharedPreferences(NATIVE_ELSE_DATA, Context.MODE_PRIVATE);
		}
		if (mSharedPrefsUtils == null) {
			mSharedPrefsUtils = new SharedPrefsUtils();
		}
		
		return mSharedPrefsUtils;
	}
	
    /**
     * A non-empty array is read as id at index 0 and title at index 1. A null or empty array
     * stores "-1" in both keys, which getDiarySelectHospitalResult then reports as nothing saved.
     * Each key goes through its own edit and commit.
     */
    public void saveDiarySelectHospitalResult(String[] resultArray) {
    	if (resultArray != null && resultArray.length > 0) {
    		elseSharedPreferences.edit().putString("diarySelectHospitalResultId", "" + resultArray[0])
    		.commit();
    		elseSharedPreferences.edit().putString("diarySelectHospitalResultTitle", "" + resultArray[1])
    		.commit();
    	} else {
    		elseSharedPreferences.edit().putString("diarySelectHospitalResultId", "-1")
    		.commit();
    		elseSharedPreferences.edit().putString("diarySelectHospitalResultTitle", "-1")
    		.commit();
    	}
	}
    /**
     * Returns null if either key holds "-1", including a title that was really the text "-1";
     * otherwise returns {id, title}, so saving {"12","Clinic"} gives {"12","Clinic"} back.
     */
    public String[] getDiarySelectHospitalResult() {
    	String resultId = elseSharedPreferences.getString("diarySelectHospitalResultId", "-1");
    	String resultTitle = elseSharedPreferences.getString("diarySelectHospitalResultTitle", "-1");
    	
    	if ("-1".equals(resultId) || "-1".equals(resultTitle)) {
    		return null;
    	} else {
    		return new String[] {resultId, resultTitle};
    	}
	}
    
    /**
     * A non-empty array is read in a fixed order across seven keys: type id, first-level id,
     * second-level id, second-level title, left position, right group position, right child
     * position. A null or empty array resets all seven to "-1".
     */
    public void saveDiarySelectPartResult(String[] resultArray) {
    	if (resultArray != null && resultArray.length > 0) {
    		elseSharedPreferences.edit().putString("diarySelectPartResultTypeId", "" + resultArray[0])
    		.commit();
    		elseSharedPreferences.edit().putString("diarySelectPartResultOneId", "" + resultArray[1])
    		.commit();
    		elseSharedPreferences.edit().putString("diarySelectPartResultTwoId", "" + resultArray[2])
    		.commit();
    		elseSharedPreferences.edit().putString("diarySelectPartResultTwoTitle", "" + resultArray[3])
    		.commit();
    		
    		elseSharedPreferences.edit().putString("diarySelectPartResultLeftPosition", "" + resultArray[4])
    		.commit();
    		elseSharedPreferences.edit().putString("diarySelectPartResultRightGroupPosition", "" + resultArray[5])
    		.commit();
    		elseSharedPreferences.edit().putString("diarySelectPartResultRightChildPosition", "" + resultArray[6])
    		.commit();
    		
    	} else {
    		elseSharedPreferences.edit().putString("diarySelectPartResultTypeId", "-1")
    		.commit();
    		elseSharedPreferences.edit().putString("diarySelectPartResultOneId", "-1")
    		.commit();
    		elseSharedPreferences.edit().putString("diarySelectPartResultTwoId", "-1")
    		.commit();
    		elseSharedPreferences.edit().putString("diarySelectPartResultTwoTitle", "-1")
    		.commit();
    		elseSharedPreferences.edit().putString("diarySelectPartResultLeftPosition", "-1")
    		.commit();
    		elseSharedPreferences.edit().putString("diarySelectPartResultRightGroupPosition", "-1")
    		.commit();
    		elseSharedPreferences.edit().putString("diarySelectPartResultRightChildPosition", "-1")
    		.commit();
    	}
	}
    /**
     * Only the first four values decide whether anything was saved, so a returned array can still
     * carry "-1" in its three position slots. The order matches what saveDiarySelectPartResult
     * takes.
     */
    public String[] getDiarySelectPartResult() {
    	String resultTypeId = elseSharedPreferences.getString("diarySelectPartResultTypeId", "-1");
    	String resultOneId = elseSharedPreferences.getString("diarySelectPartResultOneId", "-1");
    	String resultTwoId = elseSharedPreferences.getString("diarySelectPartResultTwoId", "-1");
    	String resultTwoTitle = elseSharedPreferences.getString("diarySelectPartResultTwoTitle", "-1");
    	String resultLeftPosition = elseSharedPreferences.getString("diarySelectPartResultLeftPosition", "-1");
    	String resultRightGroupPosition = elseSharedPreferences.getString("diarySelectPartResultRightGroupPosition", "-1");
    	String resultRightChildPosition = elseSharedPreferences.getString("diarySelectPartResultRightChildPosition", "-1");
    	
    	if ("-1".equals(resultTypeId) || "-1".equals(resultOneId) 
    			|| "-1".equals(resultTwoId) || "-1".equals(resultTwoTitle)) {
    		return null;
    	} else {
    		return new String[] {resultTypeId, resultOneId, resultTwoId, resultTwoTitle, 
    				resultLeftPosition, resultRightGroupPosition, resultRightChildPosition};
    	}
    	
	}
    
    /**
     * Stores the flag as text; getIsFirstLoginApp returns "-1" when it was never set.
     */
    public void saveIsFirstLoginApp(String code) {
		elseSharedPreferences.edit().putString("isFirstLoginApp", "" + code)
				.commit();
	}

	public String getIsFirstLoginApp() {
		return elseSharedPreferences.getString("isFirstLoginApp", "-1");
	}
	
	/**
	 * Null name, city or address is stored as "". A coordinate equal to -1.00 is taken as unset
	 * and stored as "", while any other value is stored as its decimal text, so longitude 116.4
	 * becomes "116.4". A null argument blanks all five keys.
	 */
	public void saveTravelMapSearchResult(PoiSearchResultInfo resultInfo) {
    	if (resultInfo != null) {
    		elseSharedPreferences.edit().putString("suggestionResultInfoName", resultInfo.getName() != null ? resultInfo.getName() : "")
    		.commit();
    		elseSharedPreferences.edit().putString("suggestionResultInfoCity", resultInfo.getCity() != null ? resultInfo.getCity() : "")
    		.commit();
    		elseSharedPreferences.edit().putString("suggestionResultInfoAddress", resultInfo.getAddress() != null ? resultInfo.getAddress() :"")
    		.commit();
    		elseSharedPreferences.edit().putString("suggestionResultInfoLongitude", resultInfo.getLongitude() != -1.00 ? "" + resultInfo.getLongitude() : "")
    		.commit();
    		elseSharedPreferences.edit().putString("suggestionResultInfoLatitude", resultInfo.getLatitude() != -1.00 ? "" + resultInfo.getLatitude() : "")
    		.commit();
    	} else {
    		elseSharedPreferences.edit().putString("suggestionResultInfoName", "")
    		.commit();
    		elseSharedPreferences.edit().putString("suggestionResultInfoCity", "")
    		.commit();
    		elseSharedPreferences.edit().putString("suggestionResultInfoAddress", "")
    		.commit();
    		elseSharedPreferences.edit().putString("suggestionResultInfoLongitude", "")
    		.commit();
    		elseSharedPreferences.edit().putString("suggestionResultInfoLatitude", "")
    		.commit();
    	}
	}
	
	/**
	 * Rebuilds the result, mapping a blank coordinate back to -1.00 and parsing any other text
	 * with Double.parseDouble. Null is returned only when all five fields are empty or -1.00; a
	 * saved city alone still produces an object.
	 */
	public PoiSearchResultInfo getTravelMapSearchResult() {
    	PoiSearchResultInfo resultInfo = new PoiSearchResultInfo();
    	resultInfo.setName(elseSharedPreferences.getString("suggestionResultInfoName", ""));
    	resultInfo.setCity(elseSharedPreferences.getString("suggestionResultInfoCity", ""));
    	resultInfo.setAddress(elseSharedPreferences.getString("suggestionResultInfoAddress", ""));
    	
    	String longitude = elseSharedPreferences.getString("suggestionResultInfoLongitude", "");
    	resultInfo.setLongitude("".equals(longitude) ? -1.00 : Double.parseDouble(longitude));
    	String latitude = elseSharedPreferences.getString("suggestionResultInfoLatitude", "");
    	resultInfo.setLatitude("".equals(latitude) ? -1.00 : Double.parseDouble(latitude));
    	
    	if ("".equals(resultInfo.getName()) && "".equals(resultInfo.getCity()) 
    			&& "".equals(resultInfo.getAddress()) 
    			&& resultInfo.getLongitude() == -1.00
    			&& resultInfo.getLatitude() == -1.00) {//空数据
    		resultInfo = null;
    	}
    	
    	return resultInfo;
	}
    
	/**
	 * The phone number itself is the key, in the same file as every other key here, and a null
	 * phone gives the key "null". getLoginOrRegisterCode returns "" for an unknown phone.
	 */
	public void saveLoginOrRegisterCode(String phone, String code) {
		elseSharedPreferences.edit().putString("" + phone, "" + code)
				.commit();
	}

	public String getLoginOrRegisterCode(String phone) {
		return elseSharedPreferences.getString("" + phone, "");
	}

	/**
	 * Each item is written as "name,path|", so two photos give "a.jpg,/p/a.jpg|b.jpg,/p/b.jpg|".
	 * trim() removes only whitespace, so the trailing "|" stays, and getPhotoListData relies on
	 * it. A null or empty list stores "".
	 */
	public void savePhotoListData(List<ImageItemInfo> mImageItemInfoList) {
        // 如果用户没有上传
        if (mImageItemInfoList == null || mImageItemInfoList.isEmpty()) {
        	elseSharedPreferences.edit().putString("mImageItemInfoList", "")
            	.commit();
        	return;
        }
                
        // 如果有照片已经上传
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mImageItemInfoList.size(); i++) {
            String name = mImageItemInfoList.get(i).imageName;
            String path = mImageItemInfoList.get(i).imagePath;
            sb.append(name).append(",").append(path).append("|");// 应对于存储到sharedpreferences拿一个|分割存储
        }
        elseSharedPreferences.edit().putString("mImageItemInfoList", "" + sb.toString().trim())
        	.commit();
    }
	
	/**
	 * Always returns a list, never null. It is empty when the stored text is blank or has no "|".
	 */
	public List<SendPictureInfo> getPhotoListData() {
        List<SendPictureInfo> mList = new ArrayList<SendPictureInfo>();
        
        String str = elseSharedPreferences.getString("mImageItemInfoList", "");
        
        if (str == null || "".equals(str) || !str.contains("|")) {
        	return mList;
        }
        
        // split takes a regular expression, so "|" has to be escaped. String.split drops the
        // trailing empty piece left by the final separator.
        String[] beanArray = str.split("\\|");
        for (int i = 0; i < beanArray.length; i++) {
        	String beanInfo = beanArray[i];
        	// Pieces without a comma are skipped. A piece is taken as name before the first comma
        	// and path after it, and the last two constructor arguments are left null.
        	if (beanInfo.contains(",")) {
            	String[] beanItem = beanInfo.split(",");
            	
            	SendPictureInfo info = new SendPictureInfo(beanItem[0], beanItem[1], null, null);
                mList.add(info);
			}
		}
        
        return mList;
        
    }
	
	public void saveTravelCreateSysnSpace(String code) {
		elseSharedPreferences.edit().putString("travelCreateSysnSpace", "" + code)
				.commit();
	}

	public String getTravelCreateSysnSpace() {
		return elseSharedPreferences.getString("travelCreateSysnSpace", "");
	}
	
	public void saveTravelCreateSysnSina(String code) {
		elseSharedPreferences.edit().putString("travelCreateSysnSina", "" + code)
				.commit();
	}

	public String getTravelCreateSysnSina() {
		return elseSharedPreferences.getString("travelCreateSysnSina", "");
	}
	
	/**
	 * Joins label names and label types into two parallel strings separated by "、", so labels
	 * (Beach, 1) and (Food, 2) give "Beach、Food" and "1、2". A null or empty list stores "" in both
	 * keys.
	 */
	public void saveTravelCreateLabel(List<TravelLabelInfo> travelLabelList) {
        if (travelLabelList == null || travelLabelList.isEmpty()) {
        	elseSharedPreferences.edit().putString("travelLabelListName", "")
            	.commit();
        	elseSharedPreferences.edit().putString("travelLabelListType", "")
        	.commit();
        	return;
        }
                
        StringBuffer sbName = new StringBuffer();
        StringBuffer sbType = new StringBuffer();
        for (int i = 0; i < travelLabelList.size(); i++) {
        	sbName.append(travelLabelList.get(i).getName()).append("、");
        	sbType.append(travelLabelList.get(i).getType()).append("、");
        }
        // The list is non-empty here, so at least one separator was appended, and deleting the
        // last character removes only that trailing "、".
        sbName.delete(sbName.length() - 1, sbName.length());
        sbType.delete(sbType.length() - 1, sbType.length());
        elseSharedPreferences.edit().putString("travelLabelListName", "" + sbName.toString().trim())
        	.commit();
        elseSharedPreferences.edit().putString("travelLabelListType", "" + sbType.toString().trim())
    		.commit();
    }

	/**
	 * Returns the joined name and type strings as stored, without splitting them. Null is returned
	 * when either one is empty.
	 */
	public String[] getTravelCreateLabel() {
        String strName = elseSharedPreferences.getString("travelLabelListName", "");
        String strType = elseSharedPreferences.getString("travelLabelListType", "");
        
        if (strName == null || "".equals(strName) 
        		|| strType == null || "".equals(strType)) {
        	return null;
        } else {
        	return new String[] {strName, strType};
        }
    }
	
    /**
     * The long is saved as decimal text, and getCodeTime parses it back with Long.parseLong. A
     * value that was never saved reads as 0.
     */
    public void saveCodeTime(long code) {
		elseSharedPreferences.edit().putString("codeTime", "" + code).commit();
	}

	public long getCodeTime() {
		String time = elseSharedPreferences.getString("codeTime", "0");
		return Long.parseLong(time);
	}
	
	/**
	 * The state and the type go to two separate keys with two commits, so the second write can
	 * fail after the first has already landed.
	 */
	public void saveShareState(String code, String str) {
		elseSharedPreferences.edit().putString("shareState", "" + code)
				.commit();
		elseSharedPreferences.edit().putString("shareType", "" + str)
				.commit();
	}

	/**
	 * Unlike the diary getters, this always returns a two-element array, with "-1" in any slot
	 * that was never saved.
	 */
	public String[] getShareState() {
		String shareState = elseSharedPreferences.getString("shareState", "-1");
		String shareType = elseSharedPreferences.getString("shareType", "-1");
		return new String[] {shareState,shareType};
	}
	
	/**
	 * The key really is spelled "messgaeCode", so a reader must use that exact key.
	 * getMessageCodeState defaults to "1".
	 */
	public void saveMessageCodeState(String messgaeCode) {
		elseSharedPreferences.edit().putString("messgaeCode", "" + messgaeCode)
				.commit();
	}

	public String getMessageCodeState() {
		String messgaeCode = elseSharedPreferences.getString("messgaeCode", "1");
		return messgaeCode;
	}
	
	/**
	 * Reads indexes 0 to 3 without a length check, so the array needs at least four entries.
	 * Values are stored without the "" prefix used elsewhere.
	 */
	public void savePushSetting(String data[]) {
		elseSharedPreferences.edit().putString("pushHosPrompt", data[0])
				.commit();
		elseSharedPreferences.edit().putString("pushHosSubscribe", data[1])
				.commit();
		elseSharedPreferences.edit().putString("pushHeadline", data[2])
				.commit();
		elseSharedPreferences.edit().putString("pushHosPreferential", data[3])
				.commit();
	}

	/**
	 * Each of the four push switches defaults to "1" when it was never saved, in the same order
	 * savePushSetting uses.
	 */
	public String[] getPushSetting() {
		String data[] = new String[4];
		data[0] = elseSharedPreferences.getString("pushHosPrompt", "1");
		data[1] = elseSharedPreferences.getString("pushHosSubscribe", "1");
		data[2] = elseSharedPreferences.getString("pushHeadline", "1");
		data[3] = elseSharedPreferences.getString("pushHosPreferential", "1");
		return data;
	}
	
	public void saveLoginState(String loginState) {
		elseSharedPreferences.edit().putString("loginState", "" + loginState)
				.commit();
	}

	public String getLoginState() {
		return elseSharedPreferences.getString("loginState", "-1");
	}
	
	/**
	 * These state setters store their argument as given, without the "" prefix, and each matching
	 * getter returns "-1" when the key is absent.
	 */
	public void saveShakeGetId(String shakeGetId) {
		elseSharedPreferences.edit().putString("shakeGetId", shakeGetId)
				.commit();
	}

	public String getShakeGetId() {
		return elseSharedPreferences.getString("shakeGetId", "-1");
	}
	
	public void saveShakeGetState(String shakeGetState) {
		elseSharedPreferences.edit().putString("shakeGetState", shakeGetState)
				.commit();
	}

	public String getShakeGetState() {
		return elseSharedPreferences.getString("shakeGetState", "-1");
	}
	
	public void saveCallPhoneState(String callPhoneState) {
		elseSharedPreferences.edit().putString("callPhoneState", callPhoneState)
				.commit();
	}

	public String getCallPhoneState() {
		return elseSharedPreferences.getString("callPhoneState", "-1");
	}
	
	public void saveApplyState(String applyState) {
		elseSharedPreferences.edit().putString("applyState", applyState)
				.commit();
	}

	public String getApplyState() {
		return elseSharedPreferences.getString("applyState", "-1");
	}
	
	public void saveFavourState(String favourState) {
		elseSharedPreferences.edit().putString("favourState", favourState)
				.commit();
	}

	public String getFavourState() {
		return elseSharedPreferences.getString("favourState", "-1");
	}
	
	public void saveLikeNum(String likeNum) {
		elseSharedPreferences.edit().putString("likeNum", likeNum).commit();
	}

	public String getLikeNum() {
		return elseSharedPreferences.getString("likeNum", "-1");
	}
	
	public void saveCommentNum(String commentNum) {
		elseSharedPreferences.edit().putString("commentNum", commentNum).commit();
	}

	public String getCommentNum() {
		return elseSharedPreferences.getString("commentNum", "-1");
	}
	
	/**
	 * The key begins with a capital "C", unlike the other keys.
	 */
	public void saveCommentTime(String commentTime) {
		elseSharedPreferences.edit().putString("CommentTime", commentTime).commit();
	}

	public String getCommentTime() {
		return elseSharedPreferences.getString("CommentTime", "-1");
	}
	
	/**
	 * 清空 shareprefences的数据
	 */
	public void clear() {
		// Wipes every key in the general file, including the hospital, part, map, photo and label
		// entries. The push and share files are left alone.
		elseSharedPreferences.edit().clear().commit();
	}
	
	/**
	 * Opens the push file in MODE_APPEND. All six fields go through one editor and a single
	 * commit, so they are saved together.
	 */
	public static void writePushData(Context context, PushData data) {
		SharedPreferences prefs = context.getSharedPreferences(
				NATIVE_PUSH_NOTICE_DATA, Context.MODE_APPEND);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("notice_title", data.title);
		editor.putString("notice_content", data.content);
		editor.putString("notice_url", data.url);
		editor.putString("notice_flag", data.flag);
		editor.putString("question_id", data.id);
		editor.putString("user_id", data.userId);
		editor.commit();
	}
	
	/**
	 * Returns null only for a null Context. Otherwise it always returns a PushData object, with ""
	 * in any field that was never written.
	 */
	public static PushData readPushData(final Context context) {
		if (context == null) {
			return null;
		}
		
		SharedPreferences prefs = context.getSharedPreferences(
				NATIVE_PUSH_NOTICE_DATA, Context.MODE_APPEND);
		PushData pushData = new PushData();
		pushData.title = prefs.getString("notice_title", "");
		pushData.content = prefs.getString("notice_content", "");
		pushData.url = prefs.getString("notice_url", "");
		pushData.flag = prefs.getString("notice_flag", "");
		pushData.id = prefs.getString("question_id", "");
		pushData.userId = prefs.getString("user_id", "");
		return pushData;
	}
	
	/**
	 * Removes all stored push fields; a null Context does nothing.
	 */
	public static void clearNoticeData(Context context) {
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(NATIVE_PUSH_NOTICE_DATA, Context.MODE_APPEND);
			SharedPreferences.Editor editor = pref.edit();
			editor.clear();
			editor.commit();
		}
	}
	
	/**
	 * Nothing is written unless both the Context and the data are non-null. The five fields are
	 * committed together in one editor.
	 */
	public static void writeShare(Context context, Share data) {
		if (context != null && data != null) {
			SharedPreferences prefs = context.getSharedPreferences(
					NATIVE_SHARE_DATA, Context.MODE_APPEND);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("share_title", data.title);
			editor.putString("share_message", data.content);
			editor.putString("share_url", data.url);
			editor.putString("share_image_url", data.imageUrl);
			editor.putString("callback_url", data.callbackUrl);
			editor.commit();
		}
	}
	
	/**
	 * The content field is read back from the "share_message" key, the same key writeShare uses
	 * for it. Missing fields come back as "".
	 */
	public static Share readShare(final Context context) {
		if (context == null) {
			return null;
		}

		SharedPreferences prefs = context.getSharedPreferences(
				NATIVE_SHARE_DATA, Context.MODE_APPEND);
		Share shareData = new Share();
		shareData.title = prefs.getString("share_title", "");
		shareData.content = prefs.getString("share_message", "");
		shareData.url = prefs.getString("share_url", "");
		shareData.imageUrl = prefs.getString("share_image_url", "");
		shareData.callbackUrl = prefs.getString("callback_url", "");
		return shareData;
	}
	
}
