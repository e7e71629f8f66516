/*
 * Keeps the last and current GPS fix in static, process-wide fields, which are never written when
 * an instance is serialized.
 */
package com.torrelia.location.date;

import java.io.Serializable;

public class UpGpsDataInfoData implements Serializable {

	private static final long serialVersionUID = 1L;
	public static Double lastgpslng=0.0;
	public static Double lastgpslat=0.0;
	public static long lasttime=0;
	public static Double gpslng=0.0;
	public static Double gpslat=0.0;
	public static long curtime=0;
	public static float gpsacc=0;
}
