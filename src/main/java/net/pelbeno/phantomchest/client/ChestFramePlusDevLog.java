/*
 * Writes verbose console logs only when Fabric reports a development environment. ENABLED is fixed
 * when the class loads, and every logging method returns early when it is false. chestScanned and
 * snapshotUpdated log only when a count differs from the last one they logged, and tickSummary
 * logs at most once per SUMMARY_INTERVAL_TICKS of game time. These remembered values are static,
 * and reset() restores them so the next call logs again.
 */
package net.pelbeno.phantomchest.client;

import net.pelbeno.phantomchest.ChestFramePlus;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

/** Verbose console logs, only active in the development environment. */
public final class ChestFramePlusDevLog {
	private static final boolean ENABLED = FabricLoader.getInstance().isDevelopmentEnvironment();
	/**
	 * At the normal 20 ticks per second this is one summary about every 10 seconds.
	 */
	private static final int SUMMARY_INTERVAL_TICKS = 200;

	/**
	 * A value of -1 means nothing has been logged yet, so the first call always logs.
	 */
	private static long lastSummaryTick = -1L;
	private static int lastNearbyCount = -1;
	private static int lastSnapshotCount = -1;

	private ChestFramePlusDevLog() {
	}

	public static boolean enabled() {
		return ENABLED;
	}

	public static void info(String message, Object... args) {
		if (!ENABLED) {
			return;
		}
		ChestFramePlus.LOGGER.info("[dev] " + message, args);
	}

	public static void warn(String message, Object... args) {
		if (!ENABLED) {
			return;
		}
		ChestFramePlus.LOGGER.warn("[dev] " + message, args);
	}

	public static void chestScanned(int found, int tracked, BlockPos playerPos, int radiusChunks) {
		// Only a change in the tracked count triggers a log; a change in found alone is not
		// reported.
		if (!ENABLED || tracked == lastNearbyCount) {
			return;
		}
		lastNearbyCount = tracked;
		// found exceeding tracked means the scan result was cut down to the closest chests.
		if (found > tracked) {
			info("scan: {} chest(s) found, tracking closest {} near {}", found, tracked, formatPos(playerPos));
		} else {
			info("scan: {} chest(s) within {} chunk(s) near {}", tracked, radiusChunks, formatPos(playerPos));
		}
	}

	public static void snapshotUpdated(int snapshotCount) {
		if (!ENABLED || snapshotCount == lastSnapshotCount) {
			return;
		}
		lastSnapshotCount = snapshotCount;
		info("snapshots: {} chest(s) ready to render", snapshotCount);
	}

	public static void tickSummary(Minecraft client) {
		if (!ENABLED || client.level == null || client.player == null) {
			return;
		}
		long tick = client.level.getGameTime();
		// Example: last summary at tick 1000; at tick 1150 the gap of 150 is below 200 and is
		// skipped, and at tick 1200 it logs.
		if (lastSummaryTick >= 0L && tick - lastSummaryTick < SUMMARY_INTERVAL_TICKS) {
			return;
		}
		lastSummaryTick = tick;

		boolean modEnabled = ChestDisplayConfigCache.get().enabled();
		int nearby = NearbyChestIndex.getNearbyChests().size();
		int snapshots = ChestSnapshotCache.renderList().size();
		int contentCache = ChestContentReader.cachedCount();
		BlockPos playerPos = client.player.blockPosition();

		info(
				"status @{}: mod={}, integrated={}, tracked={}, snapshots={}, content_cache={}",
				formatPos(playerPos),
				modEnabled ? "on" : "OFF",
				client.getSingleplayerServer() != null,
				nearby,
				snapshots,
				contentCache);

		// Only one warning is emitted, checked from the most basic cause (mod off) down to missing
		// snapshots.
		if (!modEnabled) {
			warn("mod disabled — press J to enable");
		} else if (nearby == 0) {
			warn("no chests in range");
		} else if (snapshots == 0) {
			warn("chests found but empty — add items or open chest once");
		}
	}

	public static void reset() {
		lastSummaryTick = -1L;
		lastNearbyCount = -1;
		lastSnapshotCount = -1;
	}

	private static String formatPos(BlockPos pos) {
		return pos.getX() + "," + pos.getY() + "," + pos.getZ();
	}
}
