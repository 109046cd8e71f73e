/*
 * Shows timed text overlays, with at most one overlay per screen position and, when an event id is
 * given, one per event id. addHud inserts or refreshes entries in a shared static list. The client
 * tick counts down each entry, advances typing reveal, and drops entries whose time is spent. Each
 * GUI render draws the surviving entries, placed at an anchor and scaled, with a fade and an
 * optional background behind the revealed part.
 */
package dalvefen.dev.conditionsmod.client.hud;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class HudRenderer {

    /**
     * This list is only touched from the registered client listeners and static calls; it has no
     * synchronisation.
     */
    private static final List<HudEntry> ACTIVE_HUDS = new ArrayList<>();
    /**
     * The typing animation reveals one visible character every TYPING_SPEED ticks.
     */
    private static final int TYPING_SPEED = 2;
    private static final int LINE_SPACING = 2;

    public static void register() {
        MinecraftForge.EVENT_BUS.addListener((RenderGuiEvent.Post event) -> render(event.getGuiGraphics(), event.getPartialTick()));
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent event) -> {
            if (event.phase == TickEvent.Phase.END) tick();
        });
    }

    /**
     * Agrega un HUD o REEMPLAZA uno existente a la misma posición.
     */
    public static void addHud(HudEntry entry) {
        // Si tiene eventId compartido, reemplazar cualquier HUD con el mismo eventId en otra posición
        if (!entry.eventId.isEmpty()) {
            // An entry with the same id at a different position is removed first, which lets an
            // event's overlay move to a new position.
            ACTIVE_HUDS.removeIf(e -> e.eventId.equals(entry.eventId) && !e.position.equals(entry.position));
        }

        // Buscar si ya existe un HUD en la misma posición con el mismo texto
        for (HudEntry existing : ACTIVE_HUDS) {
            if (existing.position.equals(entry.position) &&
                    existing.text.equals(entry.text) &&
                    existing.eventId.equals(entry.eventId)) {
                // Mismo HUD, solo resetear duración sin remover/animar de nuevo
                existing.ticksRemaining = entry.totalDuration;
                return;
            }
        }

        // Remover TODOS los HUDs de la misma posición para evitar acumulación
        ACTIVE_HUDS.removeIf(e -> e.position.equals(entry.position));

        ACTIVE_HUDS.add(entry);
    }

    public static void clearAll() {
        ACTIVE_HUDS.clear();
    }

    public static void tick() {
        int i = 0;
        // The index advances only when nothing was removed, because remove(i) shifts the next
        // entry into slot i.
        while (i < ACTIVE_HUDS.size()) {
            HudEntry entry = ACTIVE_HUDS.get(i);
            entry.ticksRemaining--;
            entry.ticksShown++;

            if ("typing".equals(entry.animation)) {
                int maxChars = entry.countVisibleChars(entry.text);
                // With ticksShown at 7, min(7/2, maxChars) shows 3 characters.
                entry.visibleChars = Math.min(entry.ticksShown / TYPING_SPEED, maxChars);
            }

            if (entry.ticksRemaining <= 0) {
                ACTIVE_HUDS.remove(i);
            } else {
                i++;
            }
        }
    }

    public static void render(GuiGraphics context, float partialTick) {
        Minecraft client = Minecraft.m_91087_();
        // Nothing is drawn without a player, or when the checked option flag is set.
        if (client.f_91074_ == null || client.f_91066_.f_92062_) return;

        int screenW = client.m_91268_().m_85445_();
        int screenH = client.m_91268_().m_85446_();

        for (HudEntry entry : ACTIVE_HUDS) {
            String displayText = getVisibleSubstring(entry.text, entry.visibleChars);
            // Leading format codes survive even at 0 visible characters, so such an entry still
            // renders.
            if (displayText.isEmpty()) continue;
            renderEntry(context, client, screenW, screenH, entry, displayText);
        }
    }

    private static void renderEntry(GuiGraphics context, Minecraft client, int screenW, int screenH, HudEntry entry, String displayText) {
        Font font = client.f_91062_;
        int lineH = font.f_92710_ + LINE_SPACING;

        String[] visLines = displayText.split("\n", -1);
        String[] fullLines = entry.text.split("\n", -1);

        // Size and position come from the full text, so the anchor stays put while the typing
        // reveal grows. Two lines with a font height of 9 give lineH 11 and a total height of
        // 11*2-2 = 20.
        int fullMaxW = Arrays.stream(fullLines).mapToInt(font::m_92895_).max().orElse(1);
        int fullTotalH = fullLines.length * lineH - LINE_SPACING;

        int scaledW = (int)(fullMaxW * entry.scale);
        int scaledH = (int)(fullTotalH * entry.scale);

        int[] xy = computePosition(entry.position, screenW, screenH, scaledW, scaledH);

        float alpha = computeAlpha(entry);
        int alphaInt = Math.max(0, Math.min(255, (int)(alpha * 255)));

        context.m_280168_().m_85836_();
        context.m_280168_().m_252880_(xy[0], xy[1], 0.0f);
        context.m_280168_().m_85841_(entry.scale, entry.scale, 1.0f);

        if (entry.showBackground) {
            int visMaxW = Arrays.stream(visLines).mapToInt(font::m_92895_).max().orElse(1);
            int visTotalH = visLines.length * lineH - LINE_SPACING;
            // The background's own alpha is scaled by the fade. A top byte of 0x80 at a fade of
            // 0.5 gives 64; values of 4 or less skip the fill.
            int bgAlpha = (int)(((entry.bgColor >>> 24) & 0xFF) * alpha);
            if (bgAlpha > 4) {
                int bgColor = (bgAlpha << 24) | (entry.bgColor & 0x00FFFFFF);
                context.m_280509_(-2, -2, visMaxW + 2, visTotalH + 2, bgColor);
            }
        }

        int textColor = (alphaInt << 24) | 0x00FFFFFF;

        for (int i = 0; i < visLines.length; i++) {
            context.m_280056_(font, visLines[i], 0, i * lineH, textColor, false);
        }

        context.m_280168_().m_85849_();
    }

    private static float computeAlpha(HudEntry entry) {
        float alpha = 1.0f;
        if ("fade_in".equals(entry.animation)) {
            // fade_in ramps over 20 ticks. The fade-out over the last 20 ticks applies to every
            // animation, and the smaller of the two wins: for example, 5 ticks shown with 10
            // remaining gives min(0.25, 0.5) = 0.25.
            alpha = Math.min(entry.ticksShown / 20.0f, 1.0f);
        }
        if (entry.ticksRemaining < 20) {
            alpha = Math.min(alpha, entry.ticksRemaining / 20.0f);
        }
        return alpha;
    }

    private static int[] computePosition(String position, int sw, int sh, int scaledW, int scaledH) {
        final int pad = 5;
        return switch (position) {
            case "top_left" -> new int[]{pad, pad};
            // With sw 320 and scaledW 100, top_right is at x = 215. actionbar sits a fixed 49
            // above the bottom, and any unknown name falls back to the screen centre.
            case "top_right" -> new int[]{sw - scaledW - pad, pad};
            case "top_center" -> new int[]{(sw - scaledW) / 2, pad};
            case "bottom_left" -> new int[]{pad, sh - scaledH - pad};
            case "bottom_right" -> new int[]{sw - scaledW - pad, sh - scaledH - pad};
            case "actionbar" -> new int[]{(sw - scaledW) / 2, sh - 49};
            default -> new int[]{(sw - scaledW) / 2, (sh - scaledH) / 2};
        };
    }

    // Formatting codes (§ plus the following char) are kept but don't count as visible characters.
    private static String getVisibleSubstring(String text, int visibleChars) {
        StringBuilder sb = new StringBuilder();
        int visible = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A lone § at the very end fails this check and is counted as a visible character.
            if (c == '§' && i + 1 < text.length()) {
                sb.append(c).append(text.charAt(i + 1));
                i++;
                continue;
            }
            // Once the limit is reached, format codes that come before the next visible character
            // are still appended, so "§aHi" with a limit of 1 yields "§aH".
            if (visible >= visibleChars) break;
            sb.append(c);
            visible++;
        }
        return sb.toString();
    }
}
