package dalvefen.dev.conditionsmod.util;

public final class TextUtils {

    private TextUtils() {
    }

    /**
     * Every ampersand becomes §, so "&aHi" gives "§aHi".
     */
    public static String color(String text) {
        return text.replace("&", "§");
    }
}
