/*
 * A custom dialog that inflates a prompt layout holding a title, a message container and two
 * buttons, and sizes its window as a fraction of the display. The title and button texts and
 * listeners passed to the setters are only stored. They are pushed onto the views when
 * show(boolean, boolean) runs, so they must be set before that call. Views given to setView go
 * into the message container at once. A button whose text was never set is hidden, and a set
 * listener receives this dialog with the matching DialogInterface button constant.
 */
package com.ixtevex.beauty.view.date;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;

public class DateSelectDialog extends Dialog {
	
	/**
	 * Kept so the int overloads of setTitle and of the button setters can resolve string resource
	 * IDs.
	 */
	private Context mContext;
	
	private View mContentView;
	
	/**
	 * These stay null until set; show(boolean, boolean) reads them, and a null button text makes
	 * that button GONE.
	 */
	private String mDialogTitle;
	private String mPositiveButtonText;
	private String mNegativeButtonText;
	
	OnClickListener mPositiveButtonListener;
	OnClickListener mNegativeButtonListener;
	
	/**
	 * Root of the inflated prompt layout; the four view fields below are looked up inside it once,
	 * in initDialogView.
	 */
	private View view_dialog_prompt;
	private TextView tv_dialog_title;
	private LinearLayout layout_dialog_message;
	private Button btn_dialog_positive;
	private Button btn_dialog_negative;
	
	public DateSelectDialog(Context context) {
		super(context);
		
		initDialogView(context);
	}
	
	public DateSelectDialog(Context context, int theme) {
		super(context, theme);
		
		initDialogView(context);
	}
	
	/**
	 * Both constructors run this, so the views exist before any setter is called; setView depends
	 * on layout_dialog_message already being non-null.
	 */
	private void initDialogView(Context context){
		
		this.mContext = context; 
		
		LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		view_dialog_prompt = mInflater.inflate(R.layout.view_dialog_prompt_select, null);
		
		tv_dialog_title = (TextView)view_dialog_prompt.findViewById(R.id.tv_dialog_title);
		layout_dialog_message = (LinearLayout)view_dialog_prompt.findViewById(R.id.layout_dialog_message);
		btn_dialog_positive = (Button)view_dialog_prompt.findViewById(R.id.btn_dialog_positive);
		btn_dialog_negative = (Button)view_dialog_prompt.findViewById(R.id.btn_dialog_negative);
		
		ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addContentView(view_dialog_prompt, mLayoutParams);
		
		// Sets the width to 80% of the display width, so a display 1080 px wide gives 864 px; the
		// height stays as the window had it.
		setLocation(0.8f);
	}
	
	/**
	 * Only stores the text; it reaches the title view in show(boolean, boolean), so a call made
	 * after show has no visible effect until show runs again.
	 */
	public void setTitle(String mTitle){
		this.mDialogTitle = mTitle;
	}
	public void setTitle(int mTitleId){
		this.mDialogTitle = mContext.getText(mTitleId).toString();
	}
	
	/**
	 * Adds to the message container right away, so repeated calls stack the views in call order.
	 */
	public void setView(View view){
		layout_dialog_message.addView(view);
	}
	
	public void setPositiveButton(String positiveButtonText, final OnClickListener onClickListener){
		this.mPositiveButtonText = positiveButtonText;
		this.mPositiveButtonListener = onClickListener;
	}
	public void setPositiveButton(int positiveButtonId, final OnClickListener onClickListener){
		this.mPositiveButtonText = mContext.getText(positiveButtonId).toString();
		this.mPositiveButtonListener = onClickListener;
	}
	
	public void setNegativeButton(String negativeButtonText, final OnClickListener onClickListener){
		this.mNegativeButtonText = negativeButtonText;
		this.mNegativeButtonListener = onClickListener;
	}
	public void setNegativeButton(int negativeButtonId, final OnClickListener onClickListener){
		this.mNegativeButtonText = mContext.getText(negativeButtonId).toString();
		this.mNegativeButtonListener = onClickListener;
	}
	
	/**
	 * Applies the cancel flags, then the stored texts and listeners, then shows the dialog. The
	 * click wrappers do not dismiss the dialog; the listener gets this dialog and must call
	 * dismiss itself.
	 */
	public void show(boolean isCancelable, boolean isCanceledOnTouchOutside) {
		setCancelable(isCancelable);
		setCanceledOnTouchOutside(isCanceledOnTouchOutside);
		
		if (null != mDialogTitle) {
			tv_dialog_title.setText(mDialogTitle);
		}
		// If a text is set but the listener is null, the button stays visible, and this code
		// attaches no click handler to it.
		if (null != mPositiveButtonText) {
			btn_dialog_positive.setText(mPositiveButtonText);
			if (mPositiveButtonListener != null) {
				btn_dialog_positive.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						DateSelectDialog.this.mPositiveButtonListener.onClick(DateSelectDialog.this,
								DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
		} else {
			btn_dialog_positive.setVisibility(View.GONE);
		}
		
		if (null != mNegativeButtonText) {
			btn_dialog_negative.setText(mNegativeButtonText);
			if (mNegativeButtonListener != null) {
				btn_dialog_negative.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						DateSelectDialog.this.mNegativeButtonListener.onClick(DateSelectDialog.this,
								DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
		} else {
			btn_dialog_negative.setVisibility(View.GONE);
		}
		
		if (null != mContentView) {
			layout_dialog_message.removeAllViews();
			layout_dialog_message.addView(mContentView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		setContentView(view_dialog_prompt);
		show();
	}
	
	
	/**
	 * Sizes the window as fractions of the display. On a 1080x1920 display, 0.8 and 0.5 give 864
	 * by 960, and the int cast drops any fractional pixel.
	 */
	public void setLocation(float widthMultiple, float heightMultiple) {
		Window dialogWindow = getWindow();
		WindowManager mWM = dialogWindow.getWindowManager();
		Display display = mWM.getDefaultDisplay();
		WindowManager.LayoutParams mLayoutParams = dialogWindow.getAttributes();
		mLayoutParams.width = (int) (display.getWidth() * widthMultiple); // 宽度
		mLayoutParams.height = (int) (display.getHeight() * heightMultiple); // 高度
		dialogWindow.setAttributes(mLayoutParams);
	}
	
	/**
	 * Changes only the width, in the same way, and leaves the height untouched.
	 */
	public void setLocation(float widthMultiple) {
		Window dialogWindow = getWindow();
		WindowManager mWM = dialogWindow.getWindowManager();
		Display display = mWM.getDefaultDisplay();
		WindowManager.LayoutParams mLayoutParams = dialogWindow.getAttributes();
		mLayoutParams.width = (int) (display.getWidth() * widthMultiple); // 宽度
		dialogWindow.setAttributes(mLayoutParams);
	}
	
}
