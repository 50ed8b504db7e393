/*
 * Draws phantom item frames for cached chest snapshots each frame through Fabric's level render
 * context. Each drawn chest shows its first summarized item on every enabled face, with optional
 * count text. Snapshots are filtered by tracking range and item distance, sorted nearest-first
 * from the camera, and cut to MAX_CHESTS_PER_FRAME. The pose stack is then shifted by the negative
 * camera position for the submit helpers. Snapshots whose block is no longer a chest are removed
 * from ChestSnapshotCache along the way.
 */
package net.pelbeno.phantomchest.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.pelbeno.phantomchest.ChestContentSummary;
import net.pelbeno.phantomchest.ChestFaceConfig;
import net.pelbeno.phantomchest.ChestFaceSlot;
import net.pelbeno.phantomchest.ChestHelper;
import net.pelbeno.phantomchest.ChestRenderBounds;
import net.pelbeno.phantomchest.FrameStyle;
import net.pelbeno.phantomchest.FrameTransform;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Renders phantom chest contents through the level render context. */
public final class ChestPhantomRenderer {
	/**
	 * Sorting happens before trimming, so the closest 40 chests are the ones kept.
	 */
	private static final int MAX_CHESTS_PER_FRAME = 40;

	private ChestPhantomRenderer() {
	}

	public static void render(LevelRenderContext context) {
		Minecraft client = Minecraft.getInstance();
		if (client.level == null || client.player == null || !ChestDisplayConfigCache.get().enabled()) {
			return;
		}

		List<ChestSnapshotCache.Snapshot> snapshots = ChestSnapshotCache.renderList();
		if (snapshots.isEmpty()) {
			return;
		}

		Level level = client.level;
		PoseStack poseStack = context.poseStack();
		SubmitNodeCollector collector = context.submitNodeCollector();
		CameraRenderState camera = context.levelState().cameraRenderState;
		Vec3 cameraPos = camera.pos;

		// Range checks use the camera's block, not the player's position.
		BlockPos viewerPos = BlockPos.containing(cameraPos);
		int renderDistance = ChestClientRenderSettings.renderDistanceChunks(client);
		List<ChestSnapshotCache.Snapshot> visible = new ArrayList<>(Math.min(snapshots.size(), MAX_CHESTS_PER_FRAME));
		for (ChestSnapshotCache.Snapshot snapshot : snapshots) {
			BlockPos pos = snapshot.pos();
			if (!ChestRenderBounds.shouldTrack(level, viewerPos, pos, renderDistance)) {
				continue;
			}
			// Distance is measured to ChestHelper's render center, not to the block corner.
			double distanceSqr = cameraPos.distanceToSqr(ChestHelper.getRenderCenter(level, pos));
			if (!ChestRenderBounds.shouldRenderItemSqr(distanceSqr)) {
				continue;
			}
			visible.add(snapshot);
		}
		if (visible.isEmpty()) {
			return;
		}
		if (visible.size() > 1) {
			// Nearest-first order is what makes the later trim keep the closest chests.
			visible.sort(Comparator.comparingDouble(snapshot -> cameraPos.distanceToSqr(
					ChestHelper.getRenderCenter(level, snapshot.pos()))));
		}
		if (visible.size() > MAX_CHESTS_PER_FRAME) {
			// Clearing the subList trims the list in place. Example: with 55 visible, entries 40
			// to 54 are dropped.
			visible.subList(MAX_CHESTS_PER_FRAME, visible.size()).clear();
		}

		poseStack.pushPose();
		// Shifts world coordinates into camera-relative space. No early return occurs between this
		// push and popPose, only continue, so the pose stack is always restored.
		poseStack.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);

		for (ChestSnapshotCache.Snapshot snapshot : visible) {
			BlockPos pos = snapshot.pos();
			Vec3 chestCenter = ChestHelper.getRenderCenter(level, pos);
			double distanceSqr = cameraPos.distanceToSqr(chestCenter);
			boolean fullDetail = ChestRenderBounds.shouldRenderFullDetail(viewerPos, pos, renderDistance);
			// Frames are drawn only within FRAME_MAX_DISTANCE_SQR and full-detail range; beyond
			// that the item still renders with FrameStyle.NONE.
			boolean showFrame = distanceSqr <= ChestRenderBounds.FRAME_MAX_DISTANCE_SQR && fullDetail;

			BlockState chestState = level.getBlockState(pos);
			if (!ChestHelper.isChestBlock(chestState)) {
				// Removing here rebuilds the cache's render list, but this loop iterates the
				// separate visible list built from a copy, so iteration is not disturbed.
				ChestSnapshotCache.remove(pos);
				continue;
			}
			if (!snapshot.config().enabled() || !snapshot.config().hasAnySide(chestState) || snapshot.items().isEmpty()) {
				continue;
			}
			// Chests that already carry a vanilla item frame are skipped, so no phantom is drawn
			// over it.
			if (ChestHelper.hasVanillaItemFrame(level, pos)) {
				continue;
			}

			// items was checked non-empty above, and only this first entry is displayed.
			ChestContentSummary.ItemEntry entry = snapshot.items().getFirst();
			FrameStyle frameStyle = showFrame ? snapshot.config().frameStyle() : FrameStyle.NONE;
			ChestFaceConfig faceConfig = snapshot.config().effectiveFaces(chestState);
			FrameTransform frameTransform = snapshot.config().effectiveFrame(chestState);
			double blockDistance = Math.sqrt(distanceSqr);
			// Count text needs the setting on, a positive count, and a non-zero fade alpha at this
			// distance.
			boolean renderCountText = snapshot.config().countText().enabled()
					&& entry.count() > 0
					&& ChestRenderBounds.countTextAlpha(blockDistance) > 0.0F;
			for (ChestFaceSlot slot : ChestFaceSlot.values()) {
				if (!faceConfig.isEnabled(slot)) {
					continue;
				}
				// A slot with no wall face for this chest state is skipped.
				Optional<Direction> wallFace = ChestHelper.wallFaceForSlot(chestState, slot);
				if (wallFace.isEmpty()) {
					continue;
				}
				Direction face = wallFace.get();
				PhantomItemFrameSubmit.submit(
						client,
						poseStack,
						collector,
						camera,
						level,
						pos,
						face,
						entry.displayStack(),
						frameTransform,
						frameStyle);
				if (renderCountText) {
					PhantomCountTextSubmit.submit(
							client,
							poseStack,
							collector,
							level,
							pos,
							face,
							entry.count(),
							frameTransform,
							frameStyle,
							snapshot.config().countText(),
							blockDistance);
				}
			}
		}

		poseStack.popPose();
	}
}
