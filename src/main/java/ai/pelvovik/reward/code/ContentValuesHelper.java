/*
 * Chooses the typed ContentValues.put overload from the value's runtime type, so the value is
 * stored with that type.
 */
package ai.pelvovik.reward.code;

import android.content.ContentValues;

/** Puts a value into ContentValues by its type; other types go in as text. */
public final class ContentValuesHelper {
    private ContentValuesHelper() {
    }

    public static void put(ContentValues values, String key, Object value) {
        // A null value becomes an explicit SQL NULL instead of being skipped.
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value);
        } else if (value instanceof Float) {
            values.put(key, (Float) value);
        } else if (value instanceof Double) {
            values.put(key, (Double) value);
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else {
            // Any other type, for example a Short or a JSONObject, is stored as its String.valueOf
            // text.
            values.put(key, String.valueOf(value));
        }
    }
}
