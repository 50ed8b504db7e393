/*
 * Turns a frame style into a model state ready to submit. It maps the style to an extra-model key,
 * fetches the baked model and collects its parts into one shared render state.
 */
package net.pelbeno.phantomchest.client;

import java.util.List;

import net.pelbeno.phantomchest.FrameStyle;
import net.fabricmc.fabric.api.client.model.loading.v1.ExtraModelKey;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;

import org.joml.Matrix4f;

/** Prepares the baked custom ({@code chest-frame-plus}) phantom frame models for one entity submit. */
public final class PhantomFrameModels {
    /**
     * This state is shared and reused by every call, so a returned state stays valid only until
     * the next prepareCustomFrame or clearCache.
     */
    private static final BlockModelRenderState CUSTOM_FRAME = new BlockModelRenderState();

    private PhantomFrameModels() {
    }

    public static void clearCache() {
        CUSTOM_FRAME.clear();
    }

    /** Collects the model parts for a custom style; empty state for styles without a custom model. */
    public static BlockModelRenderState prepareCustomFrame(Minecraft client, FrameStyle frameStyle) {
        CUSTOM_FRAME.clear();
        BlockStateModel model = modelFor(client, frameStyle);
        if (model == null) {
            return CUSTOM_FRAME;
        }
        // The flag passed here is true only for HOLOGRAM. Parts are collected with a random source
        // taken from the style's ordinal, not from a value that changes per call.
        List<BlockStateModelPart> parts = CUSTOM_FRAME.setupModel(new Matrix4f(), frameStyle == FrameStyle.HOLOGRAM);
        model.collectParts(CUSTOM_FRAME.scratchRandomSource(frameStyle.ordinal()), parts);
        return CUSTOM_FRAME;
    }

    private static BlockStateModel modelFor(Minecraft client, FrameStyle frameStyle) {
        ExtraModelKey<BlockStateModel> key = switch (frameStyle) {
            case STONE -> PhantomFrameModelPlugin.STONE;
            case ENDER -> PhantomFrameModelPlugin.ENDER;
            case HOLOGRAM -> PhantomFrameModelPlugin.HOLOGRAM;
            // Any other style has no extra model, so the state is left cleared and empty.
            default -> null;
        };
        if (key == null) {
            return null;
        }
        return client.getModelManager().getModel(key);
    }
}
