/*
 * Drives the mod's mixin handler methods straight from test code, without weaving. Each test loads
 * event definitions through GameTestBase, builds a bare mixin instance, fills its shadow fields by
 * reflection and invokes the private handler with a CallbackInfo. Results come back in two ways:
 * as the chat messages the events send to the test player, read and cleared by take, and as the
 * cancel flag on the callback. Some handlers are first called on a separate thread, as the game
 * first calls them on the network thread, and the expected messages show that pass adds none. The
 * client test sets key-block and camera state on the shared Minecraft instance and clears it in a
 * finally block.
 */
package dalvefen.dev.conditionsmod.mixin;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import dalvefen.dev.conditionsmod.GameTestBase;
import dalvefen.dev.conditionsmod.camera.CameraMode;
import dalvefen.dev.conditionsmod.client.camera.CameraController;
import dalvefen.dev.conditionsmod.client.input.KeyBlockController;
import dalvefen.dev.conditionsmod.mixin.client.CameraAccessor;
import dalvefen.dev.conditionsmod.mixin.client.CameraMixin;
import dalvefen.dev.conditionsmod.mixin.client.MinecraftClientMixin;
import dalvefen.dev.conditionsmod.network.CameraPayload;
import dalvefen.dev.conditionsmod.network.KeyBlockPayload;

class MixinHandlersTest extends GameTestBase {

    /**
     * Builds one event whose name equals its type, with a message action and, when cancel is true,
     * a cancel_event action after it; ev("item_drop", "drop %item%", true) gives default actions
     * ["message: drop %item%","cancel_event"]. The message is pasted in unescaped, so it must hold
     * no quote or backslash.
     */
    private static String ev(String type, String msg, boolean cancel) {
        return "{\"name\":\"" + type + "\",\"type\":\"" + type + "\",\"actions\":{\"default\":[\"message: " + msg + "\""
                + (cancel ? ",\"cancel_event\"" : "") + "]}}";
    }

    /** Calls the private handler as the woven target would. */
    private static void call(Object mixin, String name, Object... args) throws Exception {
        // Searches the mixin's class and then each superclass, and invokes the first declared
        // method whose name matches whatever its parameters, so an overloaded name runs whichever
        // getDeclaredMethods lists first. It fails the test with the name if nothing matches, and
        // a handler's own exception arrives wrapped in InvocationTargetException.
        for (Class<?> c = mixin.getClass(); c != null; c = c.getSuperclass())
            for (Method m : c.getDeclaredMethods())
                if (m.getName().equals(name)) {
                    m.setAccessible(true);
                    m.invoke(mixin, args);
                    return;
                }
        fail(name);
    }

    /** Calls the handler as the game first does, on the network thread. */
    private static void callOnNetworkThread(Object mixin, String name, Object... args) throws Exception {
        // The handler runs on a new thread and join waits for it to end; an exception there is
        // rethrown as IllegalStateException on that thread, not in the test thread.
        Thread network = new Thread(() -> {
            try {
                call(mixin, name, args);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        network.start();
        network.join();
    }

    private static void shadow(Object mixin, String field, Object value) throws Exception {
        // Only the mixin's own class is searched, unlike call, so the field must be declared
        // directly on it.
        Field f = mixin.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(mixin, value);
    }

    private static CallbackInfo ci() {
        // Cancellable, so a handler may call cancel() and the test can read isCancelled.
        return new CallbackInfo("h", true);
    }

    private String take() {
        // Clearing after reading means each assertion sees only messages sent since the previous
        // take.
        String s = messages();
        player.messages.clear();
        return s;
    }

    private static ItemStack stack(String id) {
        return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id)));
    }

    @Test
    void serverHandlersFireTheirEventsAndCancel() throws Exception {
        // Ten events are loaded; the last is a player_command with main_command /spawn, yet its
        // message never shows in the expected output of onCommandExecution, while the generic
        // player_command event's does.
        loadEvent("{\"events\":[" + String.join(",", ev("item_repair", "repair %item% %rename_text%", true),
                ev("player_change_food", "food %old_food_level%>%new_food_level%", false), ev("player_command", "cmd %command% %arg_1%", true),
                ev("player_sneak", "sneak %is_sneaking%", false), ev("player_run", "run %is_running%", false),
                ev("player_close_inventory", "close %inventory_type% %inventory_title%", false), ev("item_drop", "drop %item%", true),
                ev("player_offhand", "swap %item% %offhand_item% %movement_type%", true), ev("item_select", "%select_type% %item%", false),
                "{\"name\":\"spawn\",\"type\":\"player_command\",\"main_command\":\"/spawn\",\"actions\":{\"default\":[\"message: own node only\"]}}") + "]}");
        AnvilScreenHandlerMixin anvil = new AnvilScreenHandlerMixin();
        // The expected repair line shows this shadowed value as %rename_text%, and item_repair's
        // cancel_event cancels the callback.
        shadow(anvil, "f_39001_", "Shiny");
        CallbackInfo ci = ci();
        call(anvil, "onTakeOutput", player, stack("diamond_sword"), ci);
        assertTrue(ci.isCancelled());
        HungerManagerMixin food = new HungerManagerMixin();
        // Each pair sets the shadowed level before the head call and again before the return call:
        // 20 then 17 yields food 20>17, while 17 then 17 adds no line, so the event needs a
        // change.
        for (int[] levels : new int[][]{{20, 17}, {17, 17}}) {
            shadow(food, "f_38696_", levels[0]);
            call(food, "onUpdateHead", player, ci());
            shadow(food, "f_38696_", levels[1]);
            call(food, "onUpdateReturn", player, ci());
        }
        PlayerCommandMixin command = new PlayerCommandMixin();
        command.f_9743_ = player;
        // The packet text spawn now comes back as %command% /spawn now, with a leading slash, and
        // %arg_1% now.
        call(command, "onCommandExecution", new ServerboundChatCommandPacket("spawn now"), ci = ci());
        assertTrue(ci.isCancelled());
        assertEquals("repair minecraft:diamond_sword Shiny\nfood 20>17\ncmd /spawn now now", take());

        ServerPlayNetworkHandlerMixin net = new ServerPlayNetworkHandlerMixin();
        net.f_9743_ = player;
        // This network-thread call adds no message: the expected text below has sneak true only
        // once.
        callOnNetworkThread(net, "onClientCommand", new ServerboundPlayerCommandPacket(ServerboundPlayerCommandPacket.Action.PRESS_SHIFT_KEY), ci());
        // Of every action value, only shift press, shift release, sprint start and sprint stop
        // produce lines, in that order.
        for (ServerboundPlayerCommandPacket.Action a : ServerboundPlayerCommandPacket.Action.values())
            call(net, "onClientCommand", new ServerboundPlayerCommandPacket(a), ci());
        // With an AnvilMenu in this player field, the close reports type ANVIL and title
        // Container.
        player.f_36096_ = new AnvilMenu();
        call(net, "onCloseHandledScreen", new ServerboundContainerClosePacket(), ci());
        assertEquals("sneak true\nsneak false\nrun true\nrun false\nclose ANVIL Container", take());
        // With an empty inventory the drop neither sends a message nor cancels.
        call(net, "onPlayerAction", new ServerboundPlayerActionPacket(ServerboundPlayerActionPacket.Action.DROP_ITEM), ci = ci());
        assertFalse(ci.isCancelled());
        // The stone at index 0 is what the drop, the offhand swap and the slot 0 select report;
        // the diamond at index 2 is what selecting slot 2 reports.
        player.m_150109_().items.set(0, stack("stone"));
        player.m_150109_().items.set(2, stack("diamond"));
        call(net, "onPlayerAction", new ServerboundPlayerActionPacket(ServerboundPlayerActionPacket.Action.DROP_ALL_ITEMS), ci = ci());
        assertTrue(ci.isCancelled());
        call(net, "onPlayerAction", new ServerboundPlayerActionPacket(ServerboundPlayerActionPacket.Action.SWAP_ITEM_WITH_OFFHAND), ci = ci());
        assertTrue(ci.isCancelled());
        call(net, "onSelectActiveSlot", new ServerboundSetCarriedItemPacket(0), ci());
        call(net, "onSelectActiveSlot", new ServerboundSetCarriedItemPacket(2), ci());
        assertEquals("drop minecraft:stone\nswap minecraft:stone minecraft:air SWAP\nDESELECT minecraft:stone\nSELECT minecraft:diamond", take());
    }

    @Test
    void slotClickFiresMoveArmorAndClickInventory() throws Exception {
        // item_move and player_click_inventory cancel; player_armor only sends its message.
        loadEvent("{\"events\":[" + ev("item_move", "move %item% %slot% %inventory_type%", true) + ","
                + ev("player_armor", "armor %armor_type% %equip_type% %item%", false) + ","
                + ev("player_click_inventory", "click %click_type% %slot% %cursor_item% %inventory_title%", true) + "]}");
        ServerPlayNetworkHandlerMixin net = new ServerPlayNetworkHandlerMixin();
        net.f_9743_ = player;
        // The carried helmet is what the armor event reports as an EQUIP of HELMET and the click
        // event reports as %cursor_item%.
        player.f_36096_.setCarried(stack("diamond_helmet"));
        // As with the command handler, this network-thread pass leaves no message.
        callOnNetworkThread(net, "onClickSlot", new ServerboundContainerClickPacket(5, ClickType.PICKUP), ci());
        CallbackInfo ci = ci();
        // A PICKUP sends armor and click lines but no move line, and the click event's
        // cancel_event cancels.
        call(net, "onClickSlot", new ServerboundContainerClickPacket(5, ClickType.PICKUP), ci);
        assertTrue(ci.isCancelled());
        assertEquals("armor HELMET EQUIP minecraft:diamond_helmet\nclick PICKUP 5 minecraft:diamond_helmet Inventory", take());
        player.m_150109_().items.set(0, stack("stone"));
        // A QUICK_MOVE on menu slot 36 reports the stone placed at inventory index 0 with type
        // PLAYER, and only the move line appears.
        call(net, "onClickSlot", new ServerboundContainerClickPacket(36, ClickType.QUICK_MOVE), ci = ci());
        assertTrue(ci.isCancelled());
        assertEquals("move minecraft:stone 36 PLAYER", take());
    }

    @Test
    void clientHooksFollowKeyBlocksAndTheCamera() throws Exception {
        // The Minecraft instance is static and shared, so the finally block clears key blocks and
        // camera even when an assertion fails.
        Minecraft mc = Minecraft.m_91087_();
        MinecraftClientMixin client = new MinecraftClientMixin();
        client.f_91066_ = mc.f_91066_;
        KeyMapping forward = mc.f_91066_.f_92085_;
        Vec3[] pose = new Vec3[1];
        // Supplies the accessor methods the camera handler calls: it records the position into
        // pose[0] and ignores rotation, so a null pose[0] means no position was applied.
        class Cam extends CameraMixin implements CameraAccessor {
            public void conditionsmod$setPos(Vec3 pos) { pose[0] = pos; }
            public void conditionsmod$setRotation(float yaw, float pitch) { }
        }
        try {
            // Blocks the W key and the right mouse button.
            KeyBlockController.applyPayload(mc, new KeyBlockPayload(List.of(GLFW.GLFW_KEY_W), List.of(GLFW.GLFW_MOUSE_BUTTON_RIGHT)));
            // Queues a click on the blocked forward key so clearLockedKeys has state to clear;
            // both checks after it must then be false.
            forward.click();
            call(client, "conditionsmod$clearLockedKeys", ci());
            assertFalse(forward.m_90857_() || forward.m_90859_());
            CallbackInfo use = ci();
            // Use is cancelled because the right button is blocked; attack stays uncancelled with
            // the left button free.
            call(client, "conditionsmod$blockUse", use);
            CallbackInfoReturnable<Boolean> attack = new CallbackInfoReturnable<>("a", true);
            call(client, "conditionsmod$blockAttack", attack);
            assertTrue(use.isCancelled());
            assertFalse(attack.isCancelled());

            // After switching the camera to BLOCK mode at 1, 2, 3, the same attack hook sets a
            // false return value.
            CameraController.applyPayload(mc, new CameraPayload(CameraMode.BLOCK, 1, 2, 3));
            call(client, "conditionsmod$blockAttack", attack);
            assertFalse(attack.getReturnValue());
            Cam cam = new Cam();
            Entity other = new Entity(BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("cow")), mc.f_91073_);
            // For the cow no position is applied; for the entity in mc.f_91074_ the position
            // becomes the payload's 1, 2, 3.
            call(cam, "conditionsmod$applyCustomCamera", null, other, true, false, 0f, ci());
            assertNull(pose[0]);
            call(cam, "conditionsmod$applyCustomCamera", null, mc.f_91074_, true, false, 0f, ci());
            assertEquals("1.0 2.0 3.0", pose[0].f_82479_ + " " + pose[0].f_82480_ + " " + pose[0].f_82481_);
        } finally {
            KeyBlockController.clear(mc);
            CameraController.clear(mc);
        }
    }
}
