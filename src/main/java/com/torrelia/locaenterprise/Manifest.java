/*
 * Holds permission names as string constants, so code can refer to each permission by field rather
 * than repeating its literal text.
 */
package com.torrelia.locaenterprise;

public final class Manifest {

	public final static class permission {

		public static final String AUTOBOOT = "loc.permission.AUTOBOOT";

		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";

		public static final String JPUSH_MESSAGE = "com.torrelia.locaenterprise.permission.JPUSH_MESSAGE";

	}

}
