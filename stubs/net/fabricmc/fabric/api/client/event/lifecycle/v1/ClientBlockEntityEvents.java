// Stand-in for Fabric API's ClientBlockEntityEvents.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class ClientBlockEntityEvents {
    public static final Event<Load> BLOCK_ENTITY_LOAD = new Event<>(Load.class, listeners -> (blockEntity, world) -> {
        for (Load listener : listeners) {
            listener.onLoad(blockEntity, world);
        }
    });

    private ClientBlockEntityEvents() {
    }

    @FunctionalInterface
    public interface Load {
        void onLoad(BlockEntity blockEntity, ClientLevel world);
    }
}
