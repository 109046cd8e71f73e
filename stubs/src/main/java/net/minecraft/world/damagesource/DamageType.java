// Stand-in for Minecraft's DamageType: only the members this mod calls.
package net.minecraft.world.damagesource;

/** f_268677_: msgId, the damage kind such as "arrow", "mob" or "fall". */
public record DamageType(String f_268677_) {
}
