/*
 * Holder for the reporting-mode response; upmodel, upmodeltime and powermodelstatus are stored as
 * given strings, and only status is readable through a getter.
 */
package com.torrelia.location.process;

/**
 * 查询上报模式的应答
 */
public class ResponseUpModelApp {
	private String status;
	private String describe;
	private String upmodel;
	private String upmodeltime;
	private String powermodelstatus;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setUpmodel(String upmodel) {
		this.upmodel = upmodel;
	}

	public void setUpmodeltime(String upmodeltime) {
		this.upmodeltime = upmodeltime;
	}

	public void setPowermodelstatus(String powermodelstatus) {
		this.powermodelstatus = powermodelstatus;
	}
}
