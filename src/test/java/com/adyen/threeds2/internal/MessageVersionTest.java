/*
 * Checks that MessageVersion.of maps a supported version string to its shared constant, and that
 * unknown, incomplete or null strings are rejected with InvalidInputException.
 */
package com.adyen.threeds2.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.adyen.threeds2.exception.InvalidInputException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageVersionTest {

    @Test
    public void aSupportedVersionIsFoundByItsString() throws InvalidInputException {
        MessageVersion version = MessageVersion.of("2.1.0");

        // assertSame rather than assertEquals, so the lookup must hand back the enum constant
        // itself and not an equal copy.
        assertSame(MessageVersion.V2_1_0, version);
        assertEquals("2.1.0", version.getVersionString());
    }

    @Test
    public void anUnknownOrMissingVersionIsInvalidInput() {
        for (String version : new String[]{"2.3.0", "2.1", null}) {
            try {
                MessageVersion.of(version);
                // Reached only if of accepted the string; the failure message is that string.
                fail(version);
            } catch (InvalidInputException expected) {
            }
        }
    }
}
