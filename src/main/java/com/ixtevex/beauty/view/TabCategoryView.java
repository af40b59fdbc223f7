/*
 * Two-column category picker. The left list holds primary categories, and the right list holds the
 * secondary categories of the primary that was last clicked. Clicking a primary rebuilds the right
 * adapter from that primary's secondaryCategoryList, and clicking a secondary stores it and
 * reports it through OnItemSelectListener. mPrimaryPosition and mSecondaryPosition remember the
 * last reported choice so its highlight can be restored; they change only when a listener is set.
 * getSelectItemValue starts as the first secondary of the first primary.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.TabPrimaryCategoryAdapter;
import com.ixtevex.beauty.adapter.TabSecondaryCategoryAdapter;
import com.ixtevex.beauty.models.HospitalPrimaryCategory;
import com.ixtevex.beauty.models.HospitalSecondaryCategory;

import java.util.List;

public class TabCategoryView extends LinearLayout implements ViewBaseAction {
   

    private ListView lv_primary_category_list,lv_secondary_category_list;
    private TabPrimaryCategoryAdapter  mPrimaryCategoryAdapter;
    private TabSecondaryCategoryAdapter mSecondaryCategoryAdapter;
    private List<HospitalPrimaryCategory> mPrimaryCategoryList;
    private List<HospitalSecondaryCategory> mSecondaryCategoryList;
    private OnItemSelectListener mOnItemSelectListener;
    private HospitalSecondaryCategory mSelectCategory;
    /**
     * Index of the primary whose secondary was last reported; it starts at 0.
     */
    private int mPrimaryPosition = 0;
    private int mSecondaryPosition = 0;
    private Context mContext;

    public TabCategoryView(Context context) {
    	super(context);
    	this.mContext = context;
    	initView();
    }

    public TabCategoryView(Context context, List<HospitalPrimaryCategory> projectCategoryList) {
        super(context);
        this.mContext = context;
        this.mPrimaryCategoryList = projectCategoryList;
        initView();
    }

    /**
     * With the one-argument constructor there is no primary list, so only the layout is inflated
     * and both lists stay without adapters. When a list is given it must be non-empty, because the
     * right column is filled from element 0.
     */
    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_choose_type_list, this, true);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_choosearea_bg_right));
        lv_primary_category_list = (ListView) findViewById(R.id.lv_primary_category_list);
        lv_secondary_category_list = (ListView) findViewById(R.id.lv_secondary_category_list);
        if (mPrimaryCategoryList == null) {
            return;
        }
        mPrimaryCategoryAdapter = new TabPrimaryCategoryAdapter(mContext, mPrimaryCategoryList);
        mPrimaryCategoryAdapter.setSelectedPositionNotNotify(mPrimaryPosition);
        lv_primary_category_list.setAdapter(mPrimaryCategoryAdapter);
        mPrimaryCategoryAdapter.setTextSize(17);

        // The right column starts from the first primary, which matches mPrimaryPosition because
        // that field is always 0 when initView runs.
        HospitalPrimaryCategory projectCategory = mPrimaryCategoryList.get(0);
        mSecondaryCategoryList = projectCategory.secondaryCategoryList;
        mSecondaryCategoryAdapter = new TabSecondaryCategoryAdapter(mContext, mSecondaryCategoryList);
        mSecondaryCategoryAdapter.setSelectedPositionNotNotify(mSecondaryPosition);
        lv_secondary_category_list.setAdapter(mSecondaryCategoryAdapter);
        mSecondaryCategoryAdapter.setTextSize(15);

        // Guards against an empty secondary list, in which case the selection stays null.
        if (mSecondaryPosition < mSecondaryCategoryList.size()) {
        	mSelectCategory = mSecondaryCategoryList.get(mSecondaryPosition);
        }

        lv_primary_category_list.setSelection(mPrimaryPosition);
        lv_secondary_category_list.setSelection(mSecondaryPosition);

        // The secondary listener set here serves only this first adapter. Each primary click
        // installs a fresh adapter with its own listener.
        mPrimaryCategoryAdapter.setOnItemClickListener(mOnPrimaryTypeItemClickListener);
        mSecondaryCategoryAdapter.setOnItemClickListener(mOnSecondaryTypeItemClickListener);
    }

    private TabPrimaryCategoryAdapter.OnItemClickListener mOnPrimaryTypeItemClickListener = 
    	new TabPrimaryCategoryAdapter.OnItemClickListener(){
        @Override
        public void onItemClick(View view, final int position) {
        	HospitalPrimaryCategory projectCategory = mPrimaryCategoryList.get(position);
        	mSecondaryCategoryList = projectCategory.secondaryCategoryList;
        	mSecondaryCategoryAdapter = new TabSecondaryCategoryAdapter(mContext, mSecondaryCategoryList);
            mSecondaryCategoryAdapter.setTextSize(15);
            // The highlight is restored only when the user returns to the committed primary.
            // Example: with primary 2 and secondary 3 committed, clicking primary 1 shows its list
            // with no highlight. Clicking primary 2 again highlights row 3, provided that list has
            // more than three entries.
            if (mPrimaryPosition == position && mSecondaryPosition < mSecondaryCategoryList.size()) {
            	mSecondaryCategoryAdapter.setSelectedPositionNotNotify(mSecondaryPosition);
            }
            lv_secondary_category_list.setAdapter(mSecondaryCategoryAdapter);

            // This listener captures the clicked primary position, so a later secondary click
            // commits both positions together.
            mSecondaryCategoryAdapter.setOnItemClickListener(new TabSecondaryCategoryAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int secondaryPosition) {
                	mSelectCategory = mSecondaryCategoryList.get(secondaryPosition);
                    if (mOnItemSelectListener != null) {
                        mOnItemSelectListener.onSelect(mSelectCategory);
                        mPrimaryPosition = position;
                        mSecondaryPosition = secondaryPosition;
                    }
                }
            });

        }
    };

    /**
     * Handles the first right column, which belongs to primary 0. Only the secondary position
     * changes here, and the primary position keeps its initial 0.
     */
    private TabSecondaryCategoryAdapter.OnItemClickListener mOnSecondaryTypeItemClickListener= 
    	new TabSecondaryCategoryAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
        	mSelectCategory = mSecondaryCategoryList.get(position);
            if (mOnItemSelectListener!=null) {
                mOnItemSelectListener.onSelect(mSelectCategory);
                mSecondaryPosition = position;
            }
        }
    };

    public HospitalSecondaryCategory getSelectItemValue() {
        return mSelectCategory;
    }

    public void setOnItemSelectListener(OnItemSelectListener onSelectListener) {
        this.mOnItemSelectListener = onSelectListener;
    }

    public interface OnItemSelectListener {
        public void onSelect(HospitalSecondaryCategory secondaryCategory);
    }

    /**
     * hide and show are required by ViewBaseAction and do nothing here.
     */
    public void hide() {

    }

    public void show() {

    }
}
