/*
 * Reports level changes, food eaten and statistic increments on the server side to the listener
 * manager. Level changes need two hooks on the same call in order: HEAD of addExperienceLevels
 * stores the current level in a per-instance field, and TAIL compares the result with it. Eating
 * and statistics fire at HEAD from the stack and the stored stat count, and neither hook can
 * cancel.
 */
package dalvefen.dev.conditionsmod.mixin;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import dalvefen.dev.conditionsmod.listener.ListenerManager;

@Mixin(Player.class)
public abstract class PlayerEntityMixin {

    @Shadow
    public int f_36078_;

    /**
     * Per-instance scratch value: written at HEAD of every addExperienceLevels call and read at
     * TAIL of the same call.
     */
    @Unique
    private int conditionsmod$oldLevel;

    @Inject(method = "addExperienceLevels", at = @At("HEAD"))
    private void onAddExperienceLevelsHead(int levels, CallbackInfo ci) {
        // Stored before any side check, so the TAIL hook on the server compares against this
        // call's starting level.
        this.conditionsmod$oldLevel = this.f_36078_;
    }

    /**
     * At TAIL, the experience level already includes the change, which the game clamps at 0, so
     * the old level is the one kept at HEAD: level 3 after adding -5 is reported as 3 to 0. A call
     * that leaves the level as it was fires nothing.
     */
    @Inject(method = "addExperienceLevels", at = @At("TAIL"))
    private void onAddExperienceLevels(int levels, CallbackInfo ci) {
        if (((Player) (Object) this).m_9236_().m_5776_()) return;

        if ((Object) this instanceof ServerPlayer player) {
            int newLevel = this.f_36078_;
            int oldLevel = this.conditionsmod$oldLevel;
            if (oldLevel != newLevel) {
                ListenerManager.handlePlayerLevelup(player, oldLevel, newLevel);
            }
        }
    }

    @Inject(method = "eatFood", at = @At("HEAD"))
    private void onEatFood(Level world, ItemStack stack, CallbackInfoReturnable<ItemStack> cir) {
        // Runs before eatFood uses the stack, so the listener sees the stack as passed in.
        if (world.m_5776_()) return;

        if ((Object) this instanceof ServerPlayer player) {
            ListenerManager.handleItemConsume(player, stack);
        }
    }

    @Inject(method = "incrementStat(Lnet/minecraft/resources/ResourceLocation;)V", at = @At("HEAD"))
    private void onIncrementStat(ResourceLocation statId, CallbackInfo ci) {
        if (((Player) (Object) this).m_9236_().m_5776_()) return;

        if ((Object) this instanceof ServerPlayer player) {
            // prev is the count before the increment, and next adds one to it, so a stored count
            // of 4 is reported as 4 to 5.
            Stat<ResourceLocation> stat = Stats.f_12988_.m_12902_(statId);
            int prev = player.m_8951_().m_13015_(stat);
            int next = prev + 1;

            // The full id, namespace included, is uppercased, so "minecraft:jump" is reported as
            // "MINECRAFT:JUMP".
            String statName = statId.toString().toUpperCase();

            ListenerManager.handlePlayerStatistic(player, statName, prev, next, null, null);
        }
    }
}
