/*
 * Builds one UiCustomization with screen, toolbar and NEXT-button settings and checks where each
 * lands: the window background once the layout factory is created, the toolbar's texts, colours
 * and background after customizeView, and the NEXT text colour only on a button whose style
 * attribute names the Next button style.
 */
package app.theme;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.adyen.threeds2.R;
import com.adyen.threeds2.customization.ButtonCustomization;
import com.adyen.threeds2.customization.ScreenCustomization;
import com.adyen.threeds2.customization.ToolbarCustomization;
import com.adyen.threeds2.customization.UiCustomization;
import com.adyen.threeds2.internal.ui.widget.ToolbarView;

/**
 * A UiCustomization restyles the challenge screens: the window when the layout factory is made,
 * and each view the factory creates, by its type and style.
 */
@RunWith(RobolectricTestRunner.class)
public class StyleCustomizerTest {

    @Test
    public void theCustomizationColoursAndRenamesWhatItNames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK theme is set so that the SDK layout inflated below can resolve its attributes.
        activity.setTheme(R.style.ThreeDS2Theme);

        UiCustomization uiCustomization = new UiCustomization();
        ScreenCustomization screen = new ScreenCustomization();
        screen.setBackgroundColor("#102030");
        uiCustomization.setScreenCustomization(screen);
        ToolbarCustomization toolbar = new ToolbarCustomization();
        toolbar.setHeaderText("Secure checkout");
        toolbar.setButtonText("Close");
        toolbar.setTextColor("#FF0000");
        toolbar.setBackgroundColor("#00FF00");
        uiCustomization.setToolbarCustomization(toolbar);
        ButtonCustomization next = new ButtonCustomization();
        next.setTextColor("#0000FF");
        uiCustomization.setButtonCustomization(next, UiCustomization.ButtonType.NEXT);

        StyleCustomizer styleCustomizer = new StyleCustomizer(uiCustomization);
        // Creating the factory is enough to paint the window background; the factory object itself
        // is not kept.
        new CustomizingLayoutFactory(activity.getWindow(), styleCustomizer);
        assertEquals(Color.parseColor("#102030"),
                ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());

        // Inflated with no parent, just to get a real ToolbarView with its title and cancel
        // button.
        View container = LayoutInflater.from(activity).inflate(R.layout.a3ds2_view_challenge_container, null);
        ToolbarView toolbarView = container.findViewById(R.id.toolbarView);
        // An empty attribute set is passed, so the toolbar is matched by its type rather than by a
        // style.
        styleCustomizer.customizeView(toolbarView, Robolectric.buildAttributeSet().build());
        TextView title = toolbarView.findViewById(R.id.textView_toolbarTitle);
        Button cancel = toolbarView.findViewById(R.id.button_cancel);
        assertEquals("Secure checkout", title.getText().toString());
        assertEquals("Close", cancel.getText().toString());
        // The one toolbar text colour covers both the title and the cancel button.
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(Color.RED, cancel.getCurrentTextColor());
        assertEquals(Color.GREEN, ((ColorDrawable) toolbarView.getBackground()).getColor());

        Button nextButton = new Button(activity);
        // This style attribute is what marks the button as NEXT, so the NEXT customization applies
        // to it.
        styleCustomizer.customizeView(nextButton, Robolectric.buildAttributeSet()
                .setStyleAttribute("@style/Widget.ThreeDS2.Button.Colored.Next").build());
        Button otherButton = new Button(activity);
        // Read before customizing, so that the unchanged theme colour can be compared afterwards.
        int themeColor = otherButton.getCurrentTextColor();
        // With no style attribute the button matches no configured button type and keeps the theme
        // colour.
        styleCustomizer.customizeView(otherButton, Robolectric.buildAttributeSet().build());
        assertEquals(Color.BLUE, nextButton.getCurrentTextColor());
        assertEquals(themeColor, otherButton.getCurrentTextColor());
    }
}
