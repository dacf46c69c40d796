package com.adyen.threeds2.customization;

/**
 * One of the challenge screens' buttons, by {@link UiCustomization.ButtonType}.
 */
public class ButtonCustomization extends Customization {

    private String backgroundColor;
    private int cornerRadius = -1; // unset: the theme's radius stays

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
}
