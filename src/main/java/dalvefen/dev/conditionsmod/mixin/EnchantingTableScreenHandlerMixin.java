package dalvefen.dev.conditionsmod.mixin;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import dalvefen.dev.conditionsmod.listener.ListenerManager;

@Mixin(EnchantmentMenu.class)
public class EnchantingTableScreenHandlerMixin {

    /** costs: the level cost of each option. */
    @Shadow
    @Final
    public int[] f_39446_;

    /** getEnchantmentList: seeded by the menu, so it gives the list the click goes on to apply. */
    @Shadow
    private List<EnchantmentInstance> m_39471_(ItemStack stack, int slot, int cost) {
        return null;
    }

    /**
     * On cancel, onButtonClick returns false and its original body does not run.
     */
    @Inject(method = "onButtonClick", at = @At("HEAD"), cancellable = true)
    private void onButtonClick(Player player, int id, CallbackInfoReturnable<Boolean> cir) {
        if (player.m_9236_().m_5776_()) return;

        if (player instanceof ServerPlayer sp) {
            EnchantmentMenu handler = (EnchantmentMenu) (Object) this;
            // Reads the stack in the menu's first slot. When it is empty, the listener is
            // skipped and nothing is cancelled.
            ItemStack item = handler.f_38839_.get(0).m_7993_();
            if (item.m_41619_()) return;

            // The list is the one the click applies; an id outside the options, which the original
            // body refuses, gives "".
            String enchList = id >= 0 && id < this.f_39446_.length
                ? EnchantingTableScreenHandlerMixin.buildEnchantmentList(this.m_39471_(item, id, this.f_39446_[id])) : "";
            boolean cancelled = ListenerManager.handleItemEnchant(sp, item, enchList);
            if (cancelled) {
                cir.setReturnValue(false);
            }
        }
    }

    /**
     * Builds entries in the form "PATH:LEVEL" joined by ";". For example, two entries give
     * "SHARPNESS:5;UNBREAKING:3". A null or empty list gives "". Entries without a registry id are
     * skipped, and order follows the list.
     */
    private static String buildEnchantmentList(List<EnchantmentInstance> enchantments) {
        if (enchantments == null || enchantments.isEmpty()) return "";

        StringBuilder sb = new StringBuilder();
        for (EnchantmentInstance entry : enchantments) {
            ResourceLocation id = BuiltInRegistries.f_256876_.m_7981_(entry.f_44947_);
            if (id == null) continue;
            if (sb.length() > 0) sb.append(";");
            sb.append(id.m_135815_().toUpperCase()).append(":").append(entry.f_44948_);
        }
        return sb.toString();
    }
}
