/*
 * Holder for status and describe, both readable and writable, with no parsing or defaults; unset
 * fields stay null.
 */
package com.torrelia.location.process;

/**
 * 获取短信校验码的应答
 */
public class ResponseGetSMSCheck {
	private String status;
	private String describe;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}
}
