/*
 * Holds the client's global display config plus per-chest frame style overrides. Every change is
 * mirrored to ChestFramePlusStorage, and ChestSnapshotCache is then told which configs to drop.
 * Global changes and bulk clears invalidate all snapshot configs, while single-chest changes
 * invalidate only that key. loadFromDisk replaces both parts, and onDisconnect saves before
 * resetting to baked defaults so that the stored state survives.
 */
package net.pelbeno.phantomchest.client;

import java.util.HashMap;
import java.util.Map;

import net.pelbeno.phantomchest.ChestDisplayConfig;
import net.pelbeno.phantomchest.FrameStyle;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Client-side display config with per-chest frame style overrides, persisted to local storage.
 */
public final class ChestDisplayConfigCache {
    /**
     * Baked defaults until loadFromDisk or setLocalPreview replaces them.
     */
    private static ChestDisplayConfig global = ChestDisplayConfig.bakedDefaults();
    private static final Map<BlockPos, FrameStyle> frameOverrides = new HashMap<>();

    private ChestDisplayConfigCache() {
    }

    public static void loadFromDisk() {
        ChestFramePlusStorage.StoredConfig stored = ChestFramePlusStorage.load();
        global = stored.global();
        frameOverrides.clear();
        // The map is cleared before putAll so that overrides from a previous load do not linger.
        frameOverrides.putAll(ChestFramePlusStorage.decodeOverrides(stored.frameOverrides()));
        ChestSnapshotCache.invalidateAllConfigs();
    }

    public static void setLocalPreview(ChestDisplayConfig config) {
        global = config;
        persist();
        ChestSnapshotCache.invalidateAllConfigs();
    }

    public static void setFrameOverride(BlockPos chestKey, FrameStyle frameStyle) {
        frameOverrides.put(chestKey.immutable(), frameStyle);
        persist();
        ChestSnapshotCache.invalidateConfig(chestKey);
    }

    public static void cycleFrameOverride(BlockPos chestKey) {
        // With no override, cycling starts from the global frame style, so the first cycle on a
        // chest gives global.cycle().
        FrameStyle current = frameOverrides.getOrDefault(chestKey, global.frameStyle());
        setFrameOverride(chestKey, current.cycle());
    }

    public static void clearFrameOverride(BlockPos chestKey) {
        // Only persists and invalidates when an override was actually removed.
        if (frameOverrides.remove(chestKey) != null) {
            persist();
            ChestSnapshotCache.invalidateConfig(chestKey);
        }
    }

    public static void clearAllFrameOverrides() {
        // With nothing to clear, there is no save and no invalidation.
        if (!frameOverrides.isEmpty()) {
            frameOverrides.clear();
            persist();
            ChestSnapshotCache.invalidateAllConfigs();
        }
    }

    public static ChestDisplayConfig get() {
        return global;
    }

    public static ChestDisplayConfig getOrDefault(Level level, BlockPos pos) {
        // An override replaces only the frame style; every other setting comes from the global
        // config.
        FrameStyle override = frameOverrides.get(pos);
        if (override == null) {
            return global;
        }
        return global.withFrameStyle(override);
    }

    public static boolean hasFrameOverride(BlockPos pos) {
        return frameOverrides.containsKey(pos);
    }

    /**
     * In-memory reset only: nothing is persisted and no snapshot is invalidated.
     */
    public static void clear() {
        global = ChestDisplayConfig.bakedDefaults();
        frameOverrides.clear();
    }

    public static void onDisconnect() {
        // Must save before clear; saving afterwards would write the baked defaults over the user's
        // stored settings.
        persist();
        clear();
    }

    private static void persist() {
        ChestFramePlusStorage.save(
            new ChestFramePlusStorage.StoredConfig(global, ChestFramePlusStorage.encodeOverrides(frameOverrides))
        );
    }
}
