/*
 * Builds a BuildConfig for one MessageVersion on behalf of an owning
 * AuthenticationRequestParameters. call and resolveConfig put this into an argument array and
 * route through dispatch, which computes a value from keys drawn from KeySource.DEFAULT and runs
 * buildConfigB when it is 1, else resolveConfigImpl. buildConfigB gets device data from the owner
 * and hands it with the version to AuthenticationRequestParameters.dispatch. The static counters
 * stateA and stateB are shared by every instance and updated on each pass without synchronization.
 */
package atd.a;

import android.annotation.SuppressLint;

import atd.error.ProcessingException;
import atd.keys.KeySource;
import atd.b.BuildConfig;
import atd.model.MessageVersion;
import atd.v.ErrorMessage;

import java.util.concurrent.Callable;

public final class RequestParametersTask implements Callable {
    /**
     * Set once by the constructor and read by buildConfigB as the source of device data and the
     * version it is built for.
     */
    private AuthenticationRequestParameters owner;
    private MessageVersion version;
    public static int callCount = 0;
    /**
     * Last process id read by nextPid, reused between refreshes.
     */
    public static int cachedPid;
    /**
     * stateA and stateB are rewritten as a sum modulo 128 on each handler pass, so they stay
     * between -127 and 127.
     */
    private static int stateA = 0;
    private static int stateB = 1;

    RequestParametersTask(AuthenticationRequestParameters authParams, MessageVersion messageVersion) {
        owner = authParams;
        version = messageVersion;
    }

    @Override
    @SuppressLint("SyntheticAccessor")
    public final Object call() throws Exception {
        // Handlers read the task back from args[0], so it must be the first and only element.
        Object[] args = {this};
        // Four keys are drawn in a fixed order; the fourth is drawn while the call's arguments are
        // evaluated left to right, so reordering these lines changes which key reaches which
        // parameter.
        int key1 = KeySource.DEFAULT.next();
        int key2 = KeySource.DEFAULT.next();
        int key3 = KeySource.DEFAULT.next();
        // The constant products wrap under 32-bit int arithmetic and are paired with the drawn
        // keys to give dispatch its switch value.
        return dispatch(key2, (-1221751949 * 344331686) + 0, KeySource.DEFAULT.next(), (1221751949 * 344331686) + 0, key1, args, key3);
    }

    @SuppressLint("SyntheticAccessor")
    private BuildConfig resolveConfig() throws ProcessingException {
        Object[] args = {this};
        int key1 = KeySource.DEFAULT.next();
        int key2 = KeySource.DEFAULT.next();
        int key3 = KeySource.DEFAULT.next();
        return (BuildConfig) dispatch(key2, (-1054884413 * -1440636468) + 0, KeySource.DEFAULT.next(), (1054884413 * 528778977) + 0, key1, args, key3);
    }

    /**
     * Counts calls and rereads the pid only when the count before increment is a multiple of
     * 8533553: call 0 reads myPid, calls 1 to 8533552 return the cached value, call 8533553
     * rereads it.
     */
    public static int nextPid() {
        int i = callCount;
        callCount = i + 1;
        return i % 8533553 != 0 ? cachedPid : (cachedPid = android.os.Process.myPid()) + 0;
    }

    private static Object resolveConfigImpl(Object[] args) {
        RequestParametersTask task = (RequestParametersTask) args[0];
        int state = stateA;
        int negated = -93;
        int addend = -negated;
        int addend2 = -negated;
        int inverted = state ^ ~addend2;
        // This is stateA + 93 written with bit operations, since xor plus the shifted carry equals
        // the sum; with stateA 0, next is 93, stateB becomes 93 and the odd value takes the else
        // branch.
        int next = (~(state & addend) & (state | addend)) + ((state & addend2) << 1);
        stateB = next % 128;
        BuildConfig buildConfig;
        if (next % 2 == 0) {
            Object[] dispatchArgs = {task};
            int key1 = KeySource.DEFAULT.next();
            int key2 = KeySource.DEFAULT.next();
            int key3 = KeySource.DEFAULT.next();
            buildConfig = (BuildConfig) dispatch(key2, (-1054884413 * -1440636468) + 0, KeySource.DEFAULT.next(), (1054884413 * 528778977) + 0, key1, dispatchArgs, key3);
            // Always throws ArithmeticException
            int trap = 89 / 0;
        } else {
            Object[] dispatchArgs = {task};
            int key1 = KeySource.DEFAULT.next();
            int key2 = KeySource.DEFAULT.next();
            int key3 = KeySource.DEFAULT.next();
            buildConfig = (BuildConfig) dispatch(key2, (-1054884413 * -1440636468) + 0, KeySource.DEFAULT.next(), (1054884413 * 528778977) + 0, key1, dispatchArgs, key3);
        }
        int current = stateB;
        int both = current & 0x4b;
        int either = current | 0x4b;
        // Twice the or minus the xor equals stateB + 75; with stateB 93 the sum is 168, stateA
        // becomes 40 and the even sum returns buildConfig.
        int sum = ((both | either) << 1) - (both ^ either);
        stateA = sum % 128;
        if (sum % 2 != 0) {
            // Always throws NullPointerException
            ((Object) null).hashCode();
        }
        return buildConfig;
    }

    private static Object buildConfigB(Object[] args) {
        try {
            RequestParametersTask task = (RequestParametersTask) args[0];
            // Subtracting ~105, which is -106, gives stateB + 106.
            int shifted = stateB - ~-(-105);
            // x & -1 is x and x | -1 is -1, so next is stateB + 105; with stateB 1, stateA becomes
            // 106.
            int next = (shifted & -1) + (shifted | -1);
            stateA = next % 128;
            // Device data is fetched for this task's version and passed with the same version to
            // the owner class's dispatch, using keys drawn from ErrorMessage.KEYS.
            BuildConfig deviceData = task.owner.getDeviceData(task.version);
            AuthenticationRequestParameters owner = task.owner;
            MessageVersion version = task.version;
            Object[] dispatchArgs = {deviceData, version};
            int key1 = ErrorMessage.KEYS.next();
            int key2 = ErrorMessage.KEYS.next();
            int key3 = ErrorMessage.KEYS.next();
            BuildConfig result = (BuildConfig) AuthenticationRequestParameters.dispatch(ErrorMessage.KEYS.next(),
                    key2, dispatchArgs, key1, -1736495627 * -808708863, 1736495627 * 1717550756, key3);
            // ~-1 is 0 and ~0 & ~67 is -68, so sum is stateA + 67; with stateA 106 it is 173,
            // stateB becomes 45 and the odd sum returns the result.
            int sum = stateA - (0x43 & ~-1 | ~0 & ~67) - 1;
            stateB = sum % 128;
            if (sum % 2 == 0) {
                // Always throws NullPointerException
                ((Object) null).hashCode();
            }
            return result;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Selects the handler from an opaque key expression.
    public static Object dispatch(int k0, int k1, int k2, int k3, int k4, Object[] args, int k5) {
        // The expression wraps under int arithmetic; only a result of exactly 1 reaches
        // buildConfigB, and every other value, including all mismatched keys, falls to
        // resolveConfigImpl.
        switch (281018368 + -424837635 * k1 + -424837635 * k3 + 1798143484 * ~(k1 | k3 | k4)
                + -1798143484 * (~(~k1 | ~k3) | ~(~k1 | ~k4) | ~(~k3 | ~k4)) + -1798143484 * (~k4 | ~(~k1 | ~k3))
                + 2071986176 * k0 + -654311424 * k5 + 1702887424 * k2 + -155189248
                * ((k1 + k3 + k0 + 105149790 * k5 + -719480883 * k2) * (k1 + k3 + k0 + 105149790 * k5 + -719480883 * k2))
                + -1925185536 * ((1460508013 + 910058005 * k1 + 910058005 * k3 + -484 * ~(k1 | k3 | k4)
                + 484 * (~(~k1 | ~k3) | ~(~k1 | ~k4) | ~(~k3 | ~k4)) + 484 * (~k4 | ~(~k1 | ~k3)) + 910058489 * k0
                + -759332242 * k5 + -1121784475 * k2 + 1086324736
                * ((k1 + k3 + k0 + 105149790 * k5 + -719480883 * k2) * (k1 + k3 + k0 + 105149790 * k5 + -719480883 * k2)))
                * (1460508013 + 910058005 * k1 + 910058005 * k3 + -484 * ~(k1 | k3 | k4)
                + 484 * (~(~k1 | ~k3) | ~(~k1 | ~k4) | ~(~k3 | ~k4)) + 484 * (~k4 | ~(~k1 | ~k3)) + 910058489 * k0
                + -759332242 * k5 + -1121784475 * k2 + 1086324736
                * ((k1 + k3 + k0 + 105149790 * k5 + -719480883 * k2) * (k1 + k3 + k0 + 105149790 * k5 + -719480883 * k2))))) {
            case 1:
                return buildConfigB(args);
            default:
                return resolveConfigImpl(args);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave a method that does not declare it; it
     * never returns, and the RuntimeException return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
