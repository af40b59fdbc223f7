/*
 * Collects a feedback message plus a QQ number or mobile number, checks them, and posts them to a
 * feedback endpoint. onClick checks the fields in a fixed order and stops at the first problem,
 * focusing that field and showing a toast. Only when every check passes does it start
 * SendIdeaTask. The task shows a cancelable loading dialog, builds a signed URL from the clock,
 * the stored push token and the stored user, and sends the three field values as POST parameters.
 * On a status of 1 it clears the text and closes the screen.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.models.PushToken;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.HttpUtils;
import com.ixtevex.beauty.prefs.PushTokenKeeper;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.MD5Utils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 想法反馈
 */
public class IdeaFeedbackActivity extends Activity implements View.OnClickListener, CommonConstants {

    public IdeaFeedbackActivity mActivity;
    private TextView tv_title_name;
    private EditText edit_idea;
    private EditText edit_qq;
    private EditText edit_mobile;
    /**
     * The three trimmed inputs are captured in onClick and read later by SendIdeaTask on its
     * background thread.
     */
    private String mIdeaContent;
    private String mQQ;
    private String mMobile;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        mActivity = this;
        setContentView( R.layout.activity_idea_feedback );
        ImageButton title_bar_left = (ImageButton) findViewById( R.id.title_bar_left );
        tv_title_name = (TextView) findViewById( R.id.tv_title_name );
        Button btn_right = (Button) findViewById( R.id.btn_right );
        edit_idea = (EditText) findViewById( R.id.edit_idea );
        edit_qq = (EditText) findViewById( R.id.edit_qq );
        edit_mobile = (EditText) findViewById( R.id.edit_mobile );
        title_bar_left.setVisibility( View.VISIBLE );
        btn_right.setVisibility( View.VISIBLE );
        tv_title_name.setText( R.string.idea_feedback );
        btn_right.setText( R.string.submit );
        edit_idea.requestFocus();
        title_bar_left.setOnClickListener( this );
        btn_right.setOnClickListener( this );
        // Registers this screen with the application object.
        BaseApplication.getInstance().addActivity( this );
    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.btn_right:
                mIdeaContent = edit_idea.getText().toString().trim();
                mQQ = edit_qq.getText().toString().trim();
                mMobile = edit_mobile.getText().toString().trim();
                // The checks run in this order: the message is required, at least one of QQ and
                // mobile is required, a given QQ must be at least 5 characters as measured by
                // CommonUtils.getCharLength, and a given mobile must pass isMobileNumber. For
                // example, message "hi" with QQ "1234" and no mobile fails at the QQ length check.
                if ( TextUtils.isEmpty( mIdeaContent ) ) {
                    edit_idea.requestFocus();
                    ToastUtils.showShort( this, R.string.idea_feedback_null_hint );
                } else if ( TextUtils.isEmpty( mQQ ) && TextUtils.isEmpty( mMobile ) ) {
                    edit_qq.requestFocus();
                    ToastUtils.showShort( this, R.string.idea_feedback_contact_mode_null_hint );
                } else if ( !TextUtils.isEmpty( mQQ ) && CommonUtils.getCharLength( mQQ ) < 5 ) {
                    edit_qq.requestFocus();
                    ToastUtils.showShort( this, R.string.input_qq_error_hint );
                } else if ( !TextUtils.isEmpty( mMobile ) && !CommonUtils.isMobileNumber( mMobile ) ) {
                    edit_mobile.requestFocus();
                    ToastUtils.showShort( this, R.string.input_mobile_error_hint );
                } else {
                    CommonUtils.hideKeyboard( this, edit_idea );
                    new SendIdeaTask().execute();
                }
                break;
        }
    }

    private class SendIdeaTask extends AsyncTask<String, Integer, String> {

        private LoadingDialog mLoadingDialog;
        /**
         * Cleared by onCancelled or after the single request, which bounds the send loop.
         */
        boolean mThreadRunningFlag = true;

        @Override
        protected void onPreExecute() {
            mLoadingDialog = new LoadingDialog( mActivity, R.string.submiting, true, false, true );
            mLoadingDialog.show();
            mLoadingDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel( DialogInterface dialog ) {
                    // Cancelling the dialog cancels the task with interruption; AsyncTask then
                    // calls onCancelled instead of onPostExecute, so no result toast follows the
                    // cancel toast.
                    cancel( true );
                    ToastUtils.showShort( mActivity, R.string.operate_canceled );
                }
            });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mThreadRunningFlag = false;
        }

        @Override
        protected String doInBackground( String... params ) {
            //处理接口对接
            String timestamp = String.valueOf( System.currentTimeMillis() ).substring( 0, 10 );
            // The token is the MD5 digest followed directly by the ten-digit seconds timestamp:
            // digest D and time 1234567890 give "D1234567890".
            String accessToken = MD5Utils.getMD5( timestamp + "YOUR_ACCESS_KEY", 2 ) + timestamp;
            PushToken token = PushTokenKeeper.readPushToken( mActivity );
            // Concatenating with "" turns a null channel id or user id into the text "null"
            // instead of throwing.
            String channelId = token.getChannelId() + "";
            String userId = token.getUserId() + "";
            String version = CommonUtils.getAppVersion2( mActivity );
            User user = UserInfoKeeper.readUserInfo( mActivity );
            String uid = user.id;

            // Identity and signature go in the query string, while the user's text goes in the
            // POST body built below.
            StringBuilder stringBuilder = new StringBuilder( "http://m.beauty-portal.example/index.php?app=gmuappaca&mod=IndexApp&act=appDoQuestion&sjbb=1" );
            stringBuilder.append( "&access_token=" ).append( accessToken );
            stringBuilder.append( "&cannel_id=" ).append( channelId );
            stringBuilder.append( "&user_id=" ).append( userId );
            stringBuilder.append( "&version=" ).append( version );
            stringBuilder.append( "&uid=" ).append( uid );
            String submitUrl = stringBuilder.toString();
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put( "note", mIdeaContent );
            requestParams.put( "qq", mQQ );
            // An empty QQ or mobile is still sent, as an empty string.
            requestParams.put( "tel", mMobile );
            String response = null;
            // The loop body runs at most once, because it clears the flag right after the request.
            while ( mThreadRunningFlag ) {
                response = HttpUtils.requestPost( submitUrl, requestParams, "UTF-8" );
                mThreadRunningFlag = false;
            }
            return response;
        }

        @Override
        protected void onPostExecute( String result ) {
            super.onPostExecute( result );
            mLoadingDialog.dismiss();
            LogUtils.getLog().d( "result:" + result );
            // A null or empty reply is reported as a request failure without being parsed.
            if ( !TextUtils.isEmpty( result ) ) {
                try {
                    JSONObject resultObject = new JSONObject( result );
                    // A missing status defaults to 0 and counts as a failed submit.
                    int status = resultObject.optInt( "status", 0 );
                    if ( status == 1 ) {
                        edit_idea.setText( "" );
                        ToastUtils.showShort( mActivity, R.string.idea_feedback_success );
                        // On success the message is cleared and the screen closes.
                        finish();
                    } else {
                        ToastUtils.showShort( mActivity, R.string.submit_failed );
                    }
                } catch ( JSONException e ) {
                    LogUtils.getLog().e( "JSONException:" + e.getMessage() );
                    e.printStackTrace();
                    ToastUtils.showShort( mActivity, R.string.request_failed_hint );
                }
            } else {
                ToastUtils.showShort( mActivity, R.string.request_failed_hint );
            }
        }
    }
}
