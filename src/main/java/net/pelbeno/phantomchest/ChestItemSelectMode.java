/*
 * Enumerates the two item selection modes, FIRST_SLOT and LARGEST_COUNT. The persistent codec
 * stores each mode by its lower-case serialized name, while the network codec sends its ordinal as
 * a VarInt through readEnum and writeEnum. Reordering the constants therefore changes the wire
 * format but not saved data.
 */
package net.pelbeno.phantomchest;

import com.mojang.serialization.Codec;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

public enum ChestItemSelectMode implements StringRepresentable {
    FIRST_SLOT("first_slot"),
    LARGEST_COUNT("largest_count");

    public static final Codec<ChestItemSelectMode> CODEC = StringRepresentable.fromEnum(ChestItemSelectMode::values);
    public static final StreamCodec<FriendlyByteBuf, ChestItemSelectMode> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ChestItemSelectMode decode(FriendlyByteBuf buf) {
            return buf.readEnum(ChestItemSelectMode.class);
        }

        @Override
        public void encode(FriendlyByteBuf buf, ChestItemSelectMode value) {
            buf.writeEnum(value);
        }
    };

    private final String name;

    ChestItemSelectMode(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
