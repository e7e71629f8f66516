/*
 * Response holder filled through setters; only status has a getter, so describe and detail are
 * stored but cannot be read back through this class.
 */
package com.torrelia.location.process;

/**
 * 添加子账号的应答
 */
public class ResponseAddSubAccApp {
	private String status;
	private String describe;
	private String detail;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
