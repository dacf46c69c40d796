/*
 * Wraps a non-cancelable AlertDialog showing the progress layout behind the ProgressDialog show
 * and hide calls. When the dialog is dismissed, it drops its reference and forwards the event to
 * the listener given at construction. After one dismissal, later show and hide calls do nothing,
 * so each instance serves one display.
 */
package app.progress;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.adyen.threeds2.ProgressDialog;
import com.adyen.threeds2.R;

public final class ThreeDsProgressDialog implements ProgressDialog, DialogInterface.OnDismissListener {

    private final DialogInterface.OnDismissListener dismissListener;

    @Nullable
    private AlertDialog dialog;

    public ThreeDsProgressDialog(@NonNull final Activity activity, @NonNull final DialogInterface.OnDismissListener dismissListener) {

        this.dismissListener = dismissListener;

        final View progressDialogView = LayoutInflater.from(activity).inflate(R.layout.a3ds2_widget_progress_dialog, null);

        dialog = new AlertDialog.Builder(activity, R.style.ThreeDS2Theme_ProgressDialog)
            .setView(progressDialogView)
            .setCancelable(false)
            .create();
        // Registering this object lets onDismiss clear the field before the caller's listener
        // runs.
        dialog.setOnDismissListener(this);
    }

    @Override
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void hide() {
        if (dialog != null) {
            try {
                // An IllegalStateException from dismiss is swallowed, so hide never throws it to
                // the caller.
                dialog.dismiss();
            } catch (IllegalStateException e) {
                // dismiss failures are ignored
            }
        }
    }

    @Override
    public void onDismiss(@Nullable final DialogInterface dialog) {
        // Clearing first makes any show or hide triggered from the forwarded listener a no-op.
        this.dialog = null;
        dismissListener.onDismiss(dialog);
    }
}
