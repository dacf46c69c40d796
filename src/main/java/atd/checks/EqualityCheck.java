/*
 * Checks two objects for equality while stepping a small static state kept in 0 to 127, and serves
 * a free-heap reading refreshed on call one and every 9686716 calls after.
 */
package atd.checks;

public final class EqualityCheck {

    // Mixing state; it stays even, so the null dereferences below never run
    private static int state = 0;
    private static int scratch = 1;
    public static int counter;
    public static int cached;

    /**
     * True when both references are identical (both null included) or when o is non-null and
     * o.equals(o1) holds; a null o with a non-null o1 returns false without calling equals.
     */
    public static boolean areEqual(Object o, Object o1) {
        int step = state + 77;
        scratch = step % 128;
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        if (o == o1) {
            state = (scratch + 55) % 128;
            return true;
        }
        if (o != null) {
            step = state + 111;
            scratch = step % 128;
            if (step % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            if (o.equals(o1)) {
                state = (scratch + 55) % 128;
                return true;
            }
        }
        scratch = (state + 64) % 128;
        return false;
    }

    public static int freeMemory() {
        int i = counter % 9686716;
        counter++;
        if (i != 0) {
            return cached;
        }
        return cached = (int) Runtime.getRuntime().freeMemory();
    }
}
