/*
 * Names the four chest-relative faces, serialized to JSON by lowercase name and over the network
 * as a single ordinal byte.
 */
package net.pelbeno.phantomchest;

import com.mojang.serialization.Codec;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

public enum ChestFaceSlot implements StringRepresentable {
    FRONT("front"),
    BACK("back"),
    LEFT("left"),
    RIGHT("right");

    public static final Codec<ChestFaceSlot> CODEC = StringRepresentable.fromEnum(ChestFaceSlot::values);
    public static final StreamCodec<FriendlyByteBuf, ChestFaceSlot> STREAM_CODEC = StreamCodec.of(
            ChestFaceSlot::writeSlot,
            ChestFaceSlot::readSlot
    );

    private final String name;

    ChestFaceSlot(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    /**
     * Reads an unsigned byte as the ordinal, so reordering the constants changes the wire format.
     * A value above 3 throws ArrayIndexOutOfBoundsException.
     */
    private static ChestFaceSlot readSlot(FriendlyByteBuf buf) {
        return values()[buf.readByte() & 255];
    }

    private static void writeSlot(FriendlyByteBuf buf, ChestFaceSlot value) {
        buf.writeByte(value.ordinal());
    }
}
