/*
 * Shows the loading layout as a dialog on a transparent window background, which the user cannot
 * dismiss by pressing back or touching outside; ChallengeViewManager shows and dismisses it.
 */
package com.adyen.threeds2.internal.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.adyen.threeds2.R;

/**
 * This fragment shows the loading screen
 */
public class ProgressDialogFragment extends DialogFragment {

    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // Assumes the fragment is shown as a dialog, as with show(), so that getDialog() returns a
        // dialog here.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);

        // Inflated with attachToRoot false, since the dialog attaches the returned view itself.
        return inflater.inflate(R.layout.a3ds2_widget_progress_dialog, container, false);
    }
}
