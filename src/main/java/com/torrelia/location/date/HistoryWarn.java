/*
 * Holds one warning record as plain strings: address, alert content and status, a fence name,
 * coordinates, phone, time and user name. Nothing is parsed or checked here, so callers that need
 * numbers must convert lat and lng themselves.
 */
package com.torrelia.location.date;

public class HistoryWarn {
	private String address;
    private String alertcentent;
    private String alertstatus;
    private String fencenname;
    private String lat;
    private String lng;
    private String mobile;
    private String time;
    private String username;
    
    /**
     * The phone accessors read and write the mobile field, and the name accessors below read and
     * write username, so search by accessor name when tracing a value.
     */
    public String getPhone() {
		return mobile;
	}
	public void setPhone(String userid) {
		this.mobile = userid;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getName() {
		return username;
	}
	public void setName(String nikename) {
		this.username = nikename;
	}
	public String getFenceName() {
		return fencenname;
	}
	public void setFenceName(String fencenikename) {
		this.fencenname = fencenikename;
	}

	/**
	 * The Currentgpslng and Currentgpslat accessors map onto the lng and lat fields, which stay as
	 * text.
	 */
	public String getCurrentgpslng() {
		return lng;
	}
	public void setCurrentgpslng(String currentgpslng) {
		this.lng = currentgpslng;
	}
	public String getCurrentgpslat() {
		return lat;
	}
	public void setCurrentgpslat(String currentgpslat) {
		this.lat = currentgpslat;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAlertcentent() {
		return this.alertcentent;
	}
	public void setAlertcentent(String alertcentent) {
		this.alertcentent = alertcentent;
	}
	public String getAlertstatus() {
		return this.alertstatus;
	}
	public void setAlertstatus(String alertstatus) {
		this.alertstatus = alertstatus;
	}
}
