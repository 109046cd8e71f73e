/*
 * Turns Forge server events, and handler calls made from other code, into runs of configured
 * condition events. Each handler builds a VariableContext for the player, item, block or entity
 * involved and adds named string extras. It then calls fireEvent, which runs every enabled
 * ConditionEvent registered for that EventType through DebugManager and EventInvoker. Cancellable
 * handlers read ctx.isCancelled() afterwards and either cancel the Forge event or return the flag
 * to their caller. The static serverTick counter, advanced once per server tick, decides when
 * repetitive events and timed HUD displays fire. previousFood carries each player's food level
 * from savePreviousFood to checkAndFireFoodChange.
 */
package dalvefen.dev.conditionsmod.listener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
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
import net.minecraftforge.eventbus.api.SubscribeEvent;

import dalvefen.dev.conditionsmod.event.ConditionEvent;
import dalvefen.dev.conditionsmod.event.EventInvoker;
import dalvefen.dev.conditionsmod.event.EventRegistry;
import dalvefen.dev.conditionsmod.event.EventType;
import dalvefen.dev.conditionsmod.event.HudDisplayEvent;
import dalvefen.dev.conditionsmod.network.HudPayload;
import dalvefen.dev.conditionsmod.util.ClientEventStateManager;
import dalvefen.dev.conditionsmod.util.ClientFeatureSupport;
import dalvefen.dev.conditionsmod.util.DebugManager;
import dalvefen.dev.conditionsmod.util.TaskScheduler;
import dalvefen.dev.conditionsmod.variable.VariableContext;
import dalvefen.dev.conditionsmod.variable.VariableReplacer;

public final class ListenerManager {

    /**
     * Counts completed server ticks and is used as the clock for every modulo schedule here.
     * Nothing in this class resets it, so the schedules are phased from the first counted tick,
     * not from the start of any one server.
     */
    private static long serverTick = 0;
    /**
     * Maps a player UUID to the last food level saved for it. Entries are only added or
     * overwritten, never removed here, and leaving the server does not clear them.
     */
    private static final Map<UUID, Integer> previousFood = new HashMap<>();
    /**
     * Makes register() idempotent, so the class is never subscribed to the event bus twice and no
     * handler fires twice for one event.
     */
    private static boolean registered = false;

    private ListenerManager() {
    }

    public static void register() {
        if (registered) {
            return;
        }

        registered = true;
        // Registering the Class object instead of an instance makes Forge bind only the static
        // @SubscribeEvent methods, which is all this class has.
        MinecraftForge.EVENT_BUS.register(ListenerManager.class);
    }

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // PLAYER_JOIN actions run before any on-join HUD is evaluated, so join actions happen
        // first for that player.
        if (event.getEntity() instanceof ServerPlayer player) {
            VariableContext ctx = VariableContext.builder().player(player).build();
            fireEvent(EventType.PLAYER_JOIN, ctx);
            handleJoinHud(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLeave(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            VariableContext ctx = VariableContext.builder().player(player).build();
            fireEvent(EventType.PLAYER_LEAVE, ctx);
            // Client state is cleared only after PLAYER_LEAVE has fired with the player still in
            // the context; the previousFood entry for the player is kept.
            ClientEventStateManager.clearPlayer(player);
        }
    }

    // --- Chat ---

    @SubscribeEvent
    public static void onServerChat(ServerChatEvent event) {
        // No ServerPlayer check is needed here: the chat event hands over its player directly, and
        // the raw text becomes the "message" extra.
        VariableContext ctx = VariableContext.builder()
                .player(event.getPlayer())
                .build();
        ctx.putExtra("message", event.getRawText());
        fireEvent(EventType.PLAYER_CHAT, ctx);

        // Any invoked event that cancels the shared context suppresses the chat message.
        if (ctx.isCancelled()) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        DamageSource source = event.getSource();

        // Only player deaths can be cancelled here. Other entity deaths go straight to the kill
        // check below.
        if (entity instanceof ServerPlayer player) {
            VariableContext ctx = VariableContext.builder().player(player).build();
            fireEvent(EventType.PLAYER_DEATH, ctx);

            // On a cancelled death, the health is set to min(max health, 1f), so it
            // never exceeds 1. With 20 it passes 1; with 0.5 it passes 0.5. The return skips
            // PLAYER_KILL for a death that was cancelled.
            if (ctx.isCancelled()) {
                player.m_21153_(Math.min(player.m_21233_(), 1f));
                event.setCanceled(true);
                return;
            }
        }

        // A player killed by another player fires PLAYER_DEATH for the victim and then PLAYER_KILL
        // for the killer, unless the death was cancelled and returned above.
        if (source.m_7639_() instanceof ServerPlayer player) {
            VariableContext ctx = VariableContext.builder()
                    .player(player)
                    .killedEntity(entity)
                    .build();
            fireEvent(EventType.PLAYER_KILL, ctx);
        }
    }

    /**
     * Splits damage into two events. If the victim is a ServerPlayer, only PLAYER_DAMAGE fires and
     * the method returns. PLAYER_ATTACK therefore fires only when a player damages a non-player.
     * For player A hitting player B, B is a ServerPlayer, so only the damage event for B runs.
     * Both private helpers return true when the damage may go ahead, which is why a false result
     * cancels.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        DamageSource source = event.getSource();
        float amount = event.getAmount();

        if (entity instanceof ServerPlayer player) {
            if (!handlePlayerDamageEvent(player, source, amount)) {
                event.setCanceled(true);
            }
            return;
        }

        if (source.m_7639_() instanceof ServerPlayer player) {
            if (!handlePlayerAttackEvent(player, entity, source, amount)) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Both dimension keys are resolved through the player's server. A lookup that returns
            // null gives a count of 0 below, so no null is ever dereferenced.
            ServerLevel origin = player.m_20194_().m_129880_(event.getFrom());
            ServerLevel destination = player.m_20194_().m_129880_(event.getTo());
            VariableContext ctx = VariableContext.builder()
                    .player(player)
                    .build();

            // The extras hold the dimension keys' location strings, and the two counts are the
            // size of the list each level returns, turned into a string.
            ctx.putExtra("world_from", event.getFrom().m_135782_().toString());
            ctx.putExtra("world_to", event.getTo().m_135782_().toString());
            ctx.putExtra("online_players_from", String.valueOf(origin != null ? origin.m_6907_().size() : 0));
            ctx.putExtra("online_players_to", String.valueOf(destination != null ? destination.m_6907_().size() : 0));

            fireEvent(EventType.PLAYER_WORLD_CHANGE, ctx);
        }
    }

    // --- Blocks ---

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Only player-caused breaks are handled. A cancelled context cancels the Forge break
        // event, so the block stays in place.
        if (event.getPlayer() instanceof ServerPlayer player) {
            VariableContext ctx = VariableContext.builder()
                    .player(player)
                    .block(event.getState().m_60734_())
                    .blockPos(event.getPos())
                    .item(player.m_21205_())
                    .build();
            fireEvent(EventType.BLOCK_BREAK, ctx);

            if (ctx.isCancelled()) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Returns early on the client side, so these contexts are only built on the server.
        if (event.getLevel().m_5776_()) {
            return;
        }

        if (event.getEntity() instanceof ServerPlayer player) {
            BlockPos blockPos = event.getPos();
            // The block is read from the level at the clicked position, and the item is the stack
            // in the hand that fired the event, not always the same hand.
            VariableContext ctx = VariableContext.builder()
                    .player(player)
                    .block(event.getLevel().m_8055_(blockPos).m_60734_())
                    .blockPos(blockPos)
                    .item(player.m_21120_(event.getHand()))
                    .build();
            ctx.putExtra("block_world", event.getLevel().m_46472_().m_135782_().toString());
            fireEvent(EventType.BLOCK_INTERACT, ctx);

            // Besides cancelling, the result is set to FAIL so the interaction is reported as
            // failed instead of being left as the default result.
            if (ctx.isCancelled()) {
                event.setCancellationResult(InteractionResult.FAIL);
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getLevel().m_5776_()) {
            return;
        }

        // Same flow as block interaction, but with no block or position: only the player and the
        // stack in the used hand.
        if (event.getEntity() instanceof ServerPlayer player) {
            VariableContext ctx = VariableContext.builder()
                    .player(player)
                    .item(player.m_21120_(event.getHand()))
                    .build();
            fireEvent(EventType.ITEM_INTERACT, ctx);

            if (ctx.isCancelled()) {
                event.setCancellationResult(InteractionResult.FAIL);
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().m_5776_()) {
            return;
        }

        // The interacted entity goes into the context's entity slot. Cancelling works the same way
        // as for block and item interaction.
        if (event.getEntity() instanceof ServerPlayer player) {
            VariableContext ctx = VariableContext.builder()
                    .player(player)
                    .entity(event.getTarget())
                    .item(player.m_21120_(event.getHand()))
                    .build();
            fireEvent(EventType.ENTITY_INTERACT, ctx);

            if (ctx.isCancelled()) {
                event.setCancellationResult(InteractionResult.FAIL);
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The hand that placed the block is the one holding the placed block's item.
            ItemStack stack = player.m_21205_();
            if (!(stack.m_41720_() instanceof BlockItem item && item.m_40614_() == event.getState().m_60734_())) {
                stack = player.m_21206_();
            }
            // The event's level is cast to Level because handleBlockPlace needs it to read the
            // dimension for "block_world".
            if (handleBlockPlace(player, (Level) event.getLevel(), stack, event.getPos())) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onItemCraft(PlayerEvent.ItemCraftedEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The craft result from handleItemCraft is ignored here, so a cancelled context does
            // not stop a craft that comes through this Forge event.
            handleItemCraft(player, event.getCrafting());
        }
    }

    @SubscribeEvent
    public static void onItemPickup(EntityItemPickupEvent event) {
        // The stack is taken from the picked-up item entity. A cancelled context cancels the
        // pickup, so the item stays on the ground.
        if (event.getEntity() instanceof ServerPlayer player && handleItemPickup(player, event.getItem().m_32055_())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && handlePlayerRegainHealth(player, event.getAmount(), "UNKNOWN")) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Server start and stop bypass fireEvent, so these runs are not wrapped by DebugManager
        // and get a context with only the server in it.
        executeConfiguredServerEvents(event.getServer(), EventType.SERVER_START);
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        executeConfiguredServerEvents(event.getServer(), EventType.SERVER_STOP);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Both tick phases raise this event. Counting only END advances serverTick exactly once
        // per tick. Scheduled tasks run before repetitive events and HUD sends on that same tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        MinecraftServer server = event.getServer();
        serverTick++;
        TaskScheduler.tick();
        handleRepetitiveTick(server);
        handleHudTick(server);
    }

    /**
     * Public entry point that returns true when the placement was cancelled. The context gets a
     * block only when the stack holds a BlockItem; otherwise no block is set.
     */
    public static boolean handleBlockPlace(ServerPlayer player, Level world,
                                            ItemStack stack, BlockPos pos) {
        VariableContext.Builder builder = VariableContext.builder().player(player).item(stack).blockPos(pos);
        if (stack.m_41720_() instanceof BlockItem blockItem) {
            builder.block(blockItem.m_40614_());
        }
        VariableContext ctx = builder.build();
        ctx.putExtra("block_world", world.m_46472_().m_135782_().toString());
        fireEvent(EventType.BLOCK_PLACE, ctx);
        return ctx.isCancelled();
    }

    /**
     * Not cancellable: the event fires and any cancellation recorded on the context is discarded.
     */
    public static void handleItemConsume(ServerPlayer player, ItemStack stack) {
        VariableContext ctx = VariableContext.builder().player(player).item(stack).build();
        fireEvent(EventType.ITEM_CONSUME, ctx);
    }

    /**
     * Like the other public handlers below with a boolean result, this returns true when the
     * action should be cancelled. The private damage helpers return the opposite.
     */
    public static boolean handleItemCraft(ServerPlayer player, ItemStack craftedItem) {
        VariableContext ctx = VariableContext.builder().player(player).item(craftedItem).build();
        fireEvent(EventType.ITEM_CRAFT, ctx);
        return ctx.isCancelled();
    }

    public static boolean handleItemDrop(ServerPlayer player, ItemStack stack) {
        VariableContext ctx = VariableContext.builder().player(player).item(stack).build();
        fireEvent(EventType.ITEM_DROP, ctx);
        return ctx.isCancelled();
    }

    /**
     * The enchantment list string is passed on unchanged as one extra; its format is whatever the
     * caller built.
     */
    public static boolean handleItemEnchant(ServerPlayer player, ItemStack item, String enchantmentList) {
        VariableContext ctx = VariableContext.builder().player(player).item(item).build();
        ctx.putExtra("enchantment_list", enchantmentList);
        fireEvent(EventType.ITEM_ENCHANT, ctx);
        return ctx.isCancelled();
    }

    public static boolean handleItemMove(ServerPlayer player, ItemStack item, int slot, String inventoryType, String inventoryTitle) {
        VariableContext ctx = VariableContext.builder().player(player).item(item).build();
        // The slot index is stored as its decimal string, for example 36 becomes "36".
        ctx.putExtra("slot", String.valueOf(slot));
        ctx.putExtra("inventory_type", inventoryType);
        ctx.putExtra("inventory_title", inventoryTitle);
        fireEvent(EventType.ITEM_MOVE, ctx);
        return ctx.isCancelled();
    }

    public static boolean handleItemPickup(ServerPlayer player, ItemStack stack) {
        VariableContext ctx = VariableContext.builder().player(player).item(stack).build();
        fireEvent(EventType.ITEM_PICKUP, ctx);
        return ctx.isCancelled();
    }

    public static boolean handleItemRepair(ServerPlayer player, ItemStack resultItem, String renameText) {
        VariableContext ctx = VariableContext.builder().player(player).item(resultItem).build();
        // A null rename text becomes an empty string, so the "rename_text" extra is always
        // present.
        ctx.putExtra("rename_text", renameText != null ? renameText : "");
        fireEvent(EventType.ITEM_REPAIR, ctx);
        return ctx.isCancelled();
    }

    public static void handleItemSelect(ServerPlayer player, ItemStack selected, String selectType) {
        VariableContext ctx = VariableContext.builder().player(player).item(selected).build();
        // Not cancellable: only the select type is recorded along with the selected stack.
        ctx.putExtra("select_type", selectType);
        fireEvent(EventType.ITEM_SELECT, ctx);
    }

    public static void handlePlayerArmor(ServerPlayer player, String armorType, String equipType,
                                          ItemStack armorItem) {
        VariableContext ctx = VariableContext.builder().player(player).item(armorItem).build();
        ctx.putExtra("armor_type", armorType);
        ctx.putExtra("equip_type", equipType);
        // Not cancellable: armor and equip type are passed through as given by the caller.
        fireEvent(EventType.PLAYER_ARMOR, ctx);
    }

    public static boolean handlePlayerBedEnter(ServerPlayer player, String result) {
        VariableContext ctx = VariableContext.builder().player(player).build();
        // The bed result string is stored unchanged, and the caller decides what a cancellation
        // means.
        ctx.putExtra("result", result);
        fireEvent(EventType.PLAYER_BED_ENTER, ctx);
        return ctx.isCancelled();
    }

    public static void savePreviousFood(ServerPlayer player, int foodLevel) {
        // Must be called before the food level changes; a later save for the same UUID overwrites
        // the earlier one.
        previousFood.put(player.m_20148_(), foodLevel);
    }

    /**
     * Fires only when a saved value exists and differs. With 20 saved, a call with 17 fires with
     * old 20 and new 17. A call with 17 when 17 is saved does nothing, and so does a call with no
     * saved value. The saved value is not updated after firing, so another call with 17 would fire
     * again with old 20 unless savePreviousFood runs in between.
     */
    public static void checkAndFireFoodChange(ServerPlayer player, int newFoodLevel) {
        Integer oldFoodLevel = previousFood.get(player.m_20148_());
        // The Integer is unboxed for ==, so levels are compared by value, not by object identity.
        if (oldFoodLevel == null || oldFoodLevel == newFoodLevel) return;

        VariableContext ctx = VariableContext.builder().player(player).build();
        ctx.putExtra("old_food_level", String.valueOf(oldFoodLevel));
        ctx.putExtra("new_food_level", String.valueOf(newFoodLevel));
        fireEvent(EventType.PLAYER_CHANGE_FOOD, ctx);
    }

    public static boolean handlePlayerClickInventory(ServerPlayer player, String inventoryType,
                                                      String inventoryTitle, String clickType, String actionType,
                                                      String slotType, int slot,
                                                      ItemStack clickedItem,
                                                      ItemStack cursorItem) {
        VariableContext ctx = VariableContext.builder().player(player).item(clickedItem).build();
        ctx.putExtra("inventory_type", inventoryType);
        ctx.putExtra("inventory_title", inventoryTitle);
        // The colour-format extra gets the same title string as "inventory_title"; nothing here
        // changes its formatting.
        ctx.putExtra("inventory_title_color_format", inventoryTitle);
        ctx.putExtra("click_type", clickType);
        ctx.putExtra("action_type", actionType);
        ctx.putExtra("slot_type", slotType);
        ctx.putExtra("slot", String.valueOf(slot));
        // "cursor_item" holds the registry id of the cursor stack's item and is only added for a
        // non-null, non-empty stack. Otherwise the key is absent from the context.
        if (cursorItem != null && !cursorItem.m_41619_()) {
            ctx.putExtra("cursor_item", BuiltInRegistries.f_257033_.m_7981_(cursorItem.m_41720_()).toString());
        }
        fireEvent(EventType.PLAYER_CLICK_INVENTORY, ctx);
        return ctx.isCancelled();
    }

    public static void handlePlayerCloseInventory(ServerPlayer player, String inventoryType, String inventoryTitle) {
        VariableContext ctx = VariableContext.builder().player(player).build();
        ctx.putExtra("inventory_type", inventoryType);
        ctx.putExtra("inventory_title", inventoryTitle);
        fireEvent(EventType.PLAYER_CLOSE_INVENTORY, ctx);
    }

    public static boolean handlePlayerCommand(ServerPlayer player, String command) {
        VariableContext ctx = VariableContext.builder().player(player).command(command).build();
        fireEvent(EventType.PLAYER_COMMAND, ctx);
        // HUD command matching runs after PLAYER_COMMAND whether or not that event was cancelled,
        // and its matched result is discarded.
        handleHudCommand(player, command);
        return ctx.isCancelled();
    }

    public static boolean handlePlayerFish(ServerPlayer player, String state, String caughtType,
                                            double caughtX, double caughtY, double caughtZ,
                                            ItemStack caughtItem) {
        // A null caught item is replaced with the empty stack, so the builder never receives
        // null.
        VariableContext ctx = VariableContext.builder().player(player)
                .item(caughtItem != null ? caughtItem : ItemStack.f_41583_).build();
        ctx.putExtra("state", state);
        ctx.putExtra("caught_type", caughtType);
        // The (int) cast truncates toward zero: 3.7 gives "3" and -3.7 gives "-3", not -4.
        ctx.putExtra("caught_x", String.valueOf((int) caughtX));
        ctx.putExtra("caught_y", String.valueOf((int) caughtY));
        ctx.putExtra("caught_z", String.valueOf((int) caughtZ));
        fireEvent(EventType.PLAYER_FISH, ctx);
        return ctx.isCancelled();
    }

    public static void handlePlayerLevelup(ServerPlayer player, int oldLevel, int newLevel) {
        // An unchanged level fires nothing, so callers may report every level update without
        // checking for a change first.
        if (oldLevel == newLevel) return;
        VariableContext ctx = VariableContext.builder().player(player).build();
        ctx.putExtra("old_level", String.valueOf(oldLevel));
        ctx.putExtra("new_level", String.valueOf(newLevel));
        fireEvent(EventType.PLAYER_LEVELUP, ctx);
    }

    public static boolean handlePlayerOffhand(ServerPlayer player, ItemStack mainItem,
                                               ItemStack offhandItem, String movementType) {
        VariableContext ctx = VariableContext.builder().player(player).item(mainItem).build();
        ctx.putExtra("movement_type", movementType);
        // "offhand_item" is the registry id of the offhand item, or "minecraft:air" when the stack
        // is null or empty, so the key is always present.
        ctx.putExtra("offhand_item", offhandItem != null && !offhandItem.m_41619_()
                ? BuiltInRegistries.f_257033_.m_7981_(offhandItem.m_41720_()).toString()
                : "minecraft:air");
        fireEvent(EventType.PLAYER_OFFHAND, ctx);
        return ctx.isCancelled();
    }

    public static boolean handlePlayerOpenInventory(ServerPlayer player, String inventoryType, String inventoryTitle) {
        VariableContext ctx = VariableContext.builder().player(player).build();
        ctx.putExtra("inventory_type", inventoryType);
        ctx.putExtra("inventory_title", inventoryTitle);
        fireEvent(EventType.PLAYER_OPEN_INVENTORY, ctx);
        return ctx.isCancelled();
    }

    public static boolean handlePlayerRegainHealth(ServerPlayer player, float amount, String reason) {
        VariableContext ctx = VariableContext.builder().player(player).build();
        // "%.2f" uses the default locale. 1.5f gives "1.50", though some locales write "1,50".
        ctx.putExtra("amount", String.format("%.2f", amount));
        ctx.putExtra("reason", reason);
        fireEvent(EventType.PLAYER_REGAIN_HEALTH, ctx);
        return ctx.isCancelled();
    }

    public static void handlePlayerRun(ServerPlayer player, boolean isRunning) {
        VariableContext ctx = VariableContext.builder().player(player).build();
        // Not cancellable: the flag is stored as "true" or "false".
        ctx.putExtra("is_running", String.valueOf(isRunning));
        fireEvent(EventType.PLAYER_RUN, ctx);
    }

    public static void handlePlayerSneak(ServerPlayer player, boolean isSneaking) {
        VariableContext ctx = VariableContext.builder().player(player).build();
        // Not cancellable: the flag is stored as "true" or "false".
        ctx.putExtra("is_sneaking", String.valueOf(isSneaking));
        fireEvent(EventType.PLAYER_SNEAK, ctx);
    }

    public static void handlePlayerStatistic(ServerPlayer player, String statName,
                                              int previousValue, int newValue,
                                              String entityType, String blockType) {
        VariableContext ctx = VariableContext.builder().player(player).build();
        ctx.putExtra("statistic_name", statName);
        ctx.putExtra("previous_value", String.valueOf(previousValue));
        ctx.putExtra("new_value", String.valueOf(newValue));
        // A null entity or block type becomes an empty string, so both keys are always present
        // even for statistics that have neither.
        ctx.putExtra("entity", entityType != null ? entityType : "");
        ctx.putExtra("block", blockType != null ? blockType : "");
        fireEvent(EventType.PLAYER_STATISTIC, ctx);
    }

    public static boolean handlePlayerTeleport(ServerPlayer player, double fromX, double fromY, double fromZ,
                                                String fromWorld, float fromYaw, float fromPitch,
                                                double toX, double toY, double toZ, String toWorld,
                                                float toYaw, float toPitch, String cause) {
        VariableContext ctx = VariableContext.builder().player(player).build();
        ctx.putExtra("cause", cause);
        // Coordinates are truncated to whole numbers, while yaw and pitch keep two decimals; a
        // toYaw of 90.456 becomes "90.46".
        ctx.putExtra("from_x", String.valueOf((int) fromX));
        ctx.putExtra("from_y", String.valueOf((int) fromY));
        ctx.putExtra("from_z", String.valueOf((int) fromZ));
        ctx.putExtra("from_world", fromWorld);
        ctx.putExtra("from_yaw", String.format("%.2f", fromYaw));
        ctx.putExtra("from_pitch", String.format("%.2f", fromPitch));
        ctx.putExtra("to_x", String.valueOf((int) toX));
        ctx.putExtra("to_y", String.valueOf((int) toY));
        ctx.putExtra("to_z", String.valueOf((int) toZ));
        ctx.putExtra("to_world", toWorld);
        ctx.putExtra("to_yaw", String.format("%.2f", toYaw));
        ctx.putExtra("to_pitch", String.format("%.2f", toPitch));
        fireEvent(EventType.PLAYER_TELEPORT, ctx);
        return ctx.isCancelled();
    }

    private static boolean handlePlayerAttackEvent(ServerPlayer player, LivingEntity entity,
                                                 DamageSource source, float amount) {
        // The victim is put in the killedEntity slot even though it has only been damaged.
        // "damage" and "original_damage" start equal, and the handlers can tell them apart only if
        // an invoked event changes one.
        VariableContext ctx = VariableContext.builder()
                .player(player)
                .item(player.m_21205_())
                .killedEntity(entity)
                .build();

        ctx.putExtra("damage", String.format("%.2f", amount));
        ctx.putExtra("original_damage", String.format("%.2f", amount));
        ctx.putExtra("attack_type", resolveAttackType(source));
        // The victim is the upper-cased path of its entity type id; a type id minecraft:zombie
        // gives "ZOMBIE".
        ctx.putExtra("victim",
                BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()).m_135815_().toUpperCase());
        ctx.putExtra("victim_name", entity.m_7755_().getString());

        fireEvent(EventType.PLAYER_ATTACK, ctx);
        return !ctx.isCancelled();
    }

    private static boolean handlePlayerDamageEvent(ServerPlayer player, DamageSource source, float amount) {
        VariableContext ctx = VariableContext.builder().player(player).build();
        // The cause is the string read from the damage source's type, upper-cased.
        ctx.putExtra("cause", source.m_269415_().f_268677_().toUpperCase());
        ctx.putExtra("damage", String.format("%.2f", amount));
        ctx.putExtra("original_damage", String.format("%.2f", amount));

        if (source.m_7639_() != null) {
            ctx.putExtra("damager_type",
                    BuiltInRegistries.f_256780_.m_7981_(source.m_7639_().m_6095_()).m_135815_().toUpperCase());
            ctx.putExtra("damager_name", source.m_7639_().m_7755_().getString());
            ctx.putExtra("damager_color_format_name", source.m_7639_().m_5446_().getString());
        } else {
            ctx.putExtra("damager_type", "");
            ctx.putExtra("damager_name", "");
            ctx.putExtra("damager_color_format_name", "");
        }

        fireEvent(EventType.PLAYER_DAMAGE, ctx);
        return !ctx.isCancelled();
    }

    private static void executeConfiguredServerEvents(MinecraftServer server, EventType type) {
        // One context holds only the server and is shared by every event of this type. Events are
        // invoked directly, without DebugManager or the command filter in fireEvent.
        VariableContext ctx = VariableContext.builder().server(server).build();
        List<ConditionEvent> events = EventRegistry.getEvents(type);

        for (ConditionEvent event : events) {
            if (!event.isEnabled()) {
                continue;
            }

            EventInvoker.invoke(event, ctx);
        }
    }

    /**
     * For per-player REPETITIVE events, every online player is paired with every enabled event
     * whose repetitive time divides serverTick, and each pair gets a fresh context. A time of 20
     * runs on ticks 20, 40, 60 and so on. getRepetitiveTime must be positive, since a zero modulus
     * throws ArithmeticException.
     */
    private static void handleRepetitiveTick(MinecraftServer server) {
        List<ConditionEvent> repetitiveEvents = EventRegistry.getEvents(EventType.REPETITIVE);
        if (!repetitiveEvents.isEmpty()) {
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                for (ConditionEvent event : repetitiveEvents) {
                    if (!event.isEnabled() || serverTick % event.getRepetitiveTime() != 0) {
                        continue;
                    }

                    VariableContext ctx = VariableContext.builder().player(player).build();
                    EventInvoker.invoke(event, ctx);
                }
            }
        }

        // REPETITIVE_SERVER events run once per due tick with a server-only context, not once per
        // player; the same positive-time rule applies.
        List<ConditionEvent> repetitiveServerEvents = EventRegistry.getEvents(EventType.REPETITIVE_SERVER);
        if (!repetitiveServerEvents.isEmpty()) {
            for (ConditionEvent event : repetitiveServerEvents) {
                if (!event.isEnabled() || serverTick % event.getRepetitiveTime() != 0) {
                    continue;
                }

                VariableContext ctx = VariableContext.builder().server(server).build();
                EventInvoker.invoke(event, ctx);
            }
        }
    }

    /**
     * HUD events are only evaluated with canExecuteConditions and then sent. Their actions are
     * never invoked here. An always-on HUD with an interval is checked under both schedules, so it
     * can be sent twice on the same tick.
     */
    private static void handleHudTick(MinecraftServer server) {
        List<ConditionEvent> events = EventRegistry.getEvents(EventType.HUD_DISPLAY);
        if (events.isEmpty()) {
            return;
        }

        for (ConditionEvent event : events) {
            if (!event.isEnabled() || !(event instanceof HudDisplayEvent hud)) {
                continue;
            }

            if (hud.isAlwaysOn()) {
                // Resend shortly before the previous HUD expires
                int refresh = Math.max(10, hud.getDuration() - 20);
                if (serverTick % refresh == 0) {
                    for (ServerPlayer player : server.m_6846_().m_11314_()) {
                        VariableContext ctx = VariableContext.builder().player(player).build();
                        if (EventInvoker.canExecuteConditions(hud, ctx)) {
                            sendHud(hud, player, ctx);
                        }
                    }
                }
            }

            // The > 0 test keeps a zero interval out of the modulo and turns off interval sending
            // for that HUD.
            if (hud.getOnInterval() > 0 && serverTick % hud.getOnInterval() == 0) {
                for (ServerPlayer player : server.m_6846_().m_11314_()) {
                    VariableContext ctx = VariableContext.builder().player(player).build();
                    if (EventInvoker.canExecuteConditions(hud, ctx)) {
                        sendHud(hud, player, ctx);
                    }
                }
            }
        }
    }

    private static void handleJoinHud(ServerPlayer player) {
        for (ConditionEvent event : EventRegistry.getEvents(EventType.HUD_DISPLAY)) {
            // Only enabled HudDisplayEvents flagged for join are considered, and each one is
            // checked against its own fresh context for the joining player.
            if (!event.isEnabled() || !(event instanceof HudDisplayEvent hud) || !hud.isOnJoin()) {
                continue;
            }

            VariableContext ctx = VariableContext.builder().player(player).build();
            if (EventInvoker.canExecuteConditions(hud, ctx)) {
                sendHud(hud, player, ctx);
            }
        }
    }

    /**
     * Matching is a case-insensitive prefix test, so a trigger "stats" matches "stats top" and
     * also "statsfoo". HUDs with a blank trigger are skipped. Several HUDs can match one command,
     * and the result is true if any was sent.
     */
    private static boolean handleHudCommand(ServerPlayer player, String command) {
        boolean matched = false;
        String loweredCommand = command.toLowerCase();

        for (ConditionEvent event : EventRegistry.getEvents(EventType.HUD_DISPLAY)) {
            if (!event.isEnabled() || !(event instanceof HudDisplayEvent hud) || hud.getOnCommand().isBlank()) {
                continue;
            }

            String trigger = hud.getOnCommand().toLowerCase();
            if (!loweredCommand.startsWith(trigger)) {
                continue;
            }

            VariableContext ctx = VariableContext.builder().player(player).command(command).build();
            if (EventInvoker.canExecuteConditions(hud, ctx)) {
                sendHud(hud, player, ctx);
                matched = true;
            }
        }

        return matched;
    }

    public static void sendHud(HudDisplayEvent hud, ServerPlayer player, VariableContext ctx) {
        // Variables are replaced before & is turned into §. An & that comes from a replaced value
        // is converted too, and every & in the text becomes a formatting sign.
        String text = VariableReplacer.replace(hud.getText(), ctx).replace("&", "§");
        // The text is resolved for this player's context, so each recipient gets their own text,
        // while the other payload fields come straight from the HUD config.
        ClientFeatureSupport.sendOrWarn(
                player,
                new HudPayload(
                        hud.getName(),
                        text,
                        hud.getPosition(),
                        hud.getBgColor(),
                        hud.isShowBackground(),
                        hud.getScale(),
                        hud.getAnimation(),
                        hud.getDuration()
                )
        );
    }

    private static void fireEvent(EventType type, VariableContext ctx) {
        // Every event receives the same ctx object, and callers read isCancelled from that object
        // after the loop. Whatever an earlier invocation records on it is therefore seen by later
        // events in registry order and by the caller.
        List<ConditionEvent> events = EventRegistry.getEvents(type);

        for (ConditionEvent event : events) {
            // A command event with a main command runs only through its own command node
            // (CommandRegistrar), not on every command typed.
            if (!event.isEnabled() || (type == EventType.PLAYER_COMMAND && event.getMainCommand() != null)) {
                continue;
            }

            // DebugManager.run wraps each invocation, so the debug handling applies to every event
            // fired through this method, unlike the server and repetitive paths that call
            // EventInvoker directly.
            DebugManager.run(event, ctx, () -> EventInvoker.invoke(event, ctx));
        }
    }

    /**
     * The checks run in a fixed order on the upper-cased type string. A name with both ARROW and
     * PROJECTILE returns "ARROW". Any other name with PROJECTILE is labelled "SNOWBALL", and a
     * name matching none of them gives "PLAYER".
     */
    private static String resolveAttackType(DamageSource source) {
        String name = source.m_269415_().f_268677_().toUpperCase();
        if (name.contains("ARROW")) {
            return "ARROW";
        }
        if (name.contains("TRIDENT")) {
            return "TRIDENT";
        }
        if (name.contains("SNOWBALL") || name.contains("PROJECTILE")) {
            return "SNOWBALL";
        }
        return "PLAYER";
    }
}
