/*
 * Holds full key material as a SecretKeySpec and splits it into two sub keys: the front half
 * tagged with the suite's MAC algorithm and the back half with its cipher algorithm. runChecks
 * runs inside the super call, before any field is set, making two reflective calls whose class and
 * method names decryptStr decodes from dataBytes, then returns the cipher algorithm for the outer
 * spec. getEncKey and getMacKey hand the instance to dispatch, whose arithmetic over opaque values
 * calls fetchEncKey when it equals 1 and fetchMacKey otherwise. The toggle fields are branch
 * counters that both fetch methods read and update.
 */
package atd.crypto;

import atd.opaque.OpaqueValues;

import java.lang.reflect.InvocationTargetException;
import java.security.Key;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class SplitSecretKey extends SecretKeySpec {
    /**
     * Table that decryptStr walks; runChecks also reads entries 13, 23 and 54 as arguments.
     */
    private static byte[] dataBytes;
    private static int dataSize;
    /**
     * Branch counters shared by fetchEncKey and fetchMacKey, so their values depend on call
     * history.
     */
    private static int toggleA;
    private static int toggleB;
    private final SecretKey encKey;
    private final SecretKey macKey;

    static {
        init();
        toggleB = 0;
        toggleA = 1;
    }

    public SplitSecretKey(byte[] keyBytes, CipherSuite suite) throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        // Arguments to super are evaluated before the superclass constructor, so runChecks must be
        // static and touch no instance state.
        super(keyBytes, runChecks(suite));
        try {
            int length;
            // half rounds down: 32 bytes give two 16-byte keys, 33 give a 16-byte MAC key and a
            // 17-byte cipher key.
            int half = (length = keyBytes.length) / 2;
            // The second half of the key material is the cipher key, the first half the MAC key.
            encKey = new SecretKeySpec(Arrays.copyOfRange(keyBytes, half, length),
                    suite.getCipherAlgorithm());
            macKey = new SecretKeySpec(Arrays.copyOfRange(keyBytes, 0, half), suite.getMacAlgorithm());
        } catch (Throwable thrown) {
            // Checked exceptions escape without being declared.
            throw sneakyThrow(thrown);
        }
    }

    public SplitSecretKey(SecretKey secretKey, CipherSuite suite) throws ClassNotFoundException,
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Reuses the byte-array constructor with the key's encoded form.
        this(secretKey.getEncoded(), suite);
    }

    // Reflective calls that run before the key spec is built; returns the cipher algorithm for it.
    private static String runChecks(CipherSuite suite) {
        try {
            // The list is the sole argument of the first call, whose int result decides whether
            // the second call runs.
            ArrayList list = new ArrayList<>();
            int result;
            try {
                Object[] args = {list};
                // The class name and then the method name are decoded before the lookup.
                byte first = (byte) dataBytes[13];
                byte second = (byte) first;
                Object[] className;
                decryptStr(first, second, (byte) (second | 0x33), className = new Object[1]);
                Class target = Class.forName((String) className[0]);
                Object[] methodName;
                decryptStr((byte) 61, (byte) dataBytes[54], (byte) dataBytes[23], methodName = new Object[1]);
                result = (Integer) target.getMethod((String) methodName[0], List.class).invoke(null, args);
            } catch (Throwable e) {
                // Unwraps the reflective wrapper so the caller sees the underlying exception.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int status = result;
            if (result != 0) {
                try {
                    Object[] args = new Object[2];
                    args[1] = 572104665L;
                    // & binds tighter than ^, so status is zero-extended into the low 32 bits:
                    // status 1 gives 0x22199fd800000001.
                    args[0] = 0x22199fd800000000L ^ status & 0xffffffffL;
                    Object[] className;
                    decryptStr((byte) 79, (byte) dataBytes[13], (byte) dataBytes[23], className = new Object[1]);
                    Class target = Class.forName((String) className[0]);
                    Object[] methodName;
                    decryptStr((byte) 97, (byte) dataBytes[54], (byte) dataBytes[13], methodName = new Object[1]);
                    target.getMethod((String) methodName[0], long.class, long.class).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // The value becomes the algorithm name of the outer key spec.
            return suite.getCipherAlgorithm();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final SecretKey getEncKey() {
        Object[] args = {this};
        // Arguments are evaluated left to right, so the fourth opaque value is drawn inside the
        // call after these three.
        int valueA = OpaqueValues.SOURCE.next();
        int valueB = OpaqueValues.SOURCE.next();
        int valueC = OpaqueValues.SOURCE.next();
        return (SecretKey) dispatch(valueB, 1688887921 * -815640128, -1688887921 * -610454737,
                valueA, args, OpaqueValues.SOURCE.next(), valueC);
    }

    public final Key getMacKey() {
        Object[] args = {this};
        int valueA = OpaqueValues.SOURCE.next();
        int valueB = OpaqueValues.SOURCE.next();
        int valueC = OpaqueValues.SOURCE.next();
        return (Key) dispatch(valueB, -315706023 * -249893801, 315706023 * -249893801, valueA, args,
                OpaqueValues.SOURCE.next(), valueC);
    }

    /**
     * Returns macKey on either branch; the counter arithmetic only chooses the path.
     */
    private static Object fetchMacKey(Object[] args) {
        SplitSecretKey key = (SplitSecretKey) args[0];
        int state = SplitSecretKey.toggleB;
        int base = -59;
        int addend = -base;
        int mixed = state & ~addend | addend & ~state;
        int addend2 = -base;
        int unusedXor = state ^ ~addend2;
        int carry = (state & addend2) << 1;
        // (mixed | carry) * 2 - (mixed ^ carry) equals mixed + carry, which is state + 59; with
        // toggleB at 0 next is 59, odd, so the default branch runs.
        int next = ((mixed | carry) << 1) - (mixed ^ carry);
        toggleA = next % 128;
        SecretKey result;
        switch (next % 2 == 0 ? 69 : 97) {
            case 69:
                result = key.macKey;
                try {
                    int length = ((Object[]) null).length;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                result = key.macKey;
                break;
        }
        // Advances the partner counter by 31 for the next call.
        int last = toggleA + 31;
        SplitSecretKey.toggleB = last % 128;
        return result;
    }

    /**
     * Returns encKey on either branch; the counters only choose the path.
     */
    private static Object fetchEncKey(Object[] args) {
        SplitSecretKey key = (SplitSecretKey) args[0];
        int state = toggleA;
        int unusedXor = state ^ ~37;
        // XOR plus the doubled AND equals state + 37; from toggleA 1 next is 38, even, so the
        // default branch runs.
        int next = (state & ~37 | 0x25 & ~state) + ((state & 0x25) << 1);
        toggleB = next % 128;
        SecretKey result;
        switch (next % 2 != 0 ? 1 : 0) {
            case 1:
                result = key.encKey;
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                result = key.encKey;
                break;
        }
        // ~(0x11 & ~0) is -18 and AND with -1 keeps it, so adjusted is toggleA + 18; adding
        // adjusted | -1 (that is -1) gives toggleA + 17, e.g. 18 from 1, even, returning via case
        // 3.
        int adjusted = toggleA - (~(0x11 & ~0) & (0x11 | 0xffffffff));
        int last = (adjusted & -1) + (adjusted | -1);
        toggleB = last % 128;
        switch (last % 2 != 0 ? 26 : 3) {
            case 3:
                return result;
            default:
                try {
                    int unused = 37 / 0;
                    return result;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    // Selects which sub key to return from an arithmetic expression over the selector values.
    public static Object dispatch(int sel0, int sel1, int sel2, int sel3, Object[] args, int sel4, int sel5) {
        Object result;
        // All terms use wrapping int arithmetic, so only the exact selector values decide whether
        // the sum is 1.
        switch (-1205338112 + 789042555 * sel2 + -1364710777 * sel1 + 1076876666 * (~sel2 | ~(~sel1 | sel3))
                + 1076876666 * ~(~sel1 | ~sel3 | sel2) + -1076876666 * (~sel1 | ~(~sel2 | sel3) | ~(~sel3 | sel2))
                + -287834112 * sel0 + -667418624 * sel5 + -145752064 * sel4
                + 1116340224 * ((sel2 + sel1 + sel0 + 325770565 * sel5 + -1284996642 * sel4)
                * (sel2 + sel1 + sel0 + 325770565 * sel5 + -1284996642 * sel4))
                + -1558839296 * ((595473426 + -1991011123 * sel2
                + -1991009311 * sel1 + -906 * (~sel2 | ~(~sel1 | sel3)) + -906 * ~(~sel1 | ~sel3 | sel2)
                + 906 * (~sel1 | ~(~sel2 | sel3) | ~(~sel3 | sel2)) + -1991010217 * sel0 + -1223611789 * sel5
                + -291900814 * sel4
                + -1931083776 * ((sel2 + sel1 + sel0 + 325770565 * sel5 + -1284996642 * sel4)
                * (sel2 + sel1 + sel0 + 325770565 * sel5 + -1284996642 * sel4)))
                * (595473426 + -1991011123 * sel2 + -1991009311 * sel1
                + -906 * (~sel2 | ~(~sel1 | sel3)) + -906 * ~(~sel1 | ~sel3 | sel2)
                + 906 * (~sel1 | ~(~sel2 | sel3) | ~(~sel3 | sel2))
                + -1991010217 * sel0 + -1223611789 * sel5 + -291900814 * sel4
                + -1931083776 * ((sel2 + sel1 + sel0 + 325770565 * sel5
                + -1284996642 * sel4) * (sel2 + sel1 + sel0 + 325770565 * sel5 + -1284996642 * sel4))))) {
            case 1:
                result = fetchEncKey(args);
                break;
            default:
                result = fetchMacKey(args);
                break;
        }
        return result;
    }

    /**
     * Fills the table decryptStr and runChecks read.
     */
    static void init() {
        dataBytes = new byte[]{};
        dataSize = 86;
    }

    // Decodes a class or method name from the data table into out[0].
    private static void decryptStr(short start, byte seed, byte length, Object[] out) {
        // The output has length + 11 bytes; the first is 6 * seed + 97 and each later one adds
        // data[position], starting at start + 4; e.g. length 0 gives 11 bytes.
        int count = length;
        int position = start;
        Object[] output = out;
        byte[] data = dataBytes;
        position += 4;
        count += 11;
        int value = 6 * seed;
        value += 97;
        int written = 0;
        byte[] result = new byte[count];
        count--;
        int previous = 0;
        int delta = 0;
        int emit;
        // With no table the loop starts on the addition step rather than on a write.
        if (data == null) {
            previous = value;
            delta = position;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                result[written] = (byte) value;
                if (written == count) {
                    // The high-byte constructor maps each byte to a char whose upper eight bits
                    // are 0.
                    output[0] = new String(result, 0);
                    return;
                }
                previous = value;
                written++;
                delta = data[position];
                emit = 0;
                continue;
            }
            position++;
            value = previous + delta;
            emit = 1;
        }
    }

    /**
     * Lets checked throwables leave methods that do not declare them.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
