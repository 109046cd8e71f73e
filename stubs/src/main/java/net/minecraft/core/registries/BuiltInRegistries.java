// Stand-in for Minecraft's BuiltInRegistries: only the members this mod calls.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;

/** A handful of vanilla ids per registry; tests may register more. */
public final class BuiltInRegistries {
    /** BLOCK, defaulting to air */
    public static final Registry<Block> f_256975_ = new Registry<>("air");
    /** ITEM, defaulting to air */
    public static final Registry<Item> f_257033_ = new Registry<>("air");
    /** SOUND_EVENT */
    public static final Registry<SoundEvent> f_256894_ = new Registry<>(null);
    /** ENTITY_TYPE */
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>(null);
    /** MENU */
    public static final Registry<MenuType<?>> f_256818_ = new Registry<>(null);
    /** ENCHANTMENT */
    public static final Registry<Enchantment> f_256876_ = new Registry<>(null);

    static {
        // Vanilla ids missing from these lists, such as minecraft:glass, resolve to air in the
        // block and item registries and to null in the others, whereas Minecraft registers every
        // vanilla entry.
        for (String id : List.of("air", "stone", "dirt", "grass_block", "cobblestone", "oak_planks", "oak_log", "sand", "bedrock"))
            f_257033_.register(id, new BlockItem(f_256975_.register(id, new Block())));
        for (String id : List.of("diamond", "iron_ingot", "stick", "apple", "bread", "cookie", "cooked_beef"))
            f_257033_.register(id, new Item(0));
        f_257033_.register("diamond_sword", new Item(1561));
        f_257033_.register("iron_pickaxe", new Item(250));
        f_257033_.register("diamond_helmet", new Item(363));
        f_257033_.register("fishing_rod", new Item(64));
        for (String id : List.of("entity.player.levelup", "entity.experience_orb.pickup", "entity.item.pickup",
                "block.note_block.pling", "ui.button.click"))
            f_256894_.register(id, new SoundEvent(new ResourceLocation(id)));
        for (String id : List.of("player", "zombie", "skeleton", "creeper", "cow", "pig", "sheep", "villager", "item",
                "arrow", "trident", "snowball", "fishing_bobber"))
            f_256780_.register(id, new EntityType<>());
        for (String id : List.of("generic_9x3", "generic_9x6", "crafting", "furnace", "anvil", "enchantment"))
            f_256818_.register(id, new MenuType<>());
        for (String id : List.of("sharpness", "unbreaking", "efficiency", "protection", "fortune", "silk_touch", "mending"))
            f_256876_.register(id, new Enchantment());
    }

    private BuiltInRegistries() {
    }
}
