package atd.bc;

public final class BuildConfig {
    public int buildConfig;

    public int authenticationRequestParameters;

    public int sdkReferenceNumber;

    public int challengeResult;

    public char deviceData;

    public char sdkTransactionId;

    public int sdkAppId;
}
