/*
 * Collects device data on a three-thread pool and reports it through a ResultCallback of
 * BuildConfig. Both startCollect forms pack their arguments and call dispatch with keys from
 * ChallengeResult.KEYS; a switch value of 1 asks params for a task, wraps it with resultHandler in
 * a CallbackTask and submits it, and any other value runs finishCollect, which releases params and
 * clears it to null. The submission path needs params to be non-null. stateA and stateB are static
 * and shared by every collector.
 */
package atd.a;

import atd.b.BuildConfig;
import atd.model.MessageVersion;
import atd.v.ChallengeResult;
import atd.task.CallbackTask;
import atd.task.ResultCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DeviceDataCollector {
    /**
     * Submitted CallbackTasks run here, off the calling thread.
     */
    private final ExecutorService executor;
    /**
     * Not final because finishCollect releases it and sets it to null.
     */
    private AuthenticationRequestParameters params;
    private final ResultCallback<BuildConfig> resultHandler;
    private static int stateA = 0;
    private static int stateB = 1;

    // Selects the handler from an opaque key expression.
    public static Object dispatch(int k0, Object[] args, int k1, int k2, int k3, int k4, int k5) {
        // args is the second parameter here, unlike the task class's dispatch; case 1 reads
        // args[1] as a MessageVersion, so it needs the two-element array built by
        // startCollect(MessageVersion).
        switch (-580124672 + 599922083 * k1 + 599922083 * k0 + 2088888926 * (~(~k1 | ~k0 | ~k5) | ~(k0 | k5))
                + -117189444 * (k0 | ~(~k1 | ~k5)) + -2088888926 * (~(~k1 | ~k5) | ~(~k0 | k1) | ~(k1 | k5))
                + -1606156288 * k3 + -279707648 * k4 + -265289728 * k2 + 2117271552
                * ((k1 + k0 + k3 + 296844165 * k4 + 1729652556 * k2) * (k1 + k0 + k3 + 296844165 * k4 + 1729652556 * k2))
                + -109772800 * ((1322814002 + -1181628991 * k1 + -1181628991 * k0
                + -118 * (~(~k1 | ~k0 | ~k5) | ~(k0 | k5)) + -236 * (k0 | ~(~k1 | ~k5))
                + 118 * (~(~k1 | ~k5) | ~(~k0 | k1) | ~(k1 | k5)) + -1181629109 * k3 + -698251017 * k4 + 1773125444 * k2
                + 938541056
                * ((k1 + k0 + k3 + 296844165 * k4 + 1729652556 * k2) * (k1 + k0 + k3 + 296844165 * k4 + 1729652556 * k2)))
                * (1322814002 + -1181628991 * k1 + -1181628991 * k0 + -118 * (~(~k1 | ~k0 | ~k5) | ~(k0 | k5))
                + -236 * (k0 | ~(~k1 | ~k5)) + 118 * (~(~k1 | ~k5) | ~(~k0 | k1) | ~(k1 | k5)) + -1181629109 * k3
                + -698251017 * k4 + 1773125444 * k2 + 938541056
                * ((k1 + k0 + k3 + 296844165 * k4 + 1729652556 * k2) * (k1 + k0 + k3 + 296844165 * k4 + 1729652556 * k2))))) {
            case 1: {
                DeviceDataCollector collector = (DeviceDataCollector) args[0];
                MessageVersion version = (MessageVersion) args[1];
                // The Future returned by submit is not kept and this path returns null, so the
                // caller sees the outcome only through resultHandler as CallbackTask hands it
                // over.
                Callable task = collector.params.createTask(version);
                CallbackTask callbackTask = new CallbackTask<>(collector.resultHandler, task);
                collector.executor.submit(callbackTask);
                int state = stateA;
                int negated = -89;
                int addend = -negated;
                int inverted = state ^ ~addend;
                int both = state & addend;
                int negatedEither = -(state | -negated);
                // With addend 89, -negatedEither is state | 89, and twice the or minus the xor
                // gives stateA + 89; with stateA 0, stateB becomes 89.
                int sum = ((both | -negatedEither) << 1) - (both ^ -negatedEither);
                stateB = sum % 128;
                return null;
            }
            default:
                return finishCollect(args);
        }
    }

    public DeviceDataCollector(String str, Object obj, ResultCallback<BuildConfig> resultHandler) {
        // The pool and params are created here for every collector instance.
        this.executor = Executors.newFixedThreadPool(3);
        this.params = new AuthenticationRequestParameters(str, obj);
        this.resultHandler = resultHandler;
    }

    public final void startCollect(MessageVersion version) {
        // Element order matters: case 1 casts args[0] to the collector and args[1] to the version.
        Object[] args = {this, version};
        int key1 = ChallengeResult.KEYS.next();
        int key2 = ChallengeResult.KEYS.next();
        int key3 = ChallengeResult.KEYS.next();
        dispatch(-984716797 * 1808750588, args, (984716797 * 1652180817), ChallengeResult.KEYS.next(), key2, key3, key1);
    }

    public final void startCollect() {
        // Only the collector is passed, which is all finishCollect reads.
        Object[] args = {this};
        int key1 = ChallengeResult.KEYS.next();
        int key2 = ChallengeResult.KEYS.next();
        int key3 = ChallengeResult.KEYS.next();
        dispatch(-364587097 * 1029437708, args, (364587097 * 1029437708), ChallengeResult.KEYS.next(), key2, key3, key1);
    }

    private static Object finishCollect(Object[] args) {
        DeviceDataCollector collector = (DeviceDataCollector) args[0];
        int state = stateA;
        int mixed = ~(state & 0x51) & (state | 0x51);
        int inverted = state ^ ~81;
        int carry = (state & 0x51) << 1;
        // mixed is the xor and carry the shifted and, so next is stateA + 81; with stateA 0 it is
        // 81, odd, and takes the else branch.
        int next = (mixed & carry) + (mixed | carry);
        stateB = next % 128;
        done:
        {
            if (next % 2 == 0) {
                AuthenticationRequestParameters current = collector.params;
                // Always throws NullPointerException
                int length = ((Object[]) null).length;
                if (current == null) {
                    break done;
                }
            } else if (collector.params == null) {
                break done;
            }
            collector.params.release();
            // Clearing after release makes later passes take the null check and skip release.
            collector.params = null;
            collector.executor.shutdown();
            int counter = stateB;
            int negated = -5;
            int addend = -negated;
            int invertedCounter = counter ^ ~addend;
            int both = counter & addend;
            int addend2 = -negated;
            int either = counter ^ addend2 | counter & addend2;
            // This sum is stateB + 5; with stateB 81, stateA becomes 86.
            int sum = ((both | either) << 1) - (both ^ either);
            stateA = sum % 128;
        }
        int current = stateA;
        int negated = -51;
        int addend = -negated;
        int xor = current & ~addend | addend & ~current;
        int addend2 = -negated;
        int invertedCurrent = current ^ ~addend2;
        int negatedCarry = -((current & addend2) << 1);
        // xor plus the shifted and gives stateA + 51; with stateA 86 the sum is 137, stateB
        // becomes 9 and the odd sum returns null.
        int sum = ((xor | -negatedCarry) << 1) - (xor ^ -negatedCarry);
        stateB = sum % 128;
        if (sum % 2 == 0) {
            // Always throws ArithmeticException
            int trap = 55 / 0;
        }
        return null;
    }
}
