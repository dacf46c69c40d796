/*
 * Supplies views to a LayoutInflater for one Window and hands every view it creates to a
 * StyleCustomizer. The constructor styles the window once. Each onCreateView call then
 * instantiates the tag through the window's LayoutInflater, either by its full name or by trying
 * four decoded package prefixes in turn. Any view it gets is customized from its attributes.
 * Returning null lets the inflater fall back to its own creation path.
 */
package app.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import atd.strings.StringDecryptor;

public final class CustomizingLayoutFactory implements LayoutInflater.Factory2 {
    /**
     * Prefixes are tried in array order for names without the marker, and the first one that
     * yields a view wins.
     */
    private static final String[] fallbackPrefixes = {StringDecryptor.decode(-904234607540078L),
        StringDecryptor.decode(-904294737082222L),
        StringDecryptor.decode(-904363456558958L),
        StringDecryptor.decode(-904432176035694L)};

    @NonNull
    private final Window window;
    @NonNull
    private final StyleCustomizer styleCustomizer;

    public CustomizingLayoutFactory(@NonNull final Window window, @NonNull final StyleCustomizer uiCustomizationManger) {
        this.window = window;
        this.styleCustomizer = uiCustomizationManger;
        // Styling runs here, so the window's background and status bar are set before this factory
        // inflates any view.
        styleCustomizer.styleWindow(window);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final String name, @NonNull final Context context, @NonNull final AttributeSet attrs) {
        // Delegates with a null parent so both inflater entry points share one lookup and styling
        // path.
        return onCreateView(null, name, context, attrs);
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable final View parent, @NonNull final String name, @NonNull final Context context, @NonNull final AttributeSet attrs) {
        final LayoutInflater layoutInflater = window.getLayoutInflater();
        View view = null;

        // Try to inflate view with or without a prefix.
        if (name.contains(StringDecryptor.decode(-904075693750126L))) {
            try {
                // Names containing the decoded marker are taken as complete class names and tried
                // once. A missing class is rethrown wrapped, while an InflateException leaves view
                // null.
                view = layoutInflater.createView(name, null, attrs);

            } catch (final ClassNotFoundException e) {
                throw new RuntimeException(StringDecryptor.decode(-904084283684718L) + name
                    + StringDecryptor.decode(-904221722638190L), e);

            } catch (final InflateException inflateException) {
                // Ignore this exception.
            }

        } else {

            // Try to inflate the view with one of our fallbackPrefixes.
            for (final String prefix : fallbackPrefixes) {
                try {
                    // A failure for one prefix moves on to the next, and if every prefix fails,
                    // view stays null.
                    final View inflatedView = layoutInflater.createView(name, prefix, attrs);

                    // Stop if we managed to inflate the view.
                    if (inflatedView != null) {
                        view = inflatedView;
                        break;
                    }

                } catch (final ClassNotFoundException classNotFoundException) {
                    // Ignore this exception.
                } catch (final InflateException inflateException) {
                    // Ignore this exception.
                }

            }
        }

        // attrs carries the style resource that StyleCustomizer uses to choose which customization
        // applies.
        if (view != null) {
            styleCustomizer.customizeView(view, attrs);
        }

        return view;
    }
}
