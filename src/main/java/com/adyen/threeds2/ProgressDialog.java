package com.adyen.threeds2;

/**
 * The SDK's progress view, shown while the application talks to its 3DS Server.
 */
public interface ProgressDialog {

    void show();

    void hide();
}
