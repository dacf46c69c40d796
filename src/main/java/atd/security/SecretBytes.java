/*
 * Keeps private copies of three byte arrays and offers three operations on them: copying the
 * payload, copying the device data, or zeroing all three arrays in place. Every public method runs
 * through the static dispatch method. Each one wraps the instance in a one-element array and
 * passes values from OpaqueValues along with two fixed products. Dispatch computes an integer from
 * all of these, and that integer alone picks which operation runs.
 */
package atd.security;

import atd.opaque.OpaqueValues;

import java.util.Arrays;

public final class SecretBytes {

    private final byte[] appId;
    private final byte[] payload;
    private final byte[] deviceData;

    /**
     * Each non-null argument is copied, so later writes to the caller's arrays never reach these
     * fields, and zeroing here leaves the caller's arrays unchanged; a null argument stays null.
     */
    SecretBytes(byte[] appId, byte[] deviceData, byte[] payload) {
        this.appId = appId != null ? Arrays.copyOf(appId, appId.length) : null;
        this.deviceData = deviceData != null ? Arrays.copyOf(deviceData, deviceData.length) : null;
        this.payload = payload != null ? Arrays.copyOf(payload, payload.length) : null;
    }

    public final void wipe() {
        Object[] args = {this};
        // The values are drawn in this order: mask, pad1, pad2, then salt inside the call; all of
        // them feed dispatch's switch expression.
        int mask = OpaqueValues.INSTANCE.nextInt();
        int pad1 = OpaqueValues.INSTANCE.nextInt();
        int pad2 = OpaqueValues.INSTANCE.nextInt();
        dispatch(OpaqueValues.INSTANCE.nextInt(),
                args, mask, 805167973 * 556891738, -805167973 * 556891738, pad1,
                pad2);
    }

    public final byte[] getPayload() {
        Object[] args = {this};
        int mask = OpaqueValues.INSTANCE.nextInt();
        int pad1 = OpaqueValues.INSTANCE.nextInt();
        int pad2 = OpaqueValues.INSTANCE.nextInt();
        // The cast to byte[] passes a null result through and fails with ClassCastException on any
        // non-array result.
        return (byte[]) dispatch(OpaqueValues.INSTANCE.nextInt(),
                args, mask, -284395349 * -2106019024, 284395349 * -503238870, pad1,
                pad2);
    }

    public final byte[] getAppId() {
        Object[] args = {this};
        int mask = OpaqueValues.INSTANCE.nextInt();
        int pad1 = OpaqueValues.INSTANCE.nextInt();
        int pad2 = OpaqueValues.INSTANCE.nextInt();
        return (byte[]) dispatch(OpaqueValues.INSTANCE.nextInt(),
                args, mask, 563333373 * 1308018424, -563333373 * -2104872285, pad1,
                pad2);
    }

    /**
     * Zeroes each non-null array in place and always returns null; later copies return zero-filled
     * arrays of the original lengths.
     */
    private static Object wipeAppId(Object[] args) {
        SecretBytes secret = (SecretBytes) args[0];

        if (secret.appId != null) {
            Arrays.fill(secret.appId, (byte) 0);
        }

        if (secret.deviceData != null) {
            Arrays.fill(secret.deviceData, (byte) 0);
        }

        if (secret.payload != null) {
            Arrays.fill(secret.payload, (byte) 0);
        }

        return null;
    }

    private static Object copyDeviceData(Object[] args) {
        SecretBytes secret = (SecretBytes) args[0];

        // A null deviceData makes this throw NullPointerException; a fresh copy is returned, so
        // callers cannot alter the stored array.
        return Arrays.copyOf(secret.deviceData, secret.deviceData.length);
    }

    // Routes to an operation chosen by the encoded key arguments.
    public static Object dispatch(int salt, Object[] args, int mask, int keyPart1, int keyPart2, int pad1, int pad2) {
        Object result = null;

        // The expression is evaluated in 32-bit int arithmetic that wraps on overflow; only the
        // results 1 and 2 select a copy, and every other value falls through to zeroing.
        switch (177471488 + -2131549542 * keyPart2 + -2131549542 * keyPart1 + -207299225 * ~(~keyPart2 | ~mask)
                + -207299225 * (~(~keyPart2 | mask) | ~(~keyPart1 | ~mask | keyPart2)) + -207299225 * (~(~keyPart2 | ~keyPart1) | ~(~keyPart1 | mask))
                + 1956118528 * pad1 + -1363148800 * pad2 + 2141716480 * salt + -573308928 * ((keyPart2 + keyPart1 + pad1 + 1941422536 * pad2
                + -555707305 * salt) * (keyPart2 + keyPart1 + pad1 + 1941422536 * pad2 + -555707305 * salt)) + 74186752 * ((-1291405921
                + 487360618 * keyPart2 + 487360618 * keyPart1 + 543 * ~(~keyPart2 | ~mask) + 543 * (~(~keyPart2 | mask) | ~(~keyPart1 | ~mask | keyPart2))
                + 543 * (~(~keyPart2 | ~keyPart1) | ~(~keyPart1 | mask)) + 487361161 * pad1 + -1188264952 * pad2 + 624576655 * salt + -25952256
                * ((keyPart2 + keyPart1 + pad1 + 1941422536 * pad2 + -555707305 * salt) * (keyPart2 + keyPart1 + pad1 + 1941422536 * pad2 + -555707305 * salt)))
                * (-1291405921 + 487360618 * keyPart2 + 487360618 * keyPart1 + 543 * ~(~keyPart2 | ~mask)
                + 543 * (~(~keyPart2 | mask) | ~(~keyPart1 | ~mask | keyPart2)) + 543 * (~(~keyPart2 | ~keyPart1) | ~(~keyPart1 | mask)) + 487361161 * pad1
                + -1188264952 * pad2 + 624576655 * salt + -25952256 * ((keyPart2 + keyPart1 + pad1 + 1941422536 * pad2 + -555707305 * salt)
                * (keyPart2 + keyPart1 + pad1 + 1941422536 * pad2 + -555707305 * salt))))) {
            case 1: {
                SecretBytes secret = (SecretBytes) args[0];
                // A null payload throws NullPointerException here, which callers of dispatch
                // receive directly.
                result = Arrays.copyOf(secret.payload, secret.payload.length);
                break;
            }
            case 2:
                result = copyDeviceData(args);
                break;
            default:
                // Any switch value other than 1 or 2 lands here, so unexpected arguments clear the
                // stored data rather than throwing.
                result = wipeAppId(args);
                break;
        }

        return result;
    }
}
