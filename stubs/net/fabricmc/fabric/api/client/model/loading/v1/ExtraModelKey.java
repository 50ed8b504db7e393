// Stand-in for Fabric API's ExtraModelKey.
package net.fabricmc.fabric.api.client.model.loading.v1;

public final class ExtraModelKey<T> {
    private ExtraModelKey() {
    }

    public static <T> ExtraModelKey<T> create() {
        return new ExtraModelKey<>();
    }
}
