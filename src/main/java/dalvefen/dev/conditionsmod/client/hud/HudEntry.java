package dalvefen.dev.conditionsmod.client.hud;

/**
 * One on-screen HUD; HudRenderer counts its ticks down and advances the typing animation.
 */
public class HudEntry {
    public final String eventId;
    public final String text;
    public final String position;
    public final int bgColor;
    public final boolean showBackground;
    public final float scale;
    public final String animation;
    public final int totalDuration;
    public int ticksRemaining;
    public int visibleChars;
    /** Ticks since added; a resend that only renews the duration does not restart it. */
    public int ticksShown;

    public HudEntry(String eventId, String text, String position, int bgColor, boolean showBackground,
                    float scale, String animation, int duration) {
        this.eventId = eventId == null ? "" : eventId;
        this.text = text;
        this.position = position;
        this.bgColor = bgColor;
        this.showBackground = showBackground;
        this.scale = scale;
        this.animation = animation;
        this.totalDuration = duration;
        this.ticksRemaining = duration;
        // Typing starts with nothing shown; any other animation shows the whole text at once.
        this.visibleChars = "typing".equals(animation) ? 0 : countVisibleChars(text);
    }

    /**
     * Formatting codes (§ plus the next char) are not counted; a lone trailing § is.
     */
    public int countVisibleChars(String value) {
        int count = 0;
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) == '§' && i + 1 < value.length()) {
                i++;
            } else {
                count++;
            }
        }
        return count;
    }
}
