package com.torrelia.location.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

/**
 * 保存的定位点表：_id, lat, lng, accuracy, time（毫秒）
 */
public class GPSInfoProvider extends ContentProvider
{
    public static final String AUTHORITY = "com.torrelia.location.db.provider.gpsinfo";
    // table name
    public static final String TABLE_NAME = "gpsinfo";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
    private static final int MESSAGES = 1;
    private static final int MESSAGE_ID = 2;
    private static final UriMatcher URI_MATCHER;
    static // initializer
    {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, TABLE_NAME, MESSAGES);
        URI_MATCHER.addURI(AUTHORITY, TABLE_NAME + "/#", MESSAGE_ID);
    }

    private SQLiteOpenHelper mOpenHelper;

    // "_id=? AND (where)" for one row, with the id as the first argument
    private static String idWhere(final String userWhere)
    {
        if (TextUtils.isEmpty(userWhere))
        {
            return GPSInfoConstants._ID + "=?";
        }
        return GPSInfoConstants._ID + "=? AND (" + userWhere + ")";
    }

    private static String[] idArgs(final Uri url, final String[] whereArgs)
    {
        final int n = (whereArgs == null) ? 0 : whereArgs.length;
        final String[] args = new String[n + 1];
        args[0] = url.getPathSegments().get(1);
        if (n > 0)
        {
            System.arraycopy(whereArgs, 0, args, 1, n);
        }
        return args;
    }

    @Override
    public int delete(final Uri url, final String userWhere, final String[] whereArgs)
    {
        int count = 0;
        final SQLiteDatabase mDB = mOpenHelper.getWritableDatabase();
        switch (URI_MATCHER.match(url))
        {
        case MESSAGES:
            count = mDB.delete(TABLE_NAME, userWhere, whereArgs);
            break;

        case MESSAGE_ID:
            count = mDB.delete(TABLE_NAME, idWhere(userWhere), idArgs(url, whereArgs));
            break;

        default:
            throw new IllegalArgumentException("Cannot delete from URL: " + url);
        }
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    @Override
    public String getType(final Uri url)
    {
        switch (URI_MATCHER.match(url))
        {
        case MESSAGES:
            return GPSInfoConstants.CONTENT_TYPE;

        case MESSAGE_ID:
            return GPSInfoConstants.CONTENT_ITEM_TYPE;

        default:
            throw new IllegalArgumentException("Unknown URL");
        }
    }

    @Override
    public Uri insert(final Uri url, final ContentValues initialValues)
    {
        if (URI_MATCHER.match(url) != MESSAGES)
        {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }
        final ContentValues values = (initialValues != null) ? new ContentValues(initialValues) : new ContentValues();

        final SQLiteDatabase mDb = mOpenHelper.getWritableDatabase();

        final long rowId = mDb.insert(TABLE_NAME, GPSInfoConstants.TIME, values);

        if (rowId < 0)
        {
            throw new SQLException("Failed to insert row into " + url);
        }

        Uri noteUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
        getContext().getContentResolver().notifyChange(noteUri, null);
        return noteUri;
    }

    @Override
    public boolean onCreate()
    {
        mOpenHelper = new GPSInfoHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(final Uri url, final String[] projectionIn, final String selection,
            final String[] selectionArgs, final String sortOrder)
    {
        final SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        qBuilder.setTables(TABLE_NAME);
        String where = selection;
        String[] whereArgs = selectionArgs;
        switch (URI_MATCHER.match(url))
        {
        case MESSAGES:
            break;

        case MESSAGE_ID:
            where = idWhere(selection);
            whereArgs = idArgs(url, selectionArgs);
            break;

        default:
            throw new IllegalArgumentException("Unknown URL " + url);
        }

        final String orderBy = TextUtils.isEmpty(sortOrder) ? GPSInfoConstants.DEFAULT_SORT_ORDER : sortOrder;

        final SQLiteDatabase mDb = mOpenHelper.getReadableDatabase();

        final Cursor ret = qBuilder.query(mDb, projectionIn, where, whereArgs, null, null, orderBy);

        if (ret != null)
        {
            ret.setNotificationUri(getContext().getContentResolver(), url);
        }
        return ret;
    }

    @Override
    public int update(final Uri url, final ContentValues values, final String userWhere, final String[] whereArgs)
    {
        int count = 0;
        final SQLiteDatabase mDb = mOpenHelper.getWritableDatabase();
        switch (URI_MATCHER.match(url))
        {
        case MESSAGES:
            count = mDb.update(TABLE_NAME, values, userWhere, whereArgs);
            break;

        case MESSAGE_ID:
            count = mDb.update(TABLE_NAME, values, idWhere(userWhere), idArgs(url, whereArgs));
            break;

        default:
            throw new IllegalArgumentException("Cannot update URL: " + url);
        }
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    public static final class GPSInfoConstants implements BaseColumns
    {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.torrelia.gpsinfo";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.torrelia.gpsinfo";
        public static final String DEFAULT_SORT_ORDER = "_id ASC";
        public static final String TIME = "time";

        private GPSInfoConstants()
        {
        }
    }

    private static class GPSInfoHelper extends SQLiteOpenHelper
    {
        private static final String DATABASE_NAME = "gpsinfo.db";

        private static final int DATABASE_VERSION = 1;

        public GPSInfoHelper(final Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(final SQLiteDatabase db)
        {
            db.execSQL("CREATE TABLE " + TABLE_NAME
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,lat TEXT,lng TEXT,accuracy TEXT,time INTEGER);");
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
        {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
