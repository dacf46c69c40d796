/*
 * Holds one shared Charset, looked up once by name when the class loads.
 */
package com.adyen.threeds2.internal;

import java.nio.charset.Charset;

import atd.strings.StringDecryptor;

public final class Charsets {
    public static final Charset CHARSET= Charset.forName(StringDecryptor.decrypt(-182646437742L));
}
