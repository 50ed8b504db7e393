// Stand-in for Minecraft's ModelManager: bakes the extra models of the registered model loading plugins.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.model.loading.v1.ExtraModelKey;
import net.fabricmc.fabric.api.client.model.loading.v1.FabricModelManager;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.SimpleUnbakedExtraModel;
import net.minecraft.server.packs.resources.ResourceManager;

public class ModelManager implements FabricModelManager {
    private final Map<ExtraModelKey<?>, Object> extraModels = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getModel(ExtraModelKey<T> key) {
        return (T) extraModels.get(key);
    }

    public void reload(ResourceManager resources) {
        extraModels.clear();
        for (ModelLoadingPlugin plugin : ModelLoadingPlugin.REGISTERED) {
            plugin.initialize(new ModelLoadingPlugin.Context() {
                @Override
                public <T> void addModel(ExtraModelKey<T> key, SimpleUnbakedExtraModel<T> model) {
                    extraModels.put(key, model.bake(resources));
                }
            });
        }
    }
}
