/*
 * Maps each supported 3-D Secure message version string to the device-data version sent with it.
 * The of method looks up a constant by exact string match and throws InvalidInputException for
 * anything else, including null, because equals(null) returns false. getSupportedVersions lists
 * the strings in declaration order, here 2.1.0 and then 2.2.0.
 */
package com.adyen.threeds2.internal;

import com.adyen.threeds2.exception.InvalidInputException;

import collector.params.DataVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3-D Secure protocol versions the SDK speaks, and the device-data version each one sends.
 */
public enum MessageVersion {
    V2_1_0("2.1.0", DataVersion.V1_5),
    /**
     * Both versions send the same data version.
     */
    V2_2_0("2.2.0", DataVersion.V1_5);

    private final String version;
    private final DataVersion dataVersion;

    MessageVersion(String version, DataVersion dataVersion) {
        this.version = version;
        this.dataVersion = dataVersion;
    }

    public static MessageVersion of(String version) throws InvalidInputException {
        for (MessageVersion messageVersion : values()) {
            if (messageVersion.version.equals(version)) {
                return messageVersion;
            }
        }
        // Reached for any string that matches no constant, for example "2.1" or a version string
        // with a trailing space.
        throw new InvalidInputException("Unsupported message version: " + version);
    }

    public DataVersion getDataVersion() {
        return dataVersion;
    }

    public String getVersionString() {
        return version;
    }

    /**
     * Returns the same string as getVersionString.
     */
    public String getVersion() {
        return version;
    }

    /**
     * The version strings of all supported versions, in order.
     */
    public static List<String> getSupportedVersions() {
        final List<String> versions = new ArrayList<>();
        for (MessageVersion messageVersion : values()) {
            versions.add(messageVersion.version);
        }
        return versions;
    }
}
