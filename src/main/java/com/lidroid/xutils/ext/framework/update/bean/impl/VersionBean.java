/*
 * Data holder for one parsed version record: version code, download address and update log. Each
 * field has a getter and a setX setter whose name matches what BeanUtil.invokeSet builds from a
 * field name.
 */
package com.lidroid.xutils.ext.framework.update.bean.impl;

import com.lidroid.xutils.ext.framework.update.bean.IXMLBean;

/**
 * 版本信息 xml（根标签 VersionBean）解析结果
 */
public class VersionBean implements IXMLBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 until setVersionCode runs.
	 */
	private int versionCode;

	private String downloadUrl;

	private String updateLog;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}

	@Override
	public String toString() {
		// Meant for logging; unset string fields print as "null".
		return "VersionBean [versionCode=" + versionCode + ", downloadUrl=" + downloadUrl + ", updateLog="
				+ updateLog + "]";
	}
}
