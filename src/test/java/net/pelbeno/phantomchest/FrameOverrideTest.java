/*
 * Checks per-chest frame styles set with Alt and the mouse. Alt with use cycles the looked-at
 * chest's style and names it in the overlay, and Alt with attack clears it; both keep the click
 * from reaching the chest. Without Alt the clicks go through. The config and overrides are saved,
 * read back on rejoining, and replaced by the defaults when the file is unreadable.
 */
package net.pelbeno.phantomchest;

import static net.pelbeno.phantomchest.StandInGame.CLIENT;
import static net.pelbeno.phantomchest.StandInGame.DOUBLE;
import static net.pelbeno.phantomchest.StandInGame.SINGLE;
import static net.pelbeno.phantomchest.StandInGame.framesAt;
import static net.pelbeno.phantomchest.StandInGame.render;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeCollector.FrameSubmit;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.pelbeno.phantomchest.client.ChestDisplayConfigCache;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class FrameOverrideTest {
    /**
     * Built once per test instance; the last test disconnects and rejoins this same level.
     */
    private final ServerLevel world = StandInGame.world(
            new ItemStack[]{new ItemStack(Items.DIAMOND, 3)}, new ItemStack[]{new ItemStack(Items.APPLE, 2)});

    @BeforeEach
    void joinAWorld() throws IOException {
        StandInGame.reset();
        StandInGame.join(world, 100.5, 97.5);
    }

    private static String overlay() {
        return CLIENT.gui.overlayMessage.getString();
    }

    @Test
    void altRightClickCyclesTheChestsFrameStyleAndAltLeftClickClearsIt() {
        StandInGame.lookAt(SINGLE);
        // The key stays held until reset releases it before the next test.
        CLIENT.pressKey(GLFW.GLFW_KEY_LEFT_ALT);

        CLIENT.startUseItem();
        assertEquals("Chest frame style: Glow", overlay());
        SubmitNodeCollector frame = render();
        // The override belongs to SINGLE alone, so DOUBLE's frames keep the plain look.
        assertTrue(framesAt(frame, SINGLE).stream().allMatch(FrameSubmit::glow));
        assertTrue(framesAt(frame, DOUBLE).stream().noneMatch(FrameSubmit::glow));

        CLIENT.startUseItem();
        assertEquals("Chest frame style: Stone", overlay());
        // Only SINGLE carries the Stone override, and its two shown faces give two custom models.
        assertEquals(2, render().models.size());

        CLIENT.startAttack();
        assertEquals("Chest frame style cleared", overlay());
        frame = render();
        assertTrue(frame.models.isEmpty());
        // Clearing returns to the normal look: no models, and every frame drawn without glow.
        assertTrue(frame.itemFrames.stream().allMatch(submit -> submit.frameShown() && !submit.glow()));
        assertNull(CLIENT.usedBlock, "the chest does not open");
        assertNull(CLIENT.attackedBlock, "the chest is not hit");
    }

    @Test
    void withoutAltTheClicksReachTheChestAndNoStyleChanges() {
        StandInGame.lookAt(SINGLE);
        CLIENT.startUseItem();
        CLIENT.startAttack();

        assertEquals(SINGLE, CLIENT.usedBlock);
        assertEquals(SINGLE, CLIENT.attackedBlock);
        assertNull(CLIENT.gui.overlayMessage);
        assertFalse(ChestDisplayConfigCache.hasFrameOverride(SINGLE));
    }

    @Test
    void theConfigAndPerChestStylesAreSavedAndReadBackAndAnUnreadableFileGivesTheDefaults() throws IOException {
        ChestDisplayConfigCache.setLocalPreview(ChestDisplayConfigCache.get().withItemMode(ChestItemSelectMode.FIRST_SLOT));
        StandInGame.lookAt(DOUBLE);
        CLIENT.pressKey(GLFW.GLFW_KEY_LEFT_ALT);
        CLIENT.startUseItem();
        String saved = StandInGame.savedConfig();
        // The override key is the chest's x,y,z. The same save also writes the previewed item
        // mode.
        assertTrue(saved.contains("\"frame_overrides\":{\"103,64,100\":\"glow\"}"), saved);
        assertTrue(saved.contains("\"item_mode\":\"first_slot\""), saved);

        CLIENT.disconnect();
        // Disconnecting resets both the config and the overrides to the baked defaults, so the
        // rejoin below can restore them only from the file.
        assertEquals(ChestDisplayConfig.bakedDefaults(), ChestDisplayConfigCache.get());
        StandInGame.join(world, 100.5, 97.5);
        assertEquals(ChestItemSelectMode.FIRST_SLOT, ChestDisplayConfigCache.get().itemMode());
        assertEquals(List.of(true), framesAt(render(), DOUBLE).stream().map(FrameSubmit::glow).toList());

        CLIENT.disconnect();
        // Malformed JSON yields the baked defaults with no overrides, and the join itself still
        // succeeds.
        Files.writeString(StandInGame.CONFIG_FILE, "{ not json");
        StandInGame.join(world, 100.5, 97.5);
        assertEquals(ChestDisplayConfig.bakedDefaults(), ChestDisplayConfigCache.get());
        assertFalse(ChestDisplayConfigCache.hasFrameOverride(DOUBLE));
    }
}
