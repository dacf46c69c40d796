/*
 * Holds the look of the items in select challenges: the tint of the selection mark, the background
 * of a highlighted item, and the item border. The fields are plain, with unchecked accessors, and
 * the colours stay null until set.
 */
package com.adyen.threeds2.customization;

/**
 * The items of the single and multi select challenges.
 */
public class SelectionItemCustomization extends Customization {

    private String selectionIndicatorTintColor;
    private String highlightedBackgroundColor;
    private String borderColor;
    private int borderWidth = -1; // unset: the theme's border stays

    public String getSelectionIndicatorTintColor() {
        return selectionIndicatorTintColor;
    }

    public void setSelectionIndicatorTintColor(String selectionIndicatorTintColor) {
        this.selectionIndicatorTintColor = selectionIndicatorTintColor;
    }

    public String getHighlightedBackgroundColor() {
        return highlightedBackgroundColor;
    }

    public void setHighlightedBackgroundColor(String highlightedBackgroundColor) {
        this.highlightedBackgroundColor = highlightedBackgroundColor;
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
     * No range is checked. Setting -1 makes the width read as never set again.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }
}
