/*
 * Runs built-in actions through a custom event that /cd call starts, then checks the player, the
 * world and the drawn client frame. The replies that run returns always end with "§aCalled: a",
 * which is the call's own confirmation.
 */
package dalvefen.dev.conditionsmod.action;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Text;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;

import dalvefen.dev.conditionsmod.client.ClientTestBase;

class ActionsTest extends ClientTestBase {

    /** Loads a custom event "a" with these default actions and calls it; returns what the call sent. */
    private String call(String... actions) throws Exception {
        // Action lines are pasted into the JSON unescaped, so they must not contain double quotes
        // or backslashes.
        loadEvent("{\"name\":\"a\",\"type\":\"custom\",\"actions\":{\"default\":[\"" + String.join("\",\"", actions) + "\"]}}");
        return run("/cd call a");
    }

    @Test
    void playerActionsDoTheirWork() throws Exception {
        // The sound list is cleared so it holds only this test's sound.
        server.m_129783_().sounds.clear();
        player.setPos(1, 70, 2);
        // Only message, actionbar (prefixed "[actionbar]") and the confirmation produce chat text.
        // "stick", with no namespace and no count, gives one item. The kick reason also gets its
        // colour and placeholder filled.
        assertEquals("§aHi Steve\n[actionbar] §eBar Steve\n§aCalled: a", call("message: &aHi %player_name%", "actionbar: &eBar %player_name%",
                "give_item: minecraft:diamond 3", "give_item: stick", "playsound: minecraft:entity.player.levelup 0.5 2",
                "teleport: 10 65 -3 minecraft:the_nether", "kick: &cBye %player_name%"));
        ItemStack first = player.m_150109_().items.get(0), second = player.m_150109_().items.get(1);
        assertEquals(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("diamond")), first.m_41720_());
        assertEquals(3, first.m_41613_());
        assertEquals(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("stick")), second.m_41720_());
        assertEquals(1, second.m_41613_());
        // The sound is played at 1 70 2, where the player stood before the later teleport, so the
        // actions run in list order.
        assertEquals(List.of("minecraft:entity.player.levelup at 1 70 2 (PLAYERS, volume 0.5, pitch 2.0)"), server.m_129783_().sounds);
        assertEquals(Level.NETHER, player.m_284548_().m_46472_());
        assertEquals("10.0 65.0 -3.0", player.m_20185_() + " " + player.m_20186_() + " " + player.m_20189_());
        assertEquals("§cBye Steve", player.kickReason);
    }

    @Test
    void commandActionsRunAsConsoleAndAsPlayer() throws Exception {
        // The console reply for c goes to the console log, and only the player command's reply
        // reaches the player, ahead of the confirmation.
        assertEquals("§cNot found: p\n§aCalled: a", call("console_command: cd call c", "player_command: /cd call p"));
        assertEquals("§cNot found: c", server.consoleLog.get(server.consoleLog.size() - 1));
    }

    @Test
    void setCooldownIsReadByPlaceholders() throws Exception {
        // kit 1500ms reads true and rounds up to 2 seconds. "other" with no duration reads false
        // and 0. long 90s reads 90.
        assertEquals("true 2 false 0 90\n§aCalled: a", call("set_cooldown: kit 1500ms", "set_cooldown: other", "set_cooldown: long 90s",
                "message: %player_on_cooldown_kit% %player_cooldown_remaining_kit% %player_on_cooldown_other% "
                        + "%player_cooldown_remaining_other% %player_cooldown_remaining_long%"));
    }

    @Test
    void toAllReachesEveryOnlinePlayer() throws Exception {
        ServerPlayer alex = join("Alex", false);
        // Alex receives the message with Steve's name, so placeholders resolve against the calling
        // player rather than the receiver.
        call("to_all: message: &bHi %player_name%");
        assertEquals(List.of("§bHi Steve"), alex.messages);
        assertEquals("§bHi Steve\n§aCalled: a", messages());
    }

    @Test
    void cancelEventCancelsChatUnlessFalse() throws Exception {
        loadEvent("{\"name\":\"c\",\"type\":\"player_chat\",\"actions\":{\"default\":[\"cancel_event: %message%\"]}}");
        // post returns true when the event is cancelled. %message% becomes the chat text, and
        // "false" leaves the chat uncancelled.
        assertTrue(MinecraftForge.EVENT_BUS.post(new ServerChatEvent(player, "yes")));
        assertFalse(MinecraftForge.EVENT_BUS.post(new ServerChatEvent(player, "false")));
    }

    @Test
    void waitRunsTheRestLater() throws Exception {
        // Everything after a wait is deferred. "b" comes 20 ticks later and "c" one tick after
        // that, while the confirmation is sent right after "a".
        assertEquals("a\n§aCalled: a", call("message: a", "wait: 20", "message: b", "wait: 1", "message: c"));
        serverTicks(19);
        assertEquals("a\n§aCalled: a", messages());
        serverTicks(1);
        assertEquals("a\n§aCalled: a\nb", messages());
        serverTicks(1);
        assertEquals("a\n§aCalled: a\nb\nc", messages());
    }

    @Test
    void showHudUsesItsDefaults() throws Exception {
        // With only text given, show_hud draws at scale 1 near the top. The default background is
        // 0x80000000, drawn 2 pixels outside the text origin at 187,3.
        call("show_hud: &aHi %player%");
        GuiGraphics g = frame();
        assertEquals(List.of(new Text("§aHi Steve", 189, 5, 1, -1, false)), g.texts);
        assertEquals(List.of(new GuiGraphics.Fill(187, 3, 239, 16, 0x80000000)), g.fills);
    }
}
