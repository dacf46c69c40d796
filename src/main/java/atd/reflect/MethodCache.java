package atd.reflect;

/**
 * Stand-in for the SDK's reflective member cache. The obfuscated classes look classes, methods and fields up by a
 * numeric id, and on a miss load them by a name decoded from a table; the cache and the table of names are not in the
 * project. One class stands for the role under all its names: every look-up answers "not cached" (null) and every
 * load fails, so no hidden member is ever reached.
 */
public final class MethodCache {

    private MethodCache() {
    }

    /** Looks the member with the given id up in the cache: never cached here. */
    public static Object lookup(int id) {
        return null;
    }

    /** Loads the member with the given id: the names are not in the project, so this fails. */
    public static Object load(int offset, char key, int length, int id, boolean isField, String name,
            Class<?>[] parameterTypes) {
        throw notLoaded(id);
    }

    public static Object load(char key, int offset, int length, int id, boolean isField, String name,
            Class<?>[] parameterTypes) {
        throw notLoaded(id);
    }

    public static Object getMethod(int id) {
        return lookup(id);
    }

    public static Object cached(int id) {
        return lookup(id);
    }

    public static Object get(int id) {
        return lookup(id);
    }

    public static Object getCached(int id) {
        return lookup(id);
    }

    public static Object find(int id) {
        return lookup(id);
    }

    public static Object cachedMethod(int id) {
        return lookup(id);
    }

    public static Object getSDKTransactionID(int id) {
        return lookup(id);
    }

    public static Object AuthenticationRequestParameters(int id) {
        return lookup(id);
    }

    public static Object resolve(int offset, char key, int length, int id, boolean isField, String name,
            Class<?>[] parameterTypes) {
        throw notLoaded(id);
    }

    public static Object resolve(char key, int offset, int length, int id, boolean isField, String name,
            Class<?>[] parameterTypes) {
        throw notLoaded(id);
    }

    public static Object loadMethod(int offset, char key, int length, int id, boolean isField, String name,
            Class<?>[] parameterTypes) {
        throw notLoaded(id);
    }

    public static Object loadMethod(char key, int offset, int length, int id, boolean isField, String name,
            Class<?>[] parameterTypes) {
        throw notLoaded(id);
    }

    public static Object getDeviceData(int offset, char key, int length, int id, boolean isField, String name,
            Class<?>[] parameterTypes) {
        throw notLoaded(id);
    }

    public static Object getDeviceData(char key, int offset, int length, int id, boolean isField, String name,
            Class<?>[] parameterTypes) {
        throw notLoaded(id);
    }

    /** Loads the class with the given id: the names are not in the project, so this fails. */
    public static Class<?> getSDKAppID(int offset, char key, int length) {
        throw notLoaded(offset);
    }

    private static UnsupportedOperationException notLoaded(int id) {
        return new UnsupportedOperationException("member " + id + " is not cached");
    }
}
