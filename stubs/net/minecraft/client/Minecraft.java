// Stand-in for Minecraft's client: the fields and calls the mod uses, and the game's own part (join, tick, keys, clicks, render).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.event.client.player.ClientPreAttackCallback;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final List<Path> resourcePacks = new ArrayList<>();
    private final Window window = new Window(1L);
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ModelManager modelManager = new ModelManager();
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private IntegratedServer singleplayerServer;
    private ClientPacketListener connection;
    public ClientLevel level;
    public Player player;
    public HitResult hitResult;
    public Screen screen;
    // The last blocks that the player's clicks reached: a block used (a chest opened), a block hit.
    public BlockPos usedBlock;
    public BlockPos attackedBlock;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public void execute(Runnable task) {
        // The stub runs the task at once on the calling thread. The game's execute can instead
        // queue it for the client thread.
        task.run();
    }

    public void setScreen(Screen screen) {
        // This stub stores the screen and initialises it at the stub window's scaled size. Unlike
        // the game, it never calls removed on the old screen, and null stays null with no level,
        // where the game would open the title screen.
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public void reloadResourcePacks() {
        ResourceManager resources = new ResourceManager(resourcePacks);
        Language.load(resources, FabricLoader.getInstance().getModIds());
        modelManager.reload(resources);
        ResourceManagerHelper.get(PackType.CLIENT_RESOURCES).reload(resources);
    }

    public void joinSingleplayer(IntegratedServer server, Vec3 playerPos) {
        ServerLevel serverLevel = server.getLevel(Level.OVERWORLD);
        singleplayerServer = server;
        connection = new ClientPacketListener();
        level = new ClientLevel(serverLevel.dimension());
        player = new Player(level);
        player.setPos(playerPos.x, playerPos.y, playerPos.z);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, null, this);
        for (LevelChunk chunk : serverLevel.getChunks()) {
            chunk.getBlockStates().forEach(level::setBlockAndUpdate);
        }
    }

    public void disconnect() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        singleplayerServer = null;
        connection = null;
        level = null;
        player = null;
        hitResult = null;
        screen = null;
    }

    public void tick() {
        if (singleplayerServer != null) {
            // The integrated server ticks on the calling thread inside the client tick. In the
            // game it runs on its own server thread.
            singleplayerServer.tick();
        }
        if (level != null) {
            level.tickTime();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public void pressKey(int key) {
        GLFW.setKey(key, GLFW.GLFW_PRESS);
        options.keyMappings.forEach(mapping -> mapping.click(key));
    }

    public void releaseKey(int key) {
        GLFW.setKey(key, GLFW.GLFW_RELEASE);
    }

    public void startAttack() {
        if (ClientPreAttackCallback.EVENT.invoker().onClientPlayerPreAttack(this, player, 1)) {
            return;
        }
        if (hitResult instanceof BlockHitResult hit && AttackBlockCallback.EVENT.invoker()
                .interact(player, level, InteractionHand.MAIN_HAND, hit.getBlockPos(), hit.getDirection()) == InteractionResult.PASS) {
            attackedBlock = hit.getBlockPos();
        }
    }

    public void startUseItem() {
        if (hitResult instanceof BlockHitResult hit
                && UseBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, hit) == InteractionResult.PASS) {
            usedBlock = hit.getBlockPos();
        }
    }

    public SubmitNodeCollector renderLevel(float partialTick) {
        deltaTracker.partialTick = partialTick;
        LevelRenderState state = new LevelRenderState();
        state.cameraRenderState.pos = player.getEyePosition();
        SubmitNodeCollector collector = new SubmitNodeCollector(state.cameraRenderState.pos);
        LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(new LevelRenderContext(new PoseStack(), collector, state));
        return collector;
    }
}
