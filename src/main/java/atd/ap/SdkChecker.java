/*
 * Declares two boolean checks that take an Android Context: one tests a single reference number,
 * the other a collection of strings.
 */
package atd.ap;

import android.content.Context;

import java.util.Collection;

public interface SdkChecker {

    boolean isValidReference(final Context context,
                             final String referenceNumber);

    boolean hasDeviceData(final Context context,
                          final Collection<String> data);
}
