/*
 * Stores string keys with loosely typed values in the SQLite table "g_tb", served through this
 * ContentProvider, and mirrors the rows in an in-memory map for fast reads. prepare must run
 * first, off the main thread: it creates the table through a call to "execSQL", then reads every
 * row back through query to fill the map. set and delete write through the ContentResolver to the
 * provider registered for the authority and then update the map. get, getFromMem, containsKey and
 * getKeys read only the map. The overridden provider methods are synchronized on the instance and
 * open their databases through RewardDbHelper.
 */
package ai.pelvovik.reward.data;

import ai.pelvovik.ApiMngr;
import ai.pelvovik.log.DevLog;
import ai.pelvovik.reward.code.ContentValuesHelper;
import ai.pelvovik.reward.code.RewardDbHelper;
import ai.pelvovik.sdk.code.ErrorLogger;
import ai.pelvovik.utils.ContextUtils;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

@Keep
public class KVProvider extends ContentProvider {
    private static final String TAG = KVProvider.class.getSimpleName();

    /**
     * Column names shared by the table schema, the query projection in hashSet and the "KEY = ?"
     * clauses in set and delete.
     */
    private static final String COLUMN_KEY = "KEY";

    private static final String COLUMN_VALUE = "VALUE";

    /**
     * KEY is UNIQUE, so inserting an existing key fails; insert then returns null and
     * insertOrUpdate falls back to an update.
     */
    private static final String TABLE_CREATE_COLUMN = COLUMN_KEY + " VARCHAR UNIQUE," + COLUMN_VALUE + " VARCHAR";

    /**
     * Filled in onCreate with one pattern; every Uri method below acts only when this returns
     * 1050001.
     */
    private final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Cache of KEY to value; ConcurrentHashMap holds no null keys or values, which is why setMEM
     * removes on null and get never reads a stored null.
     */
    private final Map<String, Object> mHashMap = new ConcurrentHashMap<>();

    /**
     * Goes through the ContentResolver rather than the database directly, so the statement runs
     * inside call under the provider lock; any failure is only printed.
     */
    private void createDatabase() {
        try {
            String sql = "CREATE TABLE IF NOT EXISTS " + getTableName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + TABLE_CREATE_COLUMN + ")";
            Context context = ContextUtils.INSTANCE.getApplication();
            Uri uri = getUri(context, "execSQL");
            context.getContentResolver().call(uri, "execSQL", sql, null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Runs one statement; exceptions are not caught here but in call, which then returns null
     * instead of the code 0 bundle.
     */
    private Bundle execSQL(SQLiteDatabase db, String sql, Bundle ignore) {
        db.execSQL(sql);
        Bundle result = new Bundle(1);
        result.putInt("code", 0);
        return result;
    }

    /**
     * The string holds a JSON array of statements run in order without a transaction, e.g.
     * ["A","B"]: if B fails, A stays applied and null is returned.
     */
    private Bundle execSQLS(SQLiteDatabase db, String sqls, Bundle ignore) {
        try {
            JSONArray sqlQueries = new JSONArray(sqls);
            int size = sqlQueries.length();
            for (int i = 0; i < size; i++) {
                String sql = sqlQueries.optString(i);
                db.execSQL(sql);
            }
            Bundle result = new Bundle(1);
            result.putInt("code", 0);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Uri getUri(Context context, String path) {
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + context.getPackageName() + ".gow.database.AUTHORITY").buildUpon().appendPath(path).build();
    }

    private void hashSet(Context context) {
        Cursor cursor = null;
        try {
            Uri uri = getUri(context, getTableName());
            // The projection order makes columnNames[0] KEY and columnNames[1] VALUE, which the
            // index lookups below rely on.
            cursor = context.getContentResolver().query(uri, new String[]{COLUMN_KEY, COLUMN_VALUE}, null, null, null);
            if (cursor != null) {
                String[] columnNames = cursor.getColumnNames();
                while (cursor.moveToNext()) {
                    int index = 0;
                    String keyFromCurrentRow = cursor.getString(cursor.getColumnIndexOrThrow(columnNames[index]));
                    // Rows with a null or empty key are skipped.
                    if (TextUtils.isEmpty(keyFromCurrentRow)) {
                        continue;
                    }
                    index = 1;
                    int valueColumnIndex = cursor.getColumnIndexOrThrow(columnNames[index]);
                    int valueType = cursor.getType(valueColumnIndex);
                    Object value = null;
                    // SQLite types the VALUE cell per row, so the cached object follows what was
                    // stored: integers become Long and reals Float; a NULL cell leaves value null
                    // and the row is not cached.
                    switch (valueType) {
                        case Cursor.FIELD_TYPE_FLOAT:
                            value = cursor.getFloat(valueColumnIndex);
                            break;
                        case Cursor.FIELD_TYPE_INTEGER:
                            value = cursor.getLong(valueColumnIndex);
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            value = cursor.getString(valueColumnIndex);
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            value = cursor.getBlob(valueColumnIndex);
                            break;
                    }
                    if (value != null) {
                        mHashMap.put(keyFromCurrentRow, value);
                    }
                }
            }
        } catch (Exception e) {
            DevLog.logW(TAG + " hashSet error: " + e.getMessage());
        } finally {
            // Runs even when query throws; cursor may still be null here.
            ApiMngr.INSTANCE.close(cursor);
        }
    }

    /**
     * The table argument comes from call's arg; extras maps column names to values, with an
     * optional sqlCondition entry used as the WHERE clause of the fallback update.
     */
    private Bundle insertOrUpdate(SQLiteDatabase db, String table, Bundle extras) {
        long rowId = 0;
        int affectedRows = 0;

        if (extras != null) {
            String sqlCondition = null;
            if (extras.containsKey("sqlCondition")) {
                sqlCondition = extras.getString("sqlCondition");
                // Removed before building ContentValues so it is not written as a column; this
                // changes the caller's Bundle.
                extras.remove("sqlCondition");
            }

            ContentValues values = new ContentValues(extras.size());
            for (String key : extras.keySet()) {
                ContentValuesHelper.put(values, key, extras.get(key));
            }

            // CONFLICT_IGNORE returns -1 instead of throwing when KEY already exists; the update
            // then runs, and with no sqlCondition its null WHERE clause matches every row.
            rowId = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            if (rowId == -1) {
                affectedRows = db.update(table, values, sqlCondition, null);
            }
        }

        // id is the new row id, -1 after a conflict, or 0 for null extras; affected is nonzero
        // only on the update path.
        Bundle result = new Bundle(2);
        result.putLong("id", rowId);
        result.putInt("affected", affectedRows);
        return result;
    }

    /**
     * Rows arrive as nested Bundles keyed "0", "1", and so on, all written in one transaction; an
     * exception skips setTransactionSuccessful, so endTransaction rolls every row back.
     */
    private Bundle insertOrUpdateMultiple(SQLiteDatabase db, String table, Bundle extras) {
        try {
            db.beginTransaction();
            // Indexes run up to the entry count, so keys must be contiguous from 0: with keys "0"
            // and "2" the size is 2, "1" is skipped as missing and "2" is never read.
            int size = extras.size();
            for (int i = 0; i < size; i++) {
                Bundle values = extras.getBundle(String.valueOf(i));
                if (values == null) {
                    continue;
                }

                String sqlCondition = null;
                if (values.containsKey("sqlCondition")) {
                    sqlCondition = values.getString("sqlCondition");
                    values.remove("sqlCondition");
                }

                ContentValues contentValues = new ContentValues(values.size());
                for (String key : values.keySet()) {
                    ContentValuesHelper.put(contentValues, key, values.get(key));
                }

                long id = db.insertWithOnConflict(table, null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                if (id == -1) {
                    // The update's row count is discarded; the result only reports code 0.
                    db.update(table, contentValues, sqlCondition, null);
                }
            }
            db.setTransactionSuccessful();
            Bundle result = new Bundle(1);
            result.putInt("code", 0);
            return result;
        } finally {
            try {
                db.endTransaction();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Converts through the value's string form, e.g. a cached Long 5 asked for as int.class
     * becomes Integer 5, while a cached "abc" asked for as int.class throws, is logged and yields
     * null.
     */
    private <T> T typeSet(Class<T> cls, Object obj) {
        // Unsupported target types get the stored value unchanged
        T result = (T) obj;
        try {
            String asString = String.valueOf(obj);
            if (cls == String.class) {
                result = (T)asString;
            } else if (cls == int.class) {
                result = (T) Integer.valueOf(asString);
            } else if (cls == long.class) {
                result = (T) Long.valueOf(asString);
            } else if (cls == float.class) {
                result = (T) Float.valueOf(asString);
            } else if (cls == boolean.class) {
                // Never throws: any text other than "true", in any letter case, becomes false.
                result = (T) Boolean.valueOf(asString);
            } else if (cls == double.class) {
                result = (T) Double.valueOf(asString);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder().append(TAG).append(" typeSet error: "));
            result = null;
        }
        return result;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        Context context = getContext();
        if (context == null) return null;
        try {
            SQLiteDatabase db = RewardDbHelper.getInstance(context).getWritableDatabase();
            switch (method) {
                case "execSQL":
                    return execSQL(db, arg, extras);
                case "execSQLS":
                    return execSQLS(db, arg, extras);
                case "insertOrUpdateMultiple":
                    return insertOrUpdateMultiple(db, arg, extras);
                case "insertOrUpdate":
                    return insertOrUpdate(db, arg, extras);
                default:
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder().append(TAG).append(", call error: "));
        }
        return null;
    }

    public boolean containsKey(String key) {
        return mHashMap.containsKey(key);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Context context = getContext();
        if (context == null) return -1;

        int delCount;
        try {
            int match = mUriMatcher.match(uri);
            if (match == 1050001) {
                String tableName = uri.getPathSegments().get(0);
                if (tableName != null) {
                    // A null selection is replaced by "1" so every row matches and the count is
                    // still returned.
                    if (selection == null) {
                        selection = "1";
                    }
                    SQLiteDatabase db = RewardDbHelper.getInstance(context).getWritableDatabase();
                    db.beginTransaction();
                    try {
                        delCount = db.delete(tableName, selection, selectionArgs);

                        DevLog.logI(TAG + ", Deleted " + delCount + " records from " + tableName);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                    return delCount;
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder().append(TAG).append(", delete error: "));
        }
        return -1;
    }

    /**
     * Reads only the cache, converting through typeSet; an absent key gives null, so prepare or
     * set must have filled the entry.
     */
    public <T> T get(String key, Class<T> cls) {
        T result = null;
        if (mHashMap.containsKey(key)) {
            result = typeSet(cls, mHashMap.get(key));
        }
        return result;
    }

    /**
     * Returns the cached object through an unchecked cast, so a type mismatch surfaces as
     * ClassCastException where the caller uses the result.
     */
    public <T> T getFromMem(String key, Class<T> cls) {
        T result = null;
        if (mHashMap.containsKey(key)) {
            result = (T)mHashMap.get(key);
        }
        return result;
    }

    /**
     * Returns a copy of the key set, so later cache changes don't affect the list.
     */
    public List<String> getKeys() {
        return new ArrayList<>(mHashMap.keySet());
    }

    public String getTableName() {
        return "g_tb";
    }

    @Override
    public String getType(Uri uri) {
        try {
            Context context = getContext();
            if (context != null) {
                String authority = context.getPackageName() + ".gow.database.AUTHORITY";
                return "vnd.android.cursor.item/vnd." + authority + ".item";
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder().append(TAG).append(", getType error: "));
        }
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        DevLog.logD(TAG + ", Method DatabaseContentProvider.insert is called");
        Context context = getContext();
        if (context == null) {
            return null;
        }
        try {
            int matchCode = mUriMatcher.match(uri);

            if (matchCode == 1050001) {
                String tableName = uri.getPathSegments().get(0);
                if (tableName != null) {
                    SQLiteDatabase db = RewardDbHelper.getInstance(context).getWritableDatabase();
                    long rowid = db.insert(tableName, null, values);
                    DevLog.logI(TAG + ", insert table to " + tableName + ", " + values);
                    if (rowid > 0) {
                        Uri resultUri = ContentUris.withAppendedId(uri, rowid);
                        getContext().getContentResolver().notifyChange(resultUri, null);
                        return resultUri;
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder().append(TAG).append(", insert error: "));
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        try {
            // Single-segment wildcard, so .../g_tb matches but .../g_tb/5 does not; the authority
            // must equal the one getUri builds. call does not use this matcher.
            mUriMatcher.addURI(getContext().getPackageName() + ".gow.database.AUTHORITY", "*", 1050001);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return true;
    }

    @WorkerThread
    public void prepare(Context context) {
        createDatabase();
        hashSet(context);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            Context context = getContext();
            if (context == null) return null;
            int matchCode = mUriMatcher.match(uri);
            if (matchCode == 1050001) {
                String tableName = uri.getPathSegments().get(0);
                if (tableName != null) {
                    SQLiteDatabase db = RewardDbHelper.getInstance(context).getReadableDatabase();
                    return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder().append(TAG).append(", query error: "));
        }
        return null;
    }

    /**
     * Writes only when needed: an uncached key is inserted, a cached key with an unequal value is
     * updated by KEY, and an equal value causes no write; the cache takes the new value after each
     * write.
     */
    public void set(String key, Object value) {
        try {
            Context context = ContextUtils.INSTANCE.getApplication();
            Uri uri = getUri(context, getTableName());
            if (!mHashMap.containsKey(key)) {
                ContentValues contentValues = new ContentValues();
                ContentValuesHelper.put(contentValues, COLUMN_KEY, key);
                ContentValuesHelper.put(contentValues, COLUMN_VALUE, value);
                context.getContentResolver().insert(uri, contentValues);
                mHashMap.put(key, value);
                return;
            }
            Object gValue = mHashMap.get(key);
            // equals also compares types, so a Long 5 loaded by hashSet and an Integer 5 passed
            // here are unequal and trigger an update.
            if (gValue != null && !gValue.equals(value)) {
                ContentValues contentValues = new ContentValues();
                ContentValuesHelper.put(contentValues, COLUMN_KEY, key);
                ContentValuesHelper.put(contentValues, COLUMN_VALUE, value);
                context.getContentResolver().update(uri, contentValues, "KEY = ?", new String[]{key});
                mHashMap.put(key, value);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder().append(TAG).append(" set error: "));
        }
    }

    /**
     * Changes only the cache and is never persisted; a null or empty key is ignored, and a null
     * value removes the entry.
     */
    public void setMEM(String key, Object obj) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (obj == null) {
            mHashMap.remove(key);
        } else {
            mHashMap.put(key, obj);
        }
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Context context = getContext();
        if (context == null) return -1;
        try {
            int excuteCode = -1;
            int matchCode = mUriMatcher.match(uri);
            if (matchCode == 1050001) {
                String tableName = uri.getPathSegments().get(0);
                if (tableName != null) {
                    SQLiteDatabase db = RewardDbHelper.getInstance(context).getWritableDatabase();
                    db.beginTransaction();
                    try {
                        excuteCode = db.update(tableName, values, selection, selectionArgs);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
            }
            return excuteCode;
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder().append(TAG).append(", update error: "));
        }
        return -1;
    }

    /**
     * Skips keys not in the cache; the cache entry is dropped only when the provider reports at
     * least one deleted row, so a failed delete leaves it in place.
     */
    public void delete(String key) {
        try {
            if (!mHashMap.containsKey(key)) {
                return;
            }
            ContextUtils contextUtils = ContextUtils.INSTANCE;
            Uri uri = getUri(contextUtils.getApplication(), getTableName());
            if (contextUtils.getApplication().getContentResolver().delete(uri, "KEY = ?", new String[]{key}) > 0) {
                mHashMap.remove(key);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder().append(TAG).append(" delete error: "));
        }
    }
}
