/*
 * Checks end to end what renders on nearby chests, by joining a world and inspecting the frame,
 * model and text submits of one render. The tests cover which faces and halves get frames, what
 * suppresses them, the distance limits, the caps on tracked and rendered chests, item choice,
 * label colour and fade, each frame style, the two transforms, resource-pack defaults, and server
 * updates with cleanup on disconnect. configure goes through the local preview, so no screen is
 * needed.
 */
package net.pelbeno.phantomchest;

import static net.pelbeno.phantomchest.StandInGame.CLIENT;
import static net.pelbeno.phantomchest.StandInGame.DOUBLE;
import static net.pelbeno.phantomchest.StandInGame.SINGLE;
import static net.pelbeno.phantomchest.StandInGame.framesAt;
import static net.pelbeno.phantomchest.StandInGame.join;
import static net.pelbeno.phantomchest.StandInGame.render;
import static net.pelbeno.phantomchest.StandInGame.world;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeCollector.FrameSubmit;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.Vec3;
import net.pelbeno.phantomchest.client.ChestContentReader;
import net.pelbeno.phantomchest.client.ChestDisplayConfigCache;
import net.pelbeno.phantomchest.client.ChestSnapshotCache;
import net.pelbeno.phantomchest.client.NearbyChestIndex;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PhantomFramesTest {
    /**
     * Two stacks of one item, so the merged total of 6 shows in the labels.
     */
    private static final ItemStack[] DIAMONDS = {new ItemStack(Items.DIAMOND, 4), new ItemStack(Items.DIAMOND, 2)};
    private static final ItemStack[] APPLES = {new ItemStack(Items.APPLE, 7)};

    @BeforeEach
    void reset() throws IOException {
        StandInGame.reset();
    }

    private static void configure(ChestDisplayConfig config) {
        ChestDisplayConfigCache.setLocalPreview(config);
    }

    private static List<Direction> facings(List<FrameSubmit> frames) {
        // Sorting follows Direction's enum order, in which WEST comes before EAST, so the expected
        // lists are written in that order.
        return frames.stream().map(FrameSubmit::facing).sorted().toList();
    }

    private static void moveTo(double z) {
        // Keeps x on the chests' centre line and the eyes at y 64.5, so only the distance along z
        // changes. Chest centres sit at z 100.5.
        CLIENT.player.setPos(100.5, 64.5 - 1.62, z);
    }

    @Test
    void eachChestWithItemsShowsItsItemOnEachEnabledFaceOnTheHalfTheAnchorPicks() {
        join(world(DIAMONDS, APPLES), 100.5, 97.5);
        SubmitNodeCollector frame = render();

        // The baked defaults show only left and right, so the single chest gets two frames, each
        // with diamonds and a visible frame.
        assertEquals(List.of(Direction.WEST, Direction.EAST), facings(framesAt(frame, SINGLE)));
        assertTrue(framesAt(frame, SINGLE).stream().allMatch(submit -> submit.item().getItem() == Items.DIAMOND && submit.frameShown()));
        // The double chest's two side faces are split between its halves, one frame each. DOUBLE
        // shows the apples held in the left half.
        assertEquals(List.of(Direction.EAST), facings(framesAt(frame, DOUBLE)));
        assertEquals(List.of(Direction.WEST), facings(framesAt(frame, DOUBLE.relative(Direction.EAST))));
        assertEquals(Items.APPLE, framesAt(frame, DOUBLE).getFirst().item().getItem());
    }

    @Test
    void noFrameForAnEmptyChestARealItemFrameOnTheChestOrTheModSwitchedOff() {
        join(world(DIAMONDS, new ItemStack[0]), 100.5, 97.5);
        assertTrue(framesAt(render(), DOUBLE).isEmpty());

        // A real item frame beside the single chest clears every phantom frame in the render;
        // discarding it brings back SINGLE's two.
        ItemFrame realFrame = new ItemFrame(CLIENT.level, SINGLE.relative(Direction.NORTH), Direction.NORTH);
        CLIENT.level.addFreshEntity(realFrame);
        assertTrue(render().itemFrames.isEmpty());
        realFrame.discard();
        assertEquals(2, render().itemFrames.size());

        configure(ChestDisplayConfigCache.get().withEnabled(false));
        assertTrue(render().itemFrames.isEmpty());
    }

    @Test
    void pastThirtyTwoBlocksTheFrameIsDroppedAndPastSixtyFourTheItemToo() {
        join(world(DIAMONDS, new ItemStack[0]), 100.5, 97.5);
        // At z 60.5 the single chest's centre is 40 blocks away. Both items are still submitted,
        // but without frames.
        moveTo(100.5 - 40.0);
        List<FrameSubmit> frames = render().itemFrames;
        assertEquals(2, frames.size());
        assertTrue(frames.stream().noneMatch(FrameSubmit::frameShown));

        moveTo(100.5 - 70.0);
        assertTrue(render().itemFrames.isEmpty());
    }

    @Test
    void atMostFortyEightChestsAreTrackedAndFortyRendered() {
        ServerLevel world = new ServerLevel(Level.OVERWORLD);
        for (int i = 0; i < 50; i++) {
            // A 10 by 5 grid spaced two blocks apart, covering x 100 to 118 and z 100 to 108, with
            // the player near its middle.
            StandInGame.chest(world, new BlockPos(100 + 2 * (i % 10), 64, 100 + 2 * (i / 10)), ChestType.SINGLE, DIAMONDS);
        }
        join(world, 109.5, 105.5);

        // Of 50 chests the index keeps 48. Forty of those render with two faces each, giving 80
        // frame submits.
        assertEquals(48, NearbyChestIndex.getNearbyChests().size());
        SubmitNodeCollector frame = render();
        assertEquals(40 * 2, frame.itemFrames.size());
        Vec3 eyes = CLIENT.player.getEyePosition();
        double farthestRendered = NearbyChestIndex.getNearbyChests().stream().filter(chest -> !framesAt(frame, chest).isEmpty())
                .mapToDouble(chest -> eyes.distanceToSqr(Vec3.atCenterOf(chest))).max().orElseThrow();
        // The >= lets chests tied with the farthest rendered distance go either way. The check
        // only proves that no unrendered chest is nearer.
        assertTrue(NearbyChestIndex.getNearbyChests().stream().filter(chest -> framesAt(frame, chest).isEmpty())
                .allMatch(chest -> eyes.distanceToSqr(Vec3.atCenterOf(chest)) >= farthestRendered), "the forty nearest are rendered");
    }

    @Test
    void theItemModeShowsTheLargestTotalOrTheFirstFilledSlot() {
        // Slot 0 is empty, so FIRST_SLOT takes the apple in slot 1, while LARGEST_COUNT takes the
        // 5 diamonds.
        join(world(new ItemStack[]{ItemStack.EMPTY, new ItemStack(Items.APPLE, 1), new ItemStack(Items.DIAMOND, 5)}, new ItemStack[0]),
                100.5, 97.5);
        assertEquals(Items.DIAMOND, framesAt(render(), SINGLE).getFirst().item().getItem());

        configure(ChestDisplayConfigCache.get().withItemMode(ChestItemSelectMode.FIRST_SLOT));
        assertEquals(Items.APPLE, framesAt(render(), SINGLE).getFirst().item().getItem());
    }

    @Test
    void theCountLabelShowsTheTotalInItsColourFadesWithDistanceAndCanBeSwitchedOff() {
        join(world(DIAMONDS, new ItemStack[0]), 100.5, 97.5);
        // 4 + 2 diamonds give x6 on each of the two faces.
        assertEquals(List.of("x6 ffffffff", "x6 ffffffff"), labels(render()));

        configure(ChestDisplayConfigCache.get().withCountText(new CountTextConfig(true, CountTextAnchorProfile.DEFAULT, CountTextColor.GRAY)));
        // At 9.5 blocks the gray label reads 80aaaaaa: the colour digits stay aaaaaa and the top
        // byte, the alpha, has fallen to 80. By 12.5 blocks the label is gone while both frames
        // remain.
        moveTo(100.5 - 9.5);
        assertEquals(List.of("x6 80aaaaaa", "x6 80aaaaaa"), labels(render()));
        moveTo(100.5 - 12.5);
        SubmitNodeCollector far = render();
        assertEquals(List.of(), labels(far));
        assertEquals(2, far.itemFrames.size());

        // Moving back close makes the empty result come from the switch, not from distance.
        moveTo(97.5);
        configure(ChestDisplayConfigCache.get().withCountText(CountTextConfig.DEFAULT.withEnabled(false)));
        assertEquals(List.of(), labels(render()));
    }

    private static List<String> labels(SubmitNodeCollector frame) {
        // Integer.toHexString drops leading zeros, so a colour whose alpha is below 0x10 prints
        // fewer than eight digits.
        return frame.texts.stream().map(text -> text.text() + " " + Integer.toHexString(text.color())).toList();
    }

    @Test
    void eachFrameStyleChoosesTheFrameThatIsSubmitted() {
        join(world(DIAMONDS, new ItemStack[0]), 100.5, 97.5);
        // STONE, ENDER and HOLOGRAM each add one custom model per frame; the other styles add
        // none.
        Map<FrameStyle, String> customModels = Map.of(
                FrameStyle.STONE, "chest-frame-plus:block/phantom_frame_stone",
                FrameStyle.ENDER, "chest-frame-plus:block/phantom_frame_ender",
                FrameStyle.HOLOGRAM, "chest-frame-plus:block/phantom_frame_hologram");
        for (FrameStyle style : FrameStyle.values()) {
            configure(ChestDisplayConfigCache.get().withFrameStyle(style));
            SubmitNodeCollector frame = render();
            List<FrameSubmit> frames = framesAt(frame, SINGLE);

            assertEquals(2, frames.size(), style.name());
            // The vanilla frame is drawn only for NORMAL and GLOW and glows only for GLOW, so
            // TRANSPARENT shows the item alone.
            assertTrue(frames.stream().allMatch(submit -> submit.frameShown() == (style == FrameStyle.NORMAL || style == FrameStyle.GLOW)), style.name());
            assertTrue(frames.stream().allMatch(submit -> submit.glow() == (style == FrameStyle.GLOW)), style.name());
            List<String> models = frame.models.stream().map(model -> model.model().toString()).toList();
            assertEquals(customModels.containsKey(style) ? List.of(customModels.get(style), customModels.get(style)) : List.of(), models, style.name());
        }
    }

    @Test
    void theSingleAndTheDoubleChestTransformsEachMoveTheirOwnFrames() {
        join(world(DIAMONDS, APPLES), 100.5, 97.5);
        // frameSingle moves the single chest's frames and sets item rotation 3. frame turns and
        // scales the double chest's frames, which keep rotation 0.
        configure(ChestDisplayConfigCache.get()
                .withFrameSingle(FrameTransform.IDENTITY.withForward(0.25).withUp(0.25).withRight(0.125).withItemRotation(3))
                .withFrame(FrameTransform.IDENTITY.withRotY(90.0f).withScale(1.5f)));
        SubmitNodeCollector frame = render();

        FrameSubmit single = framesAt(frame, SINGLE).stream().filter(submit -> submit.facing() == Direction.EAST).findFirst().orElseThrow();
        // Each offset shows up in one coordinate of the east-facing frame: forward in x, up in y
        // and right in z.
        assertEquals(100.25, single.pos().x, 1e-4, "forward, out of the west face");
        assertEquals(64.75, single.pos().y, 1e-4, "up");
        assertEquals(100.375, single.pos().z, 1e-4, "right, along the west face");
        assertEquals(3, single.rotation());

        FrameSubmit doubleChest = framesAt(frame, DOUBLE).getFirst();
        assertEquals(0, doubleChest.rotation());
        // Mapping the unit x direction through the pose gives 0 on x and -1.5 on z, which is a 90
        // degree turn about y combined with the 1.5 scale.
        Vector3f east = doubleChest.pose().transformDirection(new Vector3f(1.0f, 0.0f, 0.0f));
        assertEquals(0.0f, east.x, 1e-4f);
        assertEquals(-1.5f, east.z, 1e-4f, "turned 90 degrees and scaled by 1.5");
    }

    @Test
    void theDefaultsComeFromTheModsFileOrAResourcePacksCopy(@TempDir Path pack) throws IOException {
        assertEquals(new ChestFaceConfig(false, false, true, true), ChestDisplayConfig.bakedDefaults().faces());

        Path defaults = pack.resolve("assets/chest-frame-plus/frame_defaults.json");
        Files.createDirectories(defaults.getParent());
        // The pack's copy turns on only the front face and sets glow. The single chest, the only
        // one with items, therefore gets one SOUTH-facing glowing frame.
        Files.writeString(defaults, """
                {"faces": {"front": true, "back": false, "left": false, "right": false}, "frame_style": "glow"}""");
        CLIENT.resourcePacks.add(pack);
        CLIENT.reloadResourcePacks();
        join(world(DIAMONDS, new ItemStack[0]), 100.5, 97.5);

        List<FrameSubmit> frames = render().itemFrames;
        assertEquals(List.of(Direction.SOUTH), facings(frames));
        assertTrue(frames.getFirst().glow());
    }

    @Test
    void aChangeInTheServersChestReachesTheFrameAndDisconnectingClearsEveryCache() {
        ServerLevel world = world(DIAMONDS, new ItemStack[0]);
        join(world, 100.5, 97.5);
        ((ChestBlockEntity) world.getBlockEntity(SINGLE)).setItem(1, new ItemStack(Items.APPLE, 10));
        // The server replaced slot 1's 2 diamonds with 10 apples, which makes apples the largest
        // total. Twenty ticks pass before rendering so the client can see the change.
        StandInGame.tick(20);

        SubmitNodeCollector frame = render();
        assertEquals(Items.APPLE, frame.itemFrames.getFirst().item().getItem());
        assertEquals("x10", frame.texts.getFirst().text());

        // Disconnecting empties the content reader's cache, the snapshot render list and the
        // nearby chest index.
        CLIENT.disconnect();
        assertEquals(0, ChestContentReader.cachedCount());
        assertTrue(ChestSnapshotCache.renderList().isEmpty());
        assertTrue(NearbyChestIndex.getNearbyChests().isEmpty());
    }
}
