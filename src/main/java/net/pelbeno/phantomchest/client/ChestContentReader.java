/*
 * Keeps a client-side map from chest key to summarized item entries, along with the selection mode
 * and inventory hash each summary was built with. Three paths fill the map: block-entity load
 * events, round-robin polls that read containers on the integrated server thread, and direct
 * summarize requests. The summarize path tries an explicit authoritative container first, then the
 * client container, then the integrated server container, and falls back to the cached entry only
 * when all of these read empty. Every store path removes the key rather than caching an empty
 * list. The map is concurrent because the poll task writes it on the server thread while the
 * client thread reads it.
 */
package net.pelbeno.phantomchest.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.pelbeno.phantomchest.ChestContentSummary;
import net.pelbeno.phantomchest.ChestHelper;
import net.pelbeno.phantomchest.ChestItemSelectMode;
import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.jspecify.annotations.Nullable;

/**
 * Reads chest containers and caches item summaries per chest key.
 */
public final class ChestContentReader {
    /**
     * Stored summary plus the mode and hash it was built from: the summarize fallback returns
     * entries only when their mode matches the request, and load events use the hash to skip
     * re-summarizing an unchanged inventory.
     */
    private record CachedEntry(
        List<ChestContentSummary.ItemEntry> items,
        ChestItemSelectMode mode,
        int inventoryHash
    ) {
    }

    /**
     * Keys are stored as immutable positions and compared by coordinates; concurrent because
     * pollIntegratedServer's task mutates it from the server thread.
     */
    private static final Map<BlockPos, CachedEntry> CACHE = new ConcurrentHashMap<>();
    /**
     * Cap on chests read per poll call; with 20 requests a full pass takes three calls (8, 8, then
     * 8 that wrap around to the start).
     */
    private static final int SERVER_POLL_BATCH = 8;

    /**
     * Start index for the next batch, taken modulo the current request count, so it stays valid
     * when the request map shrinks; it is rebased on that start each call and so stays below the
     * request count plus 8.
     */
    private static int serverPollCursor;

    private ChestContentReader() {
    }

    /**
     * Drops all summaries and restarts the round-robin from the first request key.
     */
    public static void clear() {
        CACHE.clear();
        serverPollCursor = 0;
    }

    /**
     * Removal is by coordinates; the next summarize or poll rebuilds the entry.
     */
    public static void invalidate(BlockPos key) {
        CACHE.remove(key.immutable());
    }

    public static int cachedCount() {
        return CACHE.size();
    }

    /**
     * Updates the cache for a newly loaded chest block entity and schedules a snapshot refresh.
     */
    public static void onChestBlockEntityLoaded(ChestBlockEntity chest) {
        // Without a level the position cannot be mapped to a chest key.
        if (chest.getLevel() == null) {
            return;
        }
        // Maps the position to the same key form that every other cache path uses.
        BlockPos key = ChestHelper.getChestKey(chest.getLevel(), chest.getBlockPos()).immutable();
        int hash = ChestContentSummary.inventoryHash(chest);
        CachedEntry previous = CACHE.get(key);
        // Unchanged hash: skips re-summarizing and also skips the index and snapshot refresh
        // below.
        if (previous != null && previous.inventoryHash() == hash) {
            return;
        }

        // Summaries built here use the current global item mode.
        ChestItemSelectMode mode = ChestDisplayConfigCache.get().itemMode();
        List<ChestContentSummary.ItemEntry> items = ChestContentSummary.summarize(chest, mode);
        // Empty chests are evicted, never stored.
        if (items.isEmpty()) {
            CACHE.remove(key);
        } else {
            CACHE.put(key, new CachedEntry(items, mode, hash));
        }

        // The cache update above happens even without a client level; the index and snapshot work
        // needs one.
        Minecraft client = Minecraft.getInstance();
        if (client.level == null) {
            return;
        }
        NearbyChestIndex.addChest(key);
        // Deferred to the client thread's task queue and handed the loaded chest instance
        // directly.
        client.execute(() -> ChestSnapshotCache.refreshChest(client, key, chest));
    }

    /**
     * Polls up to {@link #SERVER_POLL_BATCH} requested chests per call on the integrated server, round-robin.
     */
    public static void pollIntegratedServer(Minecraft client, Map<BlockPos, ChestItemSelectMode> requests) {
        // No requests: the cursor is left unchanged.
        if (requests.isEmpty()) {
            return;
        }
        IntegratedServer server = client.getSingleplayerServer();
        if (server == null || client.level == null) {
            return;
        }
        // Reads the server level of the client's current dimension.
        ServerLevel level = server.getLevel(client.level.dimension());
        if (level == null) {
            return;
        }

        List<BlockPos> keys = new ArrayList<>(requests.keySet());
        int size = keys.size();
        // Example: 5 requests with cursor 0 give indices 0,1,2,3,4,0,1,2; the cursor becomes 8,
        // and the next call starts at 8 % 5 = 3.
        int start = serverPollCursor % size;
        List<BlockPos> batch = new ArrayList<>(SERVER_POLL_BATCH);
        for (int i = 0; i < SERVER_POLL_BATCH; i++) {
            batch.add(keys.get((start + i) % size).immutable());
        }
        serverPollCursor = start + SERVER_POLL_BATCH;

        // When there are fewer than 8 requests, repeated keys collapse here, so each chest is read
        // at most once per task; keys with a null mode are dropped.
        Map<BlockPos, ChestItemSelectMode> pending = HashMap.newHashMap(batch.size());
        for (BlockPos key : batch) {
            ChestItemSelectMode mode = requests.get(key);
            if (mode != null) {
                pending.put(key, mode);
            }
        }

        // Container reads run on the server thread against the private pending copy, so later
        // edits to requests do not affect this task.
        server.execute(() -> {
            boolean changed = false;
            for (Map.Entry<BlockPos, ChestItemSelectMode> entry : pending.entrySet()) {
                BlockPos key = entry.getKey();
                ChestItemSelectMode mode = entry.getValue();
                Container container = ChestHelper.getChestContainer(level, key);
                // A missing container leaves any existing cache entry untouched.
                if (container == null) {
                    continue;
                }
                int hash = ChestContentSummary.inventoryHash(container);
                List<ChestContentSummary.ItemEntry> items = ChestContentSummary.summarize(container, mode);
                CachedEntry previous = CACHE.get(key);
                // Becoming empty counts as a change only if something was cached before.
                if (items.isEmpty()) {
                    if (previous != null) {
                        CACHE.remove(key);
                        changed = true;
                    }
                    continue;
                }
                // Unchanged only when mode, hash and entries all match; in that case nothing is
                // written and no refresh is triggered.
                if (previous != null
                    && previous.mode() == mode
                    && previous.inventoryHash() == hash
                    && previous.items().equals(items)) {
                    continue;
                }
                CACHE.put(key, new CachedEntry(items, mode, hash));
                changed = true;
            }
            // At most one snapshot refresh per batch, posted back to the client thread.
            if (changed) {
                client.execute(() -> NearbyChestIndex.refreshSnapshots(client));
            }
        });
    }

    /**
     * Returns the summarized item entries for the chest, or an empty list.
     */
    public static List<ChestContentSummary.ItemEntry> summarize(Minecraft client, BlockPos key, ChestItemSelectMode mode) {
        // Same as the four-argument form with no authoritative container.
        return summarize(client, key, mode, null);
    }

    /**
     * A non-null {@code authorityContainer} is summarized and cached directly; otherwise the client
     * container, then the integrated server container, then the cache are tried in order.
     */
    public static List<ChestContentSummary.ItemEntry> summarize(
        Minecraft client,
        BlockPos key,
        ChestItemSelectMode mode,
        @Nullable Container authorityContainer
    ) {
        // No client level: returns empty and leaves the cache untouched.
        if (client.level == null) {
            return List.of();
        }
        BlockPos chestKey = ChestHelper.getChestKey(client.level, key).immutable();

        if (authorityContainer != null) {
            return storeAuthoritative(chestKey, authorityContainer, mode);
        }

        // An empty client read does not evict; it falls through to the server read and then to the
        // cache.
        Container fromClient = ChestHelper.getChestContainer(client.level, chestKey);
        List<ChestContentSummary.ItemEntry> fromClientItems = readContainer(fromClient, mode);
        if (!fromClientItems.isEmpty()) {
            return storeAuthoritative(chestKey, fromClient, mode, fromClientItems);
        }

        Level serverLevel = integratedServerLevel(client);
        if (serverLevel != null) {
            Container fromServer = ChestHelper.getChestContainer(serverLevel, chestKey);
            List<ChestContentSummary.ItemEntry> fromServerItems = readContainer(fromServer, mode);
            if (!fromServerItems.isEmpty()) {
                return storeAuthoritative(chestKey, fromServer, mode, fromServerItems);
            }
        }

        // The cache fallback requires the same mode; an entry built under the other mode is
        // ignored rather than converted.
        CachedEntry cached = CACHE.get(chestKey);
        if (cached != null && cached.mode() == mode && !cached.items().isEmpty()) {
            return cached.items();
        }
        return List.of();
    }

    /**
     * Summarizes and stores, evicting when the result is empty; the hash is taken from the same
     * container as the items.
     */
    private static List<ChestContentSummary.ItemEntry> storeAuthoritative(
        BlockPos chestKey,
        Container container,
        ChestItemSelectMode mode
    ) {
        List<ChestContentSummary.ItemEntry> items = ChestContentSummary.summarize(container, mode);
        if (items.isEmpty()) {
            CACHE.remove(chestKey);
            return List.of();
        }
        CACHE.put(chestKey, new CachedEntry(items, mode, ChestContentSummary.inventoryHash(container)));
        return items;
    }

    /**
     * Variant that reuses items already computed by readContainer, avoiding a second summarize
     * pass; a null container is treated like an empty one.
     */
    private static List<ChestContentSummary.ItemEntry> storeAuthoritative(
        BlockPos chestKey,
        @Nullable Container container,
        ChestItemSelectMode mode,
        List<ChestContentSummary.ItemEntry> items
    ) {
        if (container == null || items.isEmpty()) {
            CACHE.remove(chestKey);
            return List.of();
        }
        CACHE.put(chestKey, new CachedEntry(items, mode, ChestContentSummary.inventoryHash(container)));
        return items;
    }

    /**
     * A null container reads as an empty list.
     */
    private static List<ChestContentSummary.ItemEntry> readContainer(
        @Nullable Container container,
        ChestItemSelectMode mode
    ) {
        if (container == null) {
            return List.of();
        }
        return ChestContentSummary.summarize(container, mode);
    }

    /**
     * Null when not in single player, when there is no client level, or when the server lacks that
     * dimension.
     */
    private static @Nullable Level integratedServerLevel(Minecraft client) {
        IntegratedServer server = client.getSingleplayerServer();
        if (server == null || client.level == null) {
            return null;
        }
        return server.getLevel(client.level.dimension());
    }
}
