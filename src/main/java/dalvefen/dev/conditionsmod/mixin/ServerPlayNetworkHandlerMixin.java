package dalvefen.dev.conditionsmod.mixin;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import dalvefen.dev.conditionsmod.listener.ListenerManager;

/**
 * Every hook injects at HEAD, so listeners see the player and menu state from before the packet is
 * applied. The game runs each of these handlers first on the network thread, which only hands the
 * packet on to the server thread; the hooks return there, so each packet fires once, on the server
 * thread.
 */
@Mixin(ServerGamePacketListenerImpl.class)
public class ServerPlayNetworkHandlerMixin {

    @Shadow
    public ServerPlayer f_9743_;

    @Inject(method = "onClientCommand", at = @At("HEAD"))
    private void onClientCommand(ServerboundPlayerCommandPacket packet, CallbackInfo ci) {
        if (!this.f_9743_.m_20194_().m_18695_()) return;
        // Only sneak and sprint press or release actions are forwarded. All other actions are
        // ignored.
        switch (packet.m_134320_()) {
            case PRESS_SHIFT_KEY:
                ListenerManager.handlePlayerSneak(this.f_9743_, true);
                break;
            case RELEASE_SHIFT_KEY:
                ListenerManager.handlePlayerSneak(this.f_9743_, false);
                break;
            case START_SPRINTING:
                ListenerManager.handlePlayerRun(this.f_9743_, true);
                break;
            case STOP_SPRINTING:
                ListenerManager.handlePlayerRun(this.f_9743_, false);
                break;
            default:
                break;
        }
    }

    @Inject(method = "onCloseHandledScreen", at = @At("HEAD"))
    private void onCloseHandledScreen(ServerboundContainerClosePacket packet, CallbackInfo ci) {
        if (!this.f_9743_.m_20194_().m_18695_()) return;
        // Reads the open menu before the close handler runs, so the type and title describe the
        // menu being closed.
        AbstractContainerMenu handler = this.f_9743_.f_36096_;
        String type = resolveHandlerType(handler);
        String title = resolveHandlerTitle(handler);
        ListenerManager.handlePlayerCloseInventory(this.f_9743_, type, title);
    }

    @Inject(method = "onPlayerAction", at = @At("HEAD"), cancellable = true)
    private void onPlayerAction(ServerboundPlayerActionPacket packet, CallbackInfo ci) {
        if (!this.f_9743_.m_20194_().m_18695_()) return;
        // Both drop actions report the main-hand stack and skip the listener when it is empty.
        // A cancel skips onPlayerAction.
        switch (packet.m_134285_()) {
            case DROP_ALL_ITEMS:
            case DROP_ITEM:
                ItemStack stack = this.f_9743_.m_21205_();
                if (!stack.m_41619_()) {
                    boolean cancelled = ListenerManager.handleItemDrop(this.f_9743_, stack);
                    if (cancelled) {
                        ci.cancel();
                    }
                }
                break;
            // A swap is always reported with "SWAP", even when both hands are empty.
            case SWAP_ITEM_WITH_OFFHAND:
                ItemStack main = this.f_9743_.m_21205_();
                ItemStack offhand = this.f_9743_.m_21206_();
                boolean swapCancelled = ListenerManager.handlePlayerOffhand(this.f_9743_, main, offhand, "SWAP");
                if (swapCancelled) {
                    ci.cancel();
                }
                break;
            default:
                break;
        }
    }

    @Inject(method = "onUpdateSelectedSlot", at = @At("HEAD"))
    private void onSelectActiveSlot(ServerboundSetCarriedItemPacket packet, CallbackInfo ci) {
        if (!this.f_9743_.m_20194_().m_18695_()) return;
        // The previous slot is the selected one before the packet applies. Choosing the same
        // slot, or one outside the hotbar that the game refuses, fires nothing. DESELECT always
        // fires before SELECT.
        int prevSlot = this.f_9743_.m_150109_().f_35977_;
        int newSlot = packet.m_134498_();
        if (prevSlot == newSlot || newSlot < 0 || newSlot >= Inventory.m_36059_()) {
            return;
        }

        ItemStack prevItem = this.f_9743_.m_150109_().m_8020_(prevSlot);
        ItemStack newItem = this.f_9743_.m_150109_().m_8020_(newSlot);
        ListenerManager.handleItemSelect(this.f_9743_, prevItem, "DESELECT");
        ListenerManager.handleItemSelect(this.f_9743_, newItem, "SELECT");
    }

    @Inject(method = "onClickSlot", at = @At("HEAD"), cancellable = true)
    private void onClickSlot(ServerboundContainerClickPacket packet, CallbackInfo ci) {
        if (!this.f_9743_.m_20194_().m_18695_()) return;
        AbstractContainerMenu handler = this.f_9743_.f_36096_;
        // A null menu means no events fire and nothing is cancelled.
        if (handler == null) {
            return;
        }

        int slot = packet.m_133962_();
        String handlerType = resolveHandlerType(handler);
        String title = resolveHandlerTitle(handler);
        // The same uppercased click type is passed as two arguments. A slot index outside the
        // menu's slots gives the empty stack instead of indexing.
        String clickType = packet.m_133966_().toString().toUpperCase();

        // Get clicked item
        ItemStack clickedItem = slot >= 0 && slot < handler.f_38839_.size()
                ? handler.f_38839_.get(slot).m_7993_().m_41777_()
                : ItemStack.f_41583_;

        // Get cursor item
        ItemStack cursorItem = handler.m_142621_().m_41777_();

        // Check item move
        if (!clickedItem.m_41619_()) {
            // A cancelled move returns right away, so the armor and click-inventory listeners are
            // not called.
            boolean cancelled = ListenerManager.handleItemMove(this.f_9743_, clickedItem, slot, handlerType, title);
            if (cancelled) {
                ci.cancel();
                return;
            }
        }

        // Check player armor (slots 5-8 in player inventory)
        if (handler instanceof InventoryMenu && slot >= 5 && slot <= 8) {
            // The armor branch applies only to InventoryMenu. A clicked item is reported as
            // UNEQUIP of that item, otherwise EQUIP of the cursor item. When both are empty,
            // nothing is reported. The default case cannot be reached after the range check.
            String armorType;
            switch (slot) {
                case 5:
                    armorType = "HELMET";
                    break;
                case 6:
                    armorType = "CHESTPLATE";
                    break;
                case 7:
                    armorType = "LEGGINGS";
                    break;
                case 8:
                    armorType = "BOOTS";
                    break;
                default:
                    armorType = "UNKNOWN";
                    break;
            }
            ItemStack armorItem = !clickedItem.m_41619_() ? clickedItem : cursorItem;
            if (!armorItem.m_41619_()) {
                String equipType = !clickedItem.m_41619_() ? "UNEQUIP" : "EQUIP";
                ListenerManager.handlePlayerArmor(this.f_9743_, armorType, equipType, armorItem);
            }
        }

        // Check player click inventory
        boolean cancelled = ListenerManager.handlePlayerClickInventory(
                this.f_9743_,
                handlerType, title,
                clickType, clickType,
                "CONTAINER", // slot type (simplified)
                slot,
                clickedItem,
                cursorItem
        );
        // The armor listener cannot cancel. Only the move and click-inventory results cancel
        // onClickSlot.
        if (cancelled) {
            ci.cancel();
        }
    }

    /**
     * InventoryMenu maps to "PLAYER". Other menus map to their type's registry path in uppercase,
     * or "GENERIC" when the type or id is null or the lookup throws.
     */
    private static String resolveHandlerType(AbstractContainerMenu handler) {
        if (handler instanceof InventoryMenu) {
            return "PLAYER";
        }
        try {
            MenuType<?> type = handler.m_6772_();
            if (type == null) {
                return "GENERIC";
            }
            ResourceLocation id = BuiltInRegistries.f_256818_.m_7981_(type);
            if (id == null) {
                return "GENERIC";
            }
            return id.m_135815_().toUpperCase();
        } catch (Exception e) {
            return "GENERIC";
        }
    }

    /**
     * The title is always one of two fixed strings, and the menu's real title is never read.
     */
    private static String resolveHandlerTitle(AbstractContainerMenu handler) {
        if (handler instanceof InventoryMenu) {
            return "Inventory";
        }
        return "Container";
    }
}
