/*
 * Holds one monitored user's latest position, status and sign record as strings, filled through
 * setters and read by MarkerPoint to place markers. Coordinates stay as text and are converted by
 * the caller.
 */
package com.torrelia.location.date;

public class MonitorUser {
	
    /**
     * Last GPS time; MarkerPoint puts it in the position marker's bundle.
     */
    private String endgpstime;
    /**
     * gpslng and gpslat must both be non-empty, and parseable by Double.valueOf, for MarkerPoint
     * to add a position marker.
     */
    private String gpslng;
    private String gpslat;
    private String accuracy;
    private String telephone;
    /**
     * MarkerPoint treats "0" as offline and shows a gray icon; any other value counts as online.
     */
    private String online;
    private String name;
    private String sex;
    private String role;
    /**
     * MarkerPoint treats "1" as signed in; other non-empty values get the sign-out icon, and an
     * empty value means no sign marker.
     */
    private String signstate;
	private String signlat;
	private String signlng;
	private String signacc;
	private String signtime;
	
    public String getName() {
		return name;
	}
	public void setName(String nikename) {
		this.name = nikename;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public String getEndgpstime() {
		return endgpstime;
	}
	public void setEndgpstime(String endgpstime) {
		this.endgpstime = endgpstime;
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
	public String getAccuracy() {
		return accuracy;
	}
	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getOnline() {
		return this.online;
	}
	public void setOnline(String state) {
		this.online = state;
	}
	public String getSignState() {
		return this.signstate;
	}
	public void setSignState(String signstat) {
		this.signstate = signstat;
	}
	public String getSignLat() {
		return this.signlat;
	}
	public void setSignLat(String lat) {
		this.signlat = lat;
	}
	public String getSignLng() {
		return this.signlng;
	}
	public void setSignLng(String lng) {
		this.signlng = lng;
	}
	public String getSignAcc() {
		return this.signacc;
	}
	public void setSignAcc(String acc) {
		this.signacc = acc;
	}
	public String getSignTime() {
		return this.signtime;
	}
	public void setSignTime(String time) {
		this.signtime = time;
	}
}
