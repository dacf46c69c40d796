/*
 * Holds the values the 3DS Server returns for a challenge. The application fills it through the
 * setters and hands it to Transaction.doChallenge. No setter checks its value.
 */
package com.adyen.threeds2;

/**
 * The values the 3DS Server returns for a challenge, handed to {@link Transaction#doChallenge}.
 */
public class ChallengeParameters {

    /**
     * Each field stays null until its setter is called, so a value that was never set reaches
     * doChallenge as null.
     */
    private String threeDSServerTransactionID;
    private String acsTransactionID;
    private String acsSignedContent;
    private String threeDSRequestorAppURL;

    public String get3DSServerTransactionID() {
        return threeDSServerTransactionID;
    }

    public void set3DSServerTransactionID(String threeDSServerTransactionID) {
        this.threeDSServerTransactionID = threeDSServerTransactionID;
    }

    public String getAcsTransactionID() {
        return acsTransactionID;
    }

    public void setAcsTransactionID(String acsTransactionID) {
        this.acsTransactionID = acsTransactionID;
    }

    public String getAcsSignedContent() {
        return acsSignedContent;
    }

    public void setAcsSignedContent(String acsSignedContent) {
        this.acsSignedContent = acsSignedContent;
    }

    public String getThreeDSRequestorAppURL() {
        return threeDSRequestorAppURL;
    }

    public void setThreeDSRequestorAppURL(String threeDSRequestorAppURL) {
        this.threeDSRequestorAppURL = threeDSRequestorAppURL;
    }
}
