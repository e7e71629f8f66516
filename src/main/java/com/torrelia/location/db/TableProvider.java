/*
 * Single-table SQLite ContentProvider that each subclass configures through the constructor with
 * an authority, table name, column list and null column hack. onCreate makes a TableHelper, which
 * opens a database file named after the table and creates the table with an autoincrement _id the
 * first time it is opened. Each CRUD method matches the URI first and, for the item form, adds an
 * _id filter built by idWhere and idArgs. It then runs the operation and reports the change
 * through the ContentResolver, so cursors from query can refresh.
 */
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
 * 单表的ContentProvider（SysMsgProvider、GPSInfoProvider）：content://AUTHORITY/TABLE 是整表，
 * content://AUTHORITY/TABLE/# 是按_id的一行，其他URL一律拒绝
 */
abstract class TableProvider extends ContentProvider
{
    /**
     * Match codes: MESSAGES is the whole table and MESSAGE_ID a single row; an unmatched URL gives
     * NO_MATCH and falls to each switch's default.
     */
    private static final int MESSAGES = 1;
    private static final int MESSAGE_ID = 2;
    private static final String DEFAULT_SORT_ORDER = BaseColumns._ID + " ASC";

    private final String tableName;
    private final String columns;
    private final String nullColumnHack;
    private final Uri contentUri;
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteOpenHelper mOpenHelper;

    /**
     * @param columns 除_id外的列定义，如 "timesend INTEGER,content TEXT"
     */
    TableProvider(final String authority, final String tableName, final String columns, final String nullColumnHack)
    {
        this.tableName = tableName;
        this.columns = columns;
        this.nullColumnHack = nullColumnHack;
        contentUri = Uri.parse("content://" + authority + "/" + tableName);
        uriMatcher.addURI(authority, tableName, MESSAGES);
        uriMatcher.addURI(authority, tableName + "/#", MESSAGE_ID);
    }

    // "_id=? AND (where)" for one row, with the id as the first argument
    private static String idWhere(final String userWhere)
    {
        // The parentheses keep the caller's clause whole: "a=1 OR b=2" becomes _id=? AND (a=1 OR
        // b=2), so the OR cannot widen the match past the id.
        if (TextUtils.isEmpty(userWhere))
        {
            return BaseColumns._ID + "=?";
        }
        return BaseColumns._ID + "=? AND (" + userWhere + ")";
    }

    private static String[] idArgs(final Uri url, final String[] whereArgs)
    {
        // The id goes first because idWhere puts _id=? before any caller placeholder; for example
        // .../sysmsg/7 with args {"x"} yields {"7","x"}.
        final int n = (whereArgs == null) ? 0 : whereArgs.length;
        final String[] args = new String[n + 1];
        // Segment 0 is the table name and segment 1 the row id; idArgs is only reached for
        // MESSAGE_ID, where the matcher has already required a number there.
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
        switch (uriMatcher.match(url))
        {
        case MESSAGES:
            // The table URL passes the caller's filter straight through; a null where deletes
            // every row.
            count = mDB.delete(tableName, userWhere, whereArgs);
            break;

        case MESSAGE_ID:
            count = mDB.delete(tableName, idWhere(userWhere), idArgs(url, whereArgs));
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
        switch (uriMatcher.match(url))
        {
        case MESSAGES:
            // Follows the Android dir/item MIME convention; for example, a single fix reports
            // vnd.android.cursor.item/vnd.torrelia.gpsinfo.
            return "vnd.android.cursor.dir/vnd.torrelia." + tableName;

        case MESSAGE_ID:
            return "vnd.android.cursor.item/vnd.torrelia." + tableName;

        default:
            throw new IllegalArgumentException("Unknown URL");
        }
    }

    @Override
    public Uri insert(final Uri url, final ContentValues initialValues)
    {
        // Only the table URL accepts inserts, because SQLite assigns the id; an item URL is
        // rejected.
        if (uriMatcher.match(url) != MESSAGES)
        {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }
        // Works on a copy of the caller's values; null becomes an empty set, which insert writes
        // through nullColumnHack.
        final ContentValues values = (initialValues != null) ? new ContentValues(initialValues) : new ContentValues();

        final SQLiteDatabase mDb = mOpenHelper.getWritableDatabase();

        final long rowId = mDb.insert(tableName, nullColumnHack, values);

        // SQLiteDatabase.insert returns -1 on failure instead of throwing, so the negative id is
        // turned into an exception here.
        if (rowId < 0)
        {
            throw new SQLException("Failed to insert row into " + url);
        }

        // Builds the new row's item URL, such as .../gpsinfo/42, which is both notified and
        // returned.
        Uri noteUri = ContentUris.withAppendedId(contentUri, rowId);
        getContext().getContentResolver().notifyChange(noteUri, null);
        return noteUri;
    }

    @Override
    public boolean onCreate()
    {
        mOpenHelper = new TableHelper(getContext());
        // Returning true reports the provider as loaded; SQLiteOpenHelper opens the database file
        // only on the first getReadableDatabase or getWritableDatabase call.
        return true;
    }

    @Override
    public Cursor query(final Uri url, final String[] projectionIn, final String selection,
            final String[] selectionArgs, final String sortOrder)
    {
        final SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        qBuilder.setTables(tableName);
        String where = selection;
        String[] whereArgs = selectionArgs;
        switch (uriMatcher.match(url))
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

        // With no caller order, rows come back by ascending _id, which with AUTOINCREMENT is
        // insertion order.
        final String orderBy = TextUtils.isEmpty(sortOrder) ? DEFAULT_SORT_ORDER : sortOrder;

        final SQLiteDatabase mDb = mOpenHelper.getReadableDatabase();

        final Cursor ret = qBuilder.query(mDb, projectionIn, where, whereArgs, null, null, orderBy);

        if (ret != null)
        {
            // Registering the request URL lets a table cursor hear inserts, whose notify URL is an
            // item URL under the table URL.
            ret.setNotificationUri(getContext().getContentResolver(), url);
        }
        return ret;
    }

    @Override
    public int update(final Uri url, final ContentValues values, final String userWhere, final String[] whereArgs)
    {
        int count = 0;
        final SQLiteDatabase mDb = mOpenHelper.getWritableDatabase();
        switch (uriMatcher.match(url))
        {
        case MESSAGES:
            count = mDb.update(tableName, values, userWhere, whereArgs);
            break;

        case MESSAGE_ID:
            // Same id filter as delete: the row changes only if it also matches the caller's
            // where, and a count of 0 means no such row.
            count = mDb.update(tableName, values, idWhere(userWhere), idArgs(url, whereArgs));
            break;

        default:
            throw new IllegalArgumentException("Cannot update URL: " + url);
        }
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    private class TableHelper extends SQLiteOpenHelper
    {
        private static final int DATABASE_VERSION = 1;

        public TableHelper(final Context context)
        {
            // Each subclass gets its own file, tableName + ".db", so the two providers never share
            // a schema or version number.
            super(context, tableName + ".db", null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(final SQLiteDatabase db)
        {
            // columns is pasted into the DDL as is, so it must be valid SQLite column definitions
            // that leave out _id.
            db.execSQL("CREATE TABLE " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + columns + ");");
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
        {
            // Any version change drops the table and recreates it empty, so all stored rows are
            // lost.
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            onCreate(db);
        }
    }
}
