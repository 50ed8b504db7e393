/*
 * Drives the config screens through the client. The J key opens the main screen, whose buttons
 * change the cached config at once, change what renders and save the file. Mod Menu opens the same
 * screen with a parent. The tuning screen edits the transform for the kind of chest being looked
 * at.
 */
package net.pelbeno.phantomchest;

import static net.pelbeno.phantomchest.StandInGame.CLIENT;
import static net.pelbeno.phantomchest.StandInGame.DOUBLE;
import static net.pelbeno.phantomchest.StandInGame.SINGLE;
import static net.pelbeno.phantomchest.StandInGame.click;
import static net.pelbeno.phantomchest.StandInGame.framesAt;
import static net.pelbeno.phantomchest.StandInGame.render;
import static net.pelbeno.phantomchest.StandInGame.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.IOException;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.pelbeno.phantomchest.client.ChestDisplayConfigCache;
import net.pelbeno.phantomchest.client.ChestDisplayScreen;
import net.pelbeno.phantomchest.client.FrameTuneScreen;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ConfigScreenTest {
    @BeforeEach
    void joinAWorld() throws IOException {
        StandInGame.reset();
        // The single chest holds 3 diamonds and the double chest 2 apples. Eyes at x 100.5, z 97.5
        // put the player north of both chests, which lie on row z 100.
        StandInGame.join(StandInGame.world(new ItemStack[]{new ItemStack(Items.DIAMOND, 3)}, new ItemStack[]{new ItemStack(Items.APPLE, 2)}),
                100.5, 97.5);
    }

    /**
     * One client tick follows the press before callers check CLIENT.screen.
     */
    private static void pressJLookingAt(BlockPos chest) {
        StandInGame.lookAt(chest);
        CLIENT.pressKey(GLFW.GLFW_KEY_J);
        CLIENT.tick();
    }

    private static ChestDisplayConfig config() {
        return ChestDisplayConfigCache.get();
    }

    @Test
    void theJKeyOpensTheConfigScreenWhoseButtonsChangeTheConfigAtOnceAndSaveIt() throws IOException {
        pressJLookingAt(SINGLE);
        assertInstanceOf(ChestDisplayScreen.class, CLIENT.screen);
        assertTrue(StandInGame.drawnText().contains("Phantom item frames on nearby chests"));

        click("Front");
        // The baked defaults show only left and right, as PhantomFramesTest checks. Clicking Front
        // adds the front face, giving three frames on the single chest and an immediate save.
        assertEquals(new ChestFaceConfig(true, false, true, true), config().faces());
        assertEquals(3, framesAt(render(), SINGLE).size());
        assertTrue(StandInGame.savedConfig().contains("\"front\":true"));

        click("Frame: Normal");
        assertEquals(FrameStyle.GLOW, config().frameStyle());
        assertTrue(render().itemFrames.stream().allMatch(frame -> frame.glow()));
        // The prefix keeps its colon so it cannot match "Frame Tuning...". Together with the click
        // above, six clicks walk the whole cycle back to Normal.
        for (String next : List.of("Transparent", "Stone", "Ender", "Hologram", "Normal")) {
            click("Frame:");
            assertEquals("Frame: " + next, widget("Frame:").getMessage().getString());
        }

        click("Item: Largest Count");
        assertEquals(ChestItemSelectMode.FIRST_SLOT, config().itemMode());
        click("Count Text: On");
        assertTrue(render().texts.isEmpty());
        click("Mod: On");
        assertTrue(render().itemFrames.isEmpty());
        assertTrue(StandInGame.savedConfig().contains("\"enabled\":false"));

        // An override set beforehand shows that Reset All also clears per-chest frame styles, not
        // just the config.
        ChestDisplayConfigCache.setFrameOverride(DOUBLE, FrameStyle.STONE);
        click("Reset All");
        assertEquals(ChestDisplayConfig.bakedDefaults(), config());
        assertFalse(ChestDisplayConfigCache.hasFrameOverride(DOUBLE));
        assertEquals("Mod: On", widget("Mod:").getMessage().getString());

        // The screen was opened from the game with no parent, so Done leaves no screen open.
        click("Done");
        assertNull(CLIENT.screen);
    }

    @Test
    void modMenuGivesTheSameScreenAndDoneReturnsToModMenu() {
        // An empty anonymous screen serves as the parent, so the test can check that Done returns
        // to that very instance.
        Screen modMenu = new Screen(Component.literal("Mods")) {
        };
        CLIENT.setScreen(modMenu);
        // getFirst throws if no modmenu entrypoint is registered.
        ModMenuApi integration = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).getFirst();
        CLIENT.setScreen(integration.getModConfigScreenFactory().create(modMenu));
        assertInstanceOf(ChestDisplayScreen.class, CLIENT.screen);

        click("Count Text: On");
        assertFalse(config().countText().enabled());
        click("Done");
        assertSame(modMenu, CLIENT.screen);
    }

    @Test
    void theFrameTuneScreenTunesTheTransformOfTheChestLookedAt() {
        pressJLookingAt(SINGLE);
        click("Frame Tuning...");
        assertInstanceOf(FrameTuneScreen.class, CLIENT.screen);
        assertEquals("Forward: +0.0000", widget("Forward").getMessage().getString());
        assertTrue(StandInGame.drawnText().contains("Offsets from the defaults; changes apply at once"));

        // At 0.75 of the slider width, forward becomes +1.5 on the single-chest transform only,
        // since the chest looked at is single. The double-chest transform keeps 0.0.
        click("Forward", 0.75);
        assertEquals(1.5, config().frameSingle().forward(), 1e-9);
        assertEquals(0.0, config().frame().forward());
        assertEquals("Forward: +1.5000", widget("Forward").getMessage().getString());
        // In PhantomFramesTest a forward of 0.25 puts the frame at x 100.25, so x falls one for
        // one with forward. A forward of +1.5 lands at 99.0, outside the SINGLE block, so the
        // frame is found by its facing rather than through framesAt.
        assertTrue(render().itemFrames.stream().anyMatch(frame -> frame.facing() == Direction.EAST && Math.abs(frame.pos().x - 99.0) < 1e-4));

        click("Reset");
        assertEquals(ChestDisplayConfig.bakedDefaults().frameSingle(), config().frameSingle());
        assertEquals("Forward: +0.0000", widget("Forward").getMessage().getString());
        click("Done");
        // Done on the tuning screen goes back to the main screen that opened it.
        assertInstanceOf(ChestDisplayScreen.class, CLIENT.screen);

        CLIENT.setScreen(null);
        pressJLookingAt(DOUBLE);
        click("Frame Tuning...");
        // Looking at the double chest points the sliders at its transform. At 0.25 of the width,
        // up becomes -1.5 while the single transform stays at 0.0.
        click("Up", 0.25);
        assertEquals(-1.5, config().frame().up(), 1e-9);
        assertEquals(0.0, config().frameSingle().up());
    }
}
