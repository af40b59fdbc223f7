/*
 * Static helpers that build fixed category lists, flag travel-detail items for date headers, pick
 * a random tip and read nicknames from JSON. Four list builders share one table of fourteen
 * categories in the same order, each with a string type code "1" to "14". getPlasticProjectList
 * adds display text and a drawable to each category, so it needs a live Context. The only shared
 * state is the public static str array, which getRandomLanguage indexes with a fixed bound. The
 * other methods are independent and build a fresh list on each call, except
 * changeTravelDetailsInfoList, which changes the list it is given.
 */
package com.ixtevex.beauty.util;

import android.content.Context;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.HobbyCardInfo;
import com.ixtevex.beauty.models.HobbyCardInfoCentre;
import com.ixtevex.beauty.models.ListViewInfo;
import com.ixtevex.beauty.models.PlasticProjectInfo;
import com.ixtevex.beauty.models.TravelDetailsInfo;
import com.ixtevex.beauty.models.TravelLabelInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据工具类
 */
public class DataUtils {

	/**
	 * 转化游记详情信息集合，每个日期的第一条标记为显示日期
	 * 
	 * @param tdList
	 * @return
	 */
	public static List<TravelDetailsInfo> changeTravelDetailsInfoList(
			List<TravelDetailsInfo> tdList) {
		// A null or empty list is returned unchanged. Otherwise the items are changed in place and
		// the same list object is returned, so callers holding the list see the flags without
		// using the return value.
		if (tdList != null && !tdList.isEmpty()) {
			// Holds the day string of the last flagged item. It starts empty so the first item
			// with a usable date is always flagged.
			String tempDate = "";
			for (int i = 0; i < tdList.size(); i++) {
				TravelDetailsInfo info = tdList.get(i);
				if (info != null) {
					// Each item date must be a decimal long string. A null date becomes the empty
					// string, and parseLong rejects that with NumberFormatException, which leaves
					// this method.
					long itemDate = Long
							.parseLong(info.getItemDate() != null ? info
									.getItemDate() : "");
					// Items are compared at day granularity through this formatted string, so two
					// times on the same day give equal strings.
					String date = TimeUtils.getTime(itemDate, "yyyy-MM-dd");

					if (date != null && !"".equals(date)) {
						// Only the first item of each run of equal days gets "1"; later items in
						// the run keep whatever flag they already had. Example: days A, A, B, A
						// flag items 0, 2 and 3, because the comparison is only with the previous
						// run's day.
						if ("".equals(tempDate) || !tempDate.equals(date)) {
							info.setItemIsShowDate("1");

							tempDate = date;
						}
					}
				}
			}
		}

		return tdList;
	}

	/**
	 * 得到项目分类的数据
	 * 
	 * @return
	 */
	public static List<ListViewInfo> getProjectTypeList() {
		// Fourteen entries in a fixed order with type codes "1" to "14". The same title and code
		// pairs appear in getTravelLabelInfoList, getHobbyCardInfoTop, getHobbyCardInfoCentre and
		// getPlasticProjectList, so a change here must be made in all five to keep the codes
		// matching.
		List<ListViewInfo> mList = new ArrayList<ListViewInfo>();
		ListViewInfo info1 = new ListViewInfo();
		info1.setTitle("眼部");
		info1.setType("1");
		mList.add(info1);

		ListViewInfo info2 = new ListViewInfo();
		info2.setTitle("面部轮廓");
		info2.setType("2");
		mList.add(info2);

		ListViewInfo info3 = new ListViewInfo();
		info3.setTitle("鼻部");
		info3.setType("3");
		mList.add(info3);

		ListViewInfo info4 = new ListViewInfo();
		info4.setTitle("口唇");
		info4.setType("4");
		mList.add(info4);

		ListViewInfo info5 = new ListViewInfo();
		info5.setTitle("耳部");
		info5.setType("5");
		mList.add(info5);

		ListViewInfo info6 = new ListViewInfo();
		info6.setTitle("胸部");
		info6.setType("6");
		mList.add(info6);

		ListViewInfo info7 = new ListViewInfo();
		info7.setTitle("私密");
		info7.setType("7");
		mList.add(info7);

		ListViewInfo info8 = new ListViewInfo();
		info8.setTitle("皮肤美容");
		info8.setType("8");
		mList.add(info8);

		ListViewInfo info9 = new ListViewInfo();
		info9.setTitle("减肥塑形");
		info9.setType("9");
		mList.add(info9);

		ListViewInfo info10 = new ListViewInfo();
		info10.setTitle("毛发移植");
		info10.setType("10");
		mList.add(info10);

		ListViewInfo info11 = new ListViewInfo();
		info11.setTitle("除皱");
		info11.setType("11");
		mList.add(info11);

		ListViewInfo info12 = new ListViewInfo();
		info12.setTitle("注射美容");
		info12.setType("12");
		mList.add(info12);

		ListViewInfo info13 = new ListViewInfo();
		info13.setTitle("激光美容");
		info13.setType("13");
		mList.add(info13);

		ListViewInfo info14 = new ListViewInfo();
		info14.setTitle("口腔美容");
		info14.setType("14");
		mList.add(info14);

		return mList;
	}

	/**
	 * 得到游记标签的数据
	 * 
	 * @return
	 */
	public static List<TravelLabelInfo> getTravelLabelInfoList() {
		// Same fourteen name and code pairs as getProjectTypeList, stored through setName instead
		// of setTitle.
		List<TravelLabelInfo> mList = new ArrayList<TravelLabelInfo>();
		TravelLabelInfo info1 = new TravelLabelInfo();
		info1.setName("眼部");
		info1.setType("1");
		mList.add(info1);

		TravelLabelInfo info2 = new TravelLabelInfo();
		info2.setName("面部轮廓");
		info2.setType("2");
		mList.add(info2);

		TravelLabelInfo info3 = new TravelLabelInfo();
		info3.setName("鼻部");
		info3.setType("3");
		mList.add(info3);

		TravelLabelInfo info4 = new TravelLabelInfo();
		info4.setName("口唇");
		info4.setType("4");
		mList.add(info4);

		TravelLabelInfo info5 = new TravelLabelInfo();
		info5.setName("耳部");
		info5.setType("5");
		mList.add(info5);

		TravelLabelInfo info6 = new TravelLabelInfo();
		info6.setName("胸部");
		info6.setType("6");
		mList.add(info6);

		TravelLabelInfo info7 = new TravelLabelInfo();
		info7.setName("私密");
		info7.setType("7");
		mList.add(info7);

		TravelLabelInfo info8 = new TravelLabelInfo();
		info8.setName("皮肤美容");
		info8.setType("8");
		mList.add(info8);

		TravelLabelInfo info9 = new TravelLabelInfo();
		info9.setName("减肥塑形");
		info9.setType("9");
		mList.add(info9);

		TravelLabelInfo info10 = new TravelLabelInfo();
		info10.setName("毛发移植");
		info10.setType("10");
		mList.add(info10);

		TravelLabelInfo info11 = new TravelLabelInfo();
		info11.setName("除皱");
		info11.setType("11");
		mList.add(info11);

		TravelLabelInfo info12 = new TravelLabelInfo();
		info12.setName("注射美容");
		info12.setType("12");
		mList.add(info12);

		TravelLabelInfo info13 = new TravelLabelInfo();
		info13.setName("激光美容");
		info13.setType("13");
		mList.add(info13);

		TravelLabelInfo info14 = new TravelLabelInfo();
		info14.setName("口腔美容");
		info14.setType("14");
		mList.add(info14);

		return mList;
	}

	/**
	 * 得到兴趣卡片上部的数据
	 * 
	 * @return
	 */
	public static List<HobbyCardInfo> getHobbyCardInfoTop() {
		// Same fourteen name and code pairs as the other category builders, wrapped in
		// HobbyCardInfo for the top part of the card.
		List<HobbyCardInfo> mList = new ArrayList<HobbyCardInfo>();
		HobbyCardInfo info1 = new HobbyCardInfo();
		info1.setName("眼部");
		info1.setType("1");
		mList.add(info1);

		HobbyCardInfo info2 = new HobbyCardInfo();
		info2.setName("面部轮廓");
		info2.setType("2");
		mList.add(info2);

		HobbyCardInfo info3 = new HobbyCardInfo();
		info3.setName("鼻部");
		info3.setType("3");
		mList.add(info3);

		HobbyCardInfo info4 = new HobbyCardInfo();
		info4.setName("口唇");
		info4.setType("4");
		mList.add(info4);

		HobbyCardInfo info5 = new HobbyCardInfo();
		info5.setName("耳部");
		info5.setType("5");
		mList.add(info5);

		HobbyCardInfo info6 = new HobbyCardInfo();
		info6.setName("胸部");
		info6.setType("6");
		mList.add(info6);

		HobbyCardInfo info7 = new HobbyCardInfo();
		info7.setName("私密");
		info7.setType("7");
		mList.add(info7);

		HobbyCardInfo info8 = new HobbyCardInfo();
		info8.setName("皮肤美容");
		info8.setType("8");
		mList.add(info8);

		HobbyCardInfo info9 = new HobbyCardInfo();
		info9.setName("减肥塑形");
		info9.setType("9");
		mList.add(info9);

		HobbyCardInfo info10 = new HobbyCardInfo();
		info10.setName("毛发移植");
		info10.setType("10");
		mList.add(info10);

		HobbyCardInfo info11 = new HobbyCardInfo();
		info11.setName("除皱");
		info11.setType("11");
		mList.add(info11);

		HobbyCardInfo info12 = new HobbyCardInfo();
		info12.setName("注射美容");
		info12.setType("12");
		mList.add(info12);

		HobbyCardInfo info13 = new HobbyCardInfo();
		info13.setName("激光美容");
		info13.setType("13");
		mList.add(info13);

		HobbyCardInfo info14 = new HobbyCardInfo();
		info14.setName("口腔美容");
		info14.setType("14");
		mList.add(info14);

		return mList;
	}

	/**
	 * 得到兴趣卡片中部的数据
	 * 
	 * @return
	 */
	public static List<HobbyCardInfoCentre> getHobbyCardInfoCentre() {
		// Same fourteen name and code pairs again, wrapped in HobbyCardInfoCentre for the middle
		// part of the card.
		List<HobbyCardInfoCentre> mList = new ArrayList<HobbyCardInfoCentre>();
		HobbyCardInfoCentre info1 = new HobbyCardInfoCentre();
		info1.setName("眼部");
		info1.setType("1");
		mList.add(info1);

		HobbyCardInfoCentre info2 = new HobbyCardInfoCentre();
		info2.setName("面部轮廓");
		info2.setType("2");
		mList.add(info2);

		HobbyCardInfoCentre info3 = new HobbyCardInfoCentre();
		info3.setName("鼻部");
		info3.setType("3");
		mList.add(info3);

		HobbyCardInfoCentre info4 = new HobbyCardInfoCentre();
		info4.setName("口唇");
		info4.setType("4");
		mList.add(info4);

		HobbyCardInfoCentre info5 = new HobbyCardInfoCentre();
		info5.setName("耳部");
		info5.setType("5");
		mList.add(info5);

		HobbyCardInfoCentre info6 = new HobbyCardInfoCentre();
		info6.setName("胸部");
		info6.setType("6");
		mList.add(info6);

		HobbyCardInfoCentre info7 = new HobbyCardInfoCentre();
		info7.setName("私密");
		info7.setType("7");
		mList.add(info7);

		HobbyCardInfoCentre info8 = new HobbyCardInfoCentre();
		info8.setName("皮肤美容");
		info8.setType("8");
		mList.add(info8);

		HobbyCardInfoCentre info9 = new HobbyCardInfoCentre();
		info9.setName("减肥塑形");
		info9.setType("9");
		mList.add(info9);

		HobbyCardInfoCentre info10 = new HobbyCardInfoCentre();
		info10.setName("毛发移植");
		info10.setType("10");
		mList.add(info10);

		HobbyCardInfoCentre info11 = new HobbyCardInfoCentre();
		info11.setName("除皱");
		info11.setType("11");
		mList.add(info11);

		HobbyCardInfoCentre info12 = new HobbyCardInfoCentre();
		info12.setName("注射美容");
		info12.setType("12");
		mList.add(info12);

		HobbyCardInfoCentre info13 = new HobbyCardInfoCentre();
		info13.setName("激光美容");
		info13.setType("13");
		mList.add(info13);

		HobbyCardInfoCentre info14 = new HobbyCardInfoCentre();
		info14.setName("口腔美容");
		info14.setType("14");
		mList.add(info14);

		return mList;
	}
	

	/**
	 * 得到整形项目的数据
	 * 
	 * @return
	 */
	public static List<PlasticProjectInfo> getPlasticProjectList(Context mContext) {
		// Each entry gets the shared title and code plus a space-separated list of procedures and
		// an icon. The icon is loaded from mContext's resources, so a null Context throws
		// NullPointerException on the first getDrawable call.
		List<PlasticProjectInfo> mList = new ArrayList<PlasticProjectInfo>();
		String title = "眼部";
		PlasticProjectInfo info1 = new PlasticProjectInfo();
		info1.setTitle(title);
		info1.setType("1");
		// The procedure list is one display string, not parsed here. Items are separated by
		// spaces.
		info1.setContent("去眼袋  割双眼皮  去黑眼圈  开眼角  肿眼泡手术  纹眼线  纹眉  切眉  上眼皮松弛  卧蚕手术");
		// Each category has its own drawable resource. Adding a category needs a matching drawable
		// in R or the code will not compile.
		info1.setImageView(mContext.getResources().getDrawable(R.drawable.ic_type_yanbu));
		mList.add(info1);

		String title2 = "面部轮廓";
		PlasticProjectInfo info2 = new PlasticProjectInfo();
		info2.setTitle(title2);
		info2.setType("2");
		info2.setContent("丰额头  瘦脸  磨骨瘦脸  垫下巴  磨颧骨  减双下巴  丰面颊  丰太阳穴  酒窝成形术  隆眉弓");
		info2.setImageView(mContext.getResources().getDrawable(R.drawable.ic_type_mianbulunkuo));
		mList.add(info2);

		String title3 = "鼻部";
		PlasticProjectInfo info3 = new PlasticProjectInfo();
		info3.setTitle(title3);
		info3.setType("3");
		info3.setContent("隆鼻  朝天鼻整形  鹰钩鼻  驼峰鼻整形  缩鼻 延长鼻小柱");
		info3.setImageView(mContext.getResources().getDrawable(R.drawable.ic_type_bibu));
		mList.add(info3);

		String title4 = "口唇";
		PlasticProjectInfo info4 = new PlasticProjectInfo();
		info4.setTitle(title4);
		info4.setType("4");
		info4.setContent("丰唇  纹唇");
		info4.setImageView(mContext.getResources().getDrawable(R.drawable.ic_type_kouchun));
		mList.add(info4);
		
		String title5 = "耳部";
		PlasticProjectInfo info5 = new PlasticProjectInfo();
		info5.setTitle(title5);
		info5.setType("5");
		info5.setContent("招风耳整形  杯状耳整形  副耳切除  丰耳垂");
		info5.setImageView(mContext.getResources().getDrawable(R.drawable.ic_type_erbu));
		mList.add(info5);

		String title6 = "胸部";
		PlasticProjectInfo info6 = new PlasticProjectInfo();
		info6.setTitle(title6);
		info6.setType("6");
		info6.setContent("隆胸  矫正乳房下垂  缩小乳头乳晕");
		info6.setImageView(mContext.getResources().getDrawable(R.drawable.ic_type_xiongbu));
		mList.add(info6);

		String title7 = "私密";
		PlasticProjectInfo info7 = new PlasticProjectInfo();
		info7.setTitle(title7);
		info7.setType("7");
		info7.setContent("处女膜修复  缩阴 阴茎增大");
		info7.setImageView(mContext.getResources().getDrawable(R.drawable.ic_type_simi));
		mList.add(info7);

		String title8 = "皮肤美容";
		PlasticProjectInfo info8 = new PlasticProjectInfo();
		info8.setTitle(title8);
		info8.setType("8");
		info8.setContent("脱毛  去妊娠纹  祛斑  治疗狐臭  洗纹身  点痣  嫩肤  去痘疤  美白  祛痘  治疗黄褐斑  去太田痣  去雀斑  红血丝");
		info8.setImageView(mContext.getResources().getDrawable(R.drawable.ic_type_pifumeirong));
		mList.add(info8);

		String title9 = "减肥塑形";
		PlasticProjectInfo info9 = new PlasticProjectInfo();
		info9.setTitle(title9);
		info9.setType("9");
		info9.setContent("减肥  减肚子  瘦臀  瘦大腿  瘦手臂  瘦小腿  提臀  丰臀  肚脐整形  大脚骨  针灸减肥  抽脂  瘦后背");
		info9.setImageView(mContext.getResources().getDrawable(R.drawable.ic_type_jianfei));
		mList.add(info9);

		String title10 = "毛发移植";
		PlasticProjectInfo info10 = new PlasticProjectInfo();
		info10.setTitle(title10);
		info10.setType("10");
		info10.setContent("治疗脱发  种睫毛  种植眉毛  种植胡须  植发  阴毛种植");
		info10.setImageView(mContext.getResources().getDrawable(R.drawable.ic_type_maofayizhi));
		mList.add(info10);

		String title11 = "除皱";
		PlasticProjectInfo info11 = new PlasticProjectInfo();
		info11.setTitle(title11);
		info11.setType("11");
		info11.setContent("除皱  去抬头纹  去鱼尾纹  去法令纹");
		info11.setImageView(mContext.getResources().getDrawable(R.drawable.ic_type_chuzhou));
		mList.add(info11);

		String title12 = "注射美容";
		PlasticProjectInfo info12 = new PlasticProjectInfo();
		info12.setTitle(title12);
		info12.setType("12");
		info12.setContent("玻尿酸注射  胶原蛋白注射  爱贝芙注射  肉毒素注射  自体脂肪  微针美塑");
		info12.setImageView(mContext.getResources().getDrawable(R.drawable.ic_type_zhushemeirong));
		mList.add(info12);

		String title13 = "激光美容";
		PlasticProjectInfo info13 = new PlasticProjectInfo();
		info13.setTitle(title13);
		info13.setType("13");
		info13.setContent("激光美容  光子美容  e光美容  射频美容  黑脸娃娃");
		info13.setImageView(mContext.getResources().getDrawable(R.drawable.ic_type_jiguangmeirong));
		mList.add(info13);

		String title14 = "口腔美容";
		PlasticProjectInfo info14 = new PlasticProjectInfo();
		info14.setTitle(title14);
		info14.setType("14");
		info14.setContent("牙齿矫正  牙齿美白  美容冠  种植牙  镶牙  补牙");
		info14.setImageView(mContext.getResources().getDrawable(R.drawable.ic_type_yachi));
		mList.add(info14);

		return mList;
	}

	/**
	 * 产生一个随机的语言
	 * 
	 * @return
	 */
	public static String[] str = new String [] {
		"据说把手机倒过来摇能中大奖哦",
		"据扯,原地转三圈可以提升中奖率,试试?",
		"据有关部门统计,手机拿到头顶摇中奖率最高",
		"还没中大奖?换只手试试吧",
		"做人是要讲运气滴,别着急,多玩几把"
	};

	public static String getRandomLanguage() {
		// Math.random() is in [0, 1), so multiplying by 5.0 and truncating gives 0 to 4. For
		// example, 0.83 gives 4.15, which becomes index 4. The bound 5.0 is fixed and must equal
		// str.length; a longer array leaves its extra entries unused, and a shorter one throws
		// ArrayIndexOutOfBoundsException.
		int index = (int)(Math.random() * 5.0);
		return str[index];
	}
	
	
	/**
	 * Reads the "unamearr" array from the response. It returns an empty, non-null list when the
	 * object is null, the key is missing or not an array, or the array is empty.
	 */
	public static List<String> getChangeNicknameList(JSONObject jsonObject){
		List<String> list = new ArrayList<String>();
		if(jsonObject == null){
			return list;
		}
		JSONArray array  = jsonObject.optJSONArray("unamearr");
		if(array == null || array.length() <= 0){
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			// optString turns each element into a string, so the result has exactly one entry per
			// array element, in array order.
			String nickname = array.optString(i);
			list.add(nickname);
		}
		
		return list;
	}
}
