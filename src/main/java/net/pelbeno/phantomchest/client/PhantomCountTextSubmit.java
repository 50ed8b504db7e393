/*
 * Draws an "x<count>" label in the world next to a phantom frame, reusing
 * PhantomItemFrameSubmit.resolveFrameOrigin so the label sits at the same position and light as
 * the frame itself. submit returns early when the label is disabled, the count is not positive,
 * the distance-based alpha is zero or no anchor is found. Otherwise it offsets the origin by the
 * profile, turns the pose to the frame's facing, scales and centres the text, and hands it to the
 * collector inside one push/pop pair.
 */
package net.pelbeno.phantomchest.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Optional;

import net.pelbeno.phantomchest.ChestRenderBounds;
import net.pelbeno.phantomchest.CountTextAnchorProfile;
import net.pelbeno.phantomchest.CountTextConfig;
import net.pelbeno.phantomchest.FrameStyle;
import net.pelbeno.phantomchest.FrameTransform;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Renders the stored item count beside the phantom frame as a small in-world label facing out from the wall. */
public final class PhantomCountTextSubmit {
    // Base text scale, multiplied by the anchor profile's scale.
    private static final float BASE_TEXT_SCALE = 0.025F;
    // Distance the text is pushed along the frame's facing after rotation.
    private static final float FRAME_PLANE_OFFSET = 0.44F;

    private PhantomCountTextSubmit() {
    }

    public static void submit(
        Minecraft client,
        PoseStack poseStack,
        SubmitNodeCollector collector,
        Level level,
        BlockPos chestKey,
        Direction wallFace,
        int count,
        FrameTransform transform,
        FrameStyle frameStyle,
        CountTextConfig countText,
        double blockDistance
    ) {
        // Counts of zero or below never produce a label, so "x0" or a negative count is never
        // drawn.
        if (!countText.enabled() || count <= 0) {
            return;
        }
        float alpha = ChestRenderBounds.countTextAlpha(blockDistance);
        if (alpha <= 0.0f) {
            return;
        }
        Optional<PhantomItemFrameSubmit.FrameOrigin> origin = PhantomItemFrameSubmit.resolveFrameOrigin(
            client, level, chestKey, wallFace, transform, frameStyle
        );
        if (origin.isEmpty()) {
            return;
        }
        PhantomItemFrameSubmit.FrameOrigin frame = origin.get();
        CountTextAnchorProfile profile = countText.profile();
        // The offset is added in world space before any rotation, so profile x and z are relative
        // to the wall, not to the rotated pose.
        Vec3 textOffset = localOffset(wallFace, profile);
        Vec3 textPos = frame.worldPos().add(textOffset);
        Component label = Component.literal("x" + count);
        FormattedCharSequence formatted = label.getVisualOrderText();
        Direction frameFacing = wallFace.getOpposite();
        poseStack.pushPose();
        poseStack.translate(textPos.x, textPos.y, textPos.z);
        // Horizontal facings turn only about Y. Up and down facings tip the text flat with an X
        // rotation and then spin it 180 degrees about Y, the same steps the custom frame model
        // uses.
        if (frameFacing.getAxis().isHorizontal()) {
            poseStack.mulPose(Axis.YP.rotationDegrees(180.0f - frameFacing.toYRot()));
        } else {
            float xRot = -90.0f * frameFacing.getAxisDirection().getStep();
            poseStack.mulPose(Axis.XP.rotationDegrees(xRot));
            poseStack.mulPose(Axis.YP.rotationDegrees(180.0f));
        }
        poseStack.translate(0.0f, 0.0f, FRAME_PLANE_OFFSET);
        float textScale = BASE_TEXT_SCALE * profile.scale();
        // The negative Y scale turns the text upright, because font glyphs are laid out with Y
        // growing downward. Example: a profile scale of 2 gives 0.05 blocks per font unit.
        poseStack.scale(textScale, -textScale, textScale);
        // Shifting left by half the text width centres the label on the origin. A label 12 units
        // wide starts at x = -6.
        float x = -client.font.width(formatted) / 2.0f;
        collector.submitText(
            poseStack,
            x,
            0.0f,
            formatted,
            true,
            Font.DisplayMode.NORMAL,
            frame.lightCoords(),
            ChestRenderBounds.applyAlpha(countText.color().argb(), alpha),
            0,
            0
        );
        poseStack.popPose();
    }

    /**
     * Maps profile x onto the wall's clockwise neighbour and profile z onto the wall face itself,
     * and keeps y as is. Example: for wall NORTH the clockwise side is EAST, so profile x 0.1 and
     * z 0.2 give (0.1, y, -0.2).
     */
    private static Vec3 localOffset(Direction wallFace, CountTextAnchorProfile profile) {
        Direction right = wallFace.getClockWise();
        return new Vec3(
            right.getStepX() * profile.x() + wallFace.getStepX() * profile.z(),
            profile.y(),
            right.getStepZ() * profile.x() + wallFace.getStepZ() * profile.z()
        );
    }
}
