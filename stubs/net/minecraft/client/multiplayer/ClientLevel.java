// Stand-in for Minecraft's ClientLevel: announces each block entity that arrives with chunk data.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientBlockEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    @Override
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        super.setBlockAndUpdate(pos, state);
        BlockEntity blockEntity = getBlockEntity(pos);
        if (blockEntity != null) {
            ClientBlockEntityEvents.BLOCK_ENTITY_LOAD.invoker().onLoad(blockEntity, this);
        }
        // This stub always returns true. The game's setBlockAndUpdate returns false when the block
        // did not change.
        return true;
    }
}
