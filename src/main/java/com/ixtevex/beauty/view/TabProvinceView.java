/*
 * Shows a list of HospitalProvince entries inside a RelativeLayout and reports taps to one
 * OnItemSelectListener. The list-taking constructor inflates the layout, wires a
 * TabProvinceAdapter and marks the first entry as selected. After that, the adapter's click
 * callback updates the stored selection and forwards the position and entry to the listener.
 * getSelectItemValue reads that stored entry, while show and hide do nothing.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.TabProvinceAdapter;
import com.ixtevex.beauty.models.HospitalProvince;

import java.util.List;

public class TabProvinceView extends RelativeLayout implements ViewBaseAction {
	private ListView lv_hospital_type_list;
	private HospitalProvince mSelectProvince;
	private OnItemSelectListener mOnItemSelectListener;
	
	private Context mContext;
    private TabProvinceAdapter mTabProvinceAdapter;
    
    public interface OnItemSelectListener {
    	void onSelect(int position, HospitalProvince hp);
    }
	
	/**
	 * Builds only the bare RelativeLayout: nothing is inflated, so the list, adapter and selection
	 * fields stay null.
	 */
	public TabProvinceView(Context context) {
		super(context);
	}
	
	// Create the province list view
	public TabProvinceView(Context context, List<HospitalProvince> provinceList) {
		super(context);
		initView(context, provinceList);
	}

	private void initView(Context context, final List<HospitalProvince> provinceList) {
		mContext = context;
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_choose_province_list, this, true);
		setBackgroundResource(R.drawable.ic_choosearea_bg_left);
		lv_hospital_type_list = (ListView) findViewById(R.id.lv_province_list);
		
		mTabProvinceAdapter = new TabProvinceAdapter(mContext, provinceList);
	    mTabProvinceAdapter.setTextSize(17.0F); // Set text size 
	    // The list must be non-empty, since get(0) throws on an empty list; the first entry is the
	    // selection until a tap changes it.
	    mSelectProvince = provinceList.get(0);
	    // Row 0 is marked before setAdapter, so the list's first draw already shows it as
	    // selected.
	    mTabProvinceAdapter.setSelectedPositionNotNotify(0);
	    lv_hospital_type_list.setAdapter(mTabProvinceAdapter);
	    
        mTabProvinceAdapter.setOnItemClickListener(new TabProvinceAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				// Callback 
				if (mOnItemSelectListener != null) {
					// The stored selection changes only while a listener is set; without one, taps
					// leave getSelectItemValue on its previous entry.
					mSelectProvince = provinceList.get(position);
					mOnItemSelectListener.onSelect(position, mSelectProvince);
				}
			}
		});
	}
	
	public HospitalProvince getSelectItemValue() {
		return mSelectProvince;
	}
	
	@Override
	public void show() {
	}
	
	@Override
	public void hide() {
	}
	
	// Set listener on list item 
	public void setOnItemSelectListener(OnItemSelectListener listener) {
		mOnItemSelectListener = listener;
	}
}
