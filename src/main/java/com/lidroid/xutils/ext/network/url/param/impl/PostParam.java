/*
 * Form-field parameters for POST: addParam stores name/value pairs that HttpConnection.httpPost
 * encodes as the body, and getURL is just the server address plus module name. Image paths are
 * kept apart in a map until PostThread turns each one into an extra form field.
 */
package com.lidroid.xutils.ext.network.url.param.impl;

import com.lidroid.xutils.ext.network.url.param.NetParam;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;

public class PostParam extends NetParam<BasicNameValuePair> {

	private String moduleName;

	private HashMap<String, String> imgPaths;
	
	public PostParam(String server_address, String moduleName) {
		super();
		this.moduleName = moduleName;
		this.params = new ArrayList<BasicNameValuePair>();
		this.imgPaths = new HashMap<String, String>();
		this.server_address = server_address + moduleName;
	}

	@Override
	public String getURL() {
		return server_address;
	}

	public String getModuleName() {
		return moduleName;
	}

	@Override
	public void addParam(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}

	@Override
	public void addParam(String name, int value) {
		params.add(new BasicNameValuePair(name, String.valueOf(value)));
	}

	public void addStringImg(String name, String path) {
		// Map keys replace: a second image under the same name keeps only the last path.
		this.imgPaths.put(name, path);
	}

	public HashMap<String, String> getImgPaths() {
		return imgPaths;
	}
	
}
