/*
 * Carries one uploaded GPS fix both as strings and as numbers; the string and numeric fields are
 * set independently, so setting one form does not update the other.
 */
package com.torrelia.location.date;

import java.io.Serializable;

public class UpGpsDataInfo implements Serializable {

	/**
	 * Fixed at 1, so serialized copies stay readable as long as the fields keep compatible types.
	 */
	private static final long serialVersionUID = 1L;
	private String gpslng;
	private String gpslat;
	private String gpstype;
	private String accuracy;
	private double dlng;
	private double dlat;
	private float faccuracy;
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
	public String getGpstype() {
		return gpstype;
	}
	public void setGpstype(String gpstype) {
		this.gpstype = gpstype;
	}
	public String getAccuracy() {
		return accuracy;
	}
	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}
	public double getDouLng() {
		return dlng;
	}
	public void setDouLng(double lng) {
		this.dlng = lng;
	}
	public double getDouLat() {
		return dlat;
	}
	public void setDouLat(double lat) {
		this.dlat = lat;
	}
	public float getFloAccuracy() {
		return faccuracy;
	}
	public void setFloAccuracy(float acc) {
		this.faccuracy = acc;
	}
}
