/*
 * Lets the user report errors about a hospital by ticking one or more error types and adding a
 * remark, then posts the report to the server. onClick turns the ticked boxes into a
 * comma-separated list of type codes and starts ReportErrorTask only if at least one box is
 * ticked. The task shows a cancellable loading dialog, builds a token from a timestamp and the
 * user id, and posts the hospital id, the types and the remark in the background. A status of 1
 * closes the screen. The user and hospital ids come from the "user_id" and "hospital_id" extras.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.net.HttpUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.MD5Utils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述 举报错误
 */
public class HospitalReportErrorActivity extends Activity implements OnClickListener, CommonConstants {

    private CheckBox cb_hospital_repeat, cb_info_incorrect, cb_doctor_incorrect,
            cb_other_error;
    private EditText et_error_remark;

    /**
     * The activity itself, used as the context inside the task and the dialog callbacks.
     */
    public HospitalReportErrorActivity mActivity;

    /**
     * A new dialog is created in each task's onPreExecute and dismissed in onPostExecute.
     */
    private LoadingDialog mLoadingDialog;

    private String mUserId, mHospitalId;

    /**
     * These are written on the UI thread before the task starts and read later in doInBackground.
     */
    private String mErrorType, mErrorRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_hospital_report_error);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        cb_hospital_repeat = (CheckBox) findViewById(R.id.cb_hospital_repeat);
        cb_info_incorrect = (CheckBox) findViewById(R.id.cb_info_incorrect);
        cb_doctor_incorrect = (CheckBox) findViewById(R.id.cb_doctor_incorrect);
        cb_other_error = (CheckBox) findViewById(R.id.cb_other_error);
        et_error_remark = (EditText) findViewById(R.id.et_error_remark);
        Button btn_submit = (Button) findViewById(R.id.btn_submit);

        Intent dataIntent = getIntent();
        mUserId = dataIntent.getStringExtra("user_id");
        mHospitalId = dataIntent.getStringExtra("hospital_id");
        tv_title.setText(R.string.want_report_error);

        // 设置监听器
        iv_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // The activity adds itself to the application's activity list.
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回按钮
            case R.id.iv_back:
                finish();
                break;
            // 提交按钮
            case R.id.btn_submit:
                // The remark is trimmed and may be empty; it is sent as it is.
                mErrorRemark = et_error_remark.getText().toString().trim();
                // Each ticked box adds its code and a comma. With boxes 1 and 3 ticked this gives
                // "1,3,", and dropping the last character leaves "1,3".
                StringBuilder errorType = new StringBuilder();
                if (cb_hospital_repeat.isChecked()) {
                    errorType.append("1").append(",");
                }
                if (cb_info_incorrect.isChecked()) {
                    errorType.append("2").append(",");
                }
                if (cb_doctor_incorrect.isChecked()) {
                    errorType.append("3").append(",");
                }
                if (cb_other_error.isChecked()) {
                    errorType.append("4").append(",");
                }
                // errorType is never null here; a length of 0 means no box was ticked.
                if (errorType != null && errorType.length() > 0) {
                    mErrorType = errorType.deleteCharAt(errorType.length() - 1).toString();
                    new ReportErrorTask().execute();
                } else {
                    ToastUtils.showShort(mActivity, "请先选择错误类型");
                }
                break;
        }
    }

    /**
     * 类描述 （提交举报错误）
     */
    private class ReportErrorTask extends AsyncTask<String, Integer, String> {

        /**
         * Starts true, and is cleared either by onCancelled or after the single request.
         */
        private boolean mThreadRunFlag = true; // 后台线程运行标志位

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadingDialog = new LoadingDialog(mActivity, "正在提交...", true,
                    false, true);
            // Cancelling the dialog cancels the task with interruption, and the dialog is
            // dismissed here rather than in onPostExecute.
            mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    ToastUtils.showShort(mActivity, "操作已取消");
                    // After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so
                    // any response is dropped.
                    cancel(true);
                }
            });
            mLoadingDialog.show();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // 取消异步任务后停止后台线程运行
            mThreadRunFlag = false;
        }

        @Override
        protected String doInBackground(String... params) {
            // 时间戳
            String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
            // The first 10 digits of the current milliseconds are the Unix time in seconds. The
            // token is the MD5 of that timestamp, a fixed string and the user id, and it is sent
            // in the URL with both values.
            String access_token = MD5Utils.getMD5(timestamp + "YOUR_ACCESS_TOKEN_SALT" + mUserId, 1);

            Map<String, String> reportParams = new HashMap<String, String>();
            reportParams.put("hid", mHospitalId);
            reportParams.put("type", mErrorType);
            reportParams.put("note", mErrorRemark);
            // 举报错误请求地址
            String hospitalReportErrorUrl = "http://m.clinic-app.example/index.php?app=gmuappaca&mod=HospitalApp&act=addJiucuo&sjbb=1&uid="
                    + mUserId + "&time_stamp=" + timestamp + "&access_token=" + access_token;
            String result = null;
            // The loop body runs at most once because the flag is cleared after the first request;
            // if the task is cancelled before this point, no request is sent and null is returned.
            while (mThreadRunFlag) {
                // The response text comes back as a string; the literal "failed" is treated as a
                // failure later on.
                result = HttpUtils.requestPost(hospitalReportErrorUrl, reportParams, "UTF-8");
                mThreadRunFlag = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mLoadingDialog.dismiss();
            // A null result and "failed" both count as a failed submission.
            if (result != null && !"failed".equals(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt returns 0 when "status" is missing, which shows the failure toast.
                    if (jsonObject.optInt("status") == 1) {
                        ToastUtils.showShort(mActivity, "提交成功，我们会尽快处理");
                        // Only a successful submission closes the screen; on failure the user can
                        // edit and submit again.
                        finish();
                    } else {
                        ToastUtils.showShort(mActivity, R.string.submit_failed);
                    }
                } catch (JSONException e) {
                    LogUtils.getLog().e("JSONException:" + e.getMessage());
                    e.printStackTrace();
                    ToastUtils.showShort(mActivity, R.string.submit_failed);
                }
            } else {
                ToastUtils.showShort(mActivity, R.string.submit_failed);
            }
        }
    }
}
