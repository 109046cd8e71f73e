/*
 * Action "playsound" that reads a sound id and optional volume and pitch from the argument and
 * looks the sound up in BuiltInRegistries. It then calls m_5594_ on the player's level at the
 * player's m_20183_ position with SoundSource.PLAYERS.
 */
package dalvefen.dev.conditionsmod.action.impl;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

import dalvefen.dev.conditionsmod.action.Action;
import dalvefen.dev.conditionsmod.variable.VariableContext;

public class PlaySoundAction implements Action {
    @Override
    public String getType() {
        return "playsound";
    }

    @Override
    public void execute(String argument, VariableContext ctx) {
        if (ctx.getPlayer() == null) return;
        // The split has no limit, and parts past the third are ignored;
        // "minecraft:block.note_block.pling 0.5 2" gives volume 0.5 and pitch 2.0.
        String[] parts = argument.split(" ");
        String soundId = parts[0];
        float volume = parts.length > 1 ? parseFloatSafe(parts[1], 1.0f) : 1.0f;
        // Either value falls back to 1.0 when missing or unparsable.
        float pitch = parts.length > 2 ? parseFloatSafe(parts[2], 1.0f) : 1.0f;

        ResourceLocation loc = ResourceLocation.m_135820_(soundId);
        // A null location or an unregistered sound id (null lookup) ends the action quietly.
        if (loc == null) return;
        SoundEvent sound = BuiltInRegistries.f_256894_.m_7745_(loc);
        if (sound == null) return;

        // The first argument to m_5594_ is null, and the sound is placed at the player's position.
        ctx.getPlayer().m_284548_().m_5594_(null,
                ctx.getPlayer().m_20183_(), sound,
                SoundSource.PLAYERS,
                volume, pitch);
    }

    /**
     * Trims the text and returns the fallback whenever Float.parseFloat throws.
     */
    private float parseFloatSafe(String s, float fallback) {
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
