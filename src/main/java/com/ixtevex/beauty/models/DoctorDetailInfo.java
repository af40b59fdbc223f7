/*
 * Builds one DoctorDetailInfo from a response holding a "doctor" object and a "hospital" object,
 * flattening both into a single record of strings. parse is the only way the fields get filled
 * from JSON. Doctor fields keep plain names and hospital fields carry a "hospital" prefix, so the
 * doctor's hid and the hospital's hospitalId are separate fields read from different objects.
 */
package com.ixtevex.beauty.models;

import org.json.JSONObject;

public class DoctorDetailInfo {
	String id;
	String name;
	String title;
	String pic;
	String hid;
	/**
	 * Read from the doctor's "num" key, not "number".
	 */
	String number;//电话
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	String note;
	String jl;
	String other;
	
	String hospitalId;//医院id
	String hospitalTitle;//医院名称
	String hospitalpicture;//医院图片
	String hospitalVip;
	String hospitalAddress;//地址
	String hospitalIsAbroad;
	/**
	 * Not read from JSON directly: parse builds it from a fixed number, a comma and the hospital's
	 * "ext" value.
	 */
	String hospitalTel;//客服电话,分机号
	
	
	public String getOther() {
		return other;
	}
	public void setOther(String other) {
		this.other = other;
	}
	public String getHospitalIsAbroad() {
		return hospitalIsAbroad;
	}
	public void setHospitalIsAbroad(String hospitalIsAbroad) {
		this.hospitalIsAbroad = hospitalIsAbroad;
	}
	public String getHospitalTel() {
		return hospitalTel;
	}
	public void setHospitalTel(String hospitalTel) {
		this.hospitalTel = hospitalTel;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getHid() {
		return hid;
	}
	public void setHid(String hid) {
		this.hid = hid;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getJl() {
		return jl;
	}
	public void setJl(String jl) {
		this.jl = jl;
	}
	public String getHospitalId() {
		return hospitalId;
	}
	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}
	public String getHospitalTitle() {
		return hospitalTitle;
	}
	public void setHospitalTitle(String hospitalTitle) {
		this.hospitalTitle = hospitalTitle;
	}
	public String getHospitalpicture() {
		return hospitalpicture;
	}
	public void setHospitalpicture(String hospitalpicture) {
		this.hospitalpicture = hospitalpicture;
	}
	public String getHospitalVip() {
		return hospitalVip;
	}
	public void setHospitalVip(String hospitalVip) {
		this.hospitalVip = hospitalVip;
	}
	public String getHospitalAddress() {
		return hospitalAddress;
	}
	public void setHospitalAddress(String hospitalAddress) {
		this.hospitalAddress = hospitalAddress;
	}
	
	
	/**
	 * Returns null only for a null argument. Both "doctor" and "hospital" must be present, because
	 * their fields are read without a null check and a missing object throws NullPointerException.
	 * Every missing key becomes "".
	 */
	public static DoctorDetailInfo parse(JSONObject jsonObject){
		if(jsonObject==null){
			return null;
		}
		DoctorDetailInfo doctorDetailInfo=new DoctorDetailInfo();
		
		JSONObject doctorJsonObject=jsonObject.optJSONObject("doctor");
		doctorDetailInfo.setId(doctorJsonObject.optString("id", ""));
		doctorDetailInfo.setName(doctorJsonObject.optString("name", ""));
		doctorDetailInfo.setTitle(doctorJsonObject.optString("title", ""));
		doctorDetailInfo.setPic(doctorJsonObject.optString("pic", ""));
		doctorDetailInfo.setHid(doctorJsonObject.optString("hid", ""));
		doctorDetailInfo.setNote(doctorJsonObject.optString("note", ""));
		doctorDetailInfo.setOther(doctorJsonObject.optString("other", ""));
		
		doctorDetailInfo.setJl(doctorJsonObject.optString("jl", ""));
		doctorDetailInfo.setNumber(doctorJsonObject.optString("num", ""));
		
		JSONObject hospitalJsonObject=jsonObject.optJSONObject("hospital");
		doctorDetailInfo.setHospitalId(hospitalJsonObject.optString("id", ""));
		doctorDetailInfo.setHospitalTitle(hospitalJsonObject.optString("title", ""));
		doctorDetailInfo.setHospitalpicture(hospitalJsonObject.optString("picture", ""));
		doctorDetailInfo.setHospitalVip(hospitalJsonObject.optString("vip", ""));
		doctorDetailInfo.setHospitalAddress(hospitalJsonObject.optString("address", ""));
		doctorDetailInfo.setHospitalIsAbroad(hospitalJsonObject.optString("isAbroad", ""));
		// With an "ext" of "123", the result is the fixed number followed by ",123". When "ext" is
		// missing, ext is "" and the string ends with a bare comma.
		String ext=hospitalJsonObject.optString("ext", "");
		doctorDetailInfo.setHospitalTel("4000000000"+","+ext);
		
		return doctorDetailInfo;
	}

}
