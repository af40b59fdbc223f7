/*
 * A dialog that shows the result of a shake in one of three layouts: points or a coupon, a money
 * amount, or a prize. Each setShowData method shows its own views, hides the others, fills in the
 * texts and records the layout in styleFlag. When a button is clicked, styleFlag decides the
 * action: button one opens the task center in the first layout, and button two passes the click to
 * the share listener in the other two. show() plays a shake animation on the content view each
 * time the dialog appears.
 */
package com.ixtevex.beauty.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.activity.TaskCenterActivity;

/**
 * 摇一摇的dialog
 *
 */
public class ShakeDialog extends Dialog implements android.view.View.OnClickListener {

	private Button btnClose;
	private Button btnOne;
	private Button btnTwo;
	
	private TextView tvOne;
	private TextView tvTwo;
	private TextView tvThree;
	
	private LinearLayout llMoney;
	private TextView tvMoney;
	
	private LinearLayout llPrize;
	private ImageView ivImage;
	private TextView tvPrizeOne;
	private TextView tvPrizeTwo;
	
	/**
	 * 0 : 1 2 3, 1:1 4 3 2:1 5 3
	 */
	private int styleFlag;
	
	private Context mContext;
	
	OnShareClickListener shareClick;
	
	public interface OnShareClickListener {
		
		/**
		 * 点击分享按钮
		 * @param view
		 * @param flag
		 */
		void onShareClick (View view, int flag);
	}
	
	View v;
	
	/**
	 * Only this constructor calls initView, which sets the content view, the view fields and the
	 * 80% width; the other constructors leave those fields null.
	 */
	public ShakeDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		initView();
		
	}
	public ShakeDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	protected ShakeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}
	
	@Override
	public void show() {
		super.show();
		
		// The animation runs on the content view after super.show(), so it plays each time the
		// dialog is shown.
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_shake_dialog);
		v.startAnimation(anim);
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {

		v = LayoutInflater.from(mContext).inflate(R.layout.view_shake_dialog, null);
		
		btnClose = (Button) v.findViewById(R.id.btn_shake_dialog_close);
		btnOne = (Button) v.findViewById(R.id.btn_shake_dialog_one);
		btnTwo = (Button) v.findViewById(R.id.btn_shake_dialog_two);
		tvOne = (TextView) v.findViewById(R.id.tv_shake_dialog_one);
		tvTwo = (TextView) v.findViewById(R.id.tv_shake_dialog_two);
		tvThree = (TextView) v.findViewById(R.id.tv_shake_dialog_three);
		
		llMoney = (LinearLayout) v.findViewById(R.id.ll_shake_dialog_centre_one);
		tvMoney = (TextView) v.findViewById(R.id.tv_shake_dialog_moeny);
		
		llPrize = (LinearLayout) v.findViewById(R.id.ll_shake_dialog_centre_two);
		ivImage = (ImageView) v.findViewById(R.id.iv_shake_dialog_prize_image);
		tvPrizeOne = (TextView) v.findViewById(R.id.tv_shake_dialog_prize_one);
		tvPrizeTwo = (TextView) v.findViewById(R.id.tv_shake_dialog_prize_two);
		
		btnClose.setOnClickListener(this);
		btnOne.setOnClickListener(this);
		btnTwo.setOnClickListener(this);
		
		setContentView(v);
		// Outside taps do not close the dialog; it closes only through its buttons or through a
		// dismiss call by the caller.
		setCanceledOnTouchOutside(false);
		// The width is set here to 80% of the display width; the height wraps the content.
		setLocation(0.8f);
	}

	/**
	 * 在摇到积分或优惠卷时 调用此方法
	 * @param strOne
	 * @param strTwo
	 * @param strThree
	 * @param btnStr
	 */
	public void setShowDataOne(String strOne, String strTwo, String strThree, String btnStr){
		
		// Together with setShowDataTwo and setShowDataThree, this sets styleFlag to 0, 1 or 2 so
		// that onClick knows which layout is showing. All null texts become empty strings.
		styleFlag = 0;
		tvOne.setVisibility(View.VISIBLE);
		tvTwo.setVisibility(View.VISIBLE);
		tvThree.setVisibility(View.VISIBLE);
		btnOne.setVisibility(View.VISIBLE);
		btnTwo.setVisibility(View.GONE);
		llMoney.setVisibility(View.GONE);
		llPrize.setVisibility(View.GONE);
		
		tvOne.setText(strOne != null ? strOne : "");
		tvTwo.setText(strTwo != null ? strTwo : "");
		tvThree.setText(strThree != null ? strThree : "");
		btnOne.setText(btnStr != null ? btnStr : "");
	
	}
	
	/**
	 * 在摇到钱的时候掉用此方法
	 * @param strOne	摇到什么钱
	 * @param strMoney	中奖金额
	 * @param strThree	提示语
	 * @param btnStrTwo	 按钮文字
	 */
	public void setShowDataTwo(String strOne, String strMoney, String strThree, String btnStrTwo){
		
		styleFlag = 1;
		tvOne.setVisibility(View.VISIBLE);
		llMoney.setVisibility(View.VISIBLE);
		tvThree.setVisibility(View.VISIBLE);
		btnTwo.setVisibility(View.VISIBLE);
		btnOne.setVisibility(View.GONE);
		tvTwo.setVisibility(View.GONE);
		llPrize.setVisibility(View.GONE);
		
		tvOne.setText(strOne != null ? strOne : "");
		// The amount gets a leading plus sign, so "5" shows as "+5"; a null amount shows nothing.
		tvMoney.setText(strMoney != null ? "+" + strMoney : "");
		tvThree.setText(strThree != null ? strThree : "");
		// Gray is set here and in setShowDataThree but not in setShowDataOne, so tvThree stays
		// gray after switching back to the first layout.
		tvThree.setTextColor(mContext.getResources().getColor(R.color.text_gray));
		btnTwo.setText(btnStrTwo != null ? btnStrTwo : "");
	}
	
	/**
	 * 在    摇到奖品的时候 ， 调用此方法
	 * @param strOne	文字1
	 * @param prizeFlag	哪种奖品
	 * @param strPrizeOne	奖品条目
	 * @param strPrizeTwo	奖品领取地点
	 * @param string	奖品提醒
	 * @param btnStr	按钮文字
	 */
	public void setShowDataThree(String strOne, String prizeFlag, String strPrizeOne, String strPrizeTwo, SpannableString string, String btnStr){
		
		styleFlag = 2;
		tvOne.setVisibility(View.VISIBLE);
		llPrize.setVisibility(View.VISIBLE);
		tvThree.setVisibility(View.VISIBLE);
		btnTwo.setVisibility(View.VISIBLE);
		tvTwo.setVisibility(View.GONE);
		llMoney.setVisibility(View.GONE);
		btnOne.setVisibility(View.GONE);
		
		tvOne.setText(strOne != null ? strOne : "");
		tvPrizeOne.setText(strPrizeOne != null ? strPrizeOne : "");
		tvPrizeTwo.setText(strPrizeTwo != null ? strPrizeTwo : "");

		// Only the exact string "1" selects the first prize image; any other value, null included,
		// selects the second.
		if ("1".equals(prizeFlag)) {
			ivImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_shake_dialog_prize_one));
		}else {
			ivImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iv_shake_dialog_prize_two));
		}
		
		tvThree.setText(string != null ? string : "");
		tvThree.setTextColor(mContext.getResources().getColor(R.color.text_gray));
		btnTwo.setText(btnStr != null ? btnStr : "");
	}

	@Override
	public void onClick(View v) {
		
		// Every button closes the dialog, whether or not its action ran.
		switch (v.getId()) {
		case R.id.btn_shake_dialog_close:
			dismiss();
			break;
		case R.id.btn_shake_dialog_one:
			// Button one acts only in the first layout (styleFlag 0); in any other layout it just
			// closes the dialog.
			switchButtonStateOne(styleFlag, v);
			dismiss();
			break;
		case R.id.btn_shake_dialog_two:
			switchButtonStateTwo(styleFlag, v);
			dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 1号按钮的跳转标示
	 * @param flag	
	 * @param view
	 */
	private void switchButtonStateOne(int flag, View view){
		// Starts TaskCenterActivity from the dialog's context.
		switch (flag) {
		case 0:
			Intent intent = new Intent (mContext, TaskCenterActivity.class);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 2号按钮的跳转标示
	 * @param flag
	 * @param view
	 */
	private void switchButtonStateTwo(int flag, View view){
		// Button two acts only in the money layout (1) and the prize layout (2), and both pass the
		// click view and styleFlag to the share listener.
		switch (flag) {
		case 1:
			if (shareClick != null) {
				// The listener gets styleFlag, 1 or 2 here, so it can tell a money result from a
				// prize result.
				shareClick.onShareClick(view, styleFlag);
			}
			dismiss();
			break;
		case 2:
			if (shareClick != null) {
				shareClick.onShareClick(view, styleFlag);
			}
			dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 添加点击监听事件
	 * @param listener
	 */
	public void setOnShareClickListener(OnShareClickListener listener){
		shareClick = listener;
	}
	
	/**
	 * 设置dialog的大小
	 * @param widthMultiple
	 */
	public void setLocation(float widthMultiple){
		// This needs the dialog's window, so it is called after setContentView and may be called
		// again to resize the dialog.
		Window dialogWindow = this.getWindow(); 
        WindowManager m = dialogWindow.getWindowManager(); 
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用 
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取dialog的属性 
        // The width is the display width times the multiple, truncated: 0.8 on a 1080 px wide
        // display gives 864 px.
        p.width = (int) (d.getWidth() * widthMultiple);  // 宽度 为屏幕宽度乘以  参数
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p); 
	}
	
}
