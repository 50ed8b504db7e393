// Stand-in for Minecraft's BlockModelRenderState: the model parts to submit.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.util.RandomSource;

import org.joml.Matrix4f;

public class BlockModelRenderState {
    private final List<BlockStateModelPart> parts = new ArrayList<>();

    public void clear() {
        parts.clear();
    }

    public boolean isEmpty() {
        return parts.isEmpty();
    }

    public List<BlockStateModelPart> setupModel(Matrix4f transform, boolean translucent) {
        parts.clear();
        return parts;
    }

    public RandomSource scratchRandomSource(long seed) {
        return new RandomSource(seed);
    }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, int overlayCoords, int outlineColor) {
        parts.forEach(part -> collector.submitModelPart(poseStack, part));
    }
}
