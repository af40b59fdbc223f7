/*
 * Edits the user's sign-up details (name, age, gender, province and city, contact mobile) loaded
 * from UserSignUpKeeper, validates them on save, writes them back through UserSignUpKeeper and
 * then finishes. onCreate builds the province/city popup with initSelectAreaWindow before it loads
 * the saved values, so the saved province and city ids can be matched against the province list
 * queried from CityDao to fill the location label. Changing the mobile reveals a code row, and
 * GetValidateCodeTask requests a code for the typed number. The task stores the returned code and
 * that number in activity fields, and the save branch compares the typed code and the current
 * number against them.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.CityListAdapter;
import com.ixtevex.beauty.adapter.ProvinceListAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.db.CityDao;
import com.ixtevex.beauty.models.City;
import com.ixtevex.beauty.models.Province;
import com.ixtevex.beauty.models.PushToken;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.models.UserSignUp;
import com.ixtevex.beauty.net.HttpUtils;
import com.ixtevex.beauty.prefs.PushTokenKeeper;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.prefs.UserSignUpKeeper;
import com.ixtevex.beauty.task.CountDownTask;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.MD5Utils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;
import com.ixtevex.beauty.view.SelectDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that handles its own clicks through onClick. It also implements CommonConstants, so
 * that interface's constants are in scope.
 */
public class MySignInfoUpdateActivity extends Activity implements View.OnClickListener, CommonConstants {

    /**
     * Holds this activity so the anonymous listeners and the inner task can use it as a Context.
     */
    private MySignInfoUpdateActivity mActivity;
    private EditText edit_name;
    private EditText edit_age;
    private TextView tv_location;
    private PopupWindow mSelectAreaWindow;
    private ListView lv_province_list;
    private ListView lv_city_list;
    private ProvinceListAdapter mProvinceListAdapter;
    private CityListAdapter mCityListAdapter;
    private LinearLayout linear_mobile;
    private View view_validate_line;
    private LinearLayout linear_validate_code;
    private EditText edit_validate_code;
    private Button btn_get_validate_code;
    private TextView tv_change_mobile;
    private EditText edit_mobile;
    
    /**
     * Working copies of the form values. mGender is 1 for male and 2 for female, following the
     * radio logic below. mInitialMobile keeps the saved number so cancelling a mobile change can
     * put it back.
     */
    private String mName;
    private String mAge;
    private int mGender;
    private String mProvinceId;
    private String mProvinceName;
    private String mCityId;
    private String mCityName;
    private String mInitialMobile;
    private String mNewMobile;

    private CityDao mCityDao;
    private List<Province> mProvinceList;
    private List<City> mCityList;

    /**
     * Set only when the server reports a successful send. The code is paired with the number it
     * was sent to, so save accepts the code only while the mobile field still holds that same
     * number.
     */
    private String mValidateCode;
    private String mValidateMobile;
    private String mInputValidateCode;
    /**
     * Lock period in seconds for the get-code button. mGetValidateCodeTime counts successful sends
     * in this activity instance; from the third send onward the period rises to 180.
     */
    private int mCountDownTime = 120;
    private int mGetValidateCodeTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_action_signup_update);
        ImageButton title_bar_left = (ImageButton) findViewById(R.id.title_bar_left);
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        Button btn_right = (Button) findViewById(R.id.btn_right);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_age = (EditText) findViewById(R.id.edit_age);
        RadioButton radio_female = (RadioButton) findViewById(R.id.radio_female);
        RadioButton radio_male = (RadioButton) findViewById(R.id.radio_male);
        tv_location = (TextView) findViewById(R.id.tv_location);
        linear_mobile = (LinearLayout) findViewById(R.id.linear_mobile);
        tv_change_mobile = (TextView) findViewById(R.id.tv_change_mobile);
        view_validate_line = findViewById(R.id.view_validate_line);
        linear_validate_code = (LinearLayout) findViewById(R.id.linear_validate_code);
        edit_validate_code = (EditText) findViewById(R.id.edit_validate_code);
        btn_get_validate_code = (Button) findViewById(R.id.btn_get_validate_code);
        edit_mobile = (EditText) findViewById(R.id.edit_mobile);
        // The DAO must exist before initSelectAreaWindow, which queries the province list from it.
        // That call also preselects the first province into mProvinceId; a saved record read below
        // overwrites it.
        mCityDao = new CityDao(this);
        initSelectAreaWindow();

        tv_title_name.setText(R.string.my_signup_info);
        btn_right.setText(R.string.save);
        btn_right.setVisibility(View.VISIBLE);

        // The saved record may be null. The fields then keep their defaults: mProvinceId from the
        // first province and mCityId null, so save still demands a city choice.
        UserSignUp userSignUp = UserSignUpKeeper.readUserSignUpInfo(this);
        if (userSignUp != null) {
            mName = userSignUp.name;
            // An age of 0 is treated as unset, so the field stays empty instead of showing "0".
            if (userSignUp.age != 0) {
                mAge = String.valueOf(userSignUp.age);
            }
            mGender = userSignUp.gender;
            mProvinceId = userSignUp.provinceId;
            mCityId = userSignUp.cityId;
            mInitialMobile = userSignUp.linkMobile;
        }

        if (!TextUtils.isEmpty(mName)) {
            edit_name.setText(mName);
            CommonUtils.setCursorLocation(this, edit_name);
        }
        
        if (!TextUtils.isEmpty(mAge)) {
            edit_age.setText(mAge);
        }
        
        // Any stored gender other than 1, including 0 when there is no record, shows female and
        // sets mGender to 2, so the value saved is always 1 or 2.
        if (mGender == 1) {
            radio_male.setChecked(true);
        } else {
            radio_female.setChecked(true);
            mGender = 2;
        }

        // Looks up the saved province among the queried provinces. On a match, the popup's city
        // list switches to that province's cities. The label is written only when the city id also
        // matches; if it does not, tv_location stays unchanged while mCityId keeps the saved id.
        if (mProvinceId != null && mCityId != null) {
            if (mProvinceList != null) {
                for (int i = 0; i < mProvinceList.size(); i++) {
                    Province province = mProvinceList.get(i);
                    if (mProvinceId.equals(province.areaId)) {
                        mProvinceName = province.name;
                        mCityList = province.cityList;
                        mCityListAdapter = new CityListAdapter(this, mCityList);
                        lv_city_list.setAdapter(mCityListAdapter);
                        mCityListAdapter.setOnItemClickListener(mOnCityItemClickListener);
                        if (mCityList != null) {
                            for (int j = 0; j < mCityList.size(); j++) {
                                City city = mCityList.get(j);
                                if (mCityId.equals(city.areaId)) {
                                    mCityName = city.name;
                                    tv_location.setText(mProvinceName + " " + mCityName);
                                }
                            }
                        }
                    }
                }
            }
        }

        // A stored literal "null" counts as no number and leaves the field editable. A real number
        // is locked, so it can only be replaced through the change-mobile flow.
        if (!TextUtils.isEmpty(mInitialMobile) && !"null".equals(mInitialMobile)) {
            edit_mobile.setText(mInitialMobile);
            edit_mobile.setEnabled(false);
            edit_mobile.clearFocus();
        }

        tv_change_mobile.setText(R.string.change_mobile);
        // setFlags replaces the paint's whole flag set with the underline flag alone.
        tv_change_mobile.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        title_bar_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        tv_location.setOnClickListener(this);
        tv_change_mobile.setOnClickListener(this);
        btn_get_validate_code.setOnClickListener(this);
        // Only the female radio has a listener. Unchecking it is read as choosing male, so mGender
        // follows that one button.
        radio_female.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mGender = 2;
                } else {
                    mGender = 1;
                }
            }
        });
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.btn_right:
                // Save reads the trimmed inputs into the fields, then runs the checks in order. It
                // stops at the first failure with focus and a toast, so nothing is written until
                // all checks pass.
                mName = edit_name.getText().toString().trim();
                mAge = edit_age.getText().toString().trim();
                mNewMobile = edit_mobile.getText().toString().trim();
                if (TextUtils.isEmpty(mName)) {
                    edit_name.requestFocus();
                    ToastUtils.showShort(mActivity, "请输入您的称呼");
                } else if (CommonUtils.getCharLength(mName) > 20) {
                    // 如果名称长度超过20个字符
                    edit_name.requestFocus();
                    ToastUtils.showShort(mActivity, "称呼长度不能超过20个字符");
                } else if (TextUtils.isEmpty(mAge)) {
                    edit_age.requestFocus();
                    ToastUtils.showShort(mActivity, "请输入您的年龄");
                } else if (!isAge(mAge)) {
                    edit_age.requestFocus();
                    ToastUtils.showShort(mActivity, "您输入的年龄不符合规范");
                } else if (mProvinceId == null || mCityId == null) {
                    ToastUtils.showShort(mActivity, "请选择所在的城市");
                } else if (TextUtils.isEmpty(mNewMobile)) {
                    edit_mobile.requestFocus();
                    ToastUtils.showShort(mActivity, "请输入您的联系号码");
                } else if (!CommonUtils.isMobileNumber(mNewMobile)) {
                    edit_mobile.requestFocus();
                    ToastUtils.showShort(mActivity, "您输入的手机号格式不正确");
                } else {
                    // A code is demanded only while the code row is visible, that is, after the
                    // user confirmed a mobile change. Otherwise the locked number is saved as is.
                    // For example, after a code is sent to number A and the field is edited to
                    // number B, the code is rejected because mValidateMobile still holds A.
                    if (linear_validate_code.getVisibility() == View.VISIBLE) {
                        // 验证码输入为空时
                        mInputValidateCode = edit_validate_code.getText().toString().trim();
                        if (TextUtils.isEmpty(mInputValidateCode)) {
                            edit_validate_code.requestFocus();
                            ToastUtils.showShort(this, R.string.validate_code_null_hint);
                            return;
                        } else if (mValidateCode == null || !mValidateCode.equals(mInputValidateCode) || !mNewMobile.equals(mValidateMobile)) {
                            // 如果验证码输入错误
                            edit_validate_code.requestFocus();
                            ToastUtils.showShort(this, R.string.validate_code_error_hint);
                            return;
                        }
                    }
                    UserSignUp userSignUp = new UserSignUp();
                    // The user id comes from the stored login info. The sign-up record is rebuilt
                    // from scratch, so every field is written on each save.
                    User user = UserInfoKeeper.readUserInfo(this);
                    userSignUp.userId = user.id;
                    userSignUp.name = mName;
                    // isAge has already confirmed digits only. This guard leaves age at its
                    // default if the text were not numeric.
                    if (CommonUtils.isNumeric(mAge)) {
                        userSignUp.age = Integer.parseInt(mAge);
                    }
                    userSignUp.gender = mGender;
                    userSignUp.provinceId = mProvinceId;
                    userSignUp.cityId = mCityId;
                    userSignUp.linkMobile = mNewMobile;
                    // Save only writes the local record through UserSignUpKeeper; no request is
                    // sent here. finish follows right after.
                    UserSignUpKeeper.writeUserSignUpInfo(mActivity, userSignUp);
                    CommonUtils.hideKeyboard(this, edit_mobile);
                    ToastUtils.showLong(this, R.string.save_success);
                    finish();
                }
                break;
            case R.id.tv_location:
                // Hides the keyboard first so it does not cover the popup, which is centred over
                // the clicked view.
                CommonUtils.hideKeyboard(this, edit_name);
                if (mSelectAreaWindow != null) {
                    mSelectAreaWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
                break;
            case R.id.tv_change_mobile:
                // The code row's visibility acts as the change-mode flag. When it is visible, this
                // click cancels the change: it restores the saved number, relocks the field and
                // hides the code row.
                if (linear_validate_code.getVisibility() == View.VISIBLE) {
                    linear_mobile.setBackgroundResource(R.drawable.single_item_default_bg_selector);
                    tv_change_mobile.setText(R.string.change_mobile);
                    tv_change_mobile.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    view_validate_line.setVisibility(View.GONE);
                    linear_validate_code.setVisibility(View.GONE);
                    edit_mobile.setText("" + mInitialMobile);
                    edit_mobile.setEnabled(false);
                    edit_mobile.clearFocus();
                } else {
                    SelectDialog selectDialog = new SelectDialog(this, R.style.Dialog);
                    selectDialog.setTitle("您确定要更换手机号吗？");
                    selectDialog.setMessage("更换需要进行短信验证哦");
                    // The positive button carries the cancel label and only dismisses. The
                    // negative button carries the confirm label and enters change mode.
                    selectDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    selectDialog.setNegativeButton("确定更换", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            linear_mobile.setBackgroundResource(R.drawable.single_item_top_bg_selector);
                            tv_change_mobile.setText(R.string.cancel_change);
                            tv_change_mobile.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            view_validate_line.setVisibility(View.VISIBLE);
                            linear_validate_code.setVisibility(View.VISIBLE);
                            // Clears and unlocks the field so the user types the new number from
                            // an empty field.
                            edit_mobile.setText("");
                            edit_mobile.setEnabled(true);
                            edit_mobile.requestFocus();
                        }
                    });
                    selectDialog.create(true, false);
                    selectDialog.show();
                }
                break;
            case R.id.btn_get_validate_code:
                // Applies the same number checks as save before any request. mNewMobile is set
                // here because the background task reads it.
                mNewMobile = edit_mobile.getText().toString().trim();
                if (TextUtils.isEmpty(mNewMobile)) {
                    // 手机号为空时
                    edit_mobile.requestFocus();
                    ToastUtils.showShort(mActivity, "请输入您的联系号码");
                } else if (!CommonUtils.isMobileNumber(mNewMobile)) {
                    // 手机号格式不正确时
                    edit_mobile.requestFocus();
                    ToastUtils.showShort(mActivity, "您输入的手机号格式不正确");
                } else {
                    new GetValidateCodeTask().execute();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否为1-120之间的整数年龄
     * @param str 输入的年龄字符串
     * @return 合法年龄返回true，为null或空字符时返回false
     */
    public boolean isAge(String str) {
        // The pattern allows digits only, so "-5" and "2a" fail. Of the digit strings, "25"
        // passes, while "0" and "121" fail the 1 to 120 range.
        boolean isAge = false;
        if (!TextUtils.isEmpty(str)) {
            Pattern pattern = Pattern.compile("[0-9]*");
            if (pattern.matcher(str).matches()) {
                int age = Integer.parseInt(str);
                isAge = age <= 120 && age > 0;
            }
        }
        return isAge;
    }

    /**
     * Inflates the province/city lists into a full-width popup and fills them from CityDao. The
     * first province is preselected, with its cities shown on the right.
     */
    private void initSelectAreaWindow() {
        View view_province_city_list = LayoutInflater.from(this).inflate(R.layout.view_province_city_list, null);
        mSelectAreaWindow = new PopupWindow(view_province_city_list, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lv_province_list = (ListView) view_province_city_list.findViewById(R.id.lv_province_list);
        lv_city_list = (ListView) view_province_city_list.findViewById(R.id.lv_city_list);
        mProvinceList = mCityDao.queryProvinceList();
        if (mProvinceList != null && mProvinceList.size() > 0) {
            mProvinceListAdapter = new ProvinceListAdapter(this, mProvinceList);
            lv_province_list.setAdapter(mProvinceListAdapter);
            Province province = mProvinceList.get(0);
            mProvinceId = province.areaId;
            mProvinceName = province.name;
            mCityList = province.cityList;
            mCityListAdapter = new CityListAdapter(this, mCityList);
            lv_city_list.setAdapter(mCityListAdapter);
        }
        mSelectAreaWindow.setAnimationStyle(R.style.SelectAreaPopupWindowAnimation);
        // A background drawable, here fully transparent, combined with setOutsideTouchable lets a
        // touch outside the popup dismiss it.
        ColorDrawable colorDrawable = new ColorDrawable(0);
        mSelectAreaWindow.setBackgroundDrawable(colorDrawable);
        mSelectAreaWindow.setOutsideTouchable(true);
        // Because the popup is not focusable, the back key reaches the activity, so onBackPressed
        // closes the popup.
        mSelectAreaWindow.setFocusable(false);
        mProvinceListAdapter.setOnItemClickListener(mOnProvinceItemClickListener);
        mCityListAdapter.setOnItemClickListener(mOnCityItemClickListener);
    }

    /**
     * Picking a province clears the city, so save blocks until a city is picked. The label shows
     * the province alone until then. A new city adapter needs the click listener attached again.
     * The popup stays open.
     */
    private ProvinceListAdapter.OnItemClickListener mOnProvinceItemClickListener = new ProvinceListAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            Province province = mProvinceList.get(position);
            mProvinceId = province.areaId;
            mProvinceName = province.name;
            mCityList = province.cityList;
            mCityId = null;
            mCityName = null;
            tv_location.setText(mProvinceName);
            mCityListAdapter = new CityListAdapter(mActivity, mCityList);
            lv_city_list.setAdapter(mCityListAdapter);
            mCityListAdapter.setOnItemClickListener(mOnCityItemClickListener);
        }
    };

    /**
     * position indexes mCityList, which always holds the list behind the current city adapter.
     * Picking a city closes the popup and shows "province city" in the label.
     */
    private com.ixtevex.beauty.adapter.CityListAdapter.OnItemClickListener mOnCityItemClickListener = new com.ixtevex.beauty.adapter.CityListAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            City city = mCityList.get(position);
            mCityId = city.areaId;
            mCityName = city.name;
            mSelectAreaWindow.dismiss();
            tv_location.setText(mProvinceName + " " + mCityName);
        }
    };

    @Override
    public void onBackPressed() {
        // Back first closes an open popup. Only a second press leaves the activity.
        if (mSelectAreaWindow != null && mSelectAreaWindow.isShowing()) {
            mSelectAreaWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 获取验证码的异步任务
     */
    private class GetValidateCodeTask extends AsyncTask<String, Integer, String> {
        private boolean mIsRunning = true;
        private LoadingDialog mLoadingDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancelling the dialog cancels the task. A cancelled AsyncTask skips onPostExecute,
            // which is why the dialog dismisses itself here and the toast is shown here.
            mLoadingDialog = new LoadingDialog(mActivity, R.string.getting, true, false, true);
            mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    ToastUtils.showShort(mActivity, R.string.operate_canceled);
                    GetValidateCodeTask.this.cancel(true);
                }
            });
            mLoadingDialog.show();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mIsRunning = false;
        }

        @Override
        protected String doInBackground(String... params) {
            // currentTimeMillis gives a 13-digit millisecond value, so its first 10 characters are
            // whole seconds.
            String time_stamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);// 时间戳，去掉最后3位毫秒
            String original_access_token = time_stamp + "ACCESS_TOKEN_SALT";
            // The token is the MD5 digest of the seconds plus a fixed suffix, using MD5Utils mode
            // 2, followed by the plain seconds, so the seconds can be read from the token's last
            // 10 characters.
            String md5_access_token = MD5Utils.getMD5(original_access_token, 2);
            String access_token = md5_access_token + time_stamp;
            PushToken pushToken = PushTokenKeeper.readPushToken(mActivity);
            // Concatenating with "" turns a null id into the text "null", so no request parameter
            // is null.
            String cannel_id = pushToken.getChannelId() + "";
            String user_id = pushToken.getUserId() + "";
            String version = CommonUtils.getAppVersion(mActivity);
            Map<String, String> requestParams = new HashMap<String, String>();
            String result = null;
            requestParams.put("access_token", access_token);
            requestParams.put("cannel_id", cannel_id);
            requestParams.put("user_id", user_id);
            requestParams.put("version", version);
            // mNewMobile is read on the worker thread; the click handler sets it before execute.
            requestParams.put("tel", mNewMobile);
            while (mIsRunning) {
                result = HttpUtils.requestGet("http://m.api.example/index.php?app=gmuappaca&mod=NewsApp&act=checkcode&sjbb=1", requestParams, "UTF-8");
                mIsRunning = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mLoadingDialog.dismiss();
            // 响应中包含验证码，只记录长度
            LogUtils.getLog().d("result length:" + (result == null ? 0 : result.length()));
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject dataObject = new JSONObject(result);
                    // optInt returns 0 when "status" is missing, so a reply without it is handled
                    // as a failed request. Status values other than 0 to 3 show nothing.
                    int status = dataObject.optInt("status");
                    if (status == 0) {
                        // 请求数据失败
                        ToastUtils.showShort(mActivity, R.string.request_failed_hint);
                    } else if (status == 1) {
                        // 请求成功，获取验证码成功
                        ToastUtils.showShort(mActivity, "包含验证码的短信已发送至" + mNewMobile);
                        mValidateCode = dataObject.optString("code");
                        mValidateMobile = mNewMobile;
                        // Example: the first and second successful sends lock the button for 120
                        // s, and the third onward for 180 s, passed as 180 * 1000 = 180000 ms with
                        // a 1000 ms tick.
                        mGetValidateCodeTime++;
                        mCountDownTime = 120;
                        if (mGetValidateCodeTime >= 3) {
                            mCountDownTime = 180;
                        }
                        new CountDownTask(mCountDownTime * 1000, 1000L, btn_get_validate_code, 1).start();
                    } else if (status == 2) {
                        // 请求成功，获取验证码失败
                        ToastUtils.showShort(mActivity, R.string.get_code_failed);
                    } else if (status == 3) {
                        // 手机号格式错误
                        ToastUtils.showShort(mActivity, R.string.mobile_format_error_hint);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is reported to the user as a failed request.
                    LogUtils.getLog().e("JSONException:" + e.getMessage());
                    e.printStackTrace();
                    ToastUtils.showShort(mActivity, R.string.request_failed_hint);
                }
            } else {
                // 请求网络失败
                ToastUtils.showShort(mActivity, R.string.network_connect_failed_hint);
            }
        }
    }
}
