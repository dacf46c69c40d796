/*
 * Applies values from a UiCustomization to a window and to freshly inflated views. styleWindow
 * sets the window background and status bar. customizeView picks a routine by the view's class,
 * and several routines branch further on the style resource or id the view was declared with.
 * Colors and typefaces are parsed from strings through Customization. A setting is applied only
 * when it parses, is non-empty or passes its range check, so unset values keep the layout's own
 * styling. The drawable helpers recurse into wrapper drawables to reach the layer that is actually
 * drawn.
 */
package app.theme;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adyen.threeds2.R;
import com.adyen.threeds2.customization.ButtonCustomization;
import com.adyen.threeds2.customization.Customization;
import com.adyen.threeds2.customization.ExpandableInfoCustomization;
import com.adyen.threeds2.customization.LabelCustomization;
import com.adyen.threeds2.customization.ScreenCustomization;
import com.adyen.threeds2.customization.SelectionItemCustomization;
import com.adyen.threeds2.customization.TextBoxCustomization;
import com.adyen.threeds2.customization.ToolbarCustomization;
import com.adyen.threeds2.customization.UiCustomization;
import com.adyen.threeds2.customization.UiCustomization.ButtonType;
import com.adyen.threeds2.internal.ui.widget.DividerView;
import com.adyen.threeds2.internal.ui.widget.ExpandableInfoTextView;
import com.adyen.threeds2.internal.ui.widget.ToolbarView;

public final class StyleCustomizer {
    /**
     * Source of every value used here. A null section from its getters is treated as nothing to
     * change.
     */
    @NonNull
    private final UiCustomization uiCustomization;

    public StyleCustomizer(@NonNull final UiCustomization uiCustomization) {
        this.uiCustomization = uiCustomization;
    }

    /**
     * Only a bar declared with the Widget_ThreeDS2_ProgressBar style is changed. Its spinner takes
     * the toolbar's background color, so it matches the toolbar rather than having a color of its
     * own.
     */
    private void styleProgressBar(@NonNull final ProgressBar progressBar, final int styleAttribute) {
        if (styleAttribute == R.style.Widget_ThreeDS2_ProgressBar) {
            final ToolbarCustomization toolbarCustomization = uiCustomization.getToolbarCustomization();
            if (toolbarCustomization == null) {
                return;
            }

            // Tint the ProgressBar's indeterminate drawable.
            final Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
            final Integer tintColor = Customization.parseHexColorCode(toolbarCustomization.getBackgroundColor());
            if (tintColor != null) {
                tintDrawable(indeterminateDrawable, tintColor);
            }
        }
    }

    /**
     * Sets the check indicator tint of checkboxes, radio buttons and other CompoundButtons from
     * the selection item's indicator color. setButtonTintList needs API 21, so older versions keep
     * the inflated indicator.
     */
    private void styleCompoundButton(@NonNull final CompoundButton compoundButton) {
        final SelectionItemCustomization selectionItemCustomization = uiCustomization.getSelectionItemCustomization();
        if (selectionItemCustomization == null) {
            return;
        }

        // Modify the button's tint color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Integer selectionIndicatorTintColor = Customization.parseHexColorCode(selectionItemCustomization.getSelectionIndicatorTintColor());
            if (selectionIndicatorTintColor != null) {
                compoundButton.setButtonTintList(ColorStateList.valueOf(selectionIndicatorTintColor));
            }
        }
    }

    /**
     * Maps six button styles to a ButtonType. The two borderless styles (cancel, resend) use
     * ripple-aware tinting, and the four colored styles use a plain background tint. A button with
     * any other style, or whose ButtonCustomization is null, is left as inflated.
     */
    private void styleButton(@NonNull final Button button, final int styleAttribute) {
        if (styleAttribute == R.style.Widget_ThreeDS2_Button_Borderless_Cancel) {
            final ButtonCustomization buttonCustomization = uiCustomization.getButtonCustomization(ButtonType.CANCEL);
            applyBorderlessButton(button, buttonCustomization);

        } else if (styleAttribute == R.style.Widget_ThreeDS2_Button_Borderless_Resend) {
            final ButtonCustomization buttonCustomization = uiCustomization.getButtonCustomization(ButtonType.RESEND);
            applyBorderlessButton(button, buttonCustomization);

        } else if (styleAttribute == R.style.Widget_ThreeDS2_Button_Colored_Verify) {
            final ButtonCustomization buttonCustomization = uiCustomization.getButtonCustomization(ButtonType.VERIFY);
            applyColoredButton(button, buttonCustomization);

        } else if (styleAttribute == R.style.Widget_ThreeDS2_Button_Colored_Continue) {
            final ButtonCustomization buttonCustomization = uiCustomization.getButtonCustomization(ButtonType.CONTINUE);
            applyColoredButton(button, buttonCustomization);

        } else if (styleAttribute == R.style.Widget_ThreeDS2_Button_Colored_Next) {
            final ButtonCustomization buttonCustomization = uiCustomization.getButtonCustomization(ButtonType.NEXT);
            applyColoredButton(button, buttonCustomization);

        } else if (styleAttribute == R.style.Widget_ThreeDS2_Button_Colored_OutOfBand) {
            final ButtonCustomization buttonCustomization = uiCustomization.getButtonCustomization(ButtonType.OPEN_OOB_APP);
            applyColoredButton(button, buttonCustomization);

        }
    }

    /**
     * The background is tinted with the ripple highlight left at its inflated color. Corner radius
     * and text follow, and they apply even when no background color parses.
     */
    private void applyColoredButton(@NonNull final Button button, @Nullable final ButtonCustomization buttonCustomization) {
        if (buttonCustomization == null) {
            return;
        }
        final Integer backgroundColor = Customization.parseHexColorCode(buttonCustomization.getBackgroundColor());

        if (backgroundColor != null) {
            tintDrawable(button.getBackground(), backgroundColor);
        }
        applyButtonStyle(button, buttonCustomization);
    }

    /**
     * Same as applyColoredButton, except the ripple's own color is also set to the background
     * color when the background is a RippleDrawable.
     */
    private void applyBorderlessButton(@NonNull final Button button, @Nullable final ButtonCustomization buttonCustomization) {
        if (buttonCustomization == null) {
            return;
        }
        final Integer backgroundColor = Customization.parseHexColorCode(buttonCustomization.getBackgroundColor());
        if (backgroundColor != null) {
            tintDrawableWithRipple(button.getBackground(), backgroundColor, true);
        }
        applyButtonStyle(button, buttonCustomization);
    }

    /**
     * A negative radius means unset and leaves the shape alone, while zero is applied and gives
     * square corners. The text color, font and size then come from the same customization object.
     */
    private void applyButtonStyle(@NonNull final Button button, @NonNull final ButtonCustomization buttonCustomization) {
        final int cornerRadius = buttonCustomization.getCornerRadius();
        if (cornerRadius >= 0) {
            applyCornerRadius(button.getBackground(), cornerRadius);
        }
        applyTextCustomization(button, buttonCustomization);
    }

    private void styleEditText(@NonNull final EditText editText) {
        final TextBoxCustomization textBoxCustomization = uiCustomization.getTextBoxCustomization();
        if (textBoxCustomization == null) {
            return;
        }

        // Modify the border color of the EditText.
        final Integer borderColor = Customization.parseHexColorCode(textBoxCustomization.getBorderColor());
        if (borderColor != null) {

            // From API 21 a tint list recolors the background without touching the drawable. Older
            // versions go through tintDrawable, which sets a ColorDrawable's color or puts a
            // SRC_IN filter on anything else.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                editText.setBackgroundTintList(ColorStateList.valueOf(borderColor));
            } else {
                // Old devices don't support background tinting.
                final Drawable backgroundDrawable = editText.getBackground();
                tintDrawable(backgroundDrawable, borderColor);
            }
        }
        // Text styling runs even when no border color is set or it fails to parse.
        applyTextCustomization(editText, textBoxCustomization);
    }

    /**
     * Chooses the customization by text appearance resource. Toolbar title, selection item title
     * and expandable info body use their section's general text fields. Heading, input label and
     * expandable info title use the dedicated heading or input-label fields. Any other TextView,
     * including one with no style (styleAttribute 0), falls back to the label customization's
     * general text fields.
     */
    private void styleTextView(@NonNull final TextView textView, final int styleAttribute) {
        if (styleAttribute == R.style.TextAppearance_ThreeDS2_Widget_Toolbar_Title) {
            final ToolbarCustomization toolbarCustomization = uiCustomization.getToolbarCustomization();
            applyTextCustomization(textView, toolbarCustomization);

        } else if (styleAttribute == R.style.TextAppearance_ThreeDS2_Heading) {
            final LabelCustomization labelCustomization = uiCustomization.getLabelCustomization();
            if (labelCustomization != null) {
                applyTextStyle(textView, labelCustomization.getHeadingTextColor(), labelCustomization.getHeadingTextFontName(),
                    labelCustomization.getHeadingTextFontSize());
            }

        } else if (styleAttribute == R.style.TextAppearance_ThreeDS2_InputLabel) {
            final LabelCustomization labelCustomization = uiCustomization.getLabelCustomization();
            if (labelCustomization != null) {
                applyTextStyle(textView, labelCustomization.getInputLabelTextColor(), labelCustomization.getInputLabelTextFontName(),
                    labelCustomization.getInputLabelTextFontSize());
            }

        } else if (styleAttribute == R.style.TextAppearance_ThreeDS2_SelectItem_Title) {
            final SelectionItemCustomization selectionItemCustomization = uiCustomization.getSelectionItemCustomization();
            applyTextCustomization(textView, selectionItemCustomization);

        } else if (styleAttribute == R.style.TextAppearance_ThreeDS2_Widget_ExpandableInfoText_Title) {
            final ExpandableInfoCustomization expandableInfoCustomization = uiCustomization.getExpandableInfoCustomization();
            if (expandableInfoCustomization != null) {
                applyTextStyle(textView, expandableInfoCustomization.getHeadingTextColor(), expandableInfoCustomization.getHeadingTextFontName(),
                    expandableInfoCustomization.getHeadingTextFontSize());
            }

        } else if (styleAttribute == R.style.TextAppearance_ThreeDS2_Widget_ExpandableInfoText_Info) {
            final ExpandableInfoCustomization expandableInfoCustomization = uiCustomization.getExpandableInfoCustomization();
            applyTextCustomization(textView, expandableInfoCustomization);

        } else {
            final LabelCustomization labelCustomization = uiCustomization.getLabelCustomization();
            applyTextCustomization(textView, labelCustomization);
        }
    }

    /**
     * Null-safe bridge that feeds a customization's general text color, font name and size into
     * applyTextStyle.
     */
    private void applyTextCustomization(@NonNull final TextView textView, @Nullable final Customization customization) {
        if (customization == null) {
            return;
        }
        applyTextStyle(textView, customization.getTextColor(), customization.getTextFontName(), customization.getTextFontSize());
    }

    /**
     * Each property is applied on its own: an unparsable color or typeface is skipped, and a size
     * of zero or less means unset. setTextSize interprets the number as scaled pixels, so 16
     * becomes 16sp.
     */
    private void applyTextStyle(@NonNull final TextView textView,
                                @Nullable final String textColorCode,
                                @Nullable final String textFontName, final int textFontSize) {
        final Integer textColor = Customization.parseHexColorCode(textColorCode);
        if (textColor != null) {
            textView.setTextColor(textColor);
        }
        final Typeface typeface = Customization.parseTypeface(textView.getContext(), textFontName);
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
        if (textFontSize > 0) {
            textView.setTextSize(textFontSize);
        }
    }

    /**
     * Title and cancel button share one text color and typeface, but the font size is applied to
     * the title only. Null or empty header and button text keep the layout's strings.
     */
    private void styleToolbar(@NonNull final ToolbarView toolbarView) {
        final ToolbarCustomization toolbarCustomization = uiCustomization.getToolbarCustomization();
        if (toolbarCustomization == null) {
            return;
        }
        final Integer backgroundColor = Customization.parseHexColorCode(toolbarCustomization.getBackgroundColor());
        if (backgroundColor != null) {
            toolbarView.setBackgroundColor(backgroundColor);
        }
        final String headerText = toolbarCustomization.getHeaderText();
        if (!TextUtils.isEmpty(headerText)) {
            toolbarView.setTitle(headerText);
        }
        final String buttonText = toolbarCustomization.getButtonText();
        if (!TextUtils.isEmpty(buttonText)) {
            toolbarView.setCancelButtonText(buttonText);
        }
        final Integer textColor = Customization.parseHexColorCode(toolbarCustomization.getTextColor());
        if (textColor != null) {
            toolbarView.setTitleTextColor(textColor);
            toolbarView.setCancelButtonTextColor(textColor);
        }
        final Typeface typeface = Customization.parseTypeface(toolbarView.getContext(), toolbarCustomization.getTextFontName());
        if (typeface != null) {
            toolbarView.setTitleTypeface(typeface);
            toolbarView.setCancelButtonTextTypeface(typeface);
        }
        final int textFontSize = toolbarCustomization.getTextFontSize();
        if (textFontSize > 0) {
            toolbarView.setTitleFontSize(textFontSize);
        }
    }

    /**
     * Only two colors are set here: the highlighted header background and the expanded-state
     * indicator. Each is skipped when its string does not parse.
     */
    private void styleExpandableInfo(@NonNull final ExpandableInfoTextView expandableInfoTextView) {
        final ExpandableInfoCustomization expandableInfoCustomization = uiCustomization.getExpandableInfoCustomization();
        if (expandableInfoCustomization == null) {
            return;
        }

        final Integer headerBackgroundColor = Customization.parseHexColorCode(expandableInfoCustomization.getHighlightedBackgroundColor());
        if (headerBackgroundColor != null) {
            expandableInfoTextView.setHeaderBackgroundColor(headerBackgroundColor);
        }

        final Integer stateIndicatorColor = Customization.parseHexColorCode(expandableInfoCustomization.getExpandedStateIndicatorColor());
        if (stateIndicatorColor != null) {
            expandableInfoTextView.setStateIndicatorColor(stateIndicatorColor);
        }
    }

    /**
     * Reached for any ViewGroup not matched earlier. Only one declared with the
     * Widget_ThreeDS2_SelectItem style changes: its background layer and its ripple both take the
     * highlighted background color.
     */
    private void styleViewGroup(@NonNull final View view, final int styleAttribute) {
        if (styleAttribute == R.style.Widget_ThreeDS2_SelectItem) {
            final SelectionItemCustomization selectionItemCustomization = uiCustomization.getSelectionItemCustomization();
            if (selectionItemCustomization == null) {
                return;
            }
            final Integer highlightedBackgroundColor = Customization.parseHexColorCode(selectionItemCustomization.getHighlightedBackgroundColor());
            if (highlightedBackgroundColor != null) {
                tintDrawableWithRipple(view.getBackground(), highlightedBackgroundColor, true);
            }
        }
    }

    /**
     * Keyed by view id rather than style. The info and logos dividers take the expandable info
     * border, and the selection divider takes the selection item border. Dividers with other ids
     * stay untouched.
     */
    private void styleDivider(@NonNull final DividerView dividerView) {
        final int id = dividerView.getId();
        if (id == R.id.dividerView_info) {
            final ExpandableInfoCustomization expandableInfoCustomization = uiCustomization.getExpandableInfoCustomization();
            if (expandableInfoCustomization != null) {
                applyDividerStyle(
                    dividerView,
                    expandableInfoCustomization.getBorderColor(),
                    expandableInfoCustomization.getBorderWidth());
            }
        } else if (id == R.id.dividerView_select) {
            final SelectionItemCustomization selectionItemCustomization = uiCustomization.getSelectionItemCustomization();
            if (selectionItemCustomization != null) {
                applyDividerStyle(
                    dividerView,
                    selectionItemCustomization.getBorderColor(),
                    selectionItemCustomization.getBorderWidth());
            }
        } else if (id == R.id.dividerView_logos) {
            final ExpandableInfoCustomization expandableInfoCustomization = uiCustomization.getExpandableInfoCustomization();
            if (expandableInfoCustomization != null) {
                applyDividerStyle(
                    dividerView,
                    expandableInfoCustomization.getBorderColor(),
                    expandableInfoCustomization.getBorderWidth());
            }
        }
    }

    /**
     * A width of zero is applied and a negative width means unset. Horizontal and vertical
     * orientations set the thickness the same way.
     */
    private void applyDividerStyle(@NonNull final DividerView dividerView, @Nullable final String borderColorCode, final int borderWidth) {
        final Integer borderColor = Customization.parseHexColorCode(borderColorCode);
        if (borderColor != null) {
            dividerView.setColor(borderColor);
        }
        if (borderWidth >= 0) {
            switch (dividerView.getOrientation()) {
                case HORIZONTAL:
                case VERTICAL:
                    dividerView.setThickness(borderWidth);
            }
        }
    }

    /**
     * Plain tint: on a RippleDrawable only the first layer is recolored, not the ripple highlight.
     */
    private void tintDrawable(@Nullable final Drawable maybeDrawable, @Nullable final Integer color) {
        tintDrawableWithRipple(maybeDrawable, color, false);
    }

    /**
     * Walks into wrapper drawables through tintDrawable: a RippleDrawable's first layer, after
     * optionally setting the ripple color, and an InsetDrawable's inner drawable. Anything that is
     * not a ColorDrawable gets a SRC_IN filter, which paints the color over the opaque pixels and
     * keeps the drawable's alpha shape. Below API 21 there is no ripple or inset handling, so only
     * the ColorDrawable and filter branches apply.
     */
    private void tintDrawableWithRipple(@Nullable final Drawable maybeDrawable, @Nullable final Integer color, final boolean tintRipple) {
        if (maybeDrawable == null || color == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (maybeDrawable instanceof RippleDrawable) {
                final RippleDrawable rippleDrawable = (RippleDrawable) maybeDrawable;
                if (tintRipple) {
                    rippleDrawable.setColor(ColorStateList.valueOf(color));
                }

                // Tint the first drawable of the RippleDrawable.
                final Drawable drawable = rippleDrawable.getNumberOfLayers() <= 0 ? null :
                    rippleDrawable.getDrawable(0);
                // A ripple with no layers yields null, which the recursive call ignores.
                tintDrawable(drawable, color);

            } else if (maybeDrawable instanceof InsetDrawable) {
                // Drawable is an InsetDrawable, so we tint its underlying drawable.
                final Drawable innerDrawable = ((InsetDrawable) maybeDrawable).getDrawable();
                tintDrawable(innerDrawable, color);

            } else if (maybeDrawable instanceof ColorDrawable) {
                // Drawable is a ColorDrawable, so we tint it.
                final ColorDrawable colorDrawable = (ColorDrawable) maybeDrawable;
                colorDrawable.setTint(color);
                // Setting the base color as well as the tint keeps the new color even if the tint
                // is later cleared.
                colorDrawable.setColor(color);

            } else {
                maybeDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        } else {
            if (maybeDrawable instanceof ColorDrawable) {
                // Drawable is a ColorDrawable, so we tint it.
                final ColorDrawable colorDrawable = (ColorDrawable) maybeDrawable;
                colorDrawable.setColor(color);
            } else {
                maybeDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Sets the radius on each GradientDrawable it can reach. It looks through an InsetDrawable's
     * inner drawable, every child of a StateListDrawable (such as pressed and default shapes) and
     * a RippleDrawable's first layer. Other drawable types are left as they are. The number goes
     * to setCornerRadius as pixels, so 8 means 8px, not 8dp.
     */
    private void applyCornerRadius(@Nullable final Drawable maybeDrawable, @Nullable final Integer cornerRadius) {
        if (maybeDrawable == null || cornerRadius == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (maybeDrawable instanceof InsetDrawable) {
                // Drawable is an InsetDrawable, so we set the radius on its underlying drawable.
                final Drawable innerDrawable = ((InsetDrawable) maybeDrawable).getDrawable();
                applyCornerRadius(innerDrawable, cornerRadius);

            } else if (maybeDrawable instanceof StateListDrawable) {
                // Drawable is a StateListDrawable, so we set the radius on its children.
                final DrawableContainer.DrawableContainerState drawableContainerState =
                    (DrawableContainer.DrawableContainerState) ((DrawableContainer) maybeDrawable).getConstantState();
                if (drawableContainerState != null) {
                    // Every slot of the children array is visited, and each result passes through
                    // the null check at the top of the recursion.
                    for (int i = 0; i < drawableContainerState.getChildren().length; i++) {
                        final Drawable childDrawable = drawableContainerState.getChild(i);
                        applyCornerRadius(childDrawable, cornerRadius);
                    }
                }

            } else if (maybeDrawable instanceof GradientDrawable) {
                // Drawable is a GradientDrawable, so we simply set a corner radius.
                ((GradientDrawable) maybeDrawable).setCornerRadius(cornerRadius);
            }
        }
        // Kept apart from the KITKAT block so a RippleDrawable, which matches none of the branches
        // above, still reaches its content layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Also apply corner radius to the first layer of a RippleDrawable.
            if (maybeDrawable instanceof RippleDrawable) {
                final RippleDrawable rippleDrawable = ((RippleDrawable) maybeDrawable);
                final Drawable drawable = rippleDrawable.getNumberOfLayers() <= 0 ? null :
                    rippleDrawable.getDrawable(0);
                applyCornerRadius(drawable, cornerRadius);
            }
        }
    }

    /**
     * Called from the CustomizingLayoutFactory constructor. The background becomes a new
     * ColorDrawable that also carries the color as its tint, replacing the theme's window
     * background. The status bar color needs API 21 and is skipped below it. Either value is left
     * unchanged when its string does not parse.
     */
    void styleWindow(@NonNull final Window window) {
        if (uiCustomization == null) {
            return;
        }
        final ScreenCustomization screenCustomization = uiCustomization.getScreenCustomization();
        if (screenCustomization == null) {
            return;
        }
        final Integer backgroundColor = Customization.parseHexColorCode(screenCustomization.getBackgroundColor());
        if (backgroundColor != null) {
            final ColorDrawable colorDrawable = new ColorDrawable(backgroundColor);

            // Set tint to background color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                colorDrawable.setTint(backgroundColor);
            }

            // Set the result as the window background.
            window.setBackgroundDrawable(colorDrawable);
        }

        // Apply status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Integer statusBarColor = Customization.parseHexColorCode(screenCustomization.getStatusBarColor());
            if (statusBarColor != null) {
                window.setStatusBarColor(statusBarColor);
            }
        }
    }

    /**
     * Called from CustomizingLayoutFactory for each view it creates. Only the first matching
     * instanceof branch runs, so the order matters: CompoundButton before Button, and Button and
     * EditText before TextView, since each is a subclass of the later type. styleAttribute is the
     * resource id from the layout's style attribute, or 0 when none is set.
     */
    void customizeView(@NonNull final View view, @NonNull final AttributeSet attrs) {
        if (uiCustomization == null) {
            return;
        }

        // Get the view's style attribute.
        final int styleAttribute = attrs.getStyleAttribute();

        if (view instanceof ProgressBar) {
            styleProgressBar((ProgressBar) view, styleAttribute);

        } else if (view instanceof CompoundButton) {
            styleCompoundButton((CompoundButton) view);

        } else if (view instanceof Button) {
            styleButton((Button) view, styleAttribute);

        } else if (view instanceof EditText) {
            styleEditText((EditText) view);

        } else if (view instanceof TextView) {
            styleTextView((TextView) view, styleAttribute);

        } else if (view instanceof ToolbarView) {
            styleToolbar((ToolbarView) view);

        } else if (view instanceof ExpandableInfoTextView) {
            styleExpandableInfo((ExpandableInfoTextView) view);

        } else if (view instanceof DividerView) {
            styleDivider((DividerView) view);

        } else if (view instanceof ViewGroup) {
            styleViewGroup(view, styleAttribute);
        }
    }
}
