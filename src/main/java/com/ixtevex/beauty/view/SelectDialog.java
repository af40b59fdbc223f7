/*
 * A custom Dialog that inflates a prompt layout with a title, a message area and two buttons, and
 * fills those views only when create is called. The title, message and button setters just store
 * values in fields; create copies them into the views, hides any button whose text was never set,
 * and installs the layout as content. Setters therefore take visible effect only through a
 * following create, and create must run before the dialog is shown. The constructors also size the
 * window to 80% of the screen width.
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

public class SelectDialog extends Dialog {
	/**
	 * Kept so the resource-id setters can resolve strings.
	 */
	private Context mContext;
	private View mContentView;
	
	private LinearLayout layout_dialog_message;
	private TextView tv_dialog_title,tv_dialog_message;
	private Button btn_dialog_positive,btn_dialog_negative;
	
	private String mDialogTitle,mDialogMessage;
	private String mPositiveButtonText,mNegativeButtonText;
	/**
	 * Invoked from the button click wrappers in create, receiving this dialog and BUTTON_POSITIVE
	 * or BUTTON_NEGATIVE as the button code.
	 */
	OnClickListener mPositiveButtonListener,mNegativeButtonListener;
	
	private View view_dialog_prompt;
	
	public SelectDialog(Context context) {
		super(context);
		initDialogView(context);
	}
	
	public SelectDialog(Context context, int theme) {
		super(context, theme);
		initDialogView(context);
	}
	
	/**
	 * Inflates the layout once per dialog and caches its child views, so create can fill them
	 * later without further lookups.
	 */
	private void initDialogView(Context context){
		mContext = context;
		
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   	view_dialog_prompt = inflater.inflate(R.layout.view_dialog_prompt_select, null);
		
	   	tv_dialog_title = (TextView) view_dialog_prompt.findViewById(R.id.tv_dialog_title);
		tv_dialog_message = (TextView) view_dialog_prompt.findViewById(R.id.tv_dialog_message);
	    layout_dialog_message = (LinearLayout) view_dialog_prompt.findViewById(R.id.layout_dialog_message);
		btn_dialog_positive = (Button) view_dialog_prompt.findViewById(R.id.btn_dialog_positive);
		btn_dialog_negative = (Button) view_dialog_prompt.findViewById(R.id.btn_dialog_negative);
		
		// Attaches the layout full-width at construction; create later passes the same view to
		// setContentView.
		this.addContentView(view_dialog_prompt,  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Only the width is set here; for example, a 1080-pixel-wide display gives (int)(1080 *
		// 0.8) = 864 pixels.
		setLocation(0.8f);
	}
	
	/**
	 * 设置标题
	 * @param title 提示标题的文字
	 */
    public void setTitle(String title){
    	mDialogTitle = title;
	}
    
    /**
     * Overrides Dialog.setTitle(int) without calling super, so the text ends up in the custom
     * title view at create time rather than in the window's own title.
     */
    @Override
    public void setTitle(int titleId){
    	// getText returns a CharSequence; toString drops any styling from the resource.
    	mDialogTitle = (String) mContext.getText(titleId).toString();
	}
	
    /**
     * 设置提示内容
     * @param message 提示内容的文字
     */
	public void setMessage(String message){
		mDialogMessage = message;
	}
	
	public void setMessage(int messageId){
		mDialogMessage = (String) mContext.getText(messageId).toString();
	}
	
	/**
	 * 确定按钮响应事件 
	 * @param text 按钮文字显示
	 * @param listener 点击之后的响应事件
	 */
	public void setPositiveButton(String text,OnClickListener listener){
		mPositiveButtonText = text;
		mPositiveButtonListener = listener;
	}

	public void setPositiveButton(int textId,OnClickListener listener){
		mPositiveButtonText = (String) mContext.getText(textId).toString();
		mPositiveButtonListener = listener;
	}
	
	/**
	 * 取消按钮响应事件 
	 * @param text 按钮文字显示
	 * @param listener 点击之后的响应事件
	 */
	public void setNegativeButton(String text,OnClickListener listener){
		mNegativeButtonText = text;
		mNegativeButtonListener = listener;
	}
	
	public void setNegativeButton(int textId,OnClickListener listener){
		mNegativeButtonText = (String) mContext.getText(textId).toString();
		mNegativeButtonListener = listener;
	}
	
	/**
	 * cancelable governs the back key, outCancelable governs touches outside the window; call
	 * after all setters and before show.
	 */
	public void create(boolean cancelable,boolean outCancelable){
		
		setCancelable(cancelable);
		setCanceledOnTouchOutside(outCancelable);
		
		// With no title set, whatever text the layout defines stays in place.
		if(mDialogTitle != null){
			tv_dialog_title.setText(mDialogTitle);
		}
		
		// A button appears only when its text is set; with text but no listener it is shown but
		// has no click handler.
		if(mPositiveButtonText != null){
			btn_dialog_positive.setText(mPositiveButtonText);
			if(mPositiveButtonListener != null){
				// The wrapper only forwards the click, so the dialog stays open unless the
				// listener itself dismisses it.
				btn_dialog_positive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mPositiveButtonListener.onClick(SelectDialog.this,DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
		}else{
			// GONE removes the button from the layout instead of leaving an empty slot.
			btn_dialog_positive.setVisibility(View.GONE);
		}

		if(mNegativeButtonText != null){
			btn_dialog_negative.setText(mNegativeButtonText);
			if(mNegativeButtonListener != null){
				btn_dialog_negative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mNegativeButtonListener.onClick(SelectDialog.this,DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
		}else{
			btn_dialog_negative.setVisibility(View.GONE);
		}
		
		// Message text takes priority: a custom content view is used only when no message was set.
		if(mDialogMessage != null){
			tv_dialog_message.setText(mDialogMessage);
		}else{
			if(mContentView !=null){
				// Clearing first keeps repeated create calls from stacking copies of the custom
				// view.
				layout_dialog_message.removeAllViews();
				layout_dialog_message.addView(mContentView, new ViewGroup.LayoutParams(
	            		ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        }
		}
		
		setContentView(view_dialog_prompt);
	}
    
    /**
     * 设置dialog显示的宽高
     * @param wpercentage 显示在屏幕中的宽度百分比
     * @param hpercentage 显示在屏幕中的高度百分比
     * 例：setLocation(0.8f,0.8f);
     */
	public void setLocation(float wpercentage,float hpercentage) {
		// Arguments are fractions of the default display in pixels, for example 0.8f and 0.8f on
		// 1080x1920 give 864x1536.
		Window dialogWindow = this.getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// The int cast truncates, so 1080 * 0.33 = 356.4 becomes 356.
		p.width = (int) (d.getWidth() * wpercentage); // 宽度为屏幕的百分比
		p.height = (int) (d.getHeight() * hpercentage); // 高度为屏幕的百分比
		dialogWindow.setAttributes(p);
	}
	
	/**
     * 设置dialog显示的宽度
     * @param wpercentage 显示在屏幕中的宽度百分比
     * 例：setLocation(0.8f);
     */
	public void setLocation(float wpercentage){
		Window dialogWindow = this.getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// Height keeps whatever the window attributes already hold.
		p.width = (int) (d.getWidth() * wpercentage); // 宽度为屏幕的百分比
		dialogWindow.setAttributes(p);
	}
}
