/*
 * Holds one chest's display settings as an immutable record. It serializes them to JSON through a
 * Mojang codec and to network buffers through a stream codec, and keeps a shared static fallback
 * config loaded from frame_defaults.json. The jar bootstrap reads that JSON straight from the
 * class path, and loadBakedDefaults can later replace it from a resource manager; both go through
 * parseDefaults. Per-block lookups choose the single- or double-chest frame transform and turn
 * legacy absolute sides into chest-relative faces using the block's facing. The with and cycle
 * methods return modified copies.
 */
package net.pelbeno.phantomchest;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

import org.jspecify.annotations.Nullable;

/**
 * legacySides is null for any config built by CODEC, STREAM_CODEC or create; only fromLegacySides
 * and the copy methods that pass it through carry a non-null value.
 */
public record ChestDisplayConfig(
        boolean enabled,
        ChestFaceConfig faces,
        ChestItemSelectMode itemMode,
        FrameStyle frameStyle,
        FrameTransform frame,
        FrameTransform frameSingle,
        CountTextConfig countText,
        @Nullable ChestSideConfig legacySides
) {
    /**
     * Serves as the resource id for the resource manager, and, split into namespace and path, as
     * the assets/<namespace>/<path> class-path location inside the jar.
     */
    private static final Identifier DEFAULTS_ID =
            Identifier.fromNamespaceAndPath(ChestFramePlus.MOD_ID, "frame_defaults.json");

    /**
     * Fallback used when no defaults load or the block isn't a regular chest: enabled, no faces,
     * LARGEST_COUNT, NORMAL style, identity transforms, default count text.
     */
    public static final ChestDisplayConfig EMPTY = new ChestDisplayConfig(
            true,
            ChestFaceConfig.EMPTY,
            ChestItemSelectMode.LARGEST_COUNT,
            FrameStyle.NORMAL,
            FrameTransform.IDENTITY,
            FrameTransform.IDENTITY,
            CountTextConfig.DEFAULT,
            null
    );

    /**
     * Shared mutable state read by bakedDefaults(), defaultForChest and fromLegacySides; it is
     * replaced by parseDefaults only after a successful decode, or reset to EMPTY by the jar
     * bootstrap.
     */
    private static ChestDisplayConfig bakedDefaults = EMPTY;

    /**
     * faces is the only required key, so JSON without it fails to decode. legacySides has no
     * field, so it is dropped on encode and set to null through create on decode.
     */
    public static final Codec<ChestDisplayConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.optionalFieldOf("enabled", true).forGetter(ChestDisplayConfig::enabled),
            ChestFaceConfig.CODEC.fieldOf("faces").forGetter(ChestDisplayConfig::faces),
            ChestItemSelectMode.CODEC.optionalFieldOf("item_mode", ChestItemSelectMode.LARGEST_COUNT)
                    .forGetter(ChestDisplayConfig::itemMode),
            FrameStyle.CODEC.optionalFieldOf("frame_style", FrameStyle.NORMAL)
                    .forGetter(ChestDisplayConfig::frameStyle),
            FrameTransform.CODEC.optionalFieldOf("frame", FrameTransform.IDENTITY).forGetter(ChestDisplayConfig::frame),
            FrameTransform.CODEC.optionalFieldOf("frame_single", FrameTransform.IDENTITY).forGetter(ChestDisplayConfig::frameSingle),
            CountTextConfig.CODEC.optionalFieldOf("count_text", CountTextConfig.DEFAULT).forGetter(ChestDisplayConfig::countText)
    ).apply(instance, ChestDisplayConfig::create));

    /**
     * Fields are written in a fixed order that decode must read back in the same order.
     * legacySides isn't sent, so the receiver always gets null there.
     */
    public static final StreamCodec<FriendlyByteBuf, ChestDisplayConfig> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ChestDisplayConfig decode(FriendlyByteBuf buf) {
            return new ChestDisplayConfig(
                    buf.readBoolean(),
                    ChestFaceConfig.STREAM_CODEC.decode(buf),
                    ChestItemSelectMode.STREAM_CODEC.decode(buf),
                    FrameStyle.STREAM_CODEC.decode(buf),
                    FrameTransform.STREAM_CODEC.decode(buf),
                    FrameTransform.STREAM_CODEC.decode(buf),
                    CountTextConfig.STREAM_CODEC.decode(buf),
                    null
            );
        }

        @Override
        public void encode(FriendlyByteBuf buf, ChestDisplayConfig value) {
            buf.writeBoolean(value.enabled());
            ChestFaceConfig.STREAM_CODEC.encode(buf, value.faces());
            ChestItemSelectMode.STREAM_CODEC.encode(buf, value.itemMode());
            FrameStyle.STREAM_CODEC.encode(buf, value.frameStyle());
            FrameTransform.STREAM_CODEC.encode(buf, value.frame());
            FrameTransform.STREAM_CODEC.encode(buf, value.frameSingle());
            CountTextConfig.STREAM_CODEC.encode(buf, value.countText());
        }
    };

    /**
     * Uses the same transform for both double and single chests.
     */
    public ChestDisplayConfig(ChestFaceConfig faces, ChestItemSelectMode itemMode, FrameTransform frame) {
        this(true, faces, itemMode, FrameStyle.NORMAL, frame, frame, CountTextConfig.DEFAULT, null);
    }

    public ChestDisplayConfig(ChestFaceConfig faces, ChestItemSelectMode itemMode, FrameTransform frame, FrameTransform frameSingle) {
        this(true, faces, itemMode, FrameStyle.NORMAL, frame, frameSingle, CountTextConfig.DEFAULT, null);
    }

    /**
     * The path becomes assets/<namespace>/frame_defaults.json. Only a successful parse returns
     * early and keeps the new defaults; a missing file or any failure while reading or decoding
     * ends at the reset to EMPTY.
     */
    public static void bootstrapDefaultsFromModJar() {
        String path = "assets/" + DEFAULTS_ID.getNamespace() + "/" + DEFAULTS_ID.getPath();
        try {
            try (InputStream stream = ChestFramePlus.class.getClassLoader().getResourceAsStream(path)) {
                if (stream != null) {
                    try (var reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                        parseDefaults(reader);
                    }
                    return;
                }
            }
        } catch (Exception exception) {
            ChestFramePlus.LOGGER.error("Failed to load frame defaults from mod jar", exception);
        }
        // Reached when the stream is null or after an exception has been logged.
        bakedDefaults = EMPTY;
    }

    /**
     * Unlike the jar bootstrap, a missing resource or a failed parse leaves the current defaults
     * in place, because parseDefaults assigns only after getOrThrow succeeds.
     */
    public static void loadBakedDefaults(ResourceManager resourceManager) {
        Optional<Resource> defaults = resourceManager.getResource(DEFAULTS_ID);
        if (defaults.isEmpty()) {
            return;
        }
        try (var reader = new InputStreamReader(defaults.get().open(), StandardCharsets.UTF_8)) {
            parseDefaults(reader);
        } catch (Exception exception) {
            ChestFramePlus.LOGGER.error("Failed to load frame defaults", exception);
        }
    }

    /**
     * Throws if the root isn't a JSON object or the codec reports an error, in both cases before
     * bakedDefaults is touched.
     */
    private static void parseDefaults(InputStreamReader reader) {
        JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
        bakedDefaults = CODEC.parse(JsonOps.INSTANCE, root).getOrThrow();
        ChestFramePlus.LOGGER.info("Loaded chest frame defaults");
    }

    public static ChestDisplayConfig bakedDefaults() {
        return bakedDefaults;
    }

    /**
     * Non-chest blocks, ender chests included, get EMPTY instead of the loaded defaults.
     */
    public static ChestDisplayConfig defaultForChest(BlockState state) {
        if (!ChestHelper.isChestBlock(state)) {
            return EMPTY;
        }
        return bakedDefaults();
    }

    /**
     * Copies every setting except faces from the current defaults. faces stays EMPTY because
     * effectiveFaces derives them from legacySides once a block's facing is known.
     */
    public static ChestDisplayConfig fromLegacySides(ChestSideConfig legacySides, ChestItemSelectMode itemMode) {
        ChestDisplayConfig defaults = bakedDefaults();
        return new ChestDisplayConfig(
                defaults.enabled(),
                ChestFaceConfig.EMPTY,
                itemMode,
                defaults.frameStyle(),
                defaults.frame(),
                defaults.frameSingle(),
                defaults.countText(),
                legacySides
        );
    }

    /**
     * Only a chest whose type is SINGLE uses frameSingle; double chests and non-chest states get
     * frame.
     */
    public FrameTransform effectiveFrame(BlockState state) {
        if (ChestHelper.isChestBlock(state) && state.getValue(ChestBlock.TYPE) == ChestType.SINGLE) {
            return frameSingle;
        }
        return frame;
    }

    /**
     * Legacy sides take over only for chest states; otherwise the stored faces are returned even
     * when legacySides is set. For example, legacy sides on a chest facing north map front to
     * north, left to west and right to east.
     */
    public ChestFaceConfig effectiveFaces(BlockState state) {
        if (legacySides != null && ChestHelper.isChestBlock(state)) {
            return ChestFaceConfig.fromLegacySides(legacySides, state.getValue(ChestBlock.FACING));
        }
        return faces;
    }

    public ChestDisplayConfig withEnabled(boolean enabled) {
        return new ChestDisplayConfig(enabled, faces, itemMode, frameStyle, frame, frameSingle, countText, legacySides);
    }

    /**
     * Clears legacySides so that the faces set explicitly here are what effectiveFaces returns.
     */
    public ChestDisplayConfig withFaces(ChestFaceConfig faces) {
        return new ChestDisplayConfig(enabled, faces, itemMode, frameStyle, frame, frameSingle, countText, null);
    }

    public ChestDisplayConfig withItemMode(ChestItemSelectMode itemMode) {
        return new ChestDisplayConfig(enabled, faces, itemMode, frameStyle, frame, frameSingle, countText, legacySides);
    }

    public ChestDisplayConfig withFrameStyle(FrameStyle frameStyle) {
        return new ChestDisplayConfig(enabled, faces, itemMode, frameStyle, frame, frameSingle, countText, legacySides);
    }

    public ChestDisplayConfig withFrame(FrameTransform frame) {
        return new ChestDisplayConfig(enabled, faces, itemMode, frameStyle, frame, frameSingle, countText, legacySides);
    }

    public ChestDisplayConfig withFrameSingle(FrameTransform frameSingle) {
        return new ChestDisplayConfig(enabled, faces, itemMode, frameStyle, frame, frameSingle, countText, legacySides);
    }

    public ChestDisplayConfig withCountText(CountTextConfig countText) {
        return new ChestDisplayConfig(enabled, faces, itemMode, frameStyle, frame, frameSingle, countText, legacySides);
    }

    public ChestDisplayConfig toggleEnabled() {
        return withEnabled(!enabled);
    }

    /**
     * FIRST_SLOT becomes LARGEST_COUNT, and any other mode becomes FIRST_SLOT.
     */
    public ChestDisplayConfig cycleItemMode() {
        return withItemMode(itemMode == ChestItemSelectMode.FIRST_SLOT
                ? ChestItemSelectMode.LARGEST_COUNT
                : ChestItemSelectMode.FIRST_SLOT);
    }

    public ChestDisplayConfig cycleFrameStyle() {
        return withFrameStyle(frameStyle.cycle());
    }

    public ChestDisplayConfig cycleMenuFrameStyle() {
        return withFrameStyle(frameStyle.cycleForMenu());
    }

    /**
     * Depends on the block state because legacy sides are resolved against its facing.
     */
    public boolean hasAnySide(BlockState state) {
        return effectiveFaces(state).hasAnyFace();
    }

    /**
     * Returns "{}" if encoding fails; parseExportJson rejects that string because faces is
     * missing.
     */
    public String toExportJson() {
        return CODEC.encodeStart(JsonOps.INSTANCE, this)
                .result()
                .map(element -> new GsonBuilder().setPrettyPrinting().create().toJson(element))
                .orElse("{}");
    }

    /**
     * Malformed JSON throws and is caught here, while codec errors yield an empty result without
     * throwing. Any config parsed here has null legacySides.
     */
    public static Optional<ChestDisplayConfig> parseExportJson(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            return CODEC.parse(JsonOps.INSTANCE, element).result();
        } catch (Exception ignored) {
            return Optional.empty();
        }
    }

    /**
     * Target of CODEC's apply. It takes a boxed Boolean because the codec group yields objects,
     * and that value is auto-unboxed into the record.
     */
    private static ChestDisplayConfig create(
            Boolean enabled,
            ChestFaceConfig faces,
            ChestItemSelectMode itemMode,
            FrameStyle frameStyle,
            FrameTransform frame,
            FrameTransform frameSingle,
            CountTextConfig countText
    ) {
        return new ChestDisplayConfig(enabled, faces, itemMode, frameStyle, frame, frameSingle, countText, null);
    }
}
