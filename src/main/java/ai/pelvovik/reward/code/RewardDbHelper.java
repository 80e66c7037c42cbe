/*
 * A process-wide SQLiteOpenHelper for the reward database, created lazily under a class lock.
 */
package ai.pelvovik.reward.code;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The reward module's SQLite database "g_db" (version 1); KVProvider creates its tables. */
public final class RewardDbHelper extends SQLiteOpenHelper {
    private static RewardDbHelper helper;

    private RewardDbHelper(Context context) {
        // Only the application context is kept, so the singleton never holds on to an Activity.
        super(context.getApplicationContext(), "g_db", null, 1);
    }

    public static synchronized SQLiteOpenHelper getInstance(Context context) {
        if (helper == null) {
            helper = new RewardDbHelper(context);
        }
        return helper;
    }

    /**
     * Left empty, so opening the database creates no tables by itself.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Left empty: at version 1 there is no step between versions.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
