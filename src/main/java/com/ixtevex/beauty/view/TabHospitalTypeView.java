/*
 * Single-column picker of hospital types. The list is shown with row 0 highlighted and
 * preselected. A row click stores the chosen type and reports its position and value through
 * OnItemSelectListener. getSelectItemValue returns the stored type, which stays at the first entry
 * until a click arrives while a listener is set.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.TabHospitalTypeAdapter;
import com.ixtevex.beauty.models.HospitalType;

import java.util.List;

public class TabHospitalTypeView extends RelativeLayout implements ViewBaseAction {

    
    private ListView lv_hospital_type_list;
    private TabHospitalTypeAdapter  mTabHospitalTypeAdapter;
    private OnItemSelectListener mOnItemSelectListener;
    private HospitalType mSelectHospitalType;

    /**
     * Builds no content: nothing is inflated, so getSelectItemValue returns null.
     */
    public TabHospitalTypeView(Context context) {
        super(context);
    }

    public TabHospitalTypeView(Context context, List<HospitalType> hospitalTypeList) {
        super(context);
        initView(context, hospitalTypeList);
    }

    /**
     * The list must be non-empty, since element 0 becomes the initial selection. The same list is
     * captured by the click handler and indexed by the clicked position.
     */
    private void initView(final Context context, final List<HospitalType> hospitalTypeList) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_choose_hospital_type_list, this, true);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_choosearea_bg_middle));
        lv_hospital_type_list = (ListView)findViewById(R.id.lv_hospital_type_list);
        mTabHospitalTypeAdapter = new TabHospitalTypeAdapter(context, hospitalTypeList);
        mTabHospitalTypeAdapter.setTextSize(17);
        mSelectHospitalType = hospitalTypeList.get(0);
        mTabHospitalTypeAdapter.setSelectedPositionNotNotify(0);
        lv_hospital_type_list.setAdapter(mTabHospitalTypeAdapter);

        mTabHospitalTypeAdapter.setOnItemClickListener(new TabHospitalTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Without a listener a click changes nothing, not even the stored selection.
                if (mOnItemSelectListener != null) {
                	mSelectHospitalType = hospitalTypeList.get(position);
                	mOnItemSelectListener.onSelect(position, mSelectHospitalType);
                }
            }
        });
    }




    public HospitalType getSelectItemValue() {
        return mSelectHospitalType;
    }

    public void setOnItemSelectListener(OnItemSelectListener onSelectListener) {
        mOnItemSelectListener = onSelectListener;
    }

    public interface OnItemSelectListener {
        public void onSelect(int position, HospitalType hospitalType);
    }

    /**
     * hide and show are required by ViewBaseAction and are empty here.
     */
    public void hide() {

    }

    public void show() {

    }
}
