/*
 * Drives a full-screen drop-down with two lists for picking an area: a left list of top-level
 * entries and a right list holding the children of the entry whose id is "3". A left tap marks
 * that entry as the only selected one and notifies the left listener; for id "3" it reveals the
 * right list, otherwise it writes the title into the caller's TextView and closes. A right tap
 * marks its entry, writes its title, notifies the right listener and closes. A tap on the
 * placeholder view also closes the popup.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.ActionSearchSelectAdapter;
import com.ixtevex.beauty.models.ListViewNewBean;

import java.util.List;

/**
 * 选择美丽活动区域框
 */
public class SelectActionAreaWindow implements View.OnClickListener{
    PopupWindow mPop;
    Context context;
    TextView tv;
    ListView leftListView;
    ListView rightListView;

    LinearLayout llright;

    List<ListViewNewBean> mList;
    List<ListViewNewBean> rightList;

    ActionSearchSelectAdapter leftAdapter;
    ActionSearchSelectAdapter rightAdapter;

    OnSelectActionAreaLeftListener onSelectActionAreaLeftListener;
    OnSelectActionAreaRightListener onSelectActionAreaRightListener;

    View vPlaceholder;

    public SelectActionAreaWindow(Context context, TextView textView,List<ListViewNewBean> listViewList) {
        this.context = context;
        mList = listViewList;
        tv = textView;

        // mPop is null in any fresh instance, so this body runs on every construction.
        if (mPop == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_select_action_area_window, null);

            mPop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);

            mPop.setBackgroundDrawable(new BitmapDrawable());
            mPop.setFocusable(true);
            mPop.setTouchable(true);
            // With outside touches off, closing by a tap relies on the placeholder view's click
            // handler.
            mPop.setOutsideTouchable(false);


            leftListView = (ListView) view.findViewById(R.id.lv_select_action_area_left);
            rightListView = (ListView) view.findViewById(R.id.lv_select_action_area_right);

            llright = (LinearLayout) view.findViewById(R.id.ll_select_action_area_right);

            vPlaceholder = view.findViewById(R.id.v_action_area_placeholder);

            vPlaceholder.setOnClickListener(this);

            initData();
        }
    }

    private void initData() {
        // The list must be non-empty: its first entry is marked selected before any tap.
        mList.get(0).setClick(true);
        leftAdapter = new ActionSearchSelectAdapter(context, mList);
        leftListView.setAdapter(leftAdapter);

        // rightList is null when no entry has id "3".
        rightList = getRightList(mList);
        rightAdapter = new ActionSearchSelectAdapter(context,rightList);
        rightListView.setAdapter(rightAdapter);

        leftListView.setOnItemClickListener(new OnLeftItemClickListener());
        rightListView.setOnItemClickListener(new OnRightItemClickListener());
    }

    private List<ListViewNewBean> getRightList(List<ListViewNewBean> list) {

        if(list == null || list.isEmpty()) return null;

        for (int i = 0; i < list.size(); i++) {
            ListViewNewBean info = list.get(i);
            // A null id is compared as an empty string, so it never matches "3"; the children of
            // the first matching entry are returned.
            if(info != null && "3".equals((info.getId() != null) ? info.getId() : "")) {
                return info.getmList();
            }
        }

        return null;
    }


    @Override
    public void onClick(View v) {

        if(v == vPlaceholder){
            dismissWindow();
        }
    }

    public void showWindow(View v) {
        v.getHeight();
        int[] location = new int[2];

        v.getLocationOnScreen(location);

        // Toggle: a call while showing closes the popup; otherwise it drops down below v with the
        // area animation.
        if (mPop.isShowing()) {
            mPop.dismiss();
        } else {
            mPop.setAnimationStyle(R.style.selectAreaWindowAnimation);
            mPop.showAsDropDown(v);
        }
    }

    public void dismissWindow() {
        if (mPop.isShowing()) {
            mPop.dismiss();
        }
    }


    /**
     * Selection is matched by title, with null titles counting as empty, so every entry whose
     * title equals the tapped one is marked and all others unmarked; both adapters are refreshed
     * since either list may have changed.
     */
    private void setClickStatus(ListViewNewBean info,List<ListViewNewBean> mList) {
        if(info == null || mList == null || mList.isEmpty()) return;

        for (int i = 0; i < mList.size(); i++) {
            ListViewNewBean infoTemp = mList.get(i);
            if(infoTemp != null) {
                String str = "";
                if(info.getTitle() != null)
                    str = info.getTitle();


                String strTemp = "";
                if(infoTemp.getTitle() != null)
                    strTemp = infoTemp.getTitle();

                if(str.equals(strTemp)){
                    infoTemp.setClick(true);
                }else{
                    infoTemp.setClick(false);
                }
            }
        }

        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
    }

    public void setOnSelectActionAreaDismissListener(PopupWindow.OnDismissListener onSelectActionAreaDismissListener) {
        // A null listener is ignored, keeping any listener set before.
        if(mPop != null && onSelectActionAreaDismissListener != null) {
            mPop.setOnDismissListener(onSelectActionAreaDismissListener);
        }
    }

    class OnLeftItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            ListViewNewBean info = (ListViewNewBean) adapterView.getItemAtPosition(i);
            if(info != null){

                setClickStatus(info,mList);

                // The left listener is called before the right list is shown or the popup closes.
                if(onSelectActionAreaLeftListener != null){
                    onSelectActionAreaLeftListener.onSelectActionAreaLeft(info);
                }


                String str = "";
                if(info.getTitle() != null)
                    str = info.getTitle();

                //这里判断是否显示右边列表
                if("3".equals(info.getId())){
                    // An id of "3" keeps the popup open so a child can be picked from the right
                    // list; any other id hides that list and takes its own title as the final
                    // choice.
                    llright.setVisibility(View.VISIBLE);
                }else{
                    llright.setVisibility(View.GONE);
                    tv.setText(""+str);


                    dismissWindow();
                }
            }
        }
    }

    class OnRightItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            ListViewNewBean info = (ListViewNewBean) adapterView.getItemAtPosition(i);
            if(info != null) {

                // Only the right list's entries are remarked here, so the left entry with id "3"
                // stays selected.
                setClickStatus(info, rightList);

                String str = "";
                if (info.getTitle() != null)
                    str = info.getTitle();

                // The title is written before the right listener runs, so the listener sees the
                // updated TextView.
                tv.setText("" + str);

                if(onSelectActionAreaRightListener != null){
                    onSelectActionAreaRightListener.onSelectActionAreaRight(info);
                }

                dismissWindow();
            }
        }
    }

    public void setOnSelectActionAreaLeftListener(OnSelectActionAreaLeftListener onSelectActionAreaLeftListener){
        this.onSelectActionAreaLeftListener = onSelectActionAreaLeftListener;
    }
    public interface OnSelectActionAreaLeftListener{
        void onSelectActionAreaLeft(ListViewNewBean info);
    }

    public void setOnSelectActionAreaRightListener(OnSelectActionAreaRightListener onSelectActionAreaRightListener){
        this.onSelectActionAreaRightListener = onSelectActionAreaRightListener;
    }
    public interface OnSelectActionAreaRightListener{
        void onSelectActionAreaRight(ListViewNewBean info);
    }

    /**
     * Resizes the popup to fractions of the screen, e.g. ratios 1.0 and 0.5 on a 1080 by 1920
     * screen give 1080 by 960 pixels; call it before showWindow so the size applies when the popup
     * is next shown.
     */
    public void setLocation(float widthRatio,float heightRatio){

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        mPop.setWidth((int) (screenWidth * widthRatio));
        mPop.setHeight((int) (screenHeight * heightRatio));
    }
}
