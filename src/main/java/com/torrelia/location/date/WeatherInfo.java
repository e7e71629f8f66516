/*
 * Holds one weather report as strings: day and night conditions, low, high and current
 * temperatures, wind, a date, and the rays, clothe, carwash and sports fields, all stored and
 * returned without parsing.
 */
package com.torrelia.location.date;

public class WeatherInfo
{
	/**
	 * The temperatures are text, so any unit or formatting is whatever the supplier set.
	 */
	private String mDayWeatherState;
	private String mNightWeatherState;
	private String mLowTemper;
	private String mHighTemper;
	private String mRays;
	private String mClothe;
	private String mCarwash;
	private String mSports;
	private String mCurTemper;
	/**
	 * mCurDate backs both getDate/setDate and getCurDate/setCurDate, so either setter overwrites
	 * the value the other getter returns.
	 */
	private String mCurDate;
	private String mWind;

	public String getCurTemper() {
		return mCurTemper;
	}

	public void setCurTemper(String curtemper) {
		this.mCurTemper = curtemper;
	}

	public String getDate() {
		return mCurDate;
	}

	/**
	 * Writing here also changes what getCurDate returns.
	 */
	public void setDate(String date) {
		this.mCurDate = date;
	}

	public String getLowTemper() {
		return mLowTemper;
	}

	public void setLowTemper(String lowtemper) {
		this.mLowTemper = lowtemper;
	}

	public String getHighTemper() {
		return mHighTemper;
	}

	public void setHighTemper(String highttemper) {
		this.mHighTemper = highttemper;
	}

	public String getRays() {
		return mRays;
	}

	public void setRays(String rays) {
		this.mRays = rays;
	}

	public String getClothe() {
		return mClothe;
	}

	public void setClothe(String clothe) {
		this.mClothe = clothe;
	}

	public String getCarwash() {
		return mCarwash;
	}

	public void setCarwash(String carwash) {
		this.mCarwash = carwash;
	}

	public String getSports() {
		return mSports;
	}

	public void setSports(String sports) {
		this.mSports = sports;
	}

	public String getCurDate() {
		return mCurDate;
	}

	/**
	 * Overwrites any value stored by setDate.
	 */
	public void setCurDate(String curdate) {
		this.mCurDate = curdate;
	}

	public String getDayWeatherState() {
		return mDayWeatherState;
	}

	public void setDayWeatherState(String dayweather) {
		this.mDayWeatherState = dayweather;
	}

	public String getNightWeatherState() {
		return mNightWeatherState;
	}

	public void setNightWeatherState(String nightweather) {
		this.mNightWeatherState = nightweather;
	}

	public String getWind() {
		return mWind;
	}

	public void setWind(String wind) {
		this.mWind = wind;
	}

}
