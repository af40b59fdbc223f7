/*
 * Single-column picker of primary categories, held in a list named provinceList. The list is shown
 * with row 0 highlighted and preselected. A row click stores that entry and reports its position
 * and value through OnItemSelectListener. getSelectItemValue returns the stored entry, which stays
 * at the first element until a click arrives while a listener is set.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.TabProjectAdapter;
import com.ixtevex.beauty.models.HospitalPrimaryCategory;

import java.util.List;

public class TabProjectView extends RelativeLayout implements ViewBaseAction {
   

    private ListView lv_hospital_type_list;
    private TabProjectAdapter mTabProjectAdapter;
    private OnItemSelectListener mOnItemSelectListener;
    private HospitalPrimaryCategory mSelectProvince;
    private Context mContext;

    /**
     * Builds no content: nothing is inflated, so getSelectItemValue returns null.
     */
    public TabProjectView(Context context) {
        super(context);
    }

    public TabProjectView(Context context, final List<HospitalPrimaryCategory> provinceList) {
        super(context);
        initView(context, provinceList);
    }

    /**
     * The list must be non-empty, because element 0 becomes the initial selection. The click
     * handler captures the same list and indexes it by the clicked position.
     */
    private void initView(final Context context, final List<HospitalPrimaryCategory> provinceList) {
    	mContext = context;
    	LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_choose_province_list, this, true);
        setBackgroundResource(R.drawable.ic_choosearea_bg_left);
        lv_hospital_type_list = (ListView) findViewById(R.id.lv_province_list);
        mTabProjectAdapter = new TabProjectAdapter(context, provinceList);
        mTabProjectAdapter.setTextSize(17);
        mSelectProvince = provinceList.get(0);
        mTabProjectAdapter.setSelectedPositionNotNotify(0);
        lv_hospital_type_list.setAdapter(mTabProjectAdapter);
        mTabProjectAdapter.setOnItemClickListener(new TabProjectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Without a listener a click changes nothing, not even the stored selection.
                if (mOnItemSelectListener != null) {
                	mSelectProvince = provinceList.get(position);
                    mOnItemSelectListener.onSelect(position,mSelectProvince);
                }
            }
        });

    }

    public HospitalPrimaryCategory getSelectItemValue() {
        return mSelectProvince;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.mOnItemSelectListener = onItemSelectListener;
    }

    public interface OnItemSelectListener {
        public void onSelect(int position, HospitalPrimaryCategory province);
    }

    /**
     * hide and show are required by ViewBaseAction and are empty here.
     */
    public void hide() {

    }

    public void show() {

    }
}
