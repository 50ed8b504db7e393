/*
 * Stores which of four chest-relative faces (front, back, left, right) are enabled. It provides a
 * JSON codec, a one-byte network codec, conversion from legacy sides keyed by world direction, and
 * per-slot reads and copies.
 */
package net.pelbeno.phantomchest;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.block.state.BlockState;

public record ChestFaceConfig(boolean front, boolean back, boolean left, boolean right) {
    public static final ChestFaceConfig EMPTY = new ChestFaceConfig(false, false, false, false);

    public static final Codec<ChestFaceConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.fieldOf("front").forGetter(ChestFaceConfig::front),
            Codec.BOOL.fieldOf("back").forGetter(ChestFaceConfig::back),
            Codec.BOOL.fieldOf("left").forGetter(ChestFaceConfig::left),
            Codec.BOOL.fieldOf("right").forGetter(ChestFaceConfig::right)
    ).apply(instance, ChestFaceConfig::new));

    /**
     * Packs the flags into one byte: front 1, back 2, left 4, right 8, so front plus right is sent
     * as 9. Decode tests only these four bits, so the byte's sign doesn't matter.
     */
    public static final StreamCodec<FriendlyByteBuf, ChestFaceConfig> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ChestFaceConfig decode(FriendlyByteBuf buf) {
            int mask = buf.readByte();
            return new ChestFaceConfig(
                    (mask & 1) != 0,
                    (mask & 2) != 0,
                    (mask & 4) != 0,
                    (mask & 8) != 0
            );
        }

        @Override
        public void encode(FriendlyByteBuf buf, ChestFaceConfig value) {
            int mask = 0;
            if (value.front()) mask |= 1;
            if (value.back()) mask |= 2;
            if (value.left()) mask |= 4;
            if (value.right()) mask |= 8;
            buf.writeByte(mask);
        }
    };

    /**
     * Regular chests default to left and right only; other blocks get no faces.
     */
    public static ChestFaceConfig defaultForChest(BlockState state) {
        if (!ChestHelper.isChestBlock(state)) {
            return EMPTY;
        }
        return new ChestFaceConfig(false, false, true, true);
    }

    /**
     * Rotates absolute directions into chest-relative ones: front is the facing, back its
     * opposite, left counterclockwise and right clockwise. For a chest facing south, left reads
     * the east setting and right the west one.
     */
    public static ChestFaceConfig fromLegacySides(ChestSideConfig legacy, Direction facing) {
        return new ChestFaceConfig(
                legacy.isEnabled(facing),
                legacy.isEnabled(facing.getOpposite()),
                legacy.isEnabled(facing.getCounterClockWise()),
                legacy.isEnabled(facing.getClockWise())
        );
    }

    public boolean isEnabled(ChestFaceSlot slot) {
        return switch (slot) {
            case FRONT -> front;
            case BACK -> back;
            case LEFT -> left;
            case RIGHT -> right;
        };
    }

    public boolean hasAnyFace() {
        return front || back || left || right;
    }

    public ChestFaceConfig withSlot(ChestFaceSlot slot, boolean enabled) {
        return switch (slot) {
            case FRONT -> new ChestFaceConfig(enabled, back, left, right);
            case BACK -> new ChestFaceConfig(front, enabled, left, right);
            case LEFT -> new ChestFaceConfig(front, back, enabled, right);
            case RIGHT -> new ChestFaceConfig(front, back, left, enabled);
        };
    }
}
