/*
 * Mod entry point that wires startup across Forge's event buses. The constructor hooks common
 * setup on the mod bus, puts this class's static handlers on the Forge bus, registers listeners,
 * and registers the HUD, camera and key-block controllers on the client only. Common setup then
 * initialises networking and loads server variables and config. Commands are registered each time
 * Forge fires its command-registration event. The command registrar and debug manager are given
 * the running server when ServerStartedEvent fires.
 */
package dalvefen.dev.conditionsmod;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalvefen.dev.conditionsmod.client.camera.CameraController;
import dalvefen.dev.conditionsmod.client.hud.HudRenderer;
import dalvefen.dev.conditionsmod.client.input.KeyBlockController;
import dalvefen.dev.conditionsmod.command.CDCommand;
import dalvefen.dev.conditionsmod.command.CommandRegistrar;
import dalvefen.dev.conditionsmod.config.ConfigManager;
import dalvefen.dev.conditionsmod.listener.ListenerManager;
import dalvefen.dev.conditionsmod.network.ForgeNetwork;
import dalvefen.dev.conditionsmod.servervariables.ServerVariableManager;
import dalvefen.dev.conditionsmod.util.DebugManager;

@Mod(Conditionsmod.MOD_ID)
public class Conditionsmod {

    public static final String MOD_ID = "conditionsmod";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public Conditionsmod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        modEventBus.addListener(this::onCommonSetup);
        // Registering the class rather than an instance means Forge picks up only the static
        // @SubscribeEvent methods below.
        MinecraftForge.EVENT_BUS.register(Conditionsmod.class);
        ListenerManager.register();
        // The nested supplier keeps the client-only controller classes from being loaded on a
        // dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            HudRenderer.register();
            CameraController.register();
            KeyBlockController.register();
        });
    }

    /**
     * Runs on the mod bus after construction; networking is set up before the two loads.
     */
    private void onCommonSetup(final FMLCommonSetupEvent event) {
        ForgeNetwork.init();
        ServerVariableManager.load();
        ConfigManager.load();
        LOGGER.info("ConditionsMod initialized!");
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CDCommand.register(event.getDispatcher());
        // Both registrations go into the same dispatcher, CDCommand first.
        CommandRegistrar.registerAll(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        CommandRegistrar.setServer(event.getServer());
        DebugManager.setServer(event.getServer());
    }
}
