package com.adyen.threeds2.customization;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

/**
 * The text settings every customization has, and the parsing of its colour codes and font names. A setting left
 * unset keeps the SDK's own style.
 */
public class Customization {

    private String textColor;
    private String textFontName;
    private int textFontSize;

    /**
     * Returns the colour of a code such as "#FF0000", or null when the code is unset or no colour.
     */
    public static Integer parseHexColorCode(String hexColorCode) {
        if (TextUtils.isEmpty(hexColorCode)) {
            return null;
        }
        try {
            return Color.parseColor(hexColorCode);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Returns the typeface of a font family name, or null when the name is unset.
     */
    public static Typeface parseTypeface(Context context, String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            return null;
        }
        return Typeface.create(fontName, Typeface.NORMAL);
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTextFontName() {
        return textFontName;
    }

    public void setTextFontName(String textFontName) {
        this.textFontName = textFontName;
    }

    public int getTextFontSize() {
        return textFontSize;
    }

    public void setTextFontSize(int textFontSize) {
        this.textFontSize = textFontSize;
    }
}
