// Stand-in for Minecraft's GuiGraphics: only the members this mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

/** Draws nothing: it records each fill and string in screen coordinates so a test can read them. */
public class GuiGraphics {
    public record Fill(float x1, float y1, float x2, float y2, int color) {}
    public record Text(String text, float x, float y, float scale, int color, boolean shadow) {}

    public final List<Fill> fills = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        float[] p = pose.pose();
        fills.add(new Fill(p[0] + p[2] * x1, p[1] + p[3] * y1, p[0] + p[2] * x2, p[1] + p[3] * y2, color));
    }

    public void m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        float[] p = pose.pose();
        texts.add(new Text(text, p[0] + p[2] * x, p[1] + p[3] * y, p[2], color, shadow));
    }
}
