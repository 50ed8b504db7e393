/*
 * Runs the mod inside StandInGame and follows one session from start to end, with a reset before
 * each test. It expects the start-up log lines and the config key mapping to be present. It then
 * joins a world built from a stack of three diamonds and an empty item array, passing 100.5 and
 * 97.5. Both SINGLE and DOUBLE must be indexed as nearby, in any order since sets are compared,
 * and two item frames must render. A J press and one tick must open ChestDisplayScreen, and
 * disconnecting must empty the nearby index and the snapshot render list.
 */
package net.pelbeno.phantomchest;

import static net.pelbeno.phantomchest.StandInGame.CLIENT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.Set;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.pelbeno.phantomchest.client.ChestDisplayScreen;
import net.pelbeno.phantomchest.client.ChestSnapshotCache;
import net.pelbeno.phantomchest.client.NearbyChestIndex;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class StartTest {
    @BeforeEach
    void reset() throws IOException {
        StandInGame.reset();
    }

    @Test
    void theGameStartsTheModAndItsHandlersTakePart() {
        assertTrue(StandInGame.startLog.contains("Chest Frame+ client initialized"), StandInGame.startLog);
        assertTrue(StandInGame.startLog.contains("[dev] dev logging enabled"), StandInGame.startLog);
        assertTrue(CLIENT.options.keyMappings.stream().anyMatch(mapping -> mapping.getName().equals("key.chest-frame-plus.config")));

        StandInGame.join(StandInGame.world(new ItemStack[]{new ItemStack(Items.DIAMOND, 3)}, new ItemStack[0]), 100.5, 97.5);
        assertEquals(Set.of(StandInGame.SINGLE, StandInGame.DOUBLE), Set.copyOf(NearbyChestIndex.getNearbyChests()));
        assertEquals(2, StandInGame.render().itemFrames.size());

        CLIENT.pressKey(GLFW.GLFW_KEY_J);
        CLIENT.tick();
        assertInstanceOf(ChestDisplayScreen.class, CLIENT.screen);

        CLIENT.disconnect();
        assertTrue(NearbyChestIndex.getNearbyChests().isEmpty());
        assertTrue(ChestSnapshotCache.renderList().isEmpty());
    }
}
