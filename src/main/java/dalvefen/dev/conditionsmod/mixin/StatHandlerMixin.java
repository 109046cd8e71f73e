/*
 * Injects at the start of StatsCounter.setStat and receives the stat and its new value; it is not
 * cancellable, so every stat write goes on as normal.
 */
package dalvefen.dev.conditionsmod.mixin;

import net.minecraft.stats.Stat;
import net.minecraft.stats.StatsCounter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(StatsCounter.class)
public class StatHandlerMixin {

    @Inject(method = "setStat", at = @At("HEAD"))
    private void onSetStat(Stat<?> stat, int newValue, CallbackInfo ci) {
        // Intentionally does nothing.
    }
}
