// Stand-in for Fabric API's FabricModelManager.
package net.fabricmc.fabric.api.client.model.loading.v1;

public interface FabricModelManager {
    <T> T getModel(ExtraModelKey<T> key);
}
