// Stand-in for Minecraft's ItemFrameRenderer: the frame's model is the game's item frame or glow item frame.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.entity.state.ItemFrameRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.entity.decoration.GlowItemFrame;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.level.LightLayer;

import org.joml.Matrix4f;

public class ItemFrameRenderer extends EntityRenderer<ItemFrame, ItemFrameRenderState> {
    @Override
    public ItemFrameRenderState createRenderState() {
        return new ItemFrameRenderState();
    }

    @Override
    public void extractRenderState(ItemFrame frame, ItemFrameRenderState state, float partialTick) {
        state.x = frame.xo + (frame.position().x - frame.xo) * partialTick;
        state.y = frame.yo + (frame.position().y - frame.yo) * partialTick;
        state.z = frame.zo + (frame.position().z - frame.zo) * partialTick;
        state.lightCoords = LightCoordsUtil.pack(
                frame.level().getBrightness(LightLayer.BLOCK, frame.blockPosition()),
                frame.level().getBrightness(LightLayer.SKY, frame.blockPosition()));
        state.direction = frame.getDirection();
        state.item = frame.getItem();
        state.rotation = frame.getRotation();
        state.isGlowFrame = frame instanceof GlowItemFrame;
        // The frame model is added for every frame here, so submit always gets true for it; the
        // game leaves the model out for an invisible frame.
        state.frameModel.setupModel(new Matrix4f(), false).add(new BlockStateModelPart(
                Identifier.withDefaultNamespace(state.isGlowFrame ? "block/glow_item_frame" : "block/item_frame")));
    }

    @Override
    public void submit(ItemFrameRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        collector.submitItemFrame(poseStack, state.direction, state.item, state.rotation, !state.frameModel.isEmpty(), state.isGlowFrame);
    }
}
