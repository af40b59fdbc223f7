/*
 * Query-string parameters for GET: each addParam stores a ready "name=value" string, and getURL
 * appends them to the server address plus module name.
 */
package com.lidroid.xutils.ext.network.url.param.impl;

import com.lidroid.xutils.ext.network.url.param.NetParam;

import java.util.ArrayList;

public class GetParam extends NetParam<String> {
	private String moduleName;

	public GetParam(String server_address, String moduleName) {
		super();
		this.moduleName = moduleName;
		this.params = new ArrayList<String>();
		this.server_address = server_address + moduleName;
	}

	public String getModuleName() {
		return moduleName;
	}

	@Override
	public void addParam(String name, String value) {
		params.add(name + "=" + value);
	}

	@Override
	public void addParam(String name, int value) {
		params.add(name + "=" + value);
	}

	@Override
	public String getURL() {
		String param = "";

		// For base "base/" and module "list" with a=1 and b=2, this yields "base/list?a=1&b=2";
		// with no params the bare address is returned.
		if (params != null && params.size() > 0) {

			for (String p : params) {

				if ("".equals(param)) {
					param += p;
				} else {
					param += ("&" + p);
				}
			}

			return server_address + "?" + param;
		}
		return server_address;
	}

}
