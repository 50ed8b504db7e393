/*
 * Lists frame looks from none to hologram, saved by name and sent over the network as a one-byte
 * ordinal. It also offers two different orders for stepping through the looks.
 */
package net.pelbeno.phantomchest;

import com.mojang.serialization.Codec;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

public enum FrameStyle implements StringRepresentable {
    NONE("none"),
    NORMAL("normal"),
    GLOW("glow"),
    STONE("stone"),
    ENDER("ender"),
    HOLOGRAM("hologram");

    public static final Codec<FrameStyle> CODEC = StringRepresentable.fromEnum(FrameStyle::values);
    public static final StreamCodec<FriendlyByteBuf, FrameStyle> STREAM_CODEC = StreamCodec.of(
            (buf, value) -> buf.writeByte(value.ordinal()),
            buf -> values()[buf.readByte() & 0xFF]
    );

    private final String name;

    FrameStyle(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    /**
     * True for STONE, ENDER and HOLOGRAM only.
     */
    public boolean usesCustomModel() {
        return this == STONE || this == ENDER || this == HOLOGRAM;
    }

    /**
     * Steps in declaration order, wrapping HOLOGRAM back to NONE.
     */
    public FrameStyle cycle() {
        return switch (this) {
            case NONE -> NORMAL;
            case NORMAL -> GLOW;
            case GLOW -> STONE;
            case STONE -> ENDER;
            case ENDER -> HOLOGRAM;
            case HOLOGRAM -> NONE;
        };
    }

    private static final FrameStyle[] MENU_CYCLE = new FrameStyle[]{
            NORMAL, GLOW, NONE, STONE, ENDER, HOLOGRAM
    };

    /**
     * The menu order differs by placing NONE after GLOW, so GLOW goes to NONE and NONE to STONE,
     * and HOLOGRAM wraps to NORMAL. All six constants are listed, so the NORMAL fallback is not
     * reached.
     */
    public FrameStyle cycleForMenu() {
        for (int i = 0; i < MENU_CYCLE.length; i++) {
            if (MENU_CYCLE[i] == this) {
                return MENU_CYCLE[(i + 1) % MENU_CYCLE.length];
            }
        }
        return NORMAL;
    }
}
