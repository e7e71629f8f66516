/*
 * Getters and setters only; nothing here interprets status, so any check of the status codes
 * happens in callers.
 */
package com.torrelia.location.process;

/**
 * JSON 应答的公共部分：状态（"1" 成功，"-1" 账号被拒，其他失败）、状态描述和 info 内容
 */
public class ResponseCommon {
	private String status;
	private String describe;
	private String info;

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

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
