// Stand-in for Minecraft's StringRepresentable.
package net.minecraft.util;

import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

import java.util.Arrays;
import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        return Codec.of(input -> {
            String name = Codec.STRING.read(input);
            // An unknown name throws here; the game's codec gives an error result instead.
            return Arrays.stream(values.get())
                    .filter(value -> value.getSerializedName().equals(name))
                    .findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Unknown element name: " + name));
        }, value -> new JsonPrimitive(value.getSerializedName()));
    }
}
