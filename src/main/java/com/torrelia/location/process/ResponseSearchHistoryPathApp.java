package com.torrelia.location.process;

import com.torrelia.location.date.HistoryPathPoint;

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
	public void setHistoryPathPointList(List<HistoryPathPoint> historyPathPointList) {
		this.mHistoryPathPointList = historyPathPointList;
	}

	/**
	 * Despite the setter name, this appends one point to the current list rather than replacing
	 * it.
	 */
	public void setHistoryPathPointList(HistoryPathPoint historyPathPoint) {
		this.mHistoryPathPointList.add(historyPathPoint);
	}

	/**
	 * Returns a new point. It is not added to the list; call the append overload for that.
	 */
	public HistoryPathPoint getHistoryPathPoint() {
		return new HistoryPathPoint();
	}
}
