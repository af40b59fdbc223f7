/*
 * Row type for one stored exception: an id and the stack-trace text that
 * GlobalException.saveException writes and commitSavedExceptions reads back.
 */
package com.lidroid.xutils.ext.globalexception.bean;

/**
 * 异常记录表（globalExc.db），保存未上报的异常信息
 */
public class TbExceptionInfo {

	private int id;

	private String errorMessage;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

}
