/*
 * Holds a parsed history-alert reply: status, describe and a list of HistoryWarn entries. The list
 * starts as an empty ArrayList. setHistoryWarnList(HistoryWarn) appends to it, while
 * seHistoryWarnList swaps in a whole list. Entries come from getHistoryWarn, because HistoryWarn
 * is a non-static inner class and so needs an instance of this class to be created.
 */
package com.torrelia.location.process;

import java.util.ArrayList;
import java.util.List;

public class ResponseHistoryWarnUserApp {
    private String status;
    private String describe;
	/**
	 * Starts empty, so getHistoryWarnList returns null only after seHistoryWarnList has been given
	 * null.
	 */
	private List<HistoryWarn> mHistoryWarnList = new ArrayList<HistoryWarn>();
	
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
	
	/**
	 * Returns the live list, not a copy, so changes made by the caller show up here.
	 */
	public List<HistoryWarn> getHistoryWarnList() {
		return mHistoryWarnList;
	}

	/**
	 * Stores the given reference as is, so later appends through setHistoryWarnList go into the
	 * caller's list; a null argument makes those appends throw NullPointerException.
	 */
	public void seHistoryWarnList(List<HistoryWarn> list) {
		mHistoryWarnList = list;
	}
	/**
	 * Adds one entry at the end of the list; calling it twice with the same object stores that
	 * object twice.
	 */
	public void setHistoryWarnList(HistoryWarn historyWarn) {
		this.mHistoryWarnList.add(historyWarn);
	}
	/**
	 * Each call creates a new, empty entry bound to this response; the entry is added to the list
	 * only when it is passed to setHistoryWarnList.
	 */
	public HistoryWarn getHistoryWarn(){
		return new HistoryWarn();
	}
	/**
	 * One alert record with all values held as strings: the current position sits in currentgpslng
	 * and currentgpslat, and the configured fence values sit in the set-prefixed fields.
	 */
	public class HistoryWarn{
		private String userid;
		private String time;
		private String nikename;
		private String fencenikename;
		private String currentgpslng;
		private String currentgpslat;
		private String address;
		private String alertcentent;
		private String alertstatus;
		private String alertlifting;
		private String setgpslng;
		private String setgpslat;
		private String setradius;
		private String settime;
		private String setalertstatus;
		private String type;
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getUserid() {
			return userid;
		}
		public void setUserid(String userid) {
			this.userid = userid;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public String getNikename() {
			return nikename;
		}
		public void setNikename(String nikename) {
			this.nikename = nikename;
		}
		/**
		 * Exposes the fencenikename field under an accessor whose name is cased differently.
		 */
		public String getFenceNikename() {
			return fencenikename;
		}
		public void setFenceNikename(String fencenikename) {
			this.fencenikename = fencenikename;
		}
		public String getCurrentgpslng() {
			return currentgpslng;
		}
		public void setCurrentgpslng(String currentgpslng) {
			this.currentgpslng = currentgpslng;
		}
		public String getCurrentgpslat() {
			return currentgpslat;
		}
		public void setCurrentgpslat(String currentgpslat) {
			this.currentgpslat = currentgpslat;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public String getAlertcentent() {
			return alertcentent;
		}
		public void setAlertcentent(String alertcentent) {
			this.alertcentent = alertcentent;
		}
		public String getAlertstatus() {
			return alertstatus;
		}
		public void setAlertstatus(String alertstatus) {
			this.alertstatus = alertstatus;
		}
		public String getAlertlifting() {
			return alertlifting;
		}
		public void setAlertlifting(String alertlifting) {
			this.alertlifting = alertlifting;
		}
		public String getSetgpslng() {
			return setgpslng;
		}
		public void setSetgpslng(String setgpslng) {
			this.setgpslng = setgpslng;
		}
		public String getSetgpslat() {
			return setgpslat;
		}
		public void setSetgpslat(String setgpslat) {
			this.setgpslat = setgpslat;
		}
		public String getSetradius() {
			return setradius;
		}
		public void setSetradius(String setradius) {
			this.setradius = setradius;
		}
		public String getSettime() {
			return settime;
		}
		public void setSettime(String settime) {
			this.settime = settime;
		}
		public String getSetalertstatus() {
			return setalertstatus;
		}
		public void setSetalertstatus(String setalertstatus) {
			this.setalertstatus = setalertstatus;
		}
		
	}
}
