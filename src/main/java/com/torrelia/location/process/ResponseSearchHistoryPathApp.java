package com.torrelia.location.process;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询历史轨迹
 * 
 */
public class ResponseSearchHistoryPathApp {
	/**
	 * 状态: 1成功，0失败
	 */
	private String status;

	/**
	 * 状态描述
	 */
	private String describe;

	/**
	 * 账号
	 */
	private String userid;

	/**
	 * 历史轨迹点
	 */
	private List<HistoryPathPoint> mHistoryPathPointList = new ArrayList<HistoryPathPoint>();

	/**
	 * The status is compared as the text "1" for success; any other value, including null, counts
	 * as failure.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the describe
	 */
	public String getDescribe() {
		return describe;
	}

	/**
	 * @param describe the describe to set
	 */
	public void setDescribe(String describe) {
		this.describe = describe;
	}

	/**
	 * @return the userid
	 */
	public String getUserid() {
		return userid;
	}

	/**
	 * @param userid the userid to set
	 */
	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * This returns the live list, so callers that add to it change this response.
	 */
	public List<HistoryPathPoint> getHistoryPathPointList() {
		return mHistoryPathPointList;
	}

	/**
	 * This replaces the list outright. Passing null makes the single-point overload below throw.
	 */
	public void setHistoryPathPointList(List<HistoryPathPoint> HistoryPathPointList) {
		this.mHistoryPathPointList = HistoryPathPointList;
	}

	/**
	 * Despite the setter name, this appends one point to the current list rather than replacing
	 * it.
	 */
	public void setHistoryPathPointList(HistoryPathPoint historyPathPoint) {
		this.mHistoryPathPointList.add(historyPathPoint);
	}

	/**
	 * HistoryPathPoint is an inner class, so it can only be built through an instance like this
	 * one. The new point is not added to the list; call the append overload for that.
	 */
	public HistoryPathPoint getHistoryPathPoint() {
		return new HistoryPathPoint();
	}

	/**
	 * One track point. Every field is kept as the raw text from the response, with no numeric
	 * parsing.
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

		public String getRemainContent() {
			return remaincontent;
		}

		public void setRemainContent(String remaincontent) {
			this.remaincontent = remaincontent;
		}
	}
}
