/*
 * Keeps a static, client-side index of up to 48 chest keys nearest the player, driven by tick() on
 * each client tick. A full chunk scan runs every 40 ticks or when the player has moved 16 or more
 * blocks since the last scan. Chest snapshots are synced every 10 ticks, and phantom item-frame
 * probes outside render distance are evicted every 40 ticks. NEARBY_CHESTS and CHEST_LOOKUP always
 * hold the same positions and are replaced together. An open chest screen has its snapshot
 * refreshed each tick, plus once more after it closes.
 */
package net.pelbeno.phantomchest.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.pelbeno.phantomchest.ChestHelper;
import net.pelbeno.phantomchest.ChestRenderBounds;
import net.pelbeno.phantomchest.client.compat.ClientUiCompat;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;

public final class NearbyChestIndex {
    /**
     * Cap applied by scanChunks and trimToClosest, which keep the chests whose render centres are
     * nearest the player by squared distance.
     */
    static final int MAX_TRACKED_CHESTS = 48;
    private static final int SCAN_INTERVAL_TICKS = 40;
    private static final int PROBE_EVICTION_INTERVAL_TICKS = 40;
    private static final int RESCAN_PLAYER_MOVE_BLOCKS = 16;
    private static final int CONTENT_REFRESH_INTERVAL_TICKS = 10;

    /**
     * The list gives the order handed to ChestSnapshotCache.sync; the set gives fast duplicate
     * checks for addChest.
     */
    private static final List<BlockPos> NEARBY_CHESTS = new ArrayList<>();
    private static final Set<BlockPos> CHEST_LOOKUP = new HashSet<>();
    /**
     * -1 means no scan yet; a scan falls due once gameTime - (-1) reaches 40, i.e. at game time 39
     * or later.
     */
    private static long lastScanTick = -1L;
    private static BlockPos lastScanPos = BlockPos.ZERO;
    private static int refreshCooldown = 0;
    private static int probeEvictionCooldown = 0;
    /**
     * Key of the chest whose screen was open on the last tick, kept for one final refresh after it
     * closes.
     */
    private static BlockPos lastInteractedChest;

    private NearbyChestIndex() {
    }

    public static void tick(Minecraft client) {
        if (client.level == null || client.player == null) {
            clear();
            return;
        }

        // Runs before the enabled check, so an open chest's snapshot is refreshed even while the
        // display is disabled.
        refreshOpenChest(client);
        // When disabled, tracking is emptied once; lastScanTick is left alone, so re-enabling
        // waits for the next due or moved scan.
        if (!ChestDisplayConfigCache.get().enabled()) {
            if (!NEARBY_CHESTS.isEmpty()) {
                NEARBY_CHESTS.clear();
                CHEST_LOOKUP.clear();
                ChestSnapshotCache.clear();
            }
            return;
        }

        long gameTime = client.level.getGameTime();
        BlockPos playerPos = client.player.blockPosition();
        boolean due = gameTime - lastScanTick >= SCAN_INTERVAL_TICKS;
        // closerThan is a strict distance test, so moving from (0, 64, 0) to (16, 64, 0), exactly
        // 16 blocks, counts as moved and triggers a rescan.
        boolean moved = !playerPos.closerThan(lastScanPos, RESCAN_PLAYER_MOVE_BLOCKS);

        if (due || moved) {
            lastScanTick = gameTime;
            lastScanPos = playerPos;
            scanChunks(client, playerPos);
        }

        // The pre-increment fires the sync every 10th enabled tick; while disabled, the early
        // return stops both counters.
        if (++refreshCooldown >= CONTENT_REFRESH_INTERVAL_TICKS) {
            refreshCooldown = 0;
            ChestSnapshotCache.sync(client, NEARBY_CHESTS);
            ChestFramePlusDevLog.tickSummary(client);
        }

        if (++probeEvictionCooldown >= PROBE_EVICTION_INTERVAL_TICKS) {
            probeEvictionCooldown = 0;
            PhantomItemFrameSubmit.evictOutside(client.level, playerPos,
                    ChestClientRenderSettings.renderDistanceChunks(client));
        }
    }

    public static void forceRescan(Minecraft client) {
        if (client.level == null || client.player == null) {
            return;
        }
        // Resetting the tick makes the scan due, provided game time is at least 39, before tick
        // runs normally.
        lastScanTick = -1L;
        tick(client);
    }

    public static void refreshSnapshots(Minecraft client) {
        if (client.level == null || client.player == null || NEARBY_CHESTS.isEmpty()) {
            return;
        }
        ChestSnapshotCache.sync(client, NEARBY_CHESTS);
    }

    /**
     * An immutable copy is stored so a mutable BlockPos passed in cannot change the set later.
     * Duplicates are rejected by the set, and the list is trimmed whenever it exceeds the cap; no
     * snapshot sync happens here.
     */
    public static void addChest(BlockPos key) {
        BlockPos immutable = key.immutable();
        if (CHEST_LOOKUP.add(immutable)) {
            NEARBY_CHESTS.add(immutable);
            trimToClosest(Minecraft.getInstance());
        }
    }

    public static List<BlockPos> getNearbyChests() {
        // Returns the live list itself, which is replaced on the next scan or trim.
        return NEARBY_CHESTS;
    }

    public static void clear() {
        NEARBY_CHESTS.clear();
        CHEST_LOOKUP.clear();
        lastScanTick = -1L;
        lastScanPos = BlockPos.ZERO;
        lastInteractedChest = null;
        ChestSnapshotCache.clear();
    }

    private static void refreshOpenChest(Minecraft client) {
        // Only a chest menu shown in a container screen counts as an open chest.
        if (ClientUiCompat.currentScreen(client) instanceof AbstractContainerScreen<?> containerScreen
                && client.player != null
                && containerScreen.getMenu() instanceof ChestMenu menu) {
            Container container = menu.getContainer();
            BlockPos key = findKeyForOpenContainer(client, container);
            // While the chest is open, its snapshot is refreshed from the open container each tick
            // and its key is remembered.
            if (key != null) {
                lastInteractedChest = key;
                ChestSnapshotCache.refreshChest(client, key, container);
                return;
            }
        }

        // Once the screen is gone, or its key could not be found, the remembered chest is
        // refreshed one last time and forgotten.
        if (lastInteractedChest != null) {
            ChestSnapshotCache.refreshChest(client, lastInteractedChest);
            lastInteractedChest = null;
        }
    }

    /**
     * Tries three ways in order: the chest block entity's own position, then an identity match
     * against the containers of tracked keys, then ChestHelper's search around the player with
     * radius 4.
     */
    private static BlockPos findKeyForOpenContainer(Minecraft client, Container container) {
        if (container instanceof ChestBlockEntity chest) {
            return ChestHelper.getChestKey(client.level, chest.getBlockPos());
        }
        for (BlockPos key : NEARBY_CHESTS) {
            Container keyContainer = ChestHelper.getChestContainer(client.level, key);
            if (keyContainer == container) {
                return key;
            }
        }
        return ChestHelper.findChestKeyForContainer(
                client.level,
                container,
                client.player.blockPosition(),
                4
        );
    }

    private static void scanChunks(Minecraft client, BlockPos playerPos) {
        Set<BlockPos> found = new HashSet<>();
        // A shift by 4 turns block coordinates into chunk coordinates and floors negatives, e.g.
        // block -1 lies in chunk -1.
        int playerChunkX = playerPos.getX() >> 4;
        int playerChunkZ = playerPos.getZ() >> 4;
        int scanRadius = ChestClientRenderSettings.renderDistanceChunks(client);
        Vec3 playerCenter = Vec3.atCenterOf(playerPos);

        // Visits a square of (2r + 1)² chunks, e.g. 289 for r = 8, and skips those that are not
        // loaded.
        for (int dx = -scanRadius; dx <= scanRadius; dx++) {
            for (int dz = -scanRadius; dz <= scanRadius; dz++) {
                int chunkX = playerChunkX + dx;
                int chunkZ = playerChunkZ + dz;
                if (!client.level.hasChunk(chunkX, chunkZ)) {
                    continue;
                }

                LevelChunk chunk = client.level.getChunk(chunkX, chunkZ);
                for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
                    if (!(blockEntity instanceof ChestBlockEntity) || !ChestHelper.isChestBlock(blockEntity.getBlockState())) {
                        continue;
                    }
                    // found is a set, so positions that resolve to the same key are kept once.
                    BlockPos key = ChestHelper.getChestKey(client.level, blockEntity.getBlockPos());
                    if (ChestRenderBounds.shouldTrack(client.level, playerPos, key, scanRadius)) {
                        found.add(key.immutable());
                    }
                }
            }
        }

        // Counted before the cap so the dev log can report both found and tracked totals.
        int foundCount = found.size();
        List<BlockPos> tracked = found.stream()
                .sorted(Comparator.comparingDouble(pos -> playerCenter.distanceToSqr(ChestHelper.getRenderCenter(client.level, pos))))
                .limit(MAX_TRACKED_CHESTS)
                .toList();

        // Both collections are replaced together, then the snapshots are synced to the new list.
        NEARBY_CHESTS.clear();
        CHEST_LOOKUP.clear();
        NEARBY_CHESTS.addAll(tracked);
        CHEST_LOOKUP.addAll(tracked);
        ChestFramePlusDevLog.chestScanned(foundCount, tracked.size(), playerPos, scanRadius);
        ChestSnapshotCache.sync(client, NEARBY_CHESTS);
    }

    private static void trimToClosest(Minecraft client) {
        // Sorting is skipped unless the list is over the cap.
        if (client.player == null || client.level == null || NEARBY_CHESTS.size() <= MAX_TRACKED_CHESTS) {
            return;
        }
        Vec3 playerCenter = Vec3.atCenterOf(client.player.blockPosition());
        List<BlockPos> trimmed = NEARBY_CHESTS.stream()
                .sorted(Comparator.comparingDouble(pos -> playerCenter.distanceToSqr(ChestHelper.getRenderCenter(client.level, pos))))
                .limit(MAX_TRACKED_CHESTS)
                .toList();
        NEARBY_CHESTS.clear();
        CHEST_LOOKUP.clear();
        NEARBY_CHESTS.addAll(trimmed);
        CHEST_LOOKUP.addAll(trimmed);
    }
}
