/*
 * Four fixed count-text colours, each pairing a serialized name for the codec with an opaque ARGB
 * value. The network form is one byte holding the ordinal.
 */
package net.pelbeno.phantomchest;

import com.mojang.serialization.Codec;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

public enum CountTextColor implements StringRepresentable {
    WHITE("white", 0xFFFFFFFF),
    GRAY("gray", 0xFFAAAAAA),
    DARK_GRAY("dark_gray", 0xFF555555),
    BLACK("black", 0xFF1A1A1A);

    public static final Codec<CountTextColor> CODEC = StringRepresentable.fromEnum(CountTextColor::values);
    public static final StreamCodec<FriendlyByteBuf, CountTextColor> STREAM_CODEC = StreamCodec.of(
            (buf, value) -> buf.writeByte(value.ordinal()),
            buf -> values()[buf.readByte() & 0xFF]
    );

    private final String name;
    private final int argb;

    CountTextColor(String name, int argb) {
        this.name = name;
        this.argb = argb;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public int argb() {
        return argb;
    }
}
