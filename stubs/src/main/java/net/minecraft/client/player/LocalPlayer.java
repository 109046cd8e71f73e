// Stand-in for Minecraft's LocalPlayer: only the members this mod calls.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The client's own player; rotation and eye position come from Entity and LivingEntity. */
public class LocalPlayer extends Player {
    public LocalPlayer(Level level, String name, UUID uuid) {
        super(level, name, uuid);
    }
}
