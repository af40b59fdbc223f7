/*
 * Lets the logged-in user link or unlink four social accounts (Sina Weibo, Tencent Weibo, QQ and
 * Renren) through ShareSDK. onResume reads each platform's stored authorization and marks the
 * matching row bound. Tapping a row either removes the account and resets the row, or starts
 * authorization with this activity as the PlatformActionListener. The listener callbacks only post
 * the codes 4113, 4114 or 4115 to mHandler, which shows a toast and, on success, refreshes the
 * named platform's row. Bound platforms also send UserAPI.finishTask reports for the user id read
 * from UserInfoKeeper in onCreate, with mHandler as the reply target.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.UserAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.ToastUtils;

import java.util.HashMap;

/**
 * 账号绑定的界面
 * 
 */
 public class BindAccountActivity extends Activity implements View.OnClickListener,PlatformActionListener {

	 /**
	  * Refers to this activity, for use inside the anonymous handler, where this would name the
	  * handler object.
	  */
	 public BindAccountActivity mActivity;
	 private TextView tv_sina_name;
     private TextView tv_sina_bind_status;
     private ImageView iv_sina_bind_status;
     private TextView tv_tencent_name;
     private TextView tv_tencent_bind_status;
     private ImageView iv_tencent_bind_status; 
     private TextView tv_qq_name;
     private TextView tv_qq_bind_status;
     private ImageView iv_qq_bind_status;
     private TextView tv_renren_name;
     private TextView tv_renren_bind_status;
     private ImageView iv_renren_bind_status;
     
     private UserAPI mUserAPI;
     /**
      * Id of the stored user, read once in onCreate and sent with every task report.
      */
     private String mUserId;
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_authorize); 
        
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        
        RelativeLayout layout_sina_weibo = (RelativeLayout)findViewById(R.id.layout_sina_weibo);  
        tv_sina_name = (TextView)findViewById(R.id.tv_sina_name);  
        tv_sina_bind_status = (TextView)findViewById(R.id.tv_sina_bind_status);  
		iv_sina_bind_status = (ImageView)findViewById(R.id.iv_sina_bind_status);
		RelativeLayout layout_tencent_weibo = (RelativeLayout)findViewById(R.id.layout_tencent_weibo);  
        tv_tencent_name = (TextView)findViewById(R.id.tv_tencent_name);  
        tv_tencent_bind_status = (TextView)findViewById(R.id.tv_tencent_bind_status);  
        iv_tencent_bind_status = (ImageView)findViewById(R.id.iv_tencent_bind_status);  
        RelativeLayout layout_qq = (RelativeLayout)findViewById(R.id.layout_qq);  
        tv_qq_name = (TextView)findViewById(R.id.tv_qq_name);  
        tv_qq_bind_status = (TextView)findViewById(R.id.tv_qq_bind_status);  
        iv_qq_bind_status = (ImageView)findViewById(R.id.iv_qq_bind_status);  
        RelativeLayout layout_renren = (RelativeLayout)findViewById(R.id.layout_renren);  
        tv_renren_name = (TextView)findViewById(R.id.tv_renren_name);  
        tv_renren_bind_status = (TextView)findViewById(R.id.tv_renren_bind_status);  
        iv_renren_bind_status = (ImageView)findViewById(R.id.iv_renren_bind_status); 
        
        mUserAPI = new UserAPI(this);
        // The result of readUserInfo is dereferenced directly, so a stored user must exist before
        // this screen opens.
        User user = UserInfoKeeper.readUserInfo(this);
        mUserId = user.id;
        
        // Must run before the ShareSDK.getPlatform calls in onResume and onClick; onDestroy stops
        // it again.
        ShareSDK.initSDK(this,true);
        
        tv_title.setText(R.string.account_bind);
        
        iv_back.setOnClickListener(this);
        layout_sina_weibo.setOnClickListener(this);  
        layout_tencent_weibo.setOnClickListener(this);  
        layout_qq.setOnClickListener(this);  
        layout_renren.setOnClickListener(this);  
        
        BaseApplication.getInstance().addActivity(this);
    }  
    
    @Override
    protected void onResume() {
    	// Runs on every return to the screen, including after an authorization page closes, so the
    	// rows reflect the stored state. It only marks rows bound and never resets an unbound one.
    	super.onResume();  
    	
    	/* 新浪微博 */
    	Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
    	// A bound platform shows its stored user name, hides the status text, shows the bound icon
    	// and sends the 36865 task report. Sina Weibo, Tencent Weibo and QQ each send that report,
    	// so with all three bound it goes out three times per resume.
    	if (sina.isValid()){  
    	    String userName = sina.getDb().getUserName();  
    	    if (userName != null){  
    	    	tv_sina_name.setText(userName);  
    	    }  
    	    tv_sina_bind_status.setVisibility(View.GONE);
    	    iv_sina_bind_status.setImageResource(R.drawable.ic_status_bind);
    	    
    	    //任务
    	    mUserAPI.finishTask(mUserId, 3, 36865, mHandler); 
    	}
    	
    	/* 腾讯微博 */
    	Platform tencent_weibo = ShareSDK.getPlatform(this, TencentWeibo.NAME);
    	if (tencent_weibo.isValid()){  
    	    String userName = tencent_weibo.getDb().getUserName();  
    	    if (userName != null){  
    	    	tv_tencent_name.setText(userName);  
    	    }  
    	    tv_tencent_bind_status.setVisibility(View.GONE);
    	    iv_tencent_bind_status.setImageResource(R.drawable.ic_status_bind);
    	    
    	  //任务
    	    mUserAPI.finishTask(mUserId, 3, 36865, mHandler); 
    	}
    	
    	/* QQ */
    	Platform qzone = ShareSDK.getPlatform(this, QQ.NAME);
    	if (qzone.isValid()){  
    		String userName = qzone.getDb().getUserName();  
    	    if (userName != null){  
    	    	tv_qq_name.setText(userName);  
    	    }  
    	    tv_qq_bind_status.setVisibility(View.GONE);
    	    iv_qq_bind_status.setImageResource(R.drawable.ic_status_bind); 
    	    
    	  //任务
    	    mUserAPI.finishTask(mUserId, 3, 36865, mHandler); 
    	}
    	
    	/* 人人网 */
    	Platform renren = ShareSDK.getPlatform(this, Renren.NAME);
    	// The Renren row is updated the same way, but no task report is sent.
    	if (renren.isValid()){  
    	    String userName = renren.getDb().getUserName();  
    	    if (userName != null){  
    	    	tv_renren_name.setText(userName);  
    	    }  
    	    tv_renren_bind_status.setVisibility(View.GONE);
    	    iv_renren_bind_status.setImageResource(R.drawable.ic_status_bind);  
    	}
    }
    
    /** 
     * 销毁时停止ShareSDK
     */  
    protected void onDestroy(){  
    	super.onDestroy();
        ShareSDK.stopSDK(this);
    }  
    
    
    @Override
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_sina_weibo:
			
			Platform sina_weibo = ShareSDK.getPlatform(mActivity, SinaWeibo.NAME);
			// The listener is set before each action, so the outcome of showUser reaches
			// onComplete, onCancel or onError in this class.
			sina_weibo.setPlatformActionListener(this); // 设置事件回调
            
            //取消绑定
            if(sina_weibo.isValid()){
            	// The row is reset here to the platform's default name, the visible status text
            	// and the unbound icon, without waiting for any callback.
            	sina_weibo.removeAccount();
	            ToastUtils.showShort(this, R.string.authorization_canceled);
	            tv_sina_name.setText(R.string.sinaweibo);
	            tv_sina_bind_status.setVisibility(View.VISIBLE);
	      	    iv_sina_bind_status.setImageResource(R.drawable.ic_status_unbind);
            }else{
            	//绑定
            	sina_weibo.showUser(null);
            }
            
			break;
		case R.id.layout_tencent_weibo:
			Platform tencent_weibo = ShareSDK.getPlatform(mActivity, TencentWeibo.NAME);
			tencent_weibo.setPlatformActionListener(this); // 设置事件回调
			
			//取消绑定
            if(tencent_weibo.isValid()){
            	tencent_weibo.removeAccount();
            	ToastUtils.showShort(this, R.string.authorization_canceled);
            	tv_tencent_name.setText(R.string.tencentweibo);
            	tv_tencent_bind_status.setVisibility(View.VISIBLE);
      	        iv_tencent_bind_status.setImageResource(R.drawable.ic_status_unbind);
            }else{
            	//绑定
            	tencent_weibo.showUser(null);
            }
            
			break;
		case R.id.layout_qq:
			
			Platform qzone = ShareSDK.getPlatform(mActivity, QQ.NAME);
			qzone.setPlatformActionListener(this); // 设置事件回调
			
			//取消绑定
            if(qzone.isValid()){
            	qzone.removeAccount();
            	ToastUtils.showShort(this, R.string.authorization_canceled);
            	tv_qq_name.setText(R.string.qq);
            	tv_qq_bind_status.setVisibility(View.VISIBLE);
      	        iv_qq_bind_status.setImageResource(R.drawable.ic_status_unbind);
            }else{
            	//绑定
            	qzone.showUser(null);
            }
            
			break;
		case R.id.layout_renren:
			
			Platform renren = ShareSDK.getPlatform(mActivity, Renren.NAME);
			renren.setPlatformActionListener(this); // 设置事件回调
            
			//取消绑定
            if(renren.isValid()){
            	renren.removeAccount();
            	ToastUtils.showShort(this, R.string.authorization_canceled);
            	tv_renren_name.setText(R.string.renren);
            	tv_renren_bind_status.setVisibility(View.VISIBLE);
      	        iv_renren_bind_status.setImageResource(R.drawable.ic_status_unbind);
            }else{
            	//绑定
            	renren.showUser(null);
            }
            
			break;
		case R.id.iv_back:
			finish();
			break; 
		}
	}
	/**
     * 初始化页面的handler
     */
	public WeakHandler mHandler = new WeakHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// The codes 4113, 4114 and 4115 are posted by onComplete, onCancel and onError below;
			// any other what falls to default and is ignored.
			switch (msg.what) {
			/**
			 * 绑定主线程消息处理
			 */
			case 4113: { // 绑定成功
				ToastUtils.showShort(mActivity, R.string.bind_success);
				
				//任务
			    mUserAPI.finishTask(mUserId, 3, 36865, mHandler);
			    
				// On success two reports go out: the 36865 one for any platform, then the 8193 one
				// only when a platform name came with the message.
				String platForm = (String) msg.obj;
				if (!TextUtils.isEmpty(platForm)) {
				
					//任务
					mUserAPI.finishTask(mUserId, 3, 8193, mHandler);
					
					/* 新浪微博 */
					if (SinaWeibo.NAME.equals(platForm)) {
						// The row takes ShareSDK's stored user name and keeps its default name
						// when that name is empty. The status text is set to the bound string
						// instead of being hidden as onResume does.
						Platform sina_weibo = ShareSDK.getPlatform(mActivity, SinaWeibo.NAME);
						String userName = sina_weibo.getDb().getUserName();  
						if(!TextUtils.isEmpty(userName)){  
						    tv_sina_name.setText(userName);  
						}  
						
	        	    	tv_sina_bind_status.setText(getResources().getString(R.string.bind));
	        	    	iv_sina_bind_status.setImageResource(R.drawable.ic_status_bind);  
					} else if (TencentWeibo.NAME.equals(platForm)) {
						Platform tencent_weibo = ShareSDK.getPlatform(mActivity, TencentWeibo.NAME);
						String userName = tencent_weibo.getDb().getUserName();  
						if(!TextUtils.isEmpty(userName)){  
						    tv_tencent_name.setText(userName);  
						}  
						tv_tencent_bind_status.setText(getResources().getString(R.string.bind));
						iv_tencent_bind_status.setImageResource(R.drawable.ic_status_bind);
					} else if (QQ.NAME.equals(platForm)) {
						Platform qzone = ShareSDK.getPlatform(mActivity, QQ.NAME);
						String userName = qzone.getDb().getUserName();  
						if(!TextUtils.isEmpty(userName)){  
						    tv_qq_name.setText(userName);  
						}  
						tv_qq_bind_status.setText(getResources().getString(R.string.bind));
						iv_qq_bind_status.setImageResource(R.drawable.ic_status_bind); 
					} else if (Renren.NAME.equals(platForm)) {
						Platform renren = ShareSDK.getPlatform(mActivity, Renren.NAME);
						String userName = renren.getDb().getUserName();  
						if(!TextUtils.isEmpty(userName)){  
						    tv_renren_name.setText(userName);  
						}  
						tv_renren_bind_status.setText(getResources().getString(R.string.bind));
						iv_renren_bind_status.setImageResource(R.drawable.ic_status_bind);  
					} 
				}
				break;
			}
			// Failure and cancel only show a toast, and the row keeps its unbound look.
			case 4115: // 绑定失败
				ToastUtils.showShort(mActivity, R.string.bind_failed);
				break;
			case 4114: // 绑定取消
				ToastUtils.showShort(mActivity, R.string.bind_canceled);
				break;

			default:
				break;
			}
		}

	};
	
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Only the platform name is passed on, not the result map. The view changes happen in
		// mHandler rather than in these callbacks.
		Message msg = mHandler.obtainMessage(4113, platform.getName());
		mHandler.sendMessage(msg);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		mHandler.sendEmptyMessage(4114);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		mHandler.sendEmptyMessage(4115);
	}
	
}
