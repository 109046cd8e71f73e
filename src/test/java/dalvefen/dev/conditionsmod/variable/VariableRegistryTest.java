/*
 * Checks VariableReplacer placeholder output for a VariableContext built from a player, item,
 * block, entities and command, and, through an event message on join, for statistics and random
 * numbers. Placeholders that have no value or no source stay as written.
 */
package dalvefen.dev.conditionsmod.variable;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;

import dalvefen.dev.conditionsmod.GameTestBase;

class VariableRegistryTest extends GameTestBase {

    private static Block block(String id) {
        // Looks a block up by id in the built-in block registry.
        return BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id));
    }

    @Test
    void playerItemBlockEntityAndCommandPlaceholders() {
        // x -3.7 shows as -3 in %player_x%, cut toward zero, while the BEDROCK for below_2 comes
        // from the block placed at (-4, 61, 2).
        player.setPos(-3.7, 64, 2.2);
        player.f_8943_ = 42;
        player.f_8941_.setGameType(GameType.CREATIVE);
        player.permissionLevel = 3;
        player.setShiftKeyDown(true);
        player.m_36324_().setFoodLevel(17);
        // Health 12.5 shows as 12.
        player.m_21153_(12.5f);
        player.m_284548_().setBlock(new BlockPos(-4, 61, 2), block("bedrock").defaultBlockState());
        ItemStack sword = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("diamond_sword")));
        // Durability is the uses left: the diamond sword's 1561 minus 61 damage gives 1500.
        sword.setDamageValue(61);
        CompoundTag display = new CompoundTag();
        // One lore line is a JSON text component and one a JSON string; both show as plain text,
        // and the missing third line gives empty text.
        display.put("Lore", new ListTag(List.of("{\"text\":\"Sharp\"}", "\"plain\"")));
        sword.getOrCreateTag().put("display", display);
        sword.getOrCreateTag().put("CustomModelData", 7);
        LivingEntity zombie = new LivingEntity(BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("zombie")), player.m_284548_());
        Entity cow = new Entity(BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("cow")), player.m_284548_());
        cow.m_19880_().add("tame");
        VariableContext ctx = VariableContext.builder().player(player).item(sword).block(block("stone")).blockPos(new BlockPos(1, 2, 3))
                .killedEntity(zombie).entity(cow).command("/tp a b").build();
        // Extras resolve by their key, so %extra% becomes x.
        ctx.putExtra("extra", "x");
        assertEquals("Steve -3 64 minecraft:overworld 12/20 17 creative 42 true 3 true false",
                VariableReplacer.replace("%player% %player_x% %player_y% %player_world% %player_health%/%player_max_health% %player_food% "
                        + "%player_gamemode% %player_ping% %player_op% %player_permission% %player_is_sneaking% %player_is_flying%", ctx));
        assertEquals("minecraft:diamond_sword Diamond Sword 1 1500 Sharp|plain||7", VariableReplacer.replace(
                "%item% %item_name% %item_amount% %item_durability% %item_lore_line_1%|%item_lore_line_2%|%item_lore_line_3%|%item_custom_model_data%", ctx));
        assertEquals("minecraft:stone 1 2 3 minecraft:overworld BEDROCK AIR", VariableReplacer.replace(
                "%block% %block_x% %block_y% %block_z% %block_world% %playerblock_below_2% %playerblock_below_0%", ctx));
        // The killed entity fills the victim placeholders, %victim% being its upper-case type,
        // with the player as killer; the other entity fills the entity ones.
        assertEquals("ZOMBIE Zombie minecraft:zombie Steve minecraft:cow Cow tame", VariableReplacer.replace(
                "%victim% %victim_name% %victim_type% %killer_name% %entity% %entity_name% %entity_tags%", ctx));
        // For /tp a b, main_command drops the slash, args exclude the command, arg_3 past the end
        // is empty, and the unknown %nope% stays.
        assertEquals("/tp a b|tp|a b|2|a|b||x|%nope%", VariableReplacer.replace(
                "%command%|%main_command%|%command_args%|%args_length%|%arg_1%|%arg_2%|%arg_3%|%extra%|%nope%", ctx));
        // With no player or item, the name is empty, permission 0 and the item air, while
        // statistic and cooldown placeholders stay unreplaced.
        VariableContext empty = VariableContext.builder().server(server).build();
        assertEquals("|0|minecraft:air|Air|%statistic_jump%|%player_on_cooldown_kit%", VariableReplacer.replace(
                "%player_name%|%player_permission%|%item%|%item_name%|%statistic_jump%|%player_on_cooldown_kit%", empty));
    }

    @Test
    void statisticsAndRandomThroughAnEvent() throws Exception {
        // The first value set here comes back as %statistic_jump% 4, and walk_one_cm as 9.
        player.m_8951_().setValue(Stats.f_12988_.m_12902_(Stats.f_12926_), 4);
        player.m_8951_().setValue(Stats.f_12988_.m_12902_(new ResourceLocation("walk_one_cm")), 9);
        loadEvent("{\"name\":\"j\",\"type\":\"player_join\",\"actions\":{\"default\":["
                + "\"message: %statistic_jump% %statistic_Walk_One_Cm% %statistic_deaths% %random_3_3% %random_5_1%|%statistic_walk_one_mc%\"]}}");
        login(player);
        assertEquals("4 9 0 3 %random_5_1%|", messages());
        // Both bounds are inclusive, so any value from 1 to 6 may come back.
        int r = Integer.parseInt(VariableReplacer.replace("%random_1_6%", VariableContext.builder().build()));
        assertTrue(r >= 1 && r <= 6, "" + r);
    }
}
