/*
 * Holds two colour strings for the challenge screens, one for the background behind the content
 * and one for the status bar, each null until its setter runs.
 */
package com.adyen.threeds2.customization;

/**
 * The background and status bar of the challenge screens.
 */
public class ScreenCustomization extends Customization {

    private String backgroundColor;
    private String statusBarColor;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getStatusBarColor() {
        return statusBarColor;
    }

    public void setStatusBarColor(String statusBarColor) {
        this.statusBarColor = statusBarColor;
    }
}
