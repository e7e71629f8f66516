/*
 * Holds a parsed monitored-user reply: status, describe, a list of MonitorUser entries and a
 * separate list of user ids. monitorUserList starts empty and has two setters: one replaces the
 * list and the other appends one entry. uidList stays null until setUidList is called.
 */
package com.torrelia.location.process;

import java.util.ArrayList;
import java.util.List;

public class ResponseMonitorUserApp {
    private String status;
    private String describe;
	/**
	 * setMonitorUserList(List) stores the given reference, so a null argument makes later appends
	 * throw NullPointerException.
	 */
	private List<MonitorUser> monitorUserList = new ArrayList<MonitorUser>();
	private ArrayList<String> uidList;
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
	
	public List<MonitorUser> getMonitorUserList() {
		return monitorUserList;
	}
	public void setMonitorUserList(List<MonitorUser> monitorUserList) {
		this.monitorUserList = monitorUserList;
	}
	/**
	 * Appends one entry; duplicates are kept.
	 */
	public void setMonitorUserList(MonitorUser monitorUser) {
		this.monitorUserList.add(monitorUser);
	}
	/**
	 * MonitorUser is a non-static inner class, so new entries are created through this instance;
	 * the new entry is not added to the list.
	 */
	public MonitorUser getMonitorUser(){
		return new MonitorUser();
	}
	public void setUidList(ArrayList<String> uidList){
		this.uidList = uidList;
	}
	/**
	 * Returns null until setUidList is called.
	 */
	public ArrayList<String> getUidList() {
		return uidList;
	}
	public class MonitorUser{
		private String nikename;
		private String endgpstime;
		private String gpslng;
		private String gpslat;
		private String accuracy;
		private String telephone;
		
		public String getNikename() {
			return nikename;
		}
		public void setNikename(String nikename) {
			this.nikename = nikename;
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
		
	}
}
