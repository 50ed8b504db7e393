// Stand-in for Minecraft's SubmitNodeCollector: records every submission, placed in world coordinates.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class SubmitNodeCollector {
    public final List<FrameSubmit> itemFrames = new ArrayList<>();
    public final List<ModelSubmit> models = new ArrayList<>();
    public final List<TextSubmit> texts = new ArrayList<>();
    private final Vec3 cameraPos;

    public SubmitNodeCollector(Vec3 cameraPos) {
        this.cameraPos = cameraPos;
    }

    public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow,
                           Font.DisplayMode displayMode, int lightCoords, int color, int backgroundColor, int outlineColor) {
        // Only the world position, plain text and color are kept. The shadow, display mode, light,
        // background and outline arguments are ignored, while the game passes them on to
        // rendering.
        texts.add(new TextSubmit(worldPos(poseStack, x, y), text.text(), color));
    }

    public void submitItemFrame(PoseStack poseStack, Direction facing, ItemStack item, int rotation, boolean frameShown, boolean glow) {
        itemFrames.add(new FrameSubmit(worldPos(poseStack, 0.0f, 0.0f), facing, new Matrix4f(poseStack.last().pose()),
                item, rotation, frameShown, glow));
    }

    public void submitModelPart(PoseStack poseStack, BlockStateModelPart part) {
        models.add(new ModelSubmit(worldPos(poseStack, 0.0f, 0.0f), part.model()));
    }

    private Vec3 worldPos(PoseStack poseStack, float x, float y) {
        Vector3f local = poseStack.last().pose().transformPosition(new Vector3f(x, y, 0.0f));
        return new Vec3(cameraPos.x + local.x, cameraPos.y + local.y, cameraPos.z + local.z);
    }

    public record FrameSubmit(Vec3 pos, Direction facing, Matrix4f pose, ItemStack item, int rotation, boolean frameShown, boolean glow) {
    }

    public record ModelSubmit(Vec3 pos, Identifier model) {
    }

    public record TextSubmit(Vec3 pos, String text, int color) {
    }
}
