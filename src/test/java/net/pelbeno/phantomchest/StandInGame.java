/*
 * Runs the mod's client entrypoints once per JVM and resets the single shared client between
 * tests. It also builds chests and worlds, joins and ticks, and captures a render or the text a
 * screen draws. Minecraft.getInstance is one static client, so anything a test leaves on it
 * reaches the next test unless reset clears it. Widget lookups and clicks act on whatever screen
 * is open, and framesAt groups frame submits by the block that holds their position.
 */
package net.pelbeno.phantomchest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;

/** Plays the game's part for the tests: starts the mod once as the game does, then builds and joins small worlds. */
final class StandInGame {
    static final Minecraft CLIENT = Minecraft.getInstance();
    static final Path CONFIG_FILE = FabricLoader.getInstance().getConfigDir().resolve("chest-frame-plus.json");
    static final BlockPos SINGLE = new BlockPos(100, 64, 100);
    /**
     * world() puts the left half of the double chest here and the right half one block east.
     */
    static final BlockPos DOUBLE = new BlockPos(103, 64, 100);
    /**
     * Null until the entrypoints have run, then the text they wrote to stderr. Once it is set, the
     * entrypoints are not run again.
     */
    static String startLog;

    private StandInGame() {
    }

    /** Starts the mod on first use; then leaves no world, screen, held key, resource pack or saved config behind. */
    static void reset() throws IOException {
        if (startLog == null) {
            PrintStream console = System.err;
            ByteArrayOutputStream log = new ByteArrayOutputStream();
            // Stderr goes to the buffer while the entrypoints run. The finally restores the
            // console even if one throws, and startLog then stays null, so the next reset tries
            // again.
            System.setErr(new PrintStream(log, true));
            try {
                FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                        .forEach(ClientModInitializer::onInitializeClient);
            } finally {
                System.setErr(console);
            }
            startLog = log.toString();
        }
        if (CLIENT.level != null) {
            CLIENT.disconnect();
        }
        // Deleting the file keeps a config saved by one test from being read by the next.
        Files.deleteIfExists(CONFIG_FILE);
        // FrameOverrideTest holds left Alt and never releases it.
        CLIENT.releaseKey(GLFW.GLFW_KEY_LEFT_ALT);
        CLIENT.usedBlock = null;
        CLIENT.attackedBlock = null;
        CLIENT.gui.overlayMessage = null;
        CLIENT.resourcePacks.clear();
        // Reloading after clearing drops any pack a test added, such as a defaults file.
        CLIENT.reloadResourcePacks();
    }

    static ChestBlockEntity chest(ServerLevel world, BlockPos pos, ChestType type, ItemStack... items) {
        // The block is set first so that the chest's block entity exists; slots are then filled
        // from 0 in the order given.
        world.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, type));
        ChestBlockEntity chest = (ChestBlockEntity) world.getBlockEntity(pos);
        for (int slot = 0; slot < items.length; slot++) {
            chest.setItem(slot, items[slot]);
        }
        return chest;
    }

    /** A world with a single chest at SINGLE and a double chest at DOUBLE, both facing north. */
    static ServerLevel world(ItemStack[] single, ItemStack[] doubleChest) {
        ServerLevel world = new ServerLevel(Level.OVERWORLD);
        chest(world, SINGLE, ChestType.SINGLE, single);
        chest(world, DOUBLE, ChestType.LEFT, doubleChest);
        // The right half gets no items, so all of a double chest's contents sit in its left half.
        chest(world, DOUBLE.relative(Direction.EAST), ChestType.RIGHT);
        return world;
    }

    /** Joins the world with the player's eyes level with the chests' centres, then lets a few ticks pass. */
    static void join(ServerLevel world, double x, double z) {
        // Subtracts the 1.62 eye height from the feet so the eyes sit at y 64.5, the middle of
        // chests on row 64.
        CLIENT.joinSingleplayer(new IntegratedServer(world), new Vec3(x, 64.5 - 1.62, z));
        tick(3);
    }

    static void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            CLIENT.tick();
        }
    }

    static SubmitNodeCollector render() {
        return CLIENT.renderLevel(0.0f);
    }

    static List<SubmitNodeCollector.FrameSubmit> framesAt(SubmitNodeCollector frame, BlockPos chest) {
        // BlockPos.containing floors each coordinate, so a frame pushed past its chest's block by
        // a transform is counted at the neighbouring block.
        return frame.itemFrames.stream().filter(submit -> BlockPos.containing(submit.pos()).equals(chest)).toList();
    }

    static void lookAt(BlockPos pos) {
        // The hit face is always NORTH; only the block changes.
        CLIENT.hitResult = new BlockHitResult(pos, Direction.NORTH);
    }

    static AbstractWidget widget(String label) {
        // Takes the first child whose label starts with the text. "Frame" alone would match both
        // "Frame:" and "Frame Tuning...", so the prefix must single out one widget.
        return CLIENT.screen.children().stream()
                .filter(widget -> widget.getMessage().getString().startsWith(label))
                .findFirst()
                .orElseThrow(() -> new AssertionError("No widget " + label + " on " + CLIENT.screen.getTitle()));
    }

    /** Clicks the widget whose label starts with the given text, at the given fraction of its width, and releases. */
    static void click(String label, double atWidth) {
        AbstractWidget widget = widget(label);
        // Keeps 4 pixels clear at each end and 1 below the top edge. For a widget 208 wide at x
        // 10, a fraction of 0.75 clicks at 10 + 4 + 0.75 * 200 = 164. Button 0 is the left button.
        MouseButtonEvent event = new MouseButtonEvent(widget.getX() + 4 + atWidth * (widget.getWidth() - 8), widget.getY() + 1, 0);
        CLIENT.screen.mouseClicked(event, false);
        // A click such as Done can close the screen and leave CLIENT.screen null, so the release
        // is sent only while a screen is still open.
        if (CLIENT.screen != null) {
            CLIENT.screen.mouseReleased(event);
        }
    }

    static void click(String label) {
        click(label, 0.0);
    }

    static List<String> drawnText() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // Draws the open screen once, with the mouse at 0,0, into a fresh collector and returns
        // the text it recorded.
        CLIENT.screen.extractRenderState(graphics, 0, 0, 0.0f);
        return graphics.drawnText;
    }

    static String savedConfig() throws IOException {
        return Files.readString(CONFIG_FILE);
    }
}
