/*
 * Tracks per-player cooldowns in one shared map, keyed "uuid:name", that stores an absolute expiry
 * time. setCooldown writes an expiry. isOnCooldown and getRemainingSeconds both go through
 * remainingMs, which subtracts the current clock from it. parseDurationMs turns text such as "90s"
 * into the milliseconds that setCooldown takes. Nothing here removes entries, so an expired one
 * just gives a negative remainder.
 */
package dalvefen.dev.conditionsmod.util;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Named per-player cooldowns, kept in memory as expiry times in milliseconds.
 */
public final class CooldownManager {

    private static final Pattern DURATION = Pattern.compile("(\\d+)(ms|s|m|h|d)?");
    private static final Map<String, Long> EXPIRIES = new ConcurrentHashMap<>();

    private CooldownManager() {
    }

    /**
     * "500ms", "30s", "5m", "2h", "1d"; a bare number is seconds; anything else gives 0.
     */
    public static long parseDurationMs(String text) {
        Matcher m = DURATION.matcher(text.trim().toLowerCase(Locale.ROOT));
        if (!m.matches()) return 0;
        // A missing unit group means seconds, so "7" gives 7000.
        long unit = switch (m.group(2) == null ? "s" : m.group(2)) {
            case "ms" -> 1L;
            case "m" -> 60_000L;
            case "h" -> 3_600_000L;
            case "d" -> 86_400_000L;
            default -> 1000L;
        };
        // Digits too long for a long, such as "99999999999999999999", make parseLong throw, and
        // the result is 0.
        try {
            return Long.parseLong(m.group(1)) * unit;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void setCooldown(UUID player, String name, long ms) {
        // Setting the same name again overwrites the old expiry.
        EXPIRIES.put(player + ":" + name, System.currentTimeMillis() + ms);
    }

    public static boolean isOnCooldown(UUID player, String name) {
        return remainingMs(player, name) > 0;
    }

    /**
     * Whole seconds left, rounded up; 0 when there is no cooldown.
     */
    public static long getRemainingSeconds(UUID player, String name) {
        // With 1500 ms left, (1500 + 999) / 1000 gives 2. An expired or absent entry is clamped to
        // 0, and 999 / 1000 gives 0.
        return (Math.max(0, remainingMs(player, name)) + 999) / 1000;
    }

    private static long remainingMs(UUID player, String name) {
        Long expiry = EXPIRIES.get(player + ":" + name);
        return expiry == null ? 0 : expiry - System.currentTimeMillis();
    }
}
