/*
 * Binds TableProvider to a sysmsg table with an integer timesend and a text content column;
 * CONTENT_URI repeats the string the base class builds, so the two must stay in step.
 */
package com.torrelia.location.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 系统消息表：_id, timesend（毫秒）, content
 */
public class SysMsgProvider extends TableProvider
{
    public static final String AUTHORITY = "com.torrelia.location.db.provider.sysmsg";
    // table name
    public static final String TABLE_NAME = "sysmsg";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    public SysMsgProvider()
    {
        // content doubles as the null column hack, so inserting empty values stores a row whose
        // content is NULL.
        super(AUTHORITY, TABLE_NAME, "timesend INTEGER,content TEXT", SysMsgConstants.CONTENT);
    }

    /**
     * Holds a column name only; the private constructor prevents instances, and _ID comes from
     * BaseColumns.
     */
    public static final class SysMsgConstants implements BaseColumns
    {
        public static final String CONTENT = "content";

        private SysMsgConstants()
        {
        }
    }
}
