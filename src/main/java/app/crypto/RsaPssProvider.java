/*
 * Defines a singleton JCA Provider with version 1.0. Its one registered service maps a name from
 * StringDecryptor to PSSSignatureSpi.SHA256withRSA, so a Signature lookup against INSTANCE gets
 * that PSS implementation.
 */
package app.crypto;

import java.security.Provider;
import java.util.Locale;

import org.bouncycastle.jcajce.provider.asymmetric.rsa.PSSSignatureSpi;

import atd.strings.StringDecryptor;

public final class RsaPssProvider extends Provider {

    public static final String STRING_CONSTANT = StringDecryptor.decrypt(-879581495261038L);
    public static final RsaPssProvider INSTANCE = new RsaPssProvider();
    /**
     * Locale.US makes the version render as 1.0 whatever the device locale is.
     */
    private static final String providerInfo = String.format(Locale.US,
            StringDecryptor.decrypt(-879598675130222L), 1.0);

    private RsaPssProvider() {
        super(StringDecryptor.decrypt(-879444056307566L), 1.0, providerInfo);

        put(StringDecryptor.decrypt(-879461236176750L), PSSSignatureSpi.SHA256withRSA.class.getName());
    }
}
