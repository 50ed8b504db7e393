// Stand-in for DataFixerUpper's Codec, on gson's JsonElement only.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public interface Codec<A> {
    Codec<Boolean> BOOL = of(input -> primitive(input, JsonPrimitive::isBoolean).getAsBoolean(), JsonPrimitive::new);
    Codec<Integer> INT = of(input -> primitive(input, JsonPrimitive::isNumber).getAsInt(), JsonPrimitive::new);
    Codec<Float> FLOAT = of(input -> primitive(input, JsonPrimitive::isNumber).getAsFloat(), JsonPrimitive::new);
    Codec<Double> DOUBLE = of(input -> primitive(input, JsonPrimitive::isNumber).getAsDouble(), JsonPrimitive::new);
    Codec<String> STRING = of(input -> primitive(input, JsonPrimitive::isString).getAsString(), JsonPrimitive::new);

    A read(JsonElement input);

    JsonElement write(A value);

    /**
     * The ops argument is ignored here, and a thrown exception becomes the error. DataFixerUpper
     * codecs instead decode and encode through the given ops and report failures as results.
     */
    default DataResult<A> parse(JsonOps ops, JsonElement input) {
        return DataResult.of(() -> read(input));
    }

    default DataResult<JsonElement> encodeStart(JsonOps ops, A value) {
        return DataResult.of(() -> write(value));
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this, false, null);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>(name, this, true, defaultValue);
    }

    static <A> Codec<A> of(Function<JsonElement, A> reader, Function<A, JsonElement> writer) {
        return new Codec<>() {
            @Override
            public A read(JsonElement input) {
                return reader.apply(input);
            }

            @Override
            public JsonElement write(A value) {
                return writer.apply(value);
            }
        };
    }

    static <A> Codec<A> of(Codec<A> encoder, Codec<A> decoder) {
        return of(decoder::read, encoder::write);
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return of(input -> {
            if (!(input instanceof JsonObject object)) {
                throw new IllegalArgumentException("Not a map: " + input);
            }
            Map<K, V> map = new LinkedHashMap<>();
            object.entrySet().forEach(entry ->
                    map.put(keyCodec.read(new JsonPrimitive(entry.getKey())), valueCodec.read(entry.getValue())));
            return map;
        }, map -> {
            JsonObject object = new JsonObject();
            map.forEach((key, value) -> object.add(keyCodec.write(key).getAsString(), valueCodec.write(value)));
            return object;
        });
    }

    static <A> Codec<A> withAlternative(Codec<A> primary, Codec<? extends A> alternative) {
        return of(input -> {
            try {
                return primary.read(input);
            } catch (RuntimeException primaryFailed) {
                return alternative.read(input);
            }
        }, primary::write);
    }

    private static JsonPrimitive primitive(JsonElement input, Predicate<JsonPrimitive> kind) {
        if (input instanceof JsonPrimitive primitive && kind.test(primitive)) {
            return primitive;
        }
        throw new IllegalArgumentException("Not a valid value: " + input);
    }
}
