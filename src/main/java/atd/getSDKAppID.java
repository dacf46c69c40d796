/*
 * Looks up this class's own static int field getSDKTransactionID by reflection and stores that
 * Field in slot 0 of MemberHolder.members, rethrowing any failure unchecked.
 */
package atd;

public class getSDKAppID {
    public static void lookupMembers() {
        try {
            atd.MemberHolder.members[0] = Class.forName("atd.getSDKAppID").getDeclaredField("getSDKTransactionID");
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public static int getSDKTransactionID = 9;

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
