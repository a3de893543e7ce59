/*
 * Opens the version 1 database that stores the points as key/value text rows. On first creation it
 * builds the table and seeds the single "goodiapoints" row with "0", so reads find that row from
 * the start.
 */
package jp.jallazo.GoodiaPoints;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GoodiaPointsSQLite extends SQLiteOpenHelper {
    /**
     * Column order used when querying the table: key first, then value.
     */
    public static final String[] PROJECTION_GOODIAPOINTS = {"key", "value"};

    public GoodiaPointsSQLite(Context context) {
        super(context, "goodiapoints.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE goodiapoints (key TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("INSERT INTO goodiapoints (key, value) VALUES (?, ?)", new Object[]{"goodiapoints", "0"});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
