package dalvefen.dev.conditionsmod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import dalvefen.dev.conditionsmod.config.ConfigManager;
import dalvefen.dev.conditionsmod.servervariables.ServerVariableManager;

/**
 * Starts the mod once per test run on the stand-in server, as Forge would (the game folder is
 * Surefire's working directory), and gives each test a fresh op player with a modded client.
 */
public abstract class GameTestBase {
    protected static final MinecraftServer server = new MinecraftServer();
    private static boolean started;

    protected ServerPlayer player;

    @BeforeEach
    void startGame() throws IOException {
        for (String folder : new String[]{"conditions", "svr"}) {
            Path dir = Path.of(folder);
            if (Files.exists(dir)) {
                try (Stream<Path> files = Files.walk(dir)) {
                    files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                }
            }
        }
        if (!started) {
            started = true;
            new Conditionsmod();
            FMLJavaModLoadingContext.get().getModEventBus().post(new FMLCommonSetupEvent());
            MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
            MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        }
        server.m_6846_().m_11314_().clear();
        player = join("Steve", true);
        reload();
    }

    /** A player logged in on the server (without the login event), op level 4. */
    protected ServerPlayer join(String name, boolean moddedClient) {
        ServerPlayer p = new ServerPlayer(server, name);
        p.permissionLevel = 4;
        p.f_8906_.f_9742_.moddedClient = moddedClient;
        server.m_6846_().add(p);
        Minecraft client = Minecraft.m_91087_();
        client.f_91073_ = p.m_9236_();
        client.f_91074_ = new LocalPlayer(p.m_9236_(), name, p.m_20148_());
        return p;
    }

    /** Posts the login event for a player. */
    protected void login(ServerPlayer p) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
    }

    /** Writes conditions/<file>.json. */
    protected void writeEvent(String file, String json) throws IOException {
        Path path = Path.of("conditions", file + ".json");
        Files.createDirectories(path.getParent());
        Files.writeString(path, json);
    }

    /** Writes one event file and reloads the events. */
    protected void loadEvent(String json) throws IOException {
        writeEvent("test", json);
        reload();
    }

    protected void reload() {
        ServerVariableManager.reload();
        ConfigManager.reload();
    }

    /** Runs a command as the player and returns the messages it sent back. */
    protected String run(String command) {
        int before = player.messages.size();
        server.m_129892_().m_230957_(player.m_20203_(), command);
        return String.join("\n", player.messages.subList(before, player.messages.size()));
    }

    protected String messages() {
        return String.join("\n", player.messages);
    }
}
