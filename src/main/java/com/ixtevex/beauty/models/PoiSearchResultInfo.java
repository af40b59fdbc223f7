/*
 * Mutable holder for one place search result: name, city, address and a longitude/latitude pair.
 * It is filled either through the five-argument constructor or through the setters.
 */
package com.ixtevex.beauty.models;

/**
 * 地点搜索结果；经纬度 -1 表示没有坐标
 */
public class PoiSearchResultInfo {

	private String name;
	private String city;
	private String address;
	private double longitude;
	private double latitude;

	/**
	 * This constructor leaves both coordinates at 0.0, not -1, so code that builds a result
	 * without coordinates must set -1 itself.
	 */
	public PoiSearchResultInfo() {
	}

	public PoiSearchResultInfo(String name, String city, String address, double longitude, double latitude) {
		this.name = name;
		this.city = city;
		this.address = address;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

}
