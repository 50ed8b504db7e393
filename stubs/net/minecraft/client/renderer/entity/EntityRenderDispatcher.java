// Stand-in for Minecraft's EntityRenderDispatcher; item frames are the only entities the stand-in renders.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ItemFrame;

public class EntityRenderDispatcher {
    private final ItemFrameRenderer itemFrameRenderer = new ItemFrameRenderer();

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        if (entity instanceof ItemFrame) {
            return (EntityRenderer<? super T, ?>) (EntityRenderer<?, ?>) itemFrameRenderer;
        }
        throw new IllegalArgumentException("No renderer for " + entity);
    }
}
