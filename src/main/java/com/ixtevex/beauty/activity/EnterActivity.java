/*
 * Collects an applicant's name, hospital, phone and email for an institution or expert sign-up and
 * sends them through HospitalAPI. Name, hospital and phone must be non-empty before anything is
 * sent; email is optional. The reply comes back on handler as message 1 carrying a JSON string.
 * Status "1" opens a confirmation RemindWindow, whose positive button finishes the activity; any
 * other reply shows a failure toast. The progress dialog inherited from BaseActivity is shown
 * before the request and dismissed once the handler has processed the reply.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.net.api.HospitalAPI;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.RemindWindow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@Comments: 机构专家入驻
 */

@SuppressLint("HandlerLeak")
public class EnterActivity extends BaseActivity implements View.OnClickListener, RemindWindow.OnPositiveClickListener {

	EditText etName;// 姓名
	EditText etHospital;// 所在医院
	EditText etTel;// 联系电话
	EditText etEmail;// 邮箱
	Button btnSubmit;// 提交
	
	HospitalAPI mHospitalAPI;
	
	RemindWindow mRemindWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enter);
		
		initView();
	}
	
	private void initView(){
		showTitle("真优美 机构专家入驻");
		showBackBtn(true);
		
		etName = (EditText) findViewById(R.id.et_enter_name);
		etHospital = (EditText) findViewById(R.id.et_enter_hospital);
		etTel = (EditText) findViewById(R.id.et_enter_tel);
		etEmail = (EditText) findViewById(R.id.et_enter_email);
		btnSubmit = (Button) findViewById(R.id.btn_enter_submit);
		
		mHospitalAPI = new HospitalAPI(this);
		
		//提交成功后的提示框
		mRemindWindow = new RemindWindow(this);
		mRemindWindow.setTextShowName("提交成功", "工作人员会在3个工作日内与您联系,请您耐心等候.", "", "知道了");
		mRemindWindow.setNegativeButtonGone(true);
		mRemindWindow.setOnPositiveClickListener(this);
		
		btnSubmit.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_enter_submit:
			// Values are trimmed, so a field holding only spaces counts as empty in
			// isMeetCondition.
			String name = etName.getText().toString().trim();
			String hospital = etHospital.getText().toString().trim();
			String tel = etTel.getText().toString().trim();
			String email = etEmail.getText().toString().trim();
			if(isMeetCondition(name, hospital, tel)){
				requestSubmitInteface(name, hospital, tel, email);
			}
			break;
		}
	}
	
	/**
	 * 请求提交接口
	 * @param name
	 * @param hospital
	 * @param tel
	 * @param email
	 */
	private void requestSubmitInteface(String name,String hospital,String tel,String email){
		// The dialog is only re-shown when it is not already up, but each tap that passes
		// validation still sends its own request.
		if(dialog != null && !dialog.isShowing()){
			dialog.setDialogTitle("提交中...");
			dialog.show();
		}
		
		if(mHospitalAPI != null){
			// The result is posted to handler, which reads it under message code 1.
			mHospitalAPI.requestEnterSubmit(
				user.id, name, hospital, tel, email, 1, handler);
		}
	}
	
	/**
	 * 检查输入是否规范
	 * @param name
	 * @param hospital
	 * @param tel
	 * @return
	 */
	private boolean isMeetCondition(String name,String hospital, String tel){
		// Stops at the first empty field and toasts a message naming that field, so the user is
		// prompted in the order name, hospital, phone.
		boolean isMeet = false;
		if(name == null || "".equals(name)){
			ToastUtils.showShort(EnterActivity.this, "请输入您的姓名");
			return isMeet;
		}
		if(hospital == null || "".equals(hospital)){
			ToastUtils.showShort(EnterActivity.this, "请输入您的所在医院");
			return isMeet;
		}
		if(tel == null || "".equals(tel)){
			ToastUtils.showShort(EnterActivity.this, "请输入您的联系电话");
			return isMeet;
		}
		
		isMeet = true;
		
		return isMeet;
	}
	
	/**
	 * Created with the no-argument constructor on the thread that builds the activity, so
	 * handleMessage runs on the UI thread and can touch views and the dialog.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				String result = (String) msg.obj;
				// A null or empty reply counts as failure; text that fails to parse as JSON only
				// prints a stack trace and shows no toast.
				if(result != null && !"".equals(result)){
					try {
						JSONObject json = new JSONObject(result);
						// A missing status defaults to "" and so takes the failure branch.
						String status = json.optString("status", "");
						if ("1".equals(status)) {
							mRemindWindow.showWindow();
						} else{
							ToastUtils.showShort(EnterActivity.this, R.string.submit_failed);
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					ToastUtils.showShort(EnterActivity.this, R.string.submit_failed);
				}
				break;
			}
			
			// Outside the switch, so the dialog closes whatever message code arrives.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		};
	};

	@Override
	public void onPositiveClick(View v, int flag) {
		// Closing the confirmation ends the sign-up screen.
		finish();
	}
}
