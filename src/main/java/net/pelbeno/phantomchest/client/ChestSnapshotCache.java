/*
 * Caches one snapshot per chest key, holding the item summary, display config and an ItemOwner.
 * RENDER_LIST is a flat copy of the map's values that renderList hands out. sync drops chests that
 * have left the nearby list and rebuilds the rest, and refreshChest rebuilds one chest, optionally
 * reading from a given container. The invalidation paths clear ChestContentReader's caches first,
 * so summaries are read fresh. Chests with no items get no snapshot, and RENDER_LIST is rebuilt
 * only when the map actually changed.
 */
package net.pelbeno.phantomchest.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.pelbeno.phantomchest.ChestContentSummary;
import net.pelbeno.phantomchest.ChestDisplayConfig;
import net.pelbeno.phantomchest.ChestHelper;
import net.pelbeno.phantomchest.ChestItemSelectMode;
import net.pelbeno.phantomchest.ChestRenderBounds;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Holds merged content summaries for nearby chests (local data + integrated server polls). */
public final class ChestSnapshotCache {

	/**
	 * itemOwner is created once per chest and carried over when items or config change.
	 */
	public record Snapshot(
			BlockPos pos,
			List<ChestContentSummary.ItemEntry> items,
			ChestDisplayConfig config,
			ItemOwner itemOwner) {
	}

	private static final Map<BlockPos, Snapshot> SNAPSHOTS = new HashMap<>();
	/**
	 * RENDER_LIST is kept separate from the map and rebuilt after map changes, so renderList
	 * copies a ready list instead of the map's live view.
	 */
	private static final List<Snapshot> RENDER_LIST = new ArrayList<>();

	private ChestSnapshotCache() {
	}

	public static void sync(Minecraft client, List<BlockPos> nearbyChests) {
		if (client.level == null) {
			clear();
			return;
		}
		Set<BlockPos> active = new HashSet<>(nearbyChests);
		// rebuildFromKnownChests rebuilds the render list only for its own changes, so removals
		// made by this prune need the explicit rebuild below.
		boolean removed = SNAPSHOTS.keySet().removeIf(pos -> !active.contains(pos));
		rebuildFromKnownChests(client, nearbyChests, null);
		if (removed) {
			rebuildRenderList();
		}
	}

	/** Re-reads inventory for one chest (e.g. after opening it). */
	public static void refreshChest(Minecraft client, BlockPos pos) {
		refreshChest(client, pos, null);
	}

	public static void refreshChest(Minecraft client, BlockPos pos, @Nullable Container container) {
		if (client.level == null) {
			return;
		}
		BlockPos key = ChestHelper.getChestKey(client.level, pos);
		// Adding the key to the index keeps the next sync from pruning this chest as out of range.
		if (!NearbyChestIndex.getNearbyChests().contains(key)) {
			NearbyChestIndex.addChest(key);
		}
		rebuildFromKnownChests(client, List.of(key), container);
	}

	public static void invalidateAllConfigs() {
		Minecraft client = Minecraft.getInstance();
		Level level = client.level;
		if (level == null) {
			return;
		}
		// The reader cache is cleared first so summarize reads contents fresh rather than
		// returning cached summaries.
		ChestContentReader.clear();
		// With a nearby list, a full sync covers every chest. Without one, the existing snapshots
		// are refreshed directly.
		if (!NearbyChestIndex.getNearbyChests().isEmpty()) {
			sync(client, NearbyChestIndex.getNearbyChests());
			return;
		}
		if (SNAPSHOTS.isEmpty()) {
			return;
		}
		// Copy the keys: refreshSnapshot may remove entries while iterating.
		for (BlockPos key : List.copyOf(SNAPSHOTS.keySet())) {
			refreshSnapshot(key, level);
		}
		rebuildRenderList();
	}

	public static void invalidateConfig(BlockPos key) {
		Minecraft client = Minecraft.getInstance();
		if (client.level == null) {
			return;
		}
		ChestContentReader.invalidate(key);
		refreshChest(client, key);
	}

	/**
	 * Unlike rebuildFromKnownChests, this applies no range or block-type check and sends no server
	 * poll. An empty summary removes the entry.
	 */
	private static void refreshSnapshot(BlockPos key, Level level) {
		ChestDisplayConfig config = ChestDisplayConfigCache.getOrDefault(level, key);
		List<ChestContentSummary.ItemEntry> items = ChestContentReader.summarize(
				Minecraft.getInstance(), key, config.itemMode());
		if (items.isEmpty()) {
			SNAPSHOTS.remove(key);
			return;
		}
		Snapshot existing = SNAPSHOTS.get(key);
		SNAPSHOTS.put(key, new Snapshot(
				key,
				items,
				config,
				existing != null ? existing.itemOwner() : ownerAt(level, key)));
	}

	public static List<Snapshot> renderList() {
		// Callers get an immutable copy, so the renderer can remove entries while iterating its
		// own list.
		return List.copyOf(RENDER_LIST);
	}

	public static void remove(BlockPos pos) {
		if (SNAPSHOTS.remove(pos) != null) {
			rebuildRenderList();
		}
	}

	public static void clear() {
		SNAPSHOTS.clear();
		RENDER_LIST.clear();
		ChestContentReader.clear();
	}

	private static void rebuildFromKnownChests(Minecraft client, List<BlockPos> chests, @Nullable Container containerHint) {
		// BlockPos.ZERO is used only when there is no player, and the range check is skipped in
		// that case.
		BlockPos viewerPos = client.player != null ? client.player.blockPosition() : BlockPos.ZERO;
		boolean changed = false;
		Map<BlockPos, ChestItemSelectMode> pollRequests = new HashMap<>();
		for (BlockPos key : chests) {
			int renderDistance = ChestClientRenderSettings.renderDistanceChunks(client);
			if (client.player != null
					&& !ChestRenderBounds.shouldTrack(client.level, viewerPos, key, renderDistance)) {
				if (SNAPSHOTS.remove(key) != null) {
					changed = true;
				}
				continue;
			}
			if (!ChestHelper.isChestBlock(client.level.getBlockState(key))) {
				if (SNAPSHOTS.remove(key) != null) {
					changed = true;
				}
				continue;
			}
			ChestDisplayConfig config = ChestDisplayConfigCache.getOrDefault(client.level, key);
			// The poll request is recorded before the local summary is read, so chests that read
			// as empty locally are still polled.
			pollRequests.put(key, config.itemMode());
			// The container hint is passed only when a single chest is refreshed, because it
			// belongs to that chest alone.
			Container hint = chests.size() == 1 ? containerHint : null;
			List<ChestContentSummary.ItemEntry> items = ChestContentReader.summarize(
					client, key, config.itemMode(), hint);
			if (items.isEmpty()) {
				if (SNAPSHOTS.remove(key) != null) {
					changed = true;
				}
				continue;
			}
			Snapshot existing = SNAPSHOTS.get(key);
			// Identical items and config leave the snapshot untouched, so changed stays false and
			// the render list is not rebuilt.
			if (existing != null && existing.items().equals(items) && existing.config().equals(config)) {
				continue;
			}
			SNAPSHOTS.put(key, new Snapshot(
					key,
					items,
					config,
					existing != null ? existing.itemOwner() : ownerAt(client.level, key)));
			changed = true;
		}
		// Every chest that passed the range and block checks is handed to the integrated-server
		// poll, including when none of them changed.
		ChestContentReader.pollIntegratedServer(client, pollRequests);
		if (changed) {
			rebuildRenderList();
			ChestFramePlusDevLog.snapshotUpdated(SNAPSHOTS.size());
		}
	}

	private static void rebuildRenderList() {
		RENDER_LIST.clear();
		RENDER_LIST.addAll(SNAPSHOTS.values());
	}

	/**
	 * The owner sits at the block center in the captured level with a fixed yaw of 0.
	 */
	private static ItemOwner ownerAt(Level level, BlockPos pos) {
		Vec3 center = Vec3.atCenterOf(pos);
		return new ItemOwner() {
			@Override
			public Level level() {
				return level;
			}

			@Override
			public Vec3 position() {
				return center;
			}

			@Override
			public float getVisualRotationYInDegrees() {
				return 0.0f;
			}
		};
	}
}
