// Stand-in launcher: does Forge's part of starting the mod on the stand-in server, and no more.
package launch;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import dalvefen.dev.conditionsmod.Conditionsmod;

/** Starts the server and mod, logs in one op player with a modded client, ticks 20 times a second and reads console lines. */
public final class StandInLauncher {

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer();
        new Conditionsmod();
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLCommonSetupEvent());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));

        ServerPlayer player = new ServerPlayer(server, "Dev");
        player.permissionLevel = 4;
        player.f_8906_.f_9742_.moddedClient = true;
        server.m_6846_().add(player);
        Minecraft client = Minecraft.m_91087_();
        client.f_91073_ = player.m_9236_();
        client.f_91074_ = new LocalPlayer(player.m_9236_(), "Dev", player.m_20148_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));

        // One thread runs ticks and console lines, as the server thread does.
        ScheduledExecutorService serverThread = Executors.newSingleThreadScheduledExecutor();
        serverThread.scheduleAtFixedRate(() -> {
            // Both phases are posted back to back with no tick work between them, and the client
            // tick runs on this same thread, unlike Forge, where START and END bracket the server
            // tick and the client ticks on its own thread.
            for (TickEvent.Phase phase : TickEvent.Phase.values()) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(phase, server));
                MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(phase));
            }
        }, 50, 50, TimeUnit.MILLISECONDS);
        System.out.println("Logged in as Dev (op). Type /commands or chat; end input to stop.");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String text = line.trim();
            if (text.isEmpty()) continue;
            serverThread.submit(() -> {
                if (text.startsWith("/")) {
                    server.m_129892_().m_230957_(player.m_20203_(), text);
                } else if (!MinecraftForge.EVENT_BUS.post(new ServerChatEvent(player, text))) {
                    System.out.println("<Dev> " + text);
                }
            }).get();
        }
        // Only ServerStoppingEvent is posted here, while Forge also posts the player's logout and
        // ServerStoppedEvent.
        serverThread.submit(() -> MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server))).get();
        serverThread.shutdownNow();
        System.exit(0);
    }
}
