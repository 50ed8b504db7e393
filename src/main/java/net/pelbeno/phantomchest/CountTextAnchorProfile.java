/*
 * Immutable position offset and scale for the count text, serialized as a record with optional
 * fields and as a fixed-size network layout. The with methods return modified copies, so a profile
 * can be adjusted one field at a time.
 */
package net.pelbeno.phantomchest;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record CountTextAnchorProfile(
        double x,
        double y,
        double z,
        float scale
) {
    public static final CountTextAnchorProfile DEFAULT = new CountTextAnchorProfile(
            0.008522727272727515,
            0.29829545454545414,
            -0.5539772727272729,
            0.50284094f
    );

    /**
     * A missing field falls back to 0 for x, y and z and to 1 for scale, not to the values in
     * DEFAULT. An empty object therefore decodes to the origin at unit scale.
     */
    public static final Codec<CountTextAnchorProfile> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.DOUBLE.optionalFieldOf("x", 0.0D).forGetter(CountTextAnchorProfile::x),
            Codec.DOUBLE.optionalFieldOf("y", 0.0D).forGetter(CountTextAnchorProfile::y),
            Codec.DOUBLE.optionalFieldOf("z", 0.0D).forGetter(CountTextAnchorProfile::z),
            Codec.FLOAT.optionalFieldOf("scale", 1.0f).forGetter(CountTextAnchorProfile::scale)
    ).apply(instance, CountTextAnchorProfile::new));

    public static final StreamCodec<FriendlyByteBuf, CountTextAnchorProfile> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public CountTextAnchorProfile decode(FriendlyByteBuf buf) {
            // Java evaluates the arguments left to right, so the reads follow the encode order:
            // three doubles then a float, 28 bytes in all.
            return new CountTextAnchorProfile(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat());
        }

        @Override
        public void encode(FriendlyByteBuf buf, CountTextAnchorProfile value) {
            buf.writeDouble(value.x());
            buf.writeDouble(value.y());
            buf.writeDouble(value.z());
            buf.writeFloat(value.scale());
        }
    };

    public CountTextAnchorProfile withX(double value) {
        return new CountTextAnchorProfile(value, y, z, scale);
    }

    public CountTextAnchorProfile withY(double value) {
        return new CountTextAnchorProfile(x, value, z, scale);
    }

    public CountTextAnchorProfile withZ(double value) {
        return new CountTextAnchorProfile(x, y, value, scale);
    }

    public CountTextAnchorProfile withScale(float value) {
        return new CountTextAnchorProfile(x, y, z, value);
    }
}
