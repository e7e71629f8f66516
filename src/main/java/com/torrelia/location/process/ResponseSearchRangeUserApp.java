/*
 * Holds a parsed reply that lists fences: a status string, its description and a list of fence
 * entries kept as inner-class objects. An entry is built with getRange, which returns a new
 * RangeObject tied to this response. The caller fills it through its setters and then appends it
 * with the single-item setRangeObjectList overload. The list overload replaces the whole list
 * instead of adding to it.
 */
package com.torrelia.location.process;

import java.util.ArrayList;
import java.util.List;

/**
 * 终端查询可用围栏
 * 
 */
public class ResponseSearchRangeUserApp {
	/**
	 * 状态: 1成功，0失败
	 */
	private String status;

	/**
	 * 状态描述
	 */
	private String describe;

	/**
	 * 定位目标围栏列表
	 */
	private List<RangeObject> mRangeObjectList = new ArrayList<RangeObject>();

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
	 * The getter's name differs from the field and setter names. It returns the live list, so a
	 * caller that adds to it changes this response.
	 */
	public List<RangeObject> getRangeUserList() {
		return mRangeObjectList;
	}

	public void setRangeObjectList(List<RangeObject> rangeObjectList) {
		this.mRangeObjectList = rangeObjectList;
	}

	/**
	 * Appends instead of replacing. If the list overload has set the field to null, this call
	 * throws NullPointerException.
	 */
	public void setRangeObjectList(RangeObject rangeObject) {
		this.mRangeObjectList.add(rangeObject);
	}

	/**
	 * The returned object is not in the list until it is passed to the append overload.
	 */
	public RangeObject getRange() {
		return new RangeObject();
	}

	/**
	 * A non-static inner class, so each RangeObject keeps a reference to the response that created
	 * it and cannot be built without one. Every field, including coordinates and radius, is a
	 * plain string stored unparsed.
	 */
	public class RangeObject {
		/**
		 * 围栏Id
		 */
		private String fenceid;

		/**
		 * 定位目标账号id
		 */
		private String userid;

		/**
		 * 定位目标Id
		 */
		private String fuserid;

		/**
		 * 围栏昵称
		 */
		private String fencenikename;

		/**
		 * 围栏类型
		 */
		private String fencetype;

		/**
		 * GPS定位经度
		 */
		private String gpslng;

		/**
		 * GPS定位纬度
		 */
		private String gpslat;

		/**
		 * 围栏半径
		 */
		private String radius;

		public String getFenceid() {
			return fenceid;
		}

		public void setFenceid(String fenceid) {
			this.fenceid = fenceid;
		}

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getFuserid() {
			return fuserid;
		}

		public void setFuserid(String fuserid) {
			this.fuserid = fuserid;
		}

		public String getFencenikename() {
			return fencenikename;
		}

		public void setFencenikename(String fencenikename) {
			this.fencenikename = fencenikename;
		}

		public String getFencetype() {
			return fencetype;
		}

		public void setFencetype(String fencetype) {
			this.fencetype = fencetype;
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

		public String getRadius() {
			return radius;
		}

		public void setRadius(String radius) {
			this.radius = radius;
		}
	}
}
