// Stand-in for Minecraft's ChestBlock.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.Property;

public class ChestBlock extends Block {
    public static final Property<Direction> FACING = new Property<>("facing");
    public static final Property<ChestType> TYPE = new Property<>("type");

    public ChestBlock(String name) {
        super(name, Map.of(FACING, Direction.NORTH, TYPE, ChestType.SINGLE));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos, state);
    }

    public static BlockPos getConnectedBlockPos(BlockPos pos, BlockState state) {
        Direction facing = state.getValue(FACING);
        return pos.relative(state.getValue(TYPE) == ChestType.LEFT ? facing.getClockWise() : facing.getCounterClockWise());
    }

    /**
     * block and ignoreBlocked go unused, so a blocked chest still gives its container; the game
     * returns null for it unless ignoreBlocked is set, and also checks the neighbour's block and
     * facing.
     */
    public static Container getContainer(ChestBlock block, BlockState state, Level level, BlockPos pos, boolean ignoreBlocked) {
        if (!(level.getBlockEntity(pos) instanceof ChestBlockEntity chest)) {
            return null;
        }
        if (state.getValue(TYPE) == ChestType.SINGLE
                || !(level.getBlockEntity(getConnectedBlockPos(pos, state)) instanceof ChestBlockEntity other)) {
            return chest;
        }
        return state.getValue(TYPE) == ChestType.RIGHT ? new CompoundContainer(chest, other) : new CompoundContainer(other, chest);
    }
}
