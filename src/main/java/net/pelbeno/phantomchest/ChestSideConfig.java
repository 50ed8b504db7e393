/*
 * Holds which of the four horizontal sides of a chest are switched on, using a record codec for
 * saved data and a one-byte bit mask for the network. Defaults come from the chest's FACING
 * property and mark the two sides at right angles to the front. The factory methods and isEnabled
 * map Direction values onto the four flags.
 */
package net.pelbeno.phantomchest;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;

public record ChestSideConfig(boolean north, boolean south, boolean east, boolean west) {
    public static final ChestSideConfig EMPTY = new ChestSideConfig(false, false, false, false);
    public static final Codec<ChestSideConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.fieldOf("north").forGetter(ChestSideConfig::north),
            Codec.BOOL.fieldOf("south").forGetter(ChestSideConfig::south),
            Codec.BOOL.fieldOf("east").forGetter(ChestSideConfig::east),
            Codec.BOOL.fieldOf("west").forGetter(ChestSideConfig::west)
    ).apply(instance, ChestSideConfig::new));
    public static final StreamCodec<FriendlyByteBuf, ChestSideConfig> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ChestSideConfig decode(FriendlyByteBuf buf) {
            // Bits 0x01, 0x02, 0x04 and 0x08 are north, south, east and west, matching encode. Any
            // other bits in the byte are ignored.
            int mask = buf.readByte();
            return new ChestSideConfig(
                    (mask & 0x01) != 0,
                    (mask & 0x02) != 0,
                    (mask & 0x04) != 0,
                    (mask & 0x08) != 0
            );
        }

        @Override
        public void encode(FriendlyByteBuf buf, ChestSideConfig value) {
            // All four sides on gives mask 0x0F, and EMPTY encodes as 0.
            int mask = 0;
            if (value.north()) {
                mask |= 0x01;
            }
            if (value.south()) {
                mask |= 0x02;
            }
            if (value.east()) {
                mask |= 0x04;
            }
            if (value.west()) {
                mask |= 0x08;
            }
            buf.writeByte(mask);
        }
    };

    /**
     * A state that ChestHelper.isChestBlock rejects yields EMPTY before FACING is read.
     */
    public static ChestSideConfig defaultForChest(BlockState state) {
        if (!ChestHelper.isChestBlock(state)) {
            return EMPTY;
        }
        Direction facing = state.getValue(ChestBlock.FACING);
        // For a chest facing north, counter-clockwise is west and clockwise is east, so east and
        // west are enabled.
        return fromDirections(facing.getCounterClockWise(), facing.getClockWise());
    }

    public static ChestSideConfig fromSingleDirection(Direction direction) {
        return new ChestSideConfig(
                direction == Direction.NORTH,
                direction == Direction.SOUTH,
                direction == Direction.EAST,
                direction == Direction.WEST
        );
    }

    /**
     * Passing the same direction twice sets a single flag, and vertical directions set none.
     */
    public static ChestSideConfig fromDirections(Direction first, Direction second) {
        boolean north = first == Direction.NORTH || second == Direction.NORTH;
        boolean south = first == Direction.SOUTH || second == Direction.SOUTH;
        boolean east = first == Direction.EAST || second == Direction.EAST;
        boolean west = first == Direction.WEST || second == Direction.WEST;
        return new ChestSideConfig(north, south, east, west);
    }

    /**
     * UP and DOWN always report false because no flag exists for them.
     */
    public boolean isEnabled(Direction direction) {
        return switch (direction) {
            case NORTH -> this.north;
            case SOUTH -> this.south;
            case EAST -> this.east;
            case WEST -> this.west;
            default -> false;
        };
    }

    public boolean hasAnySide() {
        return this.north || this.south || this.east || this.west;
    }
}
