/*
 * Holds the parsed reply for the timely warning push: a status string, a description and an
 * ordered list of warning entries. RequestTimelyWarnService fills it while it reads the XML reply.
 * For each result object it calls getTimelyWarn, sets that entry's fields, and appends it with the
 * single-item setTimelyWarnList overload. Later it reads the first entry to build a notification.
 * Every value is kept as the string read from the server, with no parsing or checking here.
 */
package com.torrelia.location.process;

import java.util.ArrayList;
import java.util.List;

/**
 * 即时信息推送
 * 
 */
public class ResponseTimelyWarnUserApp {
	/**
	 * 状态: 1成功，0失败
	 */
	private String status;

	/**
	 * 状态描述
	 */
	private String describe;

	/**
	 * Starts as an empty list, so the append overload works at once. Entries keep the order in
	 * which they were appended, which for the service is the order of result objects in the reply.
	 */
	private List<TimelyWarn> mTimelyWarnList = new ArrayList<TimelyWarn>();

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
	 * @return the timelyWarnList
	 */
	public List<TimelyWarn> getTimelyWarnList() {
		// Returns the field itself, not a copy, so changes made by callers are seen by this
		// response.
		return mTimelyWarnList;
	}

	/**
	 * Replaces the whole list. Passing null makes a later append throw NullPointerException.
	 */
	public void setTimelyWarnList(List<TimelyWarn> timelyWarnList) {
		this.mTimelyWarnList = timelyWarnList;
	}

	/**
	 * Shares its name with the list setter but appends a single entry.
	 */
	public void setTimelyWarnList(TimelyWarn timelyWarn) {
		this.mTimelyWarnList.add(timelyWarn);
	}

	/**
	 * Creates an entry that is not in the list. It is added only when passed to
	 * setTimelyWarnList(TimelyWarn).
	 */
	public TimelyWarn getTimelyWarn() {
		return new TimelyWarn();
	}

	/**
	 * A non-static inner class, so each entry keeps a reference to the response that created it.
	 * When the reply lacks the gps, setgps, setradius, settime or setalertstatus elements, the
	 * service stores empty strings. On that path an empty value means absent, not null.
	 */
	public class TimelyWarn {
		/**
		 * 账号Id
		 */
		private String userid;

		/**
		 * 时间
		 */
		private String time;

		/**
		 * 昵称
		 */
		private String nikename;

		/**
		 * 围栏昵称
		 */
		private String fencenikename;

		/**
		 * 当前位置经度gps定位坐标
		 */
		private String currentgpslng;

		/**
		 * 当前位置纬度gps定位坐标
		 */
		private String currentgpslat;

		/**
		 * 当前地址中文描述
		 */
		private String address;

		/**
		 * 预警内容
		 */
		private String alertcentent;

		/**
		 * 预警状态
		 */
		private String alertstatus;

		/**
		 * 围栏中心点经度
		 */
		private String setgpslng;

		/**
		 * 围栏中心点纬度
		 */
		private String setgpslat;

		/**
		 * 围栏半径
		 */
		private String setradius;

		/**
		 * 设置围栏时间
		 */
		private String settime;

		/**
		 * 设置围栏状态
		 */
		private String setalertstatus;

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
		 * The accessors capitalise FenceNikename while the field is fencenikename. The service
		 * calls these accessor names.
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
