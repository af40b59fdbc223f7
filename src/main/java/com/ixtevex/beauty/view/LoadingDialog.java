/*
 * A progress dialog with a custom layout: an animated loading image plus an optional message. The
 * constructors only record the message, the cancel behaviour and whether the background is dimmed.
 * onCreate, which runs on the first show, inflates the layout and applies them, and show writes
 * the text again after each display.
 */
package com.ixtevex.beauty.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;

public class LoadingDialog extends ProgressDialog {

    private String mText;
    /**
     * -1 means no message resource; a non-null mText takes precedence over it.
     */
    private int mTextId = -1;
    /**
     * The single-argument constructor keeps false, so that dialog does not dim; the three-argument
     * constructors turn dimming on.
     */
    private boolean mIsWindowDim = false;
    private TextView tv_message;

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int textId, boolean back) {
        super(context);
        mTextId = textId;
        setCancelable(back);
        setCanceledOnTouchOutside(false);
        mIsWindowDim = true;
    }

    public LoadingDialog(Context context, int textId, boolean back,
                         boolean cancel, boolean isBlackDimBG) {
        super(context);
        mTextId = textId;
        setCancelable(back);
        setCanceledOnTouchOutside(cancel);
        mIsWindowDim = isBlackDimBG;
    }

    public LoadingDialog(Context context, String text, boolean back) {
        super(context);
        mText = text;
        setCancelable(back);
        setCanceledOnTouchOutside(false);
        mIsWindowDim = true;
    }

    public LoadingDialog(Context context, String text, boolean back,
                         boolean cancel, boolean isBlackDimBG) {
        super(context);
        mText = text;
        setCancelable(back);
        setCanceledOnTouchOutside(cancel);
        mIsWindowDim = isBlackDimBG;
    }

    /**
     * Takes effect on the next show, which rewrites the message text.
     */
    public void setDialogTitle(String title) {
        mText = title;
    }

    @Override
    public void show() {

        // super.show creates the dialog on first use, which runs onCreate and assigns tv_message
        // before it is used below.
        super.show();
        if (mText != null && !"".equals(mText)) {
            tv_message.setText("" + mText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_progress);
        final ImageView iv_in_loading = (ImageView) findViewById(R.id.iv_in_loading);
        tv_message = (TextView) findViewById(R.id.tv_dialog_message);
        final AnimationDrawable animationDrawable = (AnimationDrawable) iv_in_loading
                .getBackground();
        // Starting the frame animation is posted so that it runs after the view is attached;
        // started directly in onCreate it may not play.
        iv_in_loading.post(new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        });
        if (mText != null) {
            tv_message.setText(mText);
        } else if (mTextId != -1) {
            tv_message.setText(mTextId);
        }

        // A zero dim amount leaves the content behind the dialog fully visible.
        if (!mIsWindowDim) {
            Window mWindow = getWindow();
            WindowManager.LayoutParams params = mWindow.getAttributes();
            params.dimAmount = 0.0f;
            mWindow.setAttributes(params);
        }
    }

}
