/*
 * Renders phantom item frames by passing ItemFrame probe entities, cached per anchor, face and
 * style, through the game's own entity renderer. Both resolveFrameOrigin and submit look up the
 * anchor through ChestHelper, fetch or build a probe, extract a render state at the current
 * partial tick and add the transform's world offset. submit also sets the item and rotation, swaps
 * or hides the frame model, and applies the transform's rotations and scale before submitting. The
 * probe cache is shared static state, trimmed by evictOutside and emptied by clear.
 */
package net.pelbeno.phantomchest.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.pelbeno.phantomchest.ChestHelper;
import net.pelbeno.phantomchest.ChestRenderBounds;
import net.pelbeno.phantomchest.FrameStyle;
import net.pelbeno.phantomchest.FrameTransform;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.ItemFrameRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.entity.decoration.GlowItemFrame;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;

public final class PhantomItemFrameSubmit {
    /**
     * Holds the world position of the extracted frame plus the transform offset, and the light
     * packed from the anchor block.
     */
    public record FrameOrigin(Vec3 worldPos, int lightCoords) {
    }

    /** One phantom plane per (chest, face, style), so styles never share a cached frame entity. */
    private record ProbeKey(BlockPos pos, Direction face, FrameStyle style) {
    }

    /**
     * Keys hold the anchor block position, not the chest key.
     */
    private static final Map<ProbeKey, ItemFrame> PROBES = new HashMap<>();

    /** Phantom frames get negative ids, counting down. */
    private static int nextPhantomEntityId = -1;

    private PhantomItemFrameSubmit() {
    }

    public static void clear() {
        PROBES.clear();
    }

    public static void evictOutside(Level level, BlockPos viewerPos, int renderDistanceChunks) {
        // Each entry is tested by the anchor position in its key. An anchor that fails shouldTrack
        // drops its probes for every face and style at that position.
        PROBES.entrySet().removeIf(entry -> !ChestRenderBounds.shouldTrack(level, viewerPos, entry.getKey().pos(), renderDistanceChunks));
    }

    /**
     * Resolves the frame entity origin for a wall/face anchor the same way {@link #submit} does, without rendering.
     * Use this to anchor auxiliary visuals (e.g. the count text) to the frame hitbox so they stay fixed to the
     * wall when the frame style or transform changes.
     */
    @SuppressWarnings("unchecked")
    public static Optional<FrameOrigin> resolveFrameOrigin(
        Minecraft client,
        Level level,
        BlockPos chestKey,
        Direction wallFace,
        FrameTransform transform,
        FrameStyle frameStyle
    ) {
        Optional<ChestHelper.PhantomFrameAnchor> anchor = ChestHelper.getPhantomFrameAnchor(level, chestKey, wallFace);
        if (anchor.isEmpty()) {
            return Optional.empty();
        }
        ChestHelper.PhantomFrameAnchor placement = anchor.get();
        ItemFrame probe = probeFor(level, placement.blockPos(), placement.frameFacing(), frameStyle);
        // Syncing the old and current position makes interpolation at any partial tick give the
        // probe's current position.
        probe.setOldPosAndRot();
        EntityRenderer<ItemFrame, ItemFrameRenderState> renderer =
            (EntityRenderer<ItemFrame, ItemFrameRenderState>) client.getEntityRenderDispatcher().getRenderer(probe);
        ItemFrameRenderState state = renderer.createRenderState();
        float partialTick = client.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        renderer.extractRenderState(probe, state, partialTick);
        // The offset is added after extraction, the same way submit translates by it, so the
        // origin moves with the transform.
        Vec3 offset = transform.worldOffset(wallFace);
        Vec3 worldPos = new Vec3(state.x + offset.x, state.y + offset.y, state.z + offset.z);
        // Both light levels are read at the anchor block, not at the chest.
        int lightCoords = LightCoordsUtil.pack(
            level.getBrightness(LightLayer.BLOCK, placement.blockPos()),
            level.getBrightness(LightLayer.SKY, placement.blockPos())
        );
        return Optional.of(new FrameOrigin(worldPos, lightCoords));
    }

    @SuppressWarnings("unchecked")
    public static void submit(
        Minecraft client,
        PoseStack poseStack,
        SubmitNodeCollector collector,
        CameraRenderState camera,
        Level level,
        BlockPos chestKey,
        Direction wallFace,
        ItemStack stack,
        FrameTransform transform,
        FrameStyle frameStyle
    ) {
        if (stack.isEmpty()) {
            return;
        }
        Optional<ChestHelper.PhantomFrameAnchor> anchor = ChestHelper.getPhantomFrameAnchor(level, chestKey, wallFace);
        if (anchor.isEmpty()) {
            return;
        }
        ChestHelper.PhantomFrameAnchor placement = anchor.get();
        ItemFrame probe = probeFor(level, placement.blockPos(), placement.frameFacing(), frameStyle);
        // The item and rotation are set before setOldPosAndRot and extraction so that this call's
        // values end up in the state. This matters because probes are reused across calls.
        probe.setItem(stack);
        probe.setRotation(transform.itemRotation());
        probe.setOldPosAndRot();

        EntityRenderer<ItemFrame, ItemFrameRenderState> renderer =
            (EntityRenderer<ItemFrame, ItemFrameRenderState>) client.getEntityRenderDispatcher().getRenderer(probe);
        ItemFrameRenderState state = renderer.createRenderState();
        float partialTick = client.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        renderer.extractRenderState(probe, state, partialTick);
        // Hide the vanilla frame model for NONE and for styles that draw their own custom model.
        BlockModelRenderState customFrame = null;
        if (frameStyle == FrameStyle.NONE) {
            // This is done after extraction, so the cleared model is the one that gets submitted.
            state.frameModel.clear();
        } else if (frameStyle.usesCustomModel()) {
            customFrame = PhantomFrameModels.prepareCustomFrame(client, frameStyle);
            state.frameModel.clear();
        }

        Vec3 offset = transform.worldOffset(wallFace);
        poseStack.pushPose();
        poseStack.translate(state.x + offset.x, state.y + offset.y, state.z + offset.z);
        // Scaling pivots about y 0.5.
        if (transform.rotY() != 0.0f) {
            // Rotations apply in the order Y, then X, then Z, and each is skipped when its angle
            // is zero.
            poseStack.mulPose(Axis.YP.rotationDegrees(transform.rotY()));
        }
        if (transform.rotX() != 0.0f) {
            poseStack.mulPose(Axis.XP.rotationDegrees(transform.rotX()));
        }
        if (transform.rotZ() != 0.0f) {
            poseStack.mulPose(Axis.ZP.rotationDegrees(transform.rotZ()));
        }
        if (transform.scale() != 1.0f) {
            float scale = transform.scale();
            // With scale 2, local y 0 maps to (0 - 0.5) * 2 + 0.5 = -0.5, while y 0.5 stays where
            // it is.
            poseStack.translate(0.0f, 0.5f, 0.0f);
            poseStack.scale(scale, scale, scale);
            poseStack.translate(0.0f, -0.5f, 0.0f);
        }
        // The custom frame is submitted first under the same pose. The vanilla renderer then draws
        // the item and any frame model that was not cleared.
        if (customFrame != null && !customFrame.isEmpty()) {
            PhantomCustomFrameSubmit.submitFrame(state, customFrame, poseStack, collector);
        }
        renderer.submit(state, poseStack, collector, camera);
        poseStack.popPose();
    }

    /** Returns the cached probe frame for this anchor and style, creating it when missing or bound to another level. */
    private static ItemFrame probeFor(Level level, BlockPos pos, Direction frameFacing, FrameStyle frameStyle) {
        // immutable() keeps the key's hash stable when a mutable position is passed in.
        ProbeKey key = new ProbeKey(pos.immutable(), frameFacing, frameStyle);
        ItemFrame probe = PROBES.get(key);
        // A probe bound to another level, for example after a dimension change, is replaced
        // instead of reused.
        if (probe == null || probe.level() != level) {
            probe = frameStyle == FrameStyle.GLOW ? new GlowItemFrame(level, pos, frameFacing) : new ItemFrame(level, pos, frameFacing);
            // Each new probe takes the next id below the last one, starting at -1.
            probe.setId(nextPhantomEntityId--);
            // The probe is placed at the block centre, while its facing comes from the
            // constructor.
            probe.setPos(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
            probe.setOldPosAndRot();
            PROBES.put(key, probe);
        }
        return probe;
    }
}
