/*
 * Combines the count-text switch, anchor profile and colour, and reads both the current layout and
 * an older layout that held a map of named profiles. Saving always writes the current layout. The
 * network form is a boolean followed by the profile and colour codecs, in that order.
 */
package net.pelbeno.phantomchest;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record CountTextConfig(
        boolean enabled,
        CountTextAnchorProfile profile,
        CountTextColor color
) {
    public static final CountTextConfig DEFAULT = defaults();

    public static CountTextConfig defaults() {
        return new CountTextConfig(true, CountTextAnchorProfile.DEFAULT, CountTextColor.WHITE);
    }

    private static final Codec<Map<String, CountTextAnchorProfile>> LEGACY_PROFILES_CODEC =
            Codec.unboundedMap(Codec.STRING, CountTextAnchorProfile.CODEC);

    /**
     * Every field is optional, so an empty object decodes to DEFAULT.
     */
    private static final Codec<CountTextConfig> NEW_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.optionalFieldOf("enabled", true).forGetter(CountTextConfig::enabled),
            CountTextAnchorProfile.CODEC.optionalFieldOf("profile", CountTextAnchorProfile.DEFAULT)
                    .forGetter(CountTextConfig::profile),
            CountTextColor.CODEC.optionalFieldOf("color", CountTextColor.WHITE)
                    .forGetter(CountTextConfig::color)
    ).apply(instance, CountTextConfig::new));

    private static final Codec<CountTextConfig> LEGACY_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.optionalFieldOf("enabled", true).forGetter(CountTextConfig::enabled),
            LEGACY_PROFILES_CODEC.fieldOf("profiles").forGetter(config -> Map.of())
    ).apply(instance, (enabled, profiles) -> {
        // The "center" entry is preferred. If it is missing or equals DEFAULT, a non-empty map
        // falls back to its first entry in iteration order. Colour is always WHITE because the
        // older layout had no colour field.
        CountTextAnchorProfile defaultProfile = profiles.getOrDefault("center", CountTextAnchorProfile.DEFAULT);
        if (defaultProfile.equals(CountTextAnchorProfile.DEFAULT) && !profiles.isEmpty()) {
            defaultProfile = profiles.values().iterator().next();
        }
        return new CountTextConfig(enabled, defaultProfile, CountTextColor.WHITE);
    }));

    /**
     * Codec.of takes its encoder from NEW_CODEC. Decoding tries LEGACY_CODEC first, which needs a
     * "profiles" field, and falls back to NEW_CODEC when that field is absent.
     */
    public static final Codec<CountTextConfig> CODEC = Codec.of(NEW_CODEC, Codec.withAlternative(LEGACY_CODEC, NEW_CODEC));

    public static final StreamCodec<FriendlyByteBuf, CountTextConfig> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public CountTextConfig decode(FriendlyByteBuf buf) {
            boolean enabled = buf.readBoolean();
            CountTextAnchorProfile profile = CountTextAnchorProfile.STREAM_CODEC.decode(buf);
            CountTextColor color = CountTextColor.STREAM_CODEC.decode(buf);
            return new CountTextConfig(enabled, profile, color);
        }

        @Override
        public void encode(FriendlyByteBuf buf, CountTextConfig value) {
            buf.writeBoolean(value.enabled());
            CountTextAnchorProfile.STREAM_CODEC.encode(buf, value.profile());
            CountTextColor.STREAM_CODEC.encode(buf, value.color());
        }
    };

    public CountTextConfig withEnabled(boolean value) {
        return new CountTextConfig(value, profile, color);
    }
}
