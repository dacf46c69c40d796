/*
 * Holds the settings for how an expandable info section looks: its heading text, the background
 * when highlighted, the indicator of the open state, and its border. Each value sits in a plain
 * field behind a getter and setter. Nothing is checked or converted here, so colour strings and
 * sizes reach their readers exactly as set.
 */
package com.adyen.threeds2.customization;

/**
 * The expandable info texts of the challenge screens.
 */
public class ExpandableInfoCustomization extends Customization {

    private String headingTextColor;
    private String headingTextFontName;
    /**
     * There is no initializer, so a font size that was never set reads as 0, while the border
     * width starts at -1.
     */
    private int headingTextFontSize;
    private String highlightedBackgroundColor;
    private String expandedStateIndicatorColor;
    private String borderColor;
    private int borderWidth = -1; // unset: the theme's border stays

    public String getHeadingTextColor() {
        return headingTextColor;
    }

    public void setHeadingTextColor(String headingTextColor) {
        this.headingTextColor = headingTextColor;
    }

    public String getHeadingTextFontName() {
        return headingTextFontName;
    }

    public void setHeadingTextFontName(String headingTextFontName) {
        this.headingTextFontName = headingTextFontName;
    }

    public int getHeadingTextFontSize() {
        return headingTextFontSize;
    }

    public void setHeadingTextFontSize(int headingTextFontSize) {
        this.headingTextFontSize = headingTextFontSize;
    }

    public String getHighlightedBackgroundColor() {
        return highlightedBackgroundColor;
    }

    public void setHighlightedBackgroundColor(String highlightedBackgroundColor) {
        this.highlightedBackgroundColor = highlightedBackgroundColor;
    }

    public String getExpandedStateIndicatorColor() {
        return expandedStateIndicatorColor;
    }

    public void setExpandedStateIndicatorColor(String expandedStateIndicatorColor) {
        this.expandedStateIndicatorColor = expandedStateIndicatorColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * No range is checked. Storing -1 makes the width read the same as a width that was never set.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }
}
