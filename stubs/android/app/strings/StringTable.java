package app.strings;

/**
 * Stand-in for the app's hidden string table, which is not part of this code. It decodes
 * nothing and holds no text: every index answers the same empty text, so the callers' own
 * fallbacks apply.
 */
public class StringTable {

    public static String decodeString(int index) {
        return "";
    }
}
