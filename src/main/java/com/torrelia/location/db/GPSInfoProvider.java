/*
 * Binds TableProvider to a gpsinfo table of fixes with text lat, lng and accuracy and an integer
 * time. Passing time as the null column hack lets an empty insert still write a row.
 */
package com.torrelia.location.db;

import android.net.Uri;

/**
 * 保存的定位点表：_id, lat, lng, accuracy, time（毫秒）
 */
public class GPSInfoProvider extends TableProvider
{
    public static final String AUTHORITY = "com.torrelia.location.db.provider.gpsinfo";
    // table name
    public static final String TABLE_NAME = "gpsinfo";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    public GPSInfoProvider()
    {
        super(AUTHORITY, TABLE_NAME, "lat TEXT,lng TEXT,accuracy TEXT,time INTEGER", "time");
    }
}
