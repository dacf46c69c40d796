/*
 * Checks the life of a ThreeDsProgressDialog: show displays a dialog, hide dismisses it and calls
 * the dismiss listener given at construction, and a later show does not bring the dialog back.
 */
package app.progress;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ThreeDsProgressDialogTest {

    @Test
    public void theProgressViewShowsAndHidesOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean dismissed = new AtomicBoolean();
        ThreeDsProgressDialog progressView = new ThreeDsProgressDialog(activity, dialog -> dismissed.set(true));

        progressView.show();
        // Robolectric keeps the last shown dialog, which is the one show just created.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        progressView.hide();
        // Runs the main looper's pending work before the dismissal and the listener call are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(dismissed.get());

        // A hidden progress view is spent.
        progressView.show();
        assertFalse(dialog.isShowing());
    }
}
