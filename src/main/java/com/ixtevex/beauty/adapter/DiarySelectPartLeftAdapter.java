/*
 * Feeds the left-hand column of a part-selection screen, one row per top-level
 * DiarySelectPartInfo. Each row's colours follow the item's press flag, and its icon is picked
 * from the item's numeric id. The number view shows only when at least one entry below the item is
 * pressed. That count walks two levels: each entry of the item's oneLevel list, then each entry of
 * that entry's twoLevel list.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.DiarySelectPartInfo;
import com.ixtevex.beauty.util.TextUtil;

import java.util.List;

public class DiarySelectPartLeftAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Held by reference. Each entry carries a oneLevel list whose entries carry twoLevel lists,
	 * and press flags are read from both this level and the lowest level.
	 */
	private List<DiarySelectPartInfo> mList;
	
	public DiarySelectPartLeftAdapter(Context context,List<DiarySelectPartInfo> list){
		
		this.mContext = context;
		this.mList = list;
	}
	
	@Override
	public int getCount() {
		// A null list is reported as zero rows.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// Rows are inflated once, and recycled rows reuse the holder stored in the view's tag.
		if(convertView==null){
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_diary_select_part_left, null);
			
			holder = new ViewHolder();
			
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_diary_select_part_item_title);
			holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_diary_select_part_item_number);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		DiarySelectPartInfo info = mList.get(position);
		
		// A pressed item gets the default_bg background with text_default text, otherwise white
		// with text_gray. Both branches set both colours, so recycled rows are reset.
		boolean press = info.isPress();
		if(press){
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.default_bg));
			holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_default));
			
		}else{
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			
		}
		
		holder.tvTitle.setText(info.getTitle() != null ? info.getTitle() : "");
		
		// A null id becomes "0", which matches no icon case. A non-numeric id makes
		// Integer.parseInt throw NumberFormatException.
		setTextDrawableTop(Integer.parseInt(info.getId() != null ? info.getId() : "0"),holder.tvTitle);
		
		// For example, oneLevel entries whose twoLevel lists hold 1 and 2 pressed entries give 3,
		// so the number view is shown; only its visibility is changed here.
		int total = getchildListNumber(info.getOneLevel());
		if(total > 0){
			holder.tvNumber.setVisibility(View.VISIBLE);
		}else{
			holder.tvNumber.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	/**
	 * Caches the title and number views for recycled rows.
	 */
	class ViewHolder{
		private TextView tvTitle;
		private TextView tvNumber;
	}
	
	/**
	 * 把图片放在TextView的左边
	 */
	private void setTextDrawableTop(int id,TextView tv){
		
		// Ids 1 through 14 each pick one icon resource. Any other value, including the 0 used for
		// a null id, leaves the view's compound drawables unchanged.
		switch (id) {
		case 1:
			TextUtil.setTextCompoundDrawables(mContext, tv, R.drawable.ic_plastic_project_select_left_eye, 0, 0, 0);
			break;
		case 2:
			TextUtil.setTextCompoundDrawables(mContext, tv, R.drawable.ic_plastic_project_select_left_face, 0, 0, 0);
			break;
		case 3:
			TextUtil.setTextCompoundDrawables(mContext, tv, R.drawable.ic_plastic_project_select_left_nose, 0, 0, 0);
			break;
		case 4:
			TextUtil.setTextCompoundDrawables(mContext, tv, R.drawable.ic_plastic_project_select_left_lip, 0, 0, 0);
			break;
		case 5:
			TextUtil.setTextCompoundDrawables(mContext, tv, R.drawable.ic_plastic_project_select_left_ear, 0, 0, 0);
			break;
		case 6:
			TextUtil.setTextCompoundDrawables(mContext, tv, R.drawable.ic_plastic_project_select_left_thorax, 0, 0, 0);
			break;
		case 7:
			TextUtil.setTextCompoundDrawables(mContext, tv, R.drawable.ic_plastic_project_select_left_privacy, 0, 0, 0);
			break;
		case 8:
			TextUtil.setTextCompoundDrawables(mContext, tv, R.drawable.ic_plastic_project_select_left_skin, 0, 0, 0);
			break;
		case 9:
			TextUtil.setTextCompoundDrawables(mContext, tv, R.drawable.ic_plastic_project_select_left_thin, 0, 0, 0);
			break;
		case 10:
			TextUtil.setTextCompoundDrawables(mContext, tv, R.drawable.ic_plastic_project_select_left_hair, 0, 0, 0);
			break;
		case 11:
			TextUtil.setTextCompoundDrawables(mContext, tv, R.drawable.ic_plastic_project_select_left_wrinkle, 0, 0, 0);
			break;
		case 12:
			TextUtil.setTextCompoundDrawables(mContext, tv, R.drawable.ic_plastic_project_select_left_injection, 0, 0, 0);
			break;
		case 13:
			TextUtil.setTextCompoundDrawables(mContext, tv, R.drawable.ic_plastic_project_select_left_laser, 0, 0, 0);
			break;
		case 14:
			TextUtil.setTextCompoundDrawables(mContext, tv, R.drawable.ic_plastic_project_select_left_tooth, 0, 0, 0);
			break;
		}
		
	}
	
	/**
	 * 获取已选择的二级列表的个数
	 */
	private int getchildListNumber(List<DiarySelectPartInfo> oneLevel){
		
		// Counts pressed entries across every twoLevel list under the given entries; a null or
		// empty list at either level adds nothing.
		int i = 0;
		if(oneLevel != null && !oneLevel.isEmpty()){
			
			for(int j=0;j<oneLevel.size();j++){
				
				List<DiarySelectPartInfo> twoLevel = oneLevel.get(j).getTwoLevel();
				// A null twoLevel list is skipped rather than iterated.
				if(twoLevel != null && !twoLevel.isEmpty()){
					
					for(int k=0;k<twoLevel.size();k++){
						
						boolean press = twoLevel.get(k).isPress();
						if(press){
							
							i++;
						}
					}
				}
			}
		}
		
		return i;
	}

}
