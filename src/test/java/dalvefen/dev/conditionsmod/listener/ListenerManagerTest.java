/*
 * Posts Forge events, or calls ListenerManager hook methods directly, with one event loaded per
 * type under test. Each check reads the event's message with its placeholders filled and whether
 * cancel_event cancelled the source event. The tests cover block place and break, crafting,
 * pickup, healing, join, leave, chat, death and kill, damage and attack, and dimension change.
 * They also cover right-click interactions, server start and stop with repeating timers, and
 * hook-only events such as enchant, fish, level up and teleport.
 */
package dalvefen.dev.conditionsmod.listener;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;

import dalvefen.dev.conditionsmod.GameTestBase;
import dalvefen.dev.conditionsmod.api.ConditionsModApi;

class ListenerManagerTest extends GameTestBase {

    /**
     * Each event is named after its type; when cancel is set, a cancel_event action follows the
     * message so posting the source event returns cancelled.
     */
    private static String ev(String type, String msg, boolean cancel) {
        return "{\"name\":\"" + type + "\",\"type\":\"" + type + "\",\"actions\":{\"default\":[\"message: " + msg + "\""
                + (cancel ? ",\"cancel_event\"" : "") + "]}}";
    }

    private void load(String... events) throws IOException {
        loadEvent("{\"events\":[" + String.join(",", events) + "]}");
    }

    /**
     * True when a listener cancelled the event.
     */
    private static boolean post(Event e) {
        return MinecraftForge.EVENT_BUS.post(e);
    }

    /**
     * Returns the player's messages and clears them, so each check sees only the output since the
     * last take.
     */
    private String take() {
        String s = messages();
        player.messages.clear();
        return s;
    }

    private static ItemStack stack(String id, int count) {
        return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id)), count);
    }

    /**
     * A plain LivingEntity of the given registered type in the player's level, so it is not a
     * player.
     */
    private LivingEntity mob(String type) {
        return new LivingEntity(BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(type)), player.m_284548_());
    }

    @Test
    void placeCraftPickupAndHealRunTheirEventsAndCancel() throws Exception {
        load(ev("block_place", "%block% %block_x% %block_world% %item_amount%", true), ev("item_craft", "%item% x%item_amount%", false),
                ev("item_pickup", "%item_name%", true), ev("player_regain_health", "%amount% %reason%", true));
        // Slot 0 holds 3 stone, matching the placed block, so %item_amount% is 3.
        player.m_150109_().items.set(0, stack("stone", 3));
        Block stone = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("stone"));
        assertTrue(post(new BlockEvent.EntityPlaceEvent(player.m_284548_(), new BlockPos(4, 5, 6), stone.defaultBlockState(), player)));
        assertEquals("minecraft:stone 4 minecraft:overworld 3", take());
        // Now the main slot holds a sword and the off-hand 2 planks; placing planks reads the
        // amount 2 from the off-hand stack that matches the placed block.
        player.m_150109_().items.set(0, stack("diamond_sword", 1));
        player.m_150109_().offhand.set(0, stack("oak_planks", 2));
        Block planks = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("oak_planks"));
        assertTrue(post(new BlockEvent.EntityPlaceEvent(player.m_284548_(), new BlockPos(4, 5, 6), planks.defaultBlockState(), player)));
        assertEquals("minecraft:oak_planks 4 minecraft:overworld 2", take());
        post(new PlayerEvent.ItemCraftedEvent(player, stack("stick", 4)));
        assertEquals("minecraft:stick x4", take());
        assertTrue(post(new EntityItemPickupEvent(player, new ItemEntity(player.m_284548_(), stack("diamond", 1)))));
        assertEquals("Diamond", take());
        // The heal amount prints with two decimals, 3.5 as 3.50, and the reason here is UNKNOWN.
        assertTrue(post(new LivingHealEvent(player, 3.5f)));
        assertEquals("3.50 UNKNOWN", take());
        // A heal on a mob fires nothing and is not cancelled.
        assertFalse(post(new LivingHealEvent(mob("cow"), 1f)));
        assertEquals("", messages());
    }

    @Test
    void joinLeaveChatDeathAndKill() throws Exception {
        load(ev("player_join", "in %player%", false), ev("player_leave", "out", false), ev("player_chat", "said %message%", true),
                ev("player_death", "dead", true), ev("player_kill", "killed %victim% %victim_name%", false));
        login(player);
        post(new PlayerEvent.PlayerLoggedOutEvent(player));
        assertEquals("in Steve\nout", take());
        // The chat event carries cancel_event, so the chat message is cancelled.
        assertTrue(post(new ServerChatEvent(player, "hello")));
        assertEquals("said hello", take());
        ServerPlayer alex = join("Alex", true);
        // Health is 0 before a cancelled death; the check below expects health set back to 1.
        player.m_21153_(0f);
        assertTrue(post(new LivingDeathEvent(player, new DamageSource(new DamageType("player"), alex))));
        assertEquals(1f, player.m_21223_());
        assertEquals("dead", take());
        // A player killed by another player sends nothing to the killer here.
        assertEquals(List.of(), alex.messages);
        // player_kill has no cancel_event, so the mob's death goes through; %victim% gives the
        // upper-case type and %victim_name% the display name.
        assertFalse(post(new LivingDeathEvent(mob("zombie"), new DamageSource(new DamageType("player"), player))));
        assertEquals("killed ZOMBIE Zombie", take());
    }

    @Test
    void hurtFiresPlayerDamageOrPlayerAttack() throws Exception {
        load(ev("player_damage", "hurt %cause% %damage% %damager_type% %damager_name%", true),
                ev("player_attack", "hit %victim% %attack_type% %damage% %item%", true));
        LivingEntity zombie = mob("zombie");
        // A mob as damage source fills %damager_type% and %damager_name%, and the damage prints
        // with two decimals.
        assertTrue(post(new LivingHurtEvent(player, new DamageSource(new DamageType("mob"), zombie), 2f)));
        assertEquals("hurt MOB 2.00 ZOMBIE Zombie", take());
        // With no source entity the damager placeholders are empty, leaving "hurt FALL 1.00".
        assertTrue(post(new LivingHurtEvent(player, new DamageSource(new DamageType("fall"), null), 1f)));
        assertEquals("hurt FALL 1.00", take());
        // When the player hurts a mob, player_attack fires instead, with the damage type as
        // %attack_type% and the empty hand as minecraft:air.
        assertTrue(post(new LivingHurtEvent(zombie, new DamageSource(new DamageType("arrow"), player), 3f)));
        assertEquals("hit ZOMBIE ARROW 3.00 minecraft:air", take());
    }

    @Test
    void worldChangeBreakAndRightClicks() throws Exception {
        load(ev("player_world_change", "%world_from%>%world_to% %online_players_to%", false), ev("block_break", "break %block% %block_y%", true),
                ev("block_interact", "use %block% %block_world%", true), ev("item_interact", "item %item%", true),
                ev("entity_interact", "pet %entity%", true));
        ServerLevel nether = server.m_129880_(Level.NETHER);
        // The player is moved into the nether first, so %online_players_to% counts that one
        // player.
        player.m_8999_(nether, 0, 64, 0, 0, 0);
        post(new PlayerEvent.PlayerChangedDimensionEvent(player, Level.OVERWORLD, Level.NETHER));
        assertEquals("minecraft:overworld>minecraft:the_nether 1", take());
        Block dirt = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("dirt"));
        BlockPos pos = new BlockPos(1, 5, 1);
        assertTrue(post(new BlockEvent.BreakEvent(nether, pos, dirt.defaultBlockState(), player)));
        assertEquals("break minecraft:dirt 5", take());
        // The block is set in the level before the right-click, and the cancelled interaction is
        // expected to report FAIL.
        nether.setBlock(pos, dirt.defaultBlockState());
        PlayerInteractEvent e = new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos);
        assertTrue(post(e));
        assertEquals(InteractionResult.FAIL, e.getCancellationResult());
        // The apple is in the off-hand and the right-click names OFF_HAND, so %item% follows the
        // hand the event gives.
        player.m_150109_().offhand.set(0, stack("apple", 1));
        assertTrue(post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.OFF_HAND)));
        assertTrue(post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, mob("cow"))));
        assertEquals("use minecraft:dirt minecraft:the_nether\nitem minecraft:apple\npet minecraft:cow", take());
    }

    @Test
    void serverStartStopAndRepetitiveTicks() throws Exception {
        List<String> log = new ArrayList<>();
        // Records each probe argument together with whether the action context holds this test's
        // server.
        ConditionsModApi.actions().register("probe", (arg, ctx) -> log.add(arg + (ctx.getServer() == server)));
        load("{\"name\":\"s\",\"type\":\"server_start\",\"actions\":{\"default\":[\"probe: start\",\"console_command: cd svr set boot started\"]}}",
                "{\"name\":\"t\",\"type\":\"server_stop\",\"actions\":{\"default\":[\"probe: stop\"]}}",
                "{\"name\":\"r\",\"type\":\"repetitive\",\"repetitive_time\":3,\"actions\":{\"default\":[\"message: rep %player%\"]}}",
                "{\"name\":\"v\",\"type\":\"repetitive_server\",\"repetitive_time\":2,\"actions\":{\"default\":[\"probe: srv\",\"to_all: message: notice\"]}}");
        // Created after loading but before the start event, whose console command sets it.
        run("/cd svr create boot GLOBAL TEXT");
        ServerPlayer alex = join("Alex", true);
        post(new ServerStartedEvent(server));
        // START and END are both posted each round, yet six rounds count as six ticks.
        // repetitive_server, every 2, runs 3 times, and repetitive, every 3, runs 2 times per
        // player.
        for (int i = 0; i < 6; i++) {
            post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
            post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        }
        post(new ServerStoppingEvent(server));
        assertEquals(List.of("starttrue", "srvtrue", "srvtrue", "srvtrue", "stoptrue"), log);
        // The other player gets the notice three times and its own rep line twice, interleaved as
        // the timers fall due.
        assertEquals(List.of("notice", "rep Alex", "notice", "rep Alex", "notice"), alex.messages);
        player.messages.clear();
        // The server_start console command stored started in the boot variable.
        assertTrue(run("/cd svr get boot").contains("started"));
    }

    @Test
    void hookHandlersRunTheirEventsWithPlaceholders() throws Exception {
        load(ev("item_enchant", "ench %item% %enchantment_list%", true), ev("player_fish", "fish %state% %caught_type% %caught_x% %item%", true),
                ev("player_levelup", "lvl %old_level%>%new_level%", false), ev("item_consume", "eat %item%", false),
                ev("player_statistic", "stat %statistic_name% %previous_value%>%new_value%", false),
                ev("player_open_inventory", "open %inventory_type% %inventory_title%", true), ev("player_bed_enter", "bed %result%", true),
                ev("player_teleport", "tp %cause% %from_x%>%to_x% %to_world% %to_yaw%", true));
        // The hook methods return true when the event's actions cancel.
        assertTrue(ListenerManager.handleItemEnchant(player, stack("diamond_sword", 1), "sharpness:2"));
        // A %caught_x% of -3.7 prints as -3, truncated toward zero.
        assertTrue(ListenerManager.handlePlayerFish(player, "CAUGHT_FISH", "ITEM", -3.7, 60, 1, stack("diamond", 1)));
        ListenerManager.handlePlayerLevelup(player, 4, 5);
        // Equal old and new levels send no message.
        ListenerManager.handlePlayerLevelup(player, 5, 5);
        ListenerManager.handleItemConsume(player, stack("apple", 1));
        // The last two arguments are null here, and the message does not use them.
        ListenerManager.handlePlayerStatistic(player, "MINECRAFT:JUMP", 2, 3, null, null);
        assertTrue(ListenerManager.handlePlayerOpenInventory(player, "GENERIC_9X3", "Chest"));
        assertTrue(ListenerManager.handlePlayerBedEnter(player, "OK"));
        // A from x of 1.5 and a to x of 10.9 print as 1 and 10, while %to_yaw% keeps two decimals,
        // 90.50.
        assertTrue(ListenerManager.handlePlayerTeleport(player, 1.5, 64, 2, "minecraft:overworld", 0, 0, 10.9, 70, 3,
                "minecraft:the_nether", 90.5f, 0, "COMMAND"));
        assertEquals("ench minecraft:diamond_sword sharpness:2\nfish CAUGHT_FISH ITEM -3 minecraft:diamond\nlvl 4>5\neat minecraft:apple\n"
                + "stat MINECRAFT:JUMP 2>3\nopen GENERIC_9X3 Chest\nbed OK\ntp COMMAND 1>10 minecraft:the_nether 90.50", take());
    }
}
