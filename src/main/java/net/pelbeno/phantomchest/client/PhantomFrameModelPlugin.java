/*
 * Registers three extra block-state models with Fabric model loading, so their baked versions can
 * later be fetched by key from the model manager.
 */
package net.pelbeno.phantomchest.client;

import net.pelbeno.phantomchest.ChestFramePlus;
import net.fabricmc.fabric.api.client.model.loading.v1.ExtraModelKey;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.SimpleUnbakedExtraModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.resources.Identifier;

/**
 * Registers the custom (non-vanilla) phantom frame models ({@code chest-frame-plus}) as extra models.
 */
public final class PhantomFrameModelPlugin implements ModelLoadingPlugin {
    /**
     * Each key is looked up again in PhantomFrameModels.modelFor, so a style added here also needs
     * a matching case there.
     */
    public static final ExtraModelKey<BlockStateModel> STONE = ExtraModelKey.create();
    public static final ExtraModelKey<BlockStateModel> ENDER = ExtraModelKey.create();
    public static final ExtraModelKey<BlockStateModel> HOLOGRAM = ExtraModelKey.create();

    @Override
    public void initialize(Context context) {
        context.addModel(STONE, SimpleUnbakedExtraModel.blockStateModel(modelId("stone")));
        context.addModel(ENDER, SimpleUnbakedExtraModel.blockStateModel(modelId("ender")));
        context.addModel(HOLOGRAM, SimpleUnbakedExtraModel.blockStateModel(modelId("hologram")));
    }

    private static Identifier modelId(String name) {
        // Example: "stone" becomes block/phantom_frame_stone in the mod's namespace.
        return Identifier.fromNamespaceAndPath(ChestFramePlus.MOD_ID, "block/phantom_frame_" + name);
    }
}
