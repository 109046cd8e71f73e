// Stand-in for Minecraft's Player: only the members this mod calls.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A named player with inventory, food, abilities, experience level and open menu. */
public class Player extends LivingEntity {
    /** experienceLevel (PlayerEntityMixin shadows it) */
    public int f_36078_;
    private final String name;
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();
    /** containerMenu: the open menu, the inventory menu when none other is open. */
    public AbstractContainerMenu f_36096_ = new InventoryMenu(inventory);

    /** For ServerPlayer and the client's LocalPlayer. */
    public Player(Level level, String name, UUID uuid) {
        super(BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("player")), level, uuid);
        this.name = name;
        this.eyeHeight = 1.62D;
    }

    /** getName: the player's name. */
    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    /** getFoodData */
    public FoodData m_36324_() {
        return foodData;
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getAbilities */
    public Abilities m_150110_() {
        return abilities;
    }

    /** getMainHandItem: the selected hotbar slot. */
    public ItemStack m_21205_() {
        return inventory.m_8020_(inventory.f_35977_);
    }

    /** getOffhandItem */
    public ItemStack m_21206_() {
        return inventory.offhand.get(0);
    }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_();
    }

    /** addItem: into the first empty inventory slot; false when there is none. */
    public boolean m_36356_(ItemStack stack) {
        return inventory.add(stack);
    }

    /** Why a player could not sleep. */
    public enum BedSleepingProblem {
        OTHER_PROBLEM
    }
}
