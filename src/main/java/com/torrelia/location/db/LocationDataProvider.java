/*
 * Content provider over a local SQLite database holding two member tables, allmember and
 * monitormember, reached through content URIs under one authority. Each CRUD method first picks
 * the table from the first path segment of the URI. It then uses the shared URI matcher only to
 * tell a whole-table URI from a single-row one ending in a numeric id, so both tables accept the
 * same operations. The database is opened lazily through the helper built in onCreate. Writes
 * notify the content resolver, and returned cursors watch their query URI so observers can
 * requery.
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

import java.util.List;

public class LocationDataProvider extends ContentProvider
{
    public static final String AUTHORITY = "com.torrelia.location.db.provider.cominfo";
    // table name
    public static final String TABLE_NAME_ALL = "allmember";
    public static final String TABLE_NAME_MONITOR = "monitormember";
    /**
     * Table-level URIs; appending a numeric id, as insert does, addresses a single row of that
     * table.
     */
    public static final Uri CONTENT_URI_ALL = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME_ALL);
    public static final Uri CONTENT_URI_MONITOR = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME_MONITOR);
    private static final String TAG = "LocationDataProvider";
    private static final int MESSAGES = 1;
    private static final int MESSAGE_ID = 2;
    /**
     * Both tables map to the same two codes, so a match code says whether a URI is a table or a
     * single row but not which table; selectTableName supplies the table.
     */
    private static final UriMatcher URI_MATCHER;
    static // initializer
    {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, TABLE_NAME_ALL, MESSAGES);
        // The # wildcard matches only a numeric segment, so allmember/abc yields NO_MATCH and
        // every public method then throws.
        URI_MATCHER.addURI(AUTHORITY, TABLE_NAME_ALL + "/#", MESSAGE_ID);
        URI_MATCHER.addURI(AUTHORITY, TABLE_NAME_MONITOR, MESSAGES);
        URI_MATCHER.addURI(AUTHORITY, TABLE_NAME_MONITOR + "/#", MESSAGE_ID);
    }

    private static void infoLog(final String data)
    {
    }

    private SQLiteOpenHelper mOpenHelper;

    // 0 for the "allmember" table, 1 for the "monitormember" table
    private int selectTableName(final Uri url)
    {
        // Any URI whose first segment is not allmember, including one with no path at all, maps to
        // monitormember; callers still reject URIs the matcher does not know.
        final List<String> segments = url.getPathSegments();
        if (!segments.isEmpty() && TABLE_NAME_ALL.equals(segments.get(0)))
        {
            return 0;
        }
        else
        {
            return 1;
        }
    }

    @Override
    public int delete(final Uri url, final String userWhere, final String[] whereArgs)
    {
        int count = 0;
        // Opening the writable database on first use may run LocationHelper.onCreate or onUpgrade
        // before the delete happens.
        final SQLiteDatabase mDB = mOpenHelper.getWritableDatabase();
        String tbName = TABLE_NAME_ALL;
        if (0 == selectTableName(url))
        {
            tbName = TABLE_NAME_ALL;
        }
        else
        {
            tbName = TABLE_NAME_MONITOR;
        }
        switch (URI_MATCHER.match(url))
        {
        case MESSAGES:
            count = mDB.delete(tbName, userWhere, whereArgs);
            break;

        case MESSAGE_ID:
            // Segment 1 is the numeric id matched by #. For allmember/5 with userWhere name=? the
            // clause becomes _id=5 AND (name=?), and whereArgs still bind to the ? in the caller's
            // part.
            final String segment = url.getPathSegments().get(1);
            String where = "";
            if (TextUtils.isEmpty(userWhere))
            {
                where = LocationConstants._ID + "=" + segment;
            }
            else
            {
                where = LocationConstants._ID + "=" + segment + " AND (" + userWhere + ")";
            }
            count = mDB.delete(tbName, where, whereArgs);
            break;

        default:
            throw new IllegalArgumentException("Cannot delete from URL: " + url);
        }
        // Observers are notified even when no row matched; count is the number of rows SQLite
        // reports deleted.
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    @Override
    public String getType(final Uri url)
    {
        String retval = "";

        // Both tables report the same allmember MIME strings; only the directory versus
        // single-item shape differs.
        final int match = URI_MATCHER.match(url);
        switch (match)
        {
        case MESSAGES:
            retval = LocationConstants.CONTENT_TYPE;
            break;

        case MESSAGE_ID:
            retval = LocationConstants.CONTENT_ITEM_TYPE;
            break;

        default:
            throw new IllegalArgumentException("Unknown URL");
        }
        return retval;
    }

    @Override
    public Uri insert(final Uri url, final ContentValues initialValues)
    {
        String tbName = TABLE_NAME_ALL;
        Uri uri = CONTENT_URI_ALL;
        // Only whole-table URIs accept inserts; a URI carrying a row id throws before any database
        // work.
        if (URI_MATCHER.match(url) != MESSAGES)
        {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }
        if (0 == selectTableName(url))
        {
            tbName = TABLE_NAME_ALL;
            uri = CONTENT_URI_ALL;
        }
        else
        {
            tbName = TABLE_NAME_MONITOR;
            uri = CONTENT_URI_MONITOR;
        }
        // A null argument becomes an empty set so the insert call always has a values object.
        final ContentValues values = (initialValues != null) ? new ContentValues(initialValues) : new ContentValues();

        final SQLiteDatabase mDb = mOpenHelper.getWritableDatabase();

        // SQLite cannot insert a row with no columns, so when values is empty the name column is
        // given NULL explicitly.
        final String nullColumnHack = LocationConstants.NAME;

        final long rowId = mDb.insert(tbName, nullColumnHack, values);

        // SQLiteDatabase.insert returns -1 on failure instead of throwing, so the negative id is
        // turned into an SQLException here.
        if (rowId < 0)
        {
            throw new SQLException("Failed to insert row into " + url);
        }

        // The row URI is built on the table URI, e.g. row 7 in monitormember gives
        // CONTENT_URI_MONITOR followed by /7, and observers are told about that row URI.
        Uri noteUri = ContentUris.withAppendedId(uri, rowId);
        getContext().getContentResolver().notifyChange(noteUri, null);
        return noteUri;
    }

    @Override
    public boolean onCreate()
    {
        // Only constructs the helper; no database file is opened until the first query or write.
        mOpenHelper = new LocationHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(final Uri url, final String[] projectionIn, final String selection,
            final String[] selectionArgs, final String sortOrder)
    {
        final SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        String tbName = TABLE_NAME_ALL;
        if (0 == selectTableName(url))
        {
            tbName = TABLE_NAME_ALL;
        }
        else
        {
            tbName = TABLE_NAME_MONITOR;
        }
        final int match = URI_MATCHER.match(url);
        switch (match)
        {
        case MESSAGES:
            qBuilder.setTables(tbName);
            break;

        case MESSAGE_ID:
            qBuilder.setTables(tbName);
            // SQLiteQueryBuilder ANDs this appended text with the caller's selection, so
            // allmember/3 with selection online=? queries (_id=3) AND (online=?).
            qBuilder.appendWhere(LocationConstants._ID + "=");
            qBuilder.appendWhere(url.getPathSegments().get(1));
            break;

        default:
            throw new IllegalArgumentException("Unknown URL " + url);
        }

        String orderBy = "";
        if (TextUtils.isEmpty(sortOrder))
        {
            // A null or empty sortOrder falls back to ascending _id.
            orderBy = LocationConstants.DEFAULT_SORT_ORDER;
        }
        else
        {
            orderBy = sortOrder;
        }

        final SQLiteDatabase mDb = mOpenHelper.getReadableDatabase();

        final Cursor ret = qBuilder.query(mDb, projectionIn, selection, selectionArgs, null, null, orderBy);

        if (ret == null)
        {
            infoLog("ChatProvider.query: failed");
        }
        else
        {
            // Registering the query URI lets later notifyChange calls on that URI reach observers
            // of this cursor.
            ret.setNotificationUri(getContext().getContentResolver(), url);
        }

        return ret;
    }

    @Override
    public int update(final Uri url, final ContentValues values, final String userWhere, final String[] whereArgs)
    {
        int count = 0;
        long rowId = 0;
        final int match = URI_MATCHER.match(url);
        final SQLiteDatabase mDb = mOpenHelper.getWritableDatabase();
        String tbName = TABLE_NAME_ALL;
        if (0 == selectTableName(url))
        {
            tbName = TABLE_NAME_ALL;
        }
        else
        {
            tbName = TABLE_NAME_MONITOR;
        }
        switch (match)
        {
        case MESSAGES:
            count = mDb.update(tbName, values, userWhere, whereArgs);
            break;

        case MESSAGE_ID:
            final String segment = url.getPathSegments().get(1);
            // # guarantees digits only, but a digit string too long for a long makes parseLong
            // throw NumberFormatException.
            rowId = Long.parseLong(segment);
            // For single-row URIs the caller's userWhere and whereArgs are not applied; only the
            // id selects the row.
            count = mDb.update(tbName, values, LocationConstants._ID + "=" + rowId, null);
            break;

        default:
            throw new UnsupportedOperationException("Cannot update URL: " + url);
        }
        infoLog("*** notifyChange() rowId: " + rowId + " url " + url);
        getContext().getContentResolver().notifyChange(url, null);
        return count;
    }

    /**
     * Column names for both tables plus the MIME types and default sort; _ID comes from
     * BaseColumns as _id. DEPT, POSITION, QQ and MAIL exist only in allmember, MONITOR and GPSINFO
     * only in monitormember.
     */
    public static final class LocationConstants implements BaseColumns
    {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.torrelia.allmember";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.torrelia.allmember";
        /**
         * Used by query whenever the caller passes no sort order.
         */
        public static final String DEFAULT_SORT_ORDER = "_id ASC";
        public static final String NAME = "name";
        public static final String FNAME = "fname";
        public static final String SEX = "sex";
        public static final String ROLE = "role";
        public static final String PHONE = "phone";
        public static final String DEPT = "dept";
        public static final String POSITION = "position";
        public static final String QQ = "qq";
        public static final String MAIL = "email";
        public static final String MONITOR = "monitor";
        public static final String GPSLNG = "lng";
        public static final String GPSLAT = "lat";
        public static final String GPSACC = "acc";
        public static final String GPSTIME = "uptime";
        public static final String GPSINFO = "gpsinfo";
        public static final String ONLINE = "online";
        //签到相关
        public static final String SIGNSTATE = "sinstatu";
        public static final String SIGNLNG = "sinlng";
        public static final String SIGNLAT = "sinlat";
        public static final String SIGNACC = "sinaccuracy";
        public static final String SIGNTIME = "sintime";

        private LocationConstants()
        {
        }
    }

    /**
     * Creates and versions cominfo.db; SQLiteOpenHelper calls onCreate when the file does not
     * exist and onUpgrade when the stored version is lower than DATABASE_VERSION.
     */
    private static class LocationHelper extends SQLiteOpenHelper
    {
        private static final String DATABASE_NAME = "cominfo.db";

        private static final int DATABASE_VERSION = 4;

        public LocationHelper(final Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(final SQLiteDatabase db)
        {
            // Every column except the id is TEXT, so coordinates, accuracy and times are stored
            // and returned as strings.
            db.execSQL("CREATE TABLE " + TABLE_NAME_ALL
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,fname TEXT,name TEXT,sex TEXT,role TEXT,phone TEXT,dept TEXT,position TEXT,qq TEXT,email TEXT,"
                    + "lng TEXT,lat TEXT,acc TEXT,online TEXT,sinstatu TEXT,sinlat TEXT,sinlng TEXT,sinaccuracy TEXT,sintime TEXT,uptime TEXT);");
            db.execSQL("CREATE TABLE "
                    + TABLE_NAME_MONITOR
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,fname TEXT,name TEXT,sex TEXT,role TEXT,phone TEXT,monitor TEXT,"
                    + "lng TEXT,lat TEXT,acc TEXT,uptime TEXT,online TEXT,sinstatu TEXT,sinlat TEXT,sinlng TEXT,sinaccuracy TEXT,sintime TEXT,gpsinfo TEXT);");
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
        {
            infoLog("onUpgrade: from " + oldVersion + " to " + newVersion);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_ALL);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_MONITOR);
            // Any upgrade drops both tables and recreates them empty, so stored member rows do not
            // survive a version change.
            onCreate(db);
        }
    }
}
