/*
 * Places a prepared custom frame model using the direction in the frame's render state. It shifts
 * the pose along the facing, orients it outward and draws the model centred on the origin, with
 * each push matched by a pop.
 */
package net.pelbeno.phantomchest.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.entity.state.ItemFrameRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * Submits a baked custom ({@code chest-frame-plus}) frame model, placed and rotated from the
 * frame's render state direction.
 */
final class PhantomCustomFrameSubmit {
    private PhantomCustomFrameSubmit() {
    }

    static void submitFrame(
        ItemFrameRenderState state,
        BlockModelRenderState frameModel,
        PoseStack poseStack,
        SubmitNodeCollector collector
    ) {
        // An empty model returns before any push, leaving the pose stack untouched.
        if (frameModel.isEmpty()) {
            return;
        }
        poseStack.pushPose();
        Direction direction = state.direction;
        // Worked example for facing EAST: the two translations add up to -0.3 + 0.46875 = 0.16875
        // along x and +0.25 up.
        Vec3 renderOffset = new Vec3(direction.getStepX() * 0.3F, -0.25, direction.getStepZ() * 0.3F);
        poseStack.translate(-renderOffset.x(), -renderOffset.y(), -renderOffset.z());
        poseStack.translate(
            direction.getStepX() * 0.46875,
            direction.getStepY() * 0.46875,
            direction.getStepZ() * 0.46875
        );
        if (direction.getAxis().isHorizontal()) {
            poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - direction.toYRot()));
        } else {
            poseStack.mulPose(Axis.XP.rotationDegrees(-90.0F * direction.getAxisDirection().getStep()));
            poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
        }
        poseStack.pushPose();
        // Centres the unit-cube model on the rotated origin. The inner pop keeps this shift out of
        // the outer pose.
        poseStack.translate(-0.5F, -0.5F, -0.5F);
        frameModel.submit(poseStack, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor);
        poseStack.popPose();
        poseStack.popPose();
    }
}
