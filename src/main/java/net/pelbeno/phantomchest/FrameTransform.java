/*
 * Holds a frame's placement relative to a wall face: forward, up and right distances, three
 * rotations, a scale and an item rotation step. It uses an optional-field codec for saved data and
 * a fixed network layout. Changes go through with methods that return copies. worldOffset turns
 * the relative distances into a world-space vector for a given face.
 */
package net.pelbeno.phantomchest;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.phys.Vec3;

public record FrameTransform(
        double forward,
        double up,
        double right,
        float rotX,
        float rotY,
        float rotZ,
        float scale,
        int itemRotation
) {
    /**
     * Zero offsets and rotations with unit scale. The codec's field defaults match it, so an empty
     * object decodes to IDENTITY.
     */
    public static final FrameTransform IDENTITY = new FrameTransform(0.0, 0.0, 0.0, 0.0f, 0.0f, 0.0f, 1.0f, 0);

    public static final Codec<FrameTransform> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.DOUBLE.optionalFieldOf("forward", 0.0D).forGetter(FrameTransform::forward),
            Codec.DOUBLE.optionalFieldOf("up", 0.0D).forGetter(FrameTransform::up),
            Codec.DOUBLE.optionalFieldOf("right", 0.0D).forGetter(FrameTransform::right),
            Codec.FLOAT.optionalFieldOf("rot_x", 0.0f).forGetter(FrameTransform::rotX),
            Codec.FLOAT.optionalFieldOf("rot_y", 0.0f).forGetter(FrameTransform::rotY),
            Codec.FLOAT.optionalFieldOf("rot_z", 0.0f).forGetter(FrameTransform::rotZ),
            Codec.FLOAT.optionalFieldOf("scale", 1.0f).forGetter(FrameTransform::scale),
            Codec.INT.optionalFieldOf("item_rotation", 0).forGetter(FrameTransform::itemRotation)
    ).apply(instance, FrameTransform::new));

    public static final StreamCodec<FriendlyByteBuf, FrameTransform> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public FrameTransform decode(FriendlyByteBuf buf) {
            // Read order must match encode below: three doubles, four floats, then the item
            // rotation as a VarInt.
            return new FrameTransform(
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readFloat(),
                    buf.readFloat(),
                    buf.readFloat(),
                    buf.readFloat(),
                    buf.readVarInt()
            );
        }

        @Override
        public void encode(FriendlyByteBuf buf, FrameTransform value) {
            buf.writeDouble(value.forward());
            buf.writeDouble(value.up());
            buf.writeDouble(value.right());
            buf.writeFloat(value.rotX());
            buf.writeFloat(value.rotY());
            buf.writeFloat(value.rotZ());
            buf.writeFloat(value.scale());
            buf.writeVarInt(value.itemRotation());
        }
    };

    public FrameTransform withForward(double value) {
        return new FrameTransform(value, up, right, rotX, rotY, rotZ, scale, itemRotation);
    }

    public FrameTransform withUp(double value) {
        return new FrameTransform(forward, value, right, rotX, rotY, rotZ, scale, itemRotation);
    }

    public FrameTransform withRight(double value) {
        return new FrameTransform(forward, up, value, rotX, rotY, rotZ, scale, itemRotation);
    }

    public FrameTransform withRotX(float value) {
        return new FrameTransform(forward, up, right, value, rotY, rotZ, scale, itemRotation);
    }

    public FrameTransform withRotY(float value) {
        return new FrameTransform(forward, up, right, rotX, value, rotZ, scale, itemRotation);
    }

    public FrameTransform withRotZ(float value) {
        return new FrameTransform(forward, up, right, rotX, rotY, value, scale, itemRotation);
    }

    public FrameTransform withScale(float value) {
        return new FrameTransform(forward, up, right, rotX, rotY, rotZ, value, itemRotation);
    }

    public FrameTransform withItemRotation(int value) {
        // Wraps any int into 0..7, including negatives, so -1 gives 7 and 9 gives 1. Only this
        // path wraps; the constructor and both codecs keep the value as given.
        int wrapped = ((value % 8) + 8) % 8;
        return new FrameTransform(forward, up, right, rotX, rotY, rotZ, scale, wrapped);
    }

    public FrameTransform cycleItemRotation() {
        // From 7 this wraps to 0.
        return withItemRotation(itemRotation + 1);
    }

    /**
     * Forward follows the face's horizontal step, right follows its clockwise neighbour, and up is
     * vertical. For a north face with forward 0.5 and right 0.25, this gives (0.25, up, -0.5).
     */
    public Vec3 worldOffset(Direction wallFace) {
        Direction rightDir = wallFace.getClockWise();
        return new Vec3(
                wallFace.getStepX() * forward + rightDir.getStepX() * right,
                up,
                wallFace.getStepZ() * forward + rightDir.getStepZ() * right
        );
    }
}
