package dalvefen.dev.conditionsmod.mixin;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import dalvefen.dev.conditionsmod.listener.ListenerManager;

@Mixin(EnchantmentMenu.class)
public class EnchantingTableScreenHandlerMixin {

    /**
     * On cancel, onButtonClick returns false and its original body does not run.
     */
    @Inject(method = "onButtonClick", at = @At("HEAD"), cancellable = true)
    private void onButtonClick(Player player, int id, CallbackInfoReturnable<Boolean> cir) {
        if (player.m_9236_().m_5776_()) return;

        if (player instanceof ServerPlayer sp) {
            EnchantmentMenu handler = (EnchantmentMenu) (Object) this;
            // Reads the stack in index 0 of f_38839_. When m_41619_ reports it, the listener is
            // skipped and nothing is cancelled.
            ItemStack item = ((Slot) handler.f_38839_.get(0)).m_7993_();
            if (item.m_41619_()) return;

            String enchList = EnchantingTableScreenHandlerMixin.buildEnchantmentList(item);
            boolean cancelled = ListenerManager.handleItemEnchant(sp, item, enchList);
            if (cancelled) {
                cir.setReturnValue(false);
            }
        }
    }

    /**
     * Builds entries in the form "PATH:LEVEL" joined by ";". For example, two entries give
     * "SHARPNESS:5;UNBREAKING:3". A null or empty map gives "". Entries without a registry id are
     * skipped, and order follows the map's iteration.
     */
    private static String buildEnchantmentList(ItemStack stack) {
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(stack);
        if (enchantments == null || enchantments.isEmpty()) return "";

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
            ResourceLocation id = BuiltInRegistries.f_256876_.m_7981_(entry.getKey());
            if (id == null) continue;
            if (sb.length() > 0) sb.append(";");
            sb.append(id.m_135815_().toUpperCase()).append(":").append(entry.getValue());
        }
        return sb.toString();
    }
}
