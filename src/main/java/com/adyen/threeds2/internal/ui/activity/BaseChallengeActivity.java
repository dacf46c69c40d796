/*
 * Base for challenge screens that styles inflated views and protects the window. In onCreate it
 * asks the subclass for the service, and if that service carries a UI customization it installs a
 * layout factory that applies the customization as views are inflated. After the activity's own
 * creation it sets the secure flag on the window, which keeps its content out of screenshots and
 * non-secure displays.
 */
package com.adyen.threeds2.internal.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;

import app.theme.CustomizingLayoutFactory;
import app.theme.StyleCustomizer;

import com.adyen.threeds2.customization.UiCustomization;
import com.adyen.threeds2.internal.InternalThreeDS2Service;

/**
 * Base activity that applies the service's UI customization to inflated layouts
 * and marks its window as secure.
 */
abstract class BaseChallengeActivity extends AppCompatActivity {
    /**
     * Returns null when the service has no UI customization, in which case onCreate installs
     * nothing and views inflate with default styling.
     */
    private CustomizingLayoutFactory createViewFactory(final InternalThreeDS2Service service) {
        final UiCustomization uiCustomization = service.getUiCustomization();

        CustomizingLayoutFactory factory = null;
        if (uiCustomization != null) {
            factory = new CustomizingLayoutFactory(
                    getWindow(),
                    new StyleCustomizer(uiCustomization));
        }

        return factory;
    }

    private void installViewFactory(final CustomizingLayoutFactory viewFactory) {
        final LayoutInflater layoutInflater = LayoutInflater.from(this);
        // A LayoutInflater accepts only one factory and setting a second throws, so the
        // customizing factory is skipped if one is already present.
        if (layoutInflater.getFactory() == null) {
            LayoutInflaterCompat.setFactory2(layoutInflater, viewFactory);
        }
    }

    private void enableSecureFlag() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        final InternalThreeDS2Service service = getService();

        final CustomizingLayoutFactory viewFactory = createViewFactory(service);
        if (viewFactory != null) {
            installViewFactory(viewFactory);
        }

        // The factory must be installed before super.onCreate, because AppCompatActivity installs
        // its own factory there when none is set, which would make the check in installViewFactory
        // skip ours.
        super.onCreate(savedInstanceState);

        enableSecureFlag();
    }

    /**
     * Called at the very start of onCreate, before super.onCreate, so it must not depend on state
     * set up by the activity's creation.
     */
    abstract InternalThreeDS2Service getService();
}
