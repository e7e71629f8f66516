/*
 * Plain holder for one point of a movement history, with a getter and setter per field and no
 * conversion, checks or defaults. Every value, coordinates and battery level included, is kept as
 * a String. Callers must parse gpslat, gpslng, accuracy and remain before doing arithmetic, and
 * must expect null for any field never set.
 */
package com.torrelia.location.date;

/**
 * Nothing here validates input: an unparsable coordinate or battery string is stored and returned
 * unchanged.
 */
public class HistoryPathPoint {
	/**
	 * 时间
	 */
	private String time;

	/**
	 * 上报系统
	 */
	private String upsystem;

	/**
	 * 供电状态
	 */
	private String powerstatus;

	/**
	 * 上报类型
	 */
	private String uptype;

	/**
	 * 精度
	 */
	private String accuracy;

	/**
	 * 经度
	 */
	private String gpslng;

	/**
	 * 纬度
	 */
	private String gpslat;

	/**
	 * 剩余电量
	 */
	private String remain;

	/**
	 * 剩余电量提醒内容
	 */
	private String remaincontent;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUpsystem() {
		return upsystem;
	}

	public void setUpsystem(String upsystem) {
		this.upsystem = upsystem;
	}

	public String getPowerstatus() {
		return powerstatus;
	}

	public void setPowerstatus(String powerstatus) {
		this.powerstatus = powerstatus;
	}

	public String getUptype() {
		return uptype;
	}

	public void setUptype(String uptype) {
		this.uptype = uptype;
	}

	public String getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}

	public String getGpslng() {
		return gpslng;
	}

	public void setGpslng(String gpslng) {
		this.gpslng = gpslng;
	}

	public String getGpslat() {
		return gpslat;
	}

	public void setGpslat(String gpslat) {
		this.gpslat = gpslat;
	}

	public String getRemain() {
		return remain;
	}

	public void setRemain(String remain) {
		this.remain = remain;
	}

	/**
	 * The accessor pair is named RemainContent while the field is remaincontent; code that maps
	 * values by accessor name sees a property called remainContent.
	 */
	public String getRemainContent() {
		return remaincontent;
	}

	public void setRemainContent(String remaincontent) {
		this.remaincontent = remaincontent;
	}
}
