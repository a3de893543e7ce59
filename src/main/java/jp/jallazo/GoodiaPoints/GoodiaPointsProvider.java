/*
 * Content provider over a single row, keyed 'goodiapoints', of the goodiapoints table in
 * GoodiaPointsSQLite. query returns that row. update takes an encoded string under "value",
 * decodes it with GoodiaPointsCrypto using appName, clamps the number to 0..9999 and stores it
 * back as a plain decimal string. insert, delete and getType change nothing and return null or 0.
 */
package jp.jallazo.GoodiaPoints;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class GoodiaPointsProvider extends ContentProvider {
    private static final String authority = "jp.jallazo.HexaCity.GoodiaPoints.provider";
    private static final String uri = "content://" + authority + "/goodiapoints";
    public static final Uri    CONTENT_URI        = Uri.parse(uri);
    public static final String SELECTION          = null;
    public static final String[] SELECTION_ARGS   = null;
    public static final String SORT_ORDER         = null;
    private static final String appName = "HexaCity";

    private static final int GOODIAPOINT_ID = 1;

    private static final UriMatcher uriMatcher;
    static{
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Only the goodiapoints path under this authority matches; for any other URI query returns
        // null and update returns 0.
        uriMatcher.addURI(authority, "goodiapoints", GOODIAPOINT_ID);
    }

    private String TAG = "GoodiaPointsProvider";
    private GoodiaPointsSQLite db = null;

    public boolean onCreate()
    {
        Log.v(TAG, "onCreate");
        db = new GoodiaPointsSQLite(getContext());
        return true;
    }

    //クエリ
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // The caller's projection, selection, arguments and sort order are not used; the row
        // filter and the columns from PROJECTION_GOODIAPOINTS are fixed.
        Log.v(TAG, "query()");
        String where = "";
        Cursor c = null;

        switch (uriMatcher.match(uri)) {
            case GOODIAPOINT_ID:
                where = "key='goodiapoints'";
                c = db.getWritableDatabase().query("goodiapoints", GoodiaPointsSQLite.PROJECTION_GOODIAPOINTS, where, null, null, null, null);
                break;
        }

        return c;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        Log.v(TAG, "update()");
        String where = "";
        int count = 0;

        // Decoding and parsing run before the URI is matched, so a value that does not parse as an
        // int throws NumberFormatException whatever the URI.
        String value = values.getAsString("value");
        value = GoodiaPointsCrypto.decode(appName, value);
        int points = Integer.parseInt(value);
        // For example, a value that decodes to "12000" is stored as "9999", and "-5" is stored as
        // "0".
        points = limitedGoodiaPoints(points);

        ContentValues finalValues = new ContentValues();
        finalValues.put("value", ""+points);

        switch (uriMatcher.match(uri)) {
            case GOODIAPOINT_ID:
                where = "key='goodiapoints'";
                count = db.getWritableDatabase().update("goodiapoints", finalValues, where, null);
                break;
        }

        return count;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        Log.v(TAG, "delete()");
        return 0;
    }

    public String getType(Uri uri)
    {
        Log.v(TAG, "getType()");
        return null;
    }

    public Uri insert(Uri uri, ContentValues values)
    {
        Log.v(TAG, "insert()");
        return null;
    }

    /**
     * Clamps to 0..9999: 12000 gives 9999, -5 gives 0, and 500 stays 500.
     */
    private int limitedGoodiaPoints(int gp){
        if(gp >= 9999)
            gp = 9999;
        else if(gp <= 0)
            gp = 0;
        return gp;
    }
}
