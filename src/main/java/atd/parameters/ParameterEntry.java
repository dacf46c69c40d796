/*
 * Turns a key and a value into a one-pair JSON object, provided the subclass's accept approves the
 * value. toJson reads the value through dispatch, tests it with accept, and on success puts a key
 * and value, both read through dispatch, into a fresh JSONObject; otherwise the object stays
 * empty. dispatch chooses between the stored value and keyOf from an int expression over six
 * arguments: four values drawn from DispatchKeys.source.next() and two constant products. Static
 * counter and toggle are rewritten by most calls and shared across all instances.
 */
package atd.parameters;

import androidx.annotation.CallSuper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A named value that is written into a JSON object when {@link #accept} allows it.
 * Key and value reads go through the opaque {@link #dispatch} entry point.
 */
public abstract class ParameterEntry<T> implements atd.json.JsonConvertible {
    /**
     * Read only through dispatch; clear sets both fields to null.
     */
    private T value;
    private String key;
    /**
     * counter and toggle are static, so all instances rewrite the same two values; each write
     * takes a small non-negative sum modulo 128, keeping both in 0 to 127.
     */
    private static int counter = 0;
    private static int toggle = 1;

    public ParameterEntry(final String key, final T value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Decides whether toJson writes this entry; it receives the result of the value read.
     */
    abstract boolean accept(T value);

    @Override
    public JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();
        Object[] args = {this};
        int first = atd.keys.DispatchKeys.source.next();
        int second = atd.keys.DispatchKeys.source.next();
        int third = atd.keys.DispatchKeys.source.next();
        // Arguments are evaluated left to right, so the four draws land in k0, k3, k2 and k1 in
        // that order. The cast to T is erased and unchecked, so accept gets whatever dispatch
        // returns.
        switch (accept((T) (Object) dispatch(first,
                atd.keys.DispatchKeys.source.next(), third, second,
                -1017635865 * -1353343925, 1017635865 * -1490758540, args)) ? 28 : 30) {
            case 28:
                {
                    int currentToggle = toggle;
                    // These expressions add 21: xored is toggle ^ 21, carry is twice toggle & 21,
                    // and xor plus twice and equals the sum, so toggle 1 gives counter 22.
                    int xored = currentToggle & ~21 | 0x15 & ~currentToggle;
                    int inverted = currentToggle ^ ~21;
                    int carry = (currentToggle & 0x15) << 1;
                    int sum = (xored ^ carry) + ((xored & carry) << 1);
                    counter = sum % 128;
                    Object[] keyArgs = {this};
                    int keyFirst = atd.keys.DispatchKeys.source.next();
                    int keySecond = atd.keys.DispatchKeys.source.next();
                    int keyThird = atd.keys.DispatchKeys.source.next();
                    // Key and value reads use separate constant pairs, the same pairs getKey and
                    // getValue pass.
                    String name = (String) dispatch(keyFirst,
                            atd.keys.DispatchKeys.source.next(), keyThird,
                            keySecond, -802940297 * -198549322, 802940297 * -198549322, keyArgs);
                    Object[] valueArgs = {this};
                    int valueFirst = atd.keys.DispatchKeys.source.next();
                    int valueSecond = atd.keys.DispatchKeys.source.next();
                    int valueThird = atd.keys.DispatchKeys.source.next();
                    // JSONObject.put removes the name when the value is null, and throws
                    // JSONException when the name is null, which is what happens after clear.
                    json.put(name,
                            (Object) dispatch(valueFirst,
                            atd.keys.DispatchKeys.source.next(), valueThird,
                            valueSecond, -1017635865 * -1353343925, 1017635865 * -1490758540, valueArgs));
                    // ~-(-69) is -70, so next is counter plus 69.
                    int next = counter - ~-(-69) - 1;
                    toggle = next % 128;
                    break;
                }
            default:
                break;
        }
        int currentCounter = counter;
        // 2 * (c | 25) - (c ^ 25) equals c + 25, so total is counter plus 25; counter 22 gives 47,
        // whose odd remainder takes the plain return.
        int doubled = (currentCounter | 0x19) << 1;
        int negated = -(currentCounter & ~25 | 0x19 & ~currentCounter);
        int total = ((doubled | negated) << 1) - (doubled ^ negated);
        toggle = total % 128;
        switch (total % 2 == 0 ? 14 : 47) {
            case 14:
                try {
                    int length = ((Object[]) null).length;
                    return json;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                return json;
        }
    }

    protected final String getKey() {
        Object[] args = {this};
        int first = atd.keys.DispatchKeys.source.next();
        int second = atd.keys.DispatchKeys.source.next();
        int third = atd.keys.DispatchKeys.source.next();
        // Uses the same constants as the key read in toJson, so it returns whatever dispatch
        // yields for them.
        return (String) dispatch(first,
                atd.keys.DispatchKeys.source.next(), third, second,
                -802940297 * -198549322, 802940297 * -198549322, args);
    }

    protected final T getValue() {
        Object[] args = {this};
        int first = atd.keys.DispatchKeys.source.next();
        int second = atd.keys.DispatchKeys.source.next();
        int third = atd.keys.DispatchKeys.source.next();
        // The cast to T is unchecked, so a mismatched result only fails where the caller uses it.
        return (T) dispatch(first,
                atd.keys.DispatchKeys.source.next(), third, second,
                -1017635865 * -1353343925, 1017635865 * -1490758540, args);
    }

    /**
     * Subclasses that override clear must call this so that key and value are released.
     */
    @CallSuper
    public void clear() {
        // The same xor-and-carry addition as in toJson, so sum is counter plus 63.
        int currentCounter = counter;
        int xored = currentCounter ^ 0x3f;
        int inverted = currentCounter ^ ~63;
        int carry = (currentCounter & 0x3f) << 1;
        int sum = (xored ^ carry) + ((xored & carry) << 1);
        toggle = sum % 128;
        this.key = null;
        this.value = null;
        int laterCounter = counter;
        // This is counter plus 91; counter 0 gives 91, which is odd and returns through case 84.
        int next = ((laterCounter | 0x5b) << 1) - (laterCounter ^ 0x5b);
        toggle = next % 128;
        switch (next % 2 == 0 ? 16 : 84) {
            case 84:
                return;
            default:
                try {
                    ((Object) null).hashCode();
                    return;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    // Reads the key of the entry passed as the first argument.
    private static Object keyOf(Object[] args) {
        // The cast throws ClassCastException if the first argument is not an entry; both branches
        // below read the same field.
        ParameterEntry entry = (ParameterEntry) args[0];
        int currentCounter = counter;
        int sum = (currentCounter ^ 0x47) + ((currentCounter & 0x47) << 1);
        toggle = sum % 128;
        String key;
        switch (sum % 2 == 0 ? 1 : 0) {
            case 0:
                key = entry.key;
                break;
            default:
                key = entry.key;
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
        // ~(0x65 & ~0) & -1 is -102, so next is counter plus 101.
        int next = counter - (~(0x65 & ~0) & (0x65 | 0xffffffff)) - 1;
        toggle = next % 128;
        return key;
    }

    // Returns the entry's value when the keys select it, otherwise its key.
    public static Object dispatch(int k0, int k1, int k2, int k3, int k4, int k5, Object[] args) {
        Object result;
        // The selector is int arithmetic that wraps on overflow; only a result of exactly 1
        // returns the value, and every other result goes to keyOf.
        switch (-781189120 + 1216318437 * k5 + -1395624931 * k4 + -1305971684 * (~(~k5 | ~k4 | k0) | ~(~k5 | ~k0 | k4))
                + -1305971684 * ~k4 + 1305971684 * (~k5 | ~(~k4 | k0) | ~(~k0 | k4)) + -89653248 * k3 + -1446510592 * k2
                + 892338176 * k1 + -1657864192 * ((k5 + k4 + k3 + 1112421973 * k2 + -1897213938 * k1)
                * (k5 + k4 + k3 + 1112421973 * k2 + -1897213938 * k1)) + -1077346304 * ((1217064380 + 2010092721 * k5
                + 2010090761 * k4 + -980 * (~(~k5 | ~k4 | k0) | ~(~k5 | ~k0 | k4)) + -980 * ~k4
                + 980 * (~k5 | ~(~k4 | k0) | ~(~k0 | k4)) + 2010091741 * k3 + -1378896031 * k2 + 856652822 * k1
                + 563281920 * ((k5 + k4 + k3 + 1112421973 * k2 + -1897213938 * k1)
                * (k5 + k4 + k3 + 1112421973 * k2 + -1897213938 * k1))) * (1217064380 + 2010092721 * k5
                + 2010090761 * k4 + -980 * (~(~k5 | ~k4 | k0) | ~(~k5 | ~k0 | k4)) + -980 * ~k4
                + 980 * (~k5 | ~(~k4 | k0) | ~(~k0 | k4)) + 2010091741 * k3 + -1378896031 * k2 + 856652822 * k1
                + 563281920 * ((k5 + k4 + k3 + 1112421973 * k2 + -1897213938 * k1)
                * (k5 + k4 + k3 + 1112421973 * k2 + -1897213938 * k1))))) {
            case 1:
                {
                    ParameterEntry entry = (ParameterEntry) args[0];
                    int currentCounter = counter;
                    // offset is 114, so sum is counter plus 113.
                    int offset = -~-(-113);
                    int sum = ((currentCounter | offset) << 1) - (currentCounter ^ offset) - 1;
                    toggle = sum % 128;
                    result = entry.value;
                    int currentToggle = toggle;
                    // doubled is twice toggle | 43 and negated is -(toggle ^ 43), so total is
                    // toggle plus 43.
                    int doubled = (currentToggle ^ 0x2b | currentToggle & 0x2b) << 1;
                    int negated = -(currentToggle & ~43 | 0x2b & ~currentToggle);
                    int total = (doubled ^ negated) + ((doubled & negated) << 1);
                    counter = total % 128;
                    break;
                }
            default:
                result = keyOf(args);
                break;
        }
        return result;
    }
}
