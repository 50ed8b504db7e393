/*
 * Fabric client entry point that wires up the mod's client parts. It loads default settings from
 * the mod jar, registers the frame model plugin and reads the user config from disk. A reload
 * listener passes the resource manager to ChestDisplayConfig.loadBakedDefaults on every client
 * resource reload. It also registers the config key (J by default), the level render hook and the
 * override input. Block entity loads go to ChestContentReader; each client tick runs
 * NearbyChestIndex.tick and then handles key presses. Joining a server reloads the config and
 * forces a rescan, and disconnecting clears every client cache.
 */
package net.pelbeno.phantomchest.client;

import org.lwjgl.glfw.GLFW;

import net.pelbeno.phantomchest.ChestDisplayConfig;
import net.pelbeno.phantomchest.ChestFramePlus;
import net.pelbeno.phantomchest.ChestHelper;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientBlockEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

public class PhantomChestDisplayClient implements ClientModInitializer {
    /**
     * Static so the tick callback can poll it.
     */
    private static KeyMapping configKey;

    @Override
    public void onInitializeClient() {
        ChestDisplayConfig.bootstrapDefaultsFromModJar();
        ModelLoadingPlugin.register(new PhantomFrameModelPlugin());
        ChestDisplayConfigCache.loadFromDisk();
        ResourceManagerHelper.get(PackType.CLIENT_RESOURCES).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override
            public Identifier getFabricId() {
                return Identifier.fromNamespaceAndPath(ChestFramePlus.MOD_ID, "frame_defaults");
            }

            @Override
            public void onResourceManagerReload(ResourceManager manager) {
                ChestDisplayConfig.loadBakedDefaults(manager);
            }
        });
        configKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.chest-frame-plus.config",
                GLFW.GLFW_KEY_J,
                KeyMapping.Category.register(Identifier.fromNamespaceAndPath(ChestFramePlus.MOD_ID, "category"))
        ));
        LevelRenderEvents.COLLECT_SUBMITS.register(ChestPhantomRenderer::render);
        ChestFrameOverrideInput.register();

        // Only chest block entities whose state is a chest block reach ChestContentReader.
        ClientBlockEntityEvents.BLOCK_ENTITY_LOAD.register((blockEntity, world) -> {
            if (blockEntity instanceof ChestBlockEntity chest && ChestHelper.isChestBlock(chest.getBlockState())) {
                ChestContentReader.onChestBlockEntityLoaded(chest);
            }
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            NearbyChestIndex.tick(client);
            // The loop drains every queued press; presses made with no player or level are
            // consumed without opening the screen.
            while (configKey.consumeClick()) {
                if (client.player != null && client.level != null) {
                    ChestDisplayScreens.open(client);
                }
            }
        });
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            ChestDisplayConfigCache.loadFromDisk();
            NearbyChestIndex.forceRescan(client);
        });
        // Clears the config cache, content reader, dev log, item frame probes, model cache and
        // chest index.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            ChestDisplayConfigCache.onDisconnect();
            ChestContentReader.clear();
            ChestFramePlusDevLog.reset();
            PhantomItemFrameSubmit.clear();
            PhantomFrameModels.clearCache();
            NearbyChestIndex.clear();
        });

        ChestFramePlus.LOGGER.info("Chest Frame+ client initialized");
        if (ChestFramePlusDevLog.enabled()) {
            ChestFramePlusDevLog.info("dev logging enabled — watch for [dev] lines in latest.log");
        }
    }
}
