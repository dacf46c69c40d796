package atd.strings;

/**
 * Stand-in for the SDK's hidden-string decryptor, whose table is not in the project.
 * It decodes nothing: for each id it returns a placeholder that names the id, never the hidden text.
 */
public final class StringDecryptor {

    private StringDecryptor() {
    }

    public static String decrypt(long id) {
        return "hidden-" + id;
    }

    /** The same role where the code passes the hidden text itself: returns a placeholder that names it. */
    public static String resolve(String text) {
        return "hidden-" + text;
    }

    /** The same role under another name: see {@link #decrypt(long)}. */
    public static String decode(long id) {
        return decrypt(id);
    }

    /** The same role where the code passes text through a hidden decoder: returns a placeholder that names it. */
    public static String deobfuscate(String text) {
        return resolve(text);
    }

    /** The same role where the code passes a value through a hidden transform: returns a placeholder that names it. */
    public static String hash(String text) {
        return resolve(text);
    }

    /** The same role where the code passes a value through a hidden transform: returns a placeholder that names it. */
    public static String encode(String text) {
        return resolve(text);
    }
}
