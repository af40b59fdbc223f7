/*
 * Shows two grids of selectable items, marks them from the user's saved comma-separated id
 * strings, lets taps toggle each item's click flag, and sends the selections back through UserAPI.
 * onCreate builds the views and adapters around two lists. initData fills the lists from DataUtils
 * and marks them from user.hasBeautyIds and user.wantBeautyIds, and the radio group keeps isfuhan
 * in step. Saving joins the clicked items' types into comma strings, and the handler replaces and
 * stores the user from the reply before closing the screen. The lists, their items' click flags
 * and isfuhan are the state shared by the grid listeners, the radio callback and the save request.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.HobbyCardAdapter;
import com.ixtevex.beauty.adapter.HobbyCardAdapterCentre;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.HobbyCardInfo;
import com.ixtevex.beauty.models.HobbyCardInfoCentre;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.UserAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.DataUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Handler below is an anonymous inner class created on the UI thread, which is what the lint
 * suppression covers, so its replies run on that thread and can touch views and toasts directly.
 */
@SuppressLint("HandlerLeak")
public class HobbyCardActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

	MyGridView gvTop,gvCentre;
	RadioGroup rgHobbyCardFaceLift;
	RadioButton rbtnHobbyCardYes,rbtnHobbyCardNo;
	/**
	 * Both lists are the adapters' backing data, so items are added in place and
	 * notifyDataSetChanged is called rather than replacing the lists.
	 */
	List<HobbyCardInfo> topList;
	List<HobbyCardInfoCentre> centreList;
	HobbyCardAdapter apTop;
	HobbyCardAdapterCentre apCentre;
	UserAPI mUserAPI;
	/**
	 * Sent unchanged in the save request: "1" or "0" from the radio group, or the user's isToKorea
	 * value as text after setIsToKorea.
	 */
	String isfuhan="1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hobby_card);
		initView();
	}
	
	private void initView(){
		showTitle("偏好卡");
		showRightWhite("保存");
		showBackBtn(true);
		gvTop=(MyGridView)findViewById(R.id.gv_hobby_card_top);
		gvCentre=(MyGridView)findViewById(R.id.gv_hobby_card_centre);
		rgHobbyCardFaceLift=(RadioGroup)findViewById(R.id.rg_hobby_card_face_lift);
		rbtnHobbyCardYes=(RadioButton)findViewById(R.id.rbtn_hobby_card_yes);
		rbtnHobbyCardNo=(RadioButton)findViewById(R.id.rbtn_hobby_card_no);
		mUserAPI=new UserAPI(this);
		topList=new ArrayList<HobbyCardInfo>();
		apTop=new HobbyCardAdapter(this,topList);
		gvTop.setAdapter(apTop);
		centreList=new ArrayList<HobbyCardInfoCentre>();
		apCentre=new HobbyCardAdapterCentre(this, centreList);
		gvCentre.setAdapter(apCentre);
		
		btnWhiteBg.setOnClickListener(this);
		gvTop.setOnItemClickListener(new TopOnItemClickListener());
		gvCentre.setOnItemClickListener(new CentreOnItemClickListener());
		rgHobbyCardFaceLift.setOnCheckedChangeListener(this);
		
		initData();
	}
	
	
	
	private void initData(){
		// The lists are filled before marking because setTopList and setCentreList do nothing on
		// an empty list.
		List<HobbyCardInfo> list=DataUtils.getHobbyCardInfoTop();
		topList.addAll(list);
		List<HobbyCardInfoCentre> cList=DataUtils.getHobbyCardInfoCentre();
		centreList.addAll(cList);
		apTop.notifyDataSetChanged();
		apCentre.notifyDataSetChanged();
		setTopList(topList);
		setCentreList(centreList);
		setIsToKorea();
		
	}
	
	/**
	 * Marks each item whose type equals one of the ids. Example: hasBeautyIds "3,7" splits into
	 * {"3","7"} and flags the items of type "3" and "7", while "3" alone takes the no-comma branch
	 * and flags only type "3". No flag is ever cleared here, and a null or "" value leaves every
	 * item as it is and skips the refresh.
	 */
	private void setTopList(List<HobbyCardInfo> list){
		if (list!=null&&!list.isEmpty()) {
			String hasBeautyIds="";
			if (user.hasBeautyIds!=null) {
				hasBeautyIds=user.hasBeautyIds;
			}
			if (!"".equals(hasBeautyIds)) {
				if (hasBeautyIds.contains(",")) {
					String [] hasBeauty=hasBeautyIds.split(",");
					if (hasBeauty!=null&&hasBeauty.length>0) {
						for (int i = 0; i < hasBeauty.length; i++) {
							for (int j = 0; j < list.size(); j++) {
								HobbyCardInfo info = list.get(j);
								if (hasBeauty[i].equals(info.getType())) {
									info.setClick(true);
								}
							}
						}
					}
				}else {
					for (int j = 0; j < list.size(); j++) {
						HobbyCardInfo info = list.get(j);
						if (hasBeautyIds.equals(info.getType())) {
							info.setClick(true);
						}
					}
				}
				apTop.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Uses the same matching as setTopList, applied to user.wantBeautyIds and the centre grid.
	 */
	private void setCentreList(List<HobbyCardInfoCentre> list){
		if (list!=null&&!list.isEmpty()) {
			String wantBeautyIds="";
			if (user.wantBeautyIds!=null) {
				wantBeautyIds=user.wantBeautyIds;
			}
			if (!"".equals(wantBeautyIds)) {
				if (wantBeautyIds.contains(",")) {
					String [] wantBeauty=wantBeautyIds.split(",");
					if (wantBeauty!=null&&wantBeauty.length>0) {
						for (int i = 0; i < wantBeauty.length; i++) {
							for (int j = 0; j < list.size(); j++) {
								HobbyCardInfoCentre info = list.get(j);
								if (wantBeauty[i].equals(info.getType())) {
									info.setClick(true);
								}
							}
						}
					}
				}else {
					for (int j = 0; j < list.size(); j++) {
						HobbyCardInfoCentre info = list.get(j);
						if (wantBeautyIds.equals(info.getType())) {
							info.setClick(true);
						}
					}
				}
				apCentre.notifyDataSetChanged();
			}
		}
	}
	
	private void setIsToKorea(){
		// A user value of -1 counts as unset and falls back to 1. Any other value, for example 0,
		// becomes isfuhan "0".
		int isToKorea=1;
		if (user.isToKorea!=-1) {
			isToKorea=user.isToKorea;
		}
		isfuhan=""+isToKorea;
		if (isToKorea==1) {
			rbtnHobbyCardYes.setEnabled(true);
		}else {
			rbtnHobbyCardNo.setEnabled(true);
		}
	}
	
	/**
	 * Joins the types of clicked, non-null items in list order. Example: clicked types "2" and "5"
	 * give "2,5" once the trailing comma is deleted. No clicked item, or a null or empty list,
	 * gives "".
	 */
	private String getTopListResult(List<HobbyCardInfo> list){
		StringBuffer sb = new StringBuffer();
		if (list!=null&&!list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				HobbyCardInfo info = list.get(i);
				if (info!=null&&info.isClick()) {
					sb.append(info.getType()).append(",");
				}
			}
			if (sb!=null&&sb.length()>0) {
				sb.delete(sb.length()-1, sb.length());
			}
		}
		return ""+sb.toString().trim();
	}
	
	/**
	 * Uses the same joining as getTopListResult, and onClick treats its "" result as no selection.
	 */
	private String getCentreListResult(List<HobbyCardInfoCentre> list){
		StringBuffer sb = new StringBuffer();
		if (list!=null&&!list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				HobbyCardInfoCentre info = list.get(i);
				if (info!=null&&info.isClick()) {
					sb.append(info.getType()).append(",");
				}
			}
			if (sb!=null&&sb.length()>0) {
				sb.delete(sb.length()-1, sb.length());
			}
		}
		return ""+sb.toString().trim();
	}
	
	private void reuestSaveHobby(){
		// The dialog is shown only when it exists and isn't already up; the handler dismisses it
		// after any message.
		if (dialog!=null&&!dialog.isShowing()) {
			dialog.setDialogTitle("正在保存...");
			dialog.show();
		}
		if (mUserAPI!=null) {
			// Both lists are joined at the moment of saving, and the reply comes back as a Message
			// to handler.
			mUserAPI.requestSaveHobbyCard(user.id,getTopListResult(topList),getCentreListResult(centreList),isfuhan,1,handler);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_white_bg:
			// Only the centre grid needs a selection. An empty top grid still saves, sending "".
			if (!"".equals(getCentreListResult(centreList))) {
				reuestSaveHobby();
			}else {
				ToastUtils.showShort(this, "请选择对自己不满意的部位");
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Toggles instead of setting, so a second tap on the same cell deselects it. The refresh lets
	 * the adapter redraw the changed flag.
	 */
	private void addOrDeleteTopListData(HobbyCardInfo info){
		if (info!=null) {
			if (info.isClick()) { // 选中
				info.setClick(false); //取消
			}else {
				info.setClick(true);
	 		}
			apTop.notifyDataSetChanged();
		}
	}
	
	private void addOrDeleteCentreListData(HobbyCardInfoCentre info){
		if (info!=null) {
			if (info.isClick()) { // 选中
				info.setClick(false); //取消
			}else {
				info.setClick(true);
	 		}
			apCentre.notifyDataSetChanged();
		}
	}
	
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:  // 保存
				// The reply body is expected as a String in msg.obj.
				String saveResult=(String)msg.obj;
				if (saveResult!=null&&!"".equals(saveResult)) {
					try {
						JSONObject jsonObject = new JSONObject(saveResult);
						String status=jsonObject.optString("status", "");
						// Only status "1" counts as success. A missing status defaults to "" and
						// leads to the failure toast.
						if ("1".equals(status)) {
							JSONObject userJson = jsonObject.optJSONObject("userinfo");
							// If parsing yields no user, no toast appears and the screen stays
							// open.
							User user = User.parse(userJson);
							if (user!=null) {
								// The parsed user replaces the activity's user and is written
								// through UserInfoKeeper before finish closes the screen.
								HobbyCardActivity.this.user=user;
								UserInfoKeeper.writeUserInfo(HobbyCardActivity.this, user);
								ToastUtils.showShort(HobbyCardActivity.this, "保存成功");
								finish();
							}
						}else {
							ToastUtils.showShort(HobbyCardActivity.this, "保存失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					ToastUtils.showShort(HobbyCardActivity.this, "保存失败");
				}
				break;

			default:
				break;
			}
			// Runs for every message, whether success or failure.
			if (dialog!=null&&dialog.isShowing()) {
				dialog.dismiss();
			}
		};
	};
	
	class TopOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item object comes from the grid's adapter; its flag is toggled in place and the
			// adapter is refreshed.
			HobbyCardInfo info=(HobbyCardInfo)parent.getItemAtPosition(position);
			if (info!=null) {
				addOrDeleteTopListData(info);
			}
		}
		
	}
	
	class CentreOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HobbyCardInfoCentre info=(HobbyCardInfoCentre)parent.getItemAtPosition(position);
			if (info!=null) {
				addOrDeleteCentreListData(info);
			}
		}
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Besides updating isfuhan, the checked button gets white text and the other gets gray. An
		// id matching neither button changes nothing.
		if (checkedId==rbtnHobbyCardYes.getId()) {
			isfuhan="1";
			rbtnHobbyCardYes.setTextColor(getResources().getColor(R.color.white));
			rbtnHobbyCardNo.setTextColor(getResources().getColor(R.color.text_gray));
		}else if (checkedId==rbtnHobbyCardNo.getId()) {
			isfuhan="0";
			rbtnHobbyCardNo.setTextColor(getResources().getColor(R.color.white));
			rbtnHobbyCardYes.setTextColor(getResources().getColor(R.color.text_gray));
		}
	}
	
}
