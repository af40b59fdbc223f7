/*
 * Dialog that shows a title, a message and a single confirm button, all inflated from one layout
 * in initView, which every constructor calls. Text is set from resource ids or strings, and a null
 * or -1 argument leaves that field unchanged. A click on the confirm button is passed to an
 * optional DialogInterface.OnClickListener as BUTTON_POSITIVE; the dialog does not dismiss itself.
 * initView also sizes the window to 80 percent of the screen width.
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
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;

/**
 * 只显示提示文字，带确认按钮的dialog
 * 
 * 
 */
public class PromptDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context mContext;
	private TextView tv_message_header;
	private TextView tv_message_content;
	private TextView tv_positive;
	/**
	 * Optional; when it is null a button click does nothing.
	 */
	private OnClickListener mButtonClickListener;

	public PromptDialog(Context context) {
		super(context);
		initView(context);
	}

	public PromptDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}

	public PromptDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	public PromptDialog(Context context, boolean isCancelable, int theme) {
		super(context, theme);
		// The same flag controls both back-key cancel and cancel on outside touch.
		this.setCancelable(isCancelable);
		this.setCanceledOnTouchOutside(isCancelable);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view_dialog = mLayoutInflater.inflate(
				R.layout.view_dialog_prompt_ok, null);

		tv_message_header = (TextView) view_dialog
				.findViewById(R.id.tv_message_header);
		tv_message_content = (TextView) view_dialog
				.findViewById(R.id.tv_message_content);

		tv_positive = (TextView) view_dialog.findViewById(R.id.tv_positive);
		// The dialog itself is the first click handler; create() may replace it with an equal
		// handler.
		tv_positive.setOnClickListener(this);

		// addContentView is used with full width and wrap height; the window width set next limits
		// how wide the content actually gets.
		this.addContentView(view_dialog, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Calling this from the constructor means every instance starts at 80 percent width, e.g.
		// 864px on a 1080px screen.
		setLocation(0.8f);
	}

	/**
	 * 设置按钮的监听事件
	 * 
	 * @param listener
	 */
	public void setButtonClickListener(OnClickListener listener) {
		this.mButtonClickListener = listener;
	}

	/**
	 * 如果值为-1，说明不需要重新设置该值
	 * 
	 * @param headerId
	 *            标题文字资源id
	 * @param contentId
	 *            提示内容资源id
	 * @param textId
	 *            按钮文字资源id
	 */
	public void setValue(int headerId, int contentId, int textId) {
		// -1 is the marker for "keep current", so that id can't be used to set a value.
		if (headerId != -1) {
			tv_message_header.setText(headerId);
		}
		if (contentId != -1) {
			tv_message_content.setText(contentId);
		}

		if (textId != -1) {
			tv_positive.setText(textId);
		}
	}

	/**
	 * 如果值为null，说明不需要重新设置该值
	 * 
	 * @param header
	 *            标题文字
	 * @param content
	 *            提示内容
	 * @param text
	 *            按钮文字
	 */
	public void setValue(String header, String content, String text) {
		// Null keeps the current text, while an empty string clears it.
		if (header != null) {
			tv_message_header.setText(header);
		}

		if (content != null) {
			tv_message_content.setText(content);
		}

		if (text != null) {
			tv_positive.setText(text);
		}

	}

	/**
	 * 设置是否可取消，并绑定按钮的监听事件
	 * 
	 * @param cancelable
	 *            是否可取消
	 * @param canceledOnTouchOutside
	 *            点击dialog外面是否可取消
	 */
	public void create(boolean cancelable, boolean canceledOnTouchOutside) {
		// These settings override whatever a constructor set earlier.
		this.setCancelable(cancelable);
		this.setCanceledOnTouchOutside(canceledOnTouchOutside);
		// The listener must already be set, since a null one leaves the existing handler in place.
		if (mButtonClickListener != null) {
			tv_positive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mButtonClickListener.onClick(PromptDialog.this,
							DialogInterface.BUTTON_POSITIVE);
				}
			});
		}
	}

	/**
	 * 设置对话框的宽度
	 * 
	 * @param widthTimes
	 *            对话框的宽度倍数
	 */
	public void setLocation(float widthTimes) {
		Window dialogWindow = this.getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

		// The width comes from the default display's full width, not the parent window's width,
		// and is truncated to an int.
		p.width = (int) (d.getWidth() * widthTimes); // 宽度为屏幕宽度乘以widthTimes
		dialogWindow.setAttributes(p);
	}

	@Override
	public void onClick(View v) {
		// This only reports the click; closing the dialog is left to the listener.
		if (mButtonClickListener != null) {
			mButtonClickListener.onClick(PromptDialog.this,
					DialogInterface.BUTTON_POSITIVE);
		}
	}
}
