/*
 * Shows a full-screen popup list of ListViewNewBean choices that drops down under an anchor view.
 * Picking a row marks it as the only clicked title in the shared list, copies its title into the
 * TextView given to the constructor, reports it to the OnListViewNewListener and closes the popup.
 * A placeholder view inside the layout closes the popup when tapped, and setLocation can shrink
 * the popup to a fraction of the display.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.ActionSearchSelectAdapter;
import com.ixtevex.beauty.models.ListViewNewBean;

import java.util.List;

/**
 * Handles clicks only on the placeholder view.
 */
public  class ListViewNewWindow implements View.OnClickListener{
    Context context;
    PopupWindow mPop;

    ListView mListView;
    ActionSearchSelectAdapter mAdapter;
    /**
     * The adapter renders this same list instance, so the click flags changed by setClickStatus
     * show up after notifyDataSetChanged.
     */
    List<ListViewNewBean> mList;
    OnListViewNewListener onListViewNewListener;
    TextView tv ;

    View vPlaceholder;
    public ListViewNewWindow(Context context,TextView tv, List<ListViewNewBean> mList){
        this.context = context;
        this.mList = mList;
        this.tv = tv;
        if (mPop == null) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.view_list_view_new_window, null);

            // Starts at the full parent size; setLocation can later replace both dimensions.
            mPop = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            mPop.setBackgroundDrawable(new BitmapDrawable());
            mPop.setFocusable(true);
            mPop.setTouchable(true); // 设置WINDOW可触摸
            mPop.setOutsideTouchable(false);// 点击主界面不让窗口消失

            mListView = (ListView) view.findViewById(R.id.lv_list_view_new);
            vPlaceholder =  view.findViewById(R.id.v_action_area_placeholder);
            vPlaceholder.setOnClickListener(this);
            initData();
        }
    }

    private void initData() {

        mAdapter = new ActionSearchSelectAdapter(context, mList);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new MyOnItemClickListener());
    }
    @Override
    public void onClick(View v) {
        if(v == vPlaceholder){
            dismissWindow();
        }
    }
    /**
     * Toggles: when hidden it shows below the anchor with the area-select animation, and when
     * already showing it dismisses.
     */
    public void showWindow(View view) {

        int height = view.getHeight();

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        if (mPop.isShowing()) {
            mPop.dismiss();
        } else {
            mPop.setAnimationStyle(R.style.selectAreaWindowAnimation);
            mPop.showAsDropDown(view);
        }
    }

    public void dismissWindow() {
        if (mPop.isShowing()) {
            mPop.dismiss();
        }
    }
    /**
     * Single-selection marking by title: every item whose title equals the chosen one gets
     * click=true and all others get false, with null titles compared as "". Two items with the
     * same title both end up marked. Null items are skipped, and a null or empty list leaves
     * everything unchanged.
     */
    private void setClickStatus(ListViewNewBean info) {

        if (info == null || mList == null || mList.isEmpty()) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            ListViewNewBean infoTemp = mList.get(i);

            if (infoTemp == null) {
                continue;
            }
            String title = "";

            if(info.getTitle()!=null){
                title=info.getTitle();
            }
            String titleTemp = "";
            if(infoTemp.getTitle()!=null){
                titleTemp=infoTemp.getTitle();
            }
            if (title.equals(titleTemp)) {
                infoTemp.setClick(true);
            } else {
                infoTemp.setClick(false);
            }
        }

        mAdapter.notifyDataSetChanged();

    }
    /**
     * A null listener is ignored, so this method cannot clear a dismiss listener that is already
     * set.
     */
    public void setOnListViewNewDismissListener(PopupWindow.OnDismissListener d){
        if(mPop!=null){
            if(d!=null){
                mPop.setOnDismissListener(d);
            }
        }
    }
    public void setOnListViewNewListener(OnListViewNewListener listener) {
        this.onListViewNewListener = listener;
    }

    public interface OnListViewNewListener {
        void onListViewNew(ListViewNewBean info);

    }

    class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The item comes from the adapter; a null item ends the click with no change and the
            // popup stays open.
            ListViewNewBean info = (ListViewNewBean) parent.getItemAtPosition(position);
            if (info == null) {
                return;
            }
            // 设置显示状态
            setClickStatus(info);
            String s = "";
            if(info.getTitle()!=null){
                s = info.getTitle();
            }
            tv.setText("" + s);
            if ( onListViewNewListener != null) {
                onListViewNewListener.onListViewNew(info);
            }

            // Dismissal comes last, so the listener runs while the popup is still showing.
            dismissWindow();


        }

    }
    /**
     * Sizes the popup as fractions of the display. For a 1080x1920 display with multiples 1.0 and
     * 0.5 the popup becomes 1080x960. If the popup is already showing, the new size takes effect
     * the next time it is shown.
     */
    public void setLocation(float widthMultiple, float heightMultiple) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        width = (int) (width * widthMultiple);
        height = (int) (height * heightMultiple);
        mPop.setWidth(width);
        mPop.setHeight(height);
    }
}
