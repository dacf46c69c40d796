/*
 * Reads and writes string values by key for a given Context.
 */
package atd.storage;

import android.content.Context;

public interface StorageAccess {
    String getValue(Context context, String key);

    void putValue(Context context, String key, String value);
}
