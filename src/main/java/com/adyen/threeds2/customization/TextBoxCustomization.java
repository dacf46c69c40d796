package com.adyen.threeds2.customization;

/**
 * The text box of the text challenge.
 */
public class TextBoxCustomization extends Customization {

    private String borderColor;

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }
}
