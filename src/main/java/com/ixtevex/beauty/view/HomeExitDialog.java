/*
 * Builds a custom dialog from an inflated layout with a title, a message or an embedded view, and
 * up to two buttons. The constructors inflate the layout, look up its child views, attach the
 * layout to the window and size the window to 80% of the display width. The setters only store
 * strings and listeners in fields. Nothing reaches the views until create(boolean, boolean) copies
 * them across, so values set after create stay hidden until create runs again. Button clicks are
 * forwarded to the stored DialogInterface listeners with the standard positive and negative button
 * codes.
 */
package com.ixtevex.beauty.view;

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

public class HomeExitDialog extends Dialog {

	/**
	 * Used by the int overloads of the setters to resolve string resources into text.
	 */
	private Context mContext;
	
	/**
	 * Pending values that create applies. A null title or message leaves the layout's own text. A
	 * null button text hides that button.
	 */
	private String mDialogTitle;
	private String mDialogMessage;
	private String mPositiveButtonText;
	private String mNegativeButtonText;
	
	/**
	 * Stored by the button setters. create wraps each one in a View click listener on the matching
	 * button.
	 */
	DialogInterface.OnClickListener mPositiveButtonListener;
	DialogInterface.OnClickListener mNegativeButtonListener;
	
	private TextView tv_dialog_title;
	private TextView tv_dialog_message;
	private LinearLayout layout_dialog_message;
	private Button btn_dialog_positive;
	private Button btn_dialog_negative;
	/**
	 * Optional custom body. create puts it in the message area only when mDialogMessage is null.
	 */
	private View mContentView;
	
	/**
	 * Root of the inflated layout. It is attached in initDialogView and set again as the content
	 * view in create.
	 */
	private View view_dialog_prompt;
	
	public HomeExitDialog(Context context) {
		super(context);
		initDialogView(context);
	}

	public HomeExitDialog(Context context, int theme) {
		super(context, theme);
		initDialogView(context);
	}
	
	/**
	 * The layout is inflated with no parent, so its root's own layout params are dropped. The
	 * MATCH_PARENT width and WRAP_CONTENT height passed to addContentView apply instead.
	 * setLocation(0.8f) then sets the window width, for example 864 px on a 1080 px wide display.
	 */
	private void initDialogView(Context context)
	{
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view_dialog_prompt = inflater.inflate(R.layout.view_dialog_index_select, null);
		tv_dialog_title = (TextView) view_dialog_prompt.findViewById(R.id.tv_dialog_title);
		tv_dialog_message = (TextView) view_dialog_prompt.findViewById(R.id.tv_dialog_message);
		layout_dialog_message = (LinearLayout) view_dialog_prompt.findViewById(R.id.layout_dialog_message);
		btn_dialog_positive = (Button) view_dialog_prompt.findViewById(R.id.btn_dialog_positive);
		btn_dialog_negative = (Button) view_dialog_prompt.findViewById(R.id.btn_dialog_negative);
		addContentView(view_dialog_prompt, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		setLocation(0.8f);
	}
	
	/**
	 * Only stores the text. It does not call Dialog.setTitle, so the window's own title bar text
	 * is untouched.
	 */
	public void setTitle(String title)
	{
		mDialogTitle = title;
	}
	@Override
	public void setTitle(int titleId)
	{
		// Overrides Dialog.setTitle(int) to resolve the resource through mContext and keep it for
		// create, instead of setting the window title.
		mDialogTitle = mContext.getText(titleId).toString();
	}
	
	public void setMessage(String message)
	{
		mDialogMessage = message;
	}
	public void setMessage(int messageId)
	{
		mDialogMessage = mContext.getText(messageId).toString();
	}
	
	/**
	 * A non-null text with a null listener still shows the button in create, but no click handler
	 * is attached to it.
	 */
	public void setPositiveButton(String text, DialogInterface.OnClickListener listener)
	{
		mPositiveButtonText = text;
		mPositiveButtonListener = listener;
	}
	public void setPositiveButton(int textId, DialogInterface.OnClickListener listener)
	{
		mPositiveButtonText = mContext.getText(textId).toString();
		mPositiveButtonListener = listener;
	}
	public void setNegativeButton(String text, DialogInterface.OnClickListener listener)
	{
		mNegativeButtonText = text;
		mNegativeButtonListener = listener;
	}
	public void setNegativeButton(int textId, DialogInterface.OnClickListener listener)
	{
		mNegativeButtonText = mContext.getText(textId).toString();
		mNegativeButtonListener = listener;
	}
	
	/**
	 * First applies the cancel flags, then copies pending state to the views. A message string
	 * takes priority over mContentView. If both are null, the layout's default message area stays
	 * as inflated.
	 */
	public void create(boolean cancelable, boolean canceledOnTouchOutside)
	{
		setCancelable(cancelable);
		setCanceledOnTouchOutside(canceledOnTouchOutside);
		
		if (mDialogTitle != null)
		{
			tv_dialog_title.setText(mDialogTitle);
		}
		if (mPositiveButtonText != null)
		{
			btn_dialog_positive.setText(mPositiveButtonText);
			if (mPositiveButtonListener != null)
			{
				btn_dialog_positive.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// -1 is DialogInterface.BUTTON_POSITIVE, and this dialog is passed as the
						// DialogInterface. The dialog is not dismissed here, so the listener must
						// dismiss it if needed.
						mPositiveButtonListener.onClick(HomeExitDialog.this, -1);
					}
				});
			}
		}
		else
		{
			btn_dialog_positive.setVisibility(View.GONE);
		}
		if (mNegativeButtonText != null)
		{
			btn_dialog_negative.setText(mNegativeButtonText);
			if (mNegativeButtonListener != null)
			{
				btn_dialog_negative.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// -2 is DialogInterface.BUTTON_NEGATIVE. As with the positive button,
						// dismissal is left to the listener.
						mNegativeButtonListener.onClick(HomeExitDialog.this, -2);
					}
				});
			}
		}
		else
		{
			btn_dialog_negative.setVisibility(View.GONE);
		}
		if (mDialogMessage != null)
		{
			tv_dialog_message.setText(mDialogMessage);
		}
		else if (mContentView != null)
		{
			// Clearing first means a repeated create can re-add mContentView without it already
			// having a parent, which addView would reject.
			layout_dialog_message.removeAllViews();
			layout_dialog_message.addView(mContentView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Sets the same root view as the window content. setContentView replaces the existing
		// content, so the root ends up as the single child.
		this.setContentView(view_dialog_prompt);
	}
	
	/**
	 * 设置弹窗的大小
	 * @param widthMultiple 宽度
	 * @param heightMultiple 高度
	 */
	public void setLocation(float widthMultiple,float heightMultiple){
		// Multiples are fractions of the default display size, and the int cast truncates. For
		// example, 0.8 and 0.5 on a 1080×1920 display give 864×960.
		Window dialogWindow = this.getWindow();
		WindowManager windowManager = dialogWindow.getWindowManager();
		Display display = windowManager.getDefaultDisplay();//获取屏幕尺寸 
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (display.getWidth() * widthMultiple);
		lp.height = (int) (display.getHeight() * heightMultiple);
		dialogWindow.setAttributes(lp);
	}
	
	/**
	 * Changes only the width. The height keeps whatever value the window attributes already hold.
	 */
	public void setLocation(float widthMultiple){
		Window dialogWindow = this.getWindow();
		WindowManager windowManager = dialogWindow.getWindowManager();
		Display display = windowManager.getDefaultDisplay();//获取屏幕尺寸 
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (display.getWidth() * widthMultiple);
		dialogWindow.setAttributes(lp);
	}
	
}
