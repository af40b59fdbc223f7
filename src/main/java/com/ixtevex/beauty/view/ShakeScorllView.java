/*
 * Shows a two-line rolling notice of recent shake winners. A background thread walks the
 * ShakeMainInfo list and builds a "name 刚刚摇中 prize" line for the current entry and another for the
 * entry after it. It posts both lines to the main-thread handler every three seconds, and the
 * handler writes them into the two AutoTextViews. The thread starts in initView and is restarted
 * on attach if it is not alive, while detaching clears isRun, interrupts the sleep and drops
 * pending messages. notifyView swaps the list the loop reads.
 */
package com.ixtevex.beauty.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.ShakeMainInfo;

import java.util.List;

/**
 * <li>文件名：ShakeScorllView.java
 * <li>说明：摇一摇上下滚动公告
 */
public class ShakeScorllView extends LinearLayout {
	
	private AutoTextView mAutoTextViewOne;
	private AutoTextView mAutoTextViewTwo;
	private Context mContext;
	private List<ShakeMainInfo> mList;
	private Thread mThread;
	/**
	 * Volatile so that the value written on the main thread in the attach and detach callbacks is
	 * seen by the worker loop.
	 */
	private volatile boolean isRun = true;
	
	/**
     * 子线程通过Handler来通知主线程更新界面
     */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		// Runs on the main thread, which is where the two text views must be changed. Only what ==
		// 1 is handled, and it carries the two lines under the keys "one" and "two".
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bundle bundle = msg.getData();
				String one = bundle.getString("one");
				String two = bundle.getString("two");
				mAutoTextViewOne.next();
				mAutoTextViewTwo.next();
				mAutoTextViewOne.setText(one + "");
				mAutoTextViewTwo.setText(two + "");
				
				break;
			}
		};
    };
    
    //Runnable实例
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // While the list is null or empty, this loop keeps cycling until isRun is cleared or
            // notifyView supplies a list.
            while (isRun) {
                if (mList != null && !mList.isEmpty()) {
					// Each entry is paired with its successor. With three entries the posts are
					// (0,1), (1,2), then (2, empty), and after that the outer loop starts again at
					// 0. isRun is rechecked here so that detaching stops the walk partway through
					// the list.
					for (int i = 0; isRun && i < mList.size(); i++) {
						String oneName = "";
						String onePrize = "";
						if (mList.get(i).getShakeUname() != null) {
							oneName = mList.get(i).getShakeUname();
						}
						if (mList.get(i).getShakePrize() != null) {
							onePrize = mList.get(i).getShakePrize();
						}
						final String one = oneName + " 刚刚摇中 " + onePrize;
						String two = "";
						// The last entry has no successor, so the second line stays empty.
						if (i < mList.size() - 1) {
							String twoName = "";
							String twoPrize = "";
							if (mList.get(i + 1).getShakeUname() != null) {
								twoName = mList.get(i + 1).getShakeUname();
							}
							if (mList.get(i + 1).getShakePrize() != null) {
								twoPrize = mList.get(i + 1).getShakePrize();
							}
							two = twoName + " 刚刚摇中 " + twoPrize;
						}
						
						Message msg = new Message();  
						Bundle bundle = new Bundle();
						bundle.putString("one", one);
						bundle.putString("two", two);
						msg.setData(bundle);  
						msg.what = 1;  
						handler.sendMessage(msg);  

						// An interrupt from onDetachedFromWindow lands in the catch below and is
						// only logged. The loops then end because isRun is already false.
						try {
							Thread.sleep(3 * 1000); // 线程暂停3秒，单位毫秒
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
            }
        }
    };

	public ShakeScorllView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}
	
	public ShakeScorllView(Context context, List<ShakeMainInfo> list) {
		super(context);
		this.mContext = context;
		this.mList = list;
		initView();
	}

	/**
	 * The worker starts here, before the view is attached. onAttachedToWindow starts a new worker
	 * only if this one has died.
	 */
	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_shake_scorll_view, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		mAutoTextViewOne = (AutoTextView) view.findViewById(R.id.tv_autoTextViewOne);
		mAutoTextViewTwo = (AutoTextView) view.findViewById(R.id.tv_autoTextViewTwo);
		mThread = new Thread(mRunnable);
		mThread.start();
		addView(view);
	}
	
	/**
	 * The worker reads mList on every iteration, so the new list is used from the current index
	 * onward rather than after a full pass. invalidate only requests a redraw.
	 */
	public void notifyView(List<ShakeMainInfo> list) {
		this.mList = list;
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		isRun = true;
		if (mThread == null || !mThread.isAlive()) {
			mThread = new Thread(mRunnable);
			mThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The flag is cleared before the interrupt so that the woken worker leaves its loops
		// instead of sleeping again. Removing queued messages keeps lines that were already posted
		// from being applied after detach.
		isRun = false;
		if (mThread != null) {
			mThread.interrupt();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

}
