/*
 * Holds a one-slot reflective Member array; the static initializer sizes it, then has getSDKAppID
 * fill it.
 */
package atd;

public class MemberHolder {
    private static int size() {
        return 1;
    }

    public static java.lang.reflect.Member[] members;

    static {
        members = new java.lang.reflect.Member[size()];
        atd.getSDKAppID.lookupMembers();
    }
}
