// Stand-in for DataFixerUpper's MapCodec: one named field of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;
    private final boolean optional;
    private final A defaultValue;

    MapCodec(String name, Codec<A> codec, boolean optional, A defaultValue) {
        this.name = name;
        this.codec = codec;
        this.optional = optional;
        this.defaultValue = defaultValue;
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public A read(JsonObject object) {
        JsonElement element = object.get(name);
        if (element == null) {
            if (optional) {
                return defaultValue;
            }
            throw new IllegalArgumentException("No key " + name + " in " + object);
        }
        return codec.read(element);
    }

    /**
     * This stub always writes the key, even when an optional field holds its default.
     * DataFixerUpper's optionalFieldOf with a default leaves such a value out.
     */
    public void write(A value, JsonObject object) {
        object.add(name, codec.write(value));
    }
}
