/*
 * Checks the config records' serialised forms. It covers the export JSON round trip with its
 * failure and default cases, the reading of an older count-text layout, the network stream codecs,
 * and how legacy chest-side settings become faces through the chest's facing.
 */
package net.pelbeno.phantomchest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.Unpooled;

import java.util.Optional;

import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;

import org.junit.jupiter.api.Test;

class ConfigDataTest {
    /**
     * Sets varied values across the faces, mode, style, both transforms and count text, so a field
     * lost or swapped in a round trip breaks equality.
     */
    private static final ChestDisplayConfig CHANGED = new ChestDisplayConfig(
            false,
            new ChestFaceConfig(true, false, false, true),
            ChestItemSelectMode.FIRST_SLOT,
            FrameStyle.HOLOGRAM,
            FrameTransform.IDENTITY.withForward(0.25).withRotY(90.0f).withItemRotation(3),
            FrameTransform.IDENTITY.withUp(-0.5).withScale(1.5f),
            new CountTextConfig(false, CountTextAnchorProfile.DEFAULT.withX(0.5), CountTextColor.GRAY),
            null);

    @Test
    void exportJsonRoundTripsAndABadDocumentGivesEmpty() {
        assertEquals(Optional.of(CHANGED), ChestDisplayConfig.parseExportJson(CHANGED.toExportJson()));

        // Any of these failures makes the whole parse return empty: malformed JSON, a missing
        // faces object, or a single unknown name such as a frame style of "purple".
        assertTrue(ChestDisplayConfig.parseExportJson("{ not json").isEmpty());
        assertTrue(ChestDisplayConfig.parseExportJson("{\"enabled\": true}").isEmpty(), "faces is required");
        assertTrue(ChestDisplayConfig.parseExportJson(
                CHANGED.toExportJson().replace("\"hologram\"", "\"purple\"")).isEmpty(), "an unknown frame style");
        // With only faces given, the result equals what the three-argument constructor builds, so
        // the parser fills every other field with the values that constructor uses.
        assertEquals(Optional.of(new ChestDisplayConfig(ChestFaceConfig.EMPTY, ChestItemSelectMode.LARGEST_COUNT, FrameTransform.IDENTITY)),
                ChestDisplayConfig.parseExportJson("{\"faces\": {\"front\": false, \"back\": false, \"left\": false, \"right\": false}}"),
                "every other field has its default");
    }

    @Test
    void aLegacyCountTextWithProfilesKeepsItsCenterProfile() {
        // In the old layout count text nests per-anchor profiles. The center profile becomes the
        // anchor, the component it lacks comes out as 0.0, and the colour falls back to WHITE.
        assertEquals(Optional.of(new CountTextConfig(false, new CountTextAnchorProfile(0.5, 0.25, 0.0, 2.0f), CountTextColor.WHITE)),
                ChestDisplayConfig.parseExportJson("{\"faces\": {\"front\": true, \"back\": true, \"left\": true, \"right\": true}, \"count_text\": {\"enabled\": false, \"profiles\": "
                        + "{\"center\": {\"x\": 0.5, \"y\": 0.25, \"scale\": 2.0}}}}").map(ChestDisplayConfig::countText));
    }

    @Test
    void streamCodecsRoundTrip() {
        // All three values share one buffer and are decoded in the order they were written. Each
        // codec must therefore read exactly the bytes it wrote, or every decode after it misreads.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        ChestDisplayConfig.STREAM_CODEC.encode(buf, CHANGED);
        ChestSideConfig.STREAM_CODEC.encode(buf, new ChestSideConfig(false, true, true, false));
        ChestFaceSlot.STREAM_CODEC.encode(buf, ChestFaceSlot.RIGHT);

        assertEquals(CHANGED, ChestDisplayConfig.STREAM_CODEC.decode(buf));
        assertEquals(new ChestSideConfig(false, true, true, false), ChestSideConfig.STREAM_CODEC.decode(buf));
        assertEquals(ChestFaceSlot.RIGHT, ChestFaceSlot.STREAM_CODEC.decode(buf));
    }

    @Test
    void legacySidesMapToFacesByTheChestsFacing() {
        ChestDisplayConfig legacy = ChestDisplayConfig.fromLegacySides(
                new ChestSideConfig(true, false, false, true), ChestItemSelectMode.LARGEST_COUNT);

        // The same legacy sides give different faces for a north-facing chest and an east-facing
        // one, so effectiveFaces reads the block's FACING.
        assertEquals(new ChestFaceConfig(true, false, true, false),
                legacy.effectiveFaces(Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, Direction.NORTH)));
        assertEquals(new ChestFaceConfig(false, true, true, false),
                legacy.effectiveFaces(Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, Direction.EAST)));
        // Once faces are set explicitly they come back unchanged, whatever the block state.
        assertEquals(new ChestFaceConfig(true, true, false, false),
                legacy.withFaces(new ChestFaceConfig(true, true, false, false))
                        .effectiveFaces(Blocks.CHEST.defaultBlockState()), "chosen faces replace the legacy sides");
    }
}
