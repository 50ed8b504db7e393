/*
 * Drives the mod end to end without the running game. It creates and runs every client entrypoint
 * that a fabric.mod.json on the class path declares, then reloads resources and builds a server
 * level with a single chest and a double chest made of a left and a right half. It joins that
 * world and ticks three times. It then renders one frame and prints each item frame and text label
 * that was submitted. Finally it aims at the single chest, presses J, ticks once, and prints the
 * title and drawn text of the screen that is then open.
 */
package net.pelbeno.phantomchest.example;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;

/** Plays the game's part on the stand-in game of stubs/: starts the mod, joins a small world, renders, opens the config screen. */
public final class ChestFramePlusExample {
    private ChestFramePlusExample() {
    }

    public static void main(String[] args) {
        Minecraft client = Minecraft.getInstance();
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                .forEach(ClientModInitializer::onInitializeClient);
        // This runs after the entrypoints, so any reload listeners they registered with
        // ResourceManagerHelper receive this reload.
        client.reloadResourcePacks();

        ServerLevel world = new ServerLevel(Level.OVERWORLD);
        BlockPos single = new BlockPos(100, 64, 100);
        BlockPos doubleLeft = new BlockPos(103, 64, 100);
        placeChest(world, single, ChestType.SINGLE, Items.DIAMOND, 5, Items.APPLE, 2);
        placeChest(world, doubleLeft, ChestType.LEFT, Items.COBBLESTONE, 64, Items.DIAMOND, 1);
        // Direction.EAST is +x, so this half sits at (104, 64, 100), next to the left half at
        // (103, 64, 100).
        placeChest(world, doubleLeft.relative(Direction.EAST), ChestType.RIGHT, Items.COBBLESTONE, 32, Items.APPLE, 1);
        // The player stands at (102.5, 64, 97.5), north of both chests. Joining copies each server
        // block into a fresh client level, and that copy fires a block-entity load event for every
        // chest.
        client.joinSingleplayer(new IntegratedServer(world), new Vec3(102.5, 64.0, 97.5));
        // Each tick ticks the server and the level time, then fires END_CLIENT_TICK, so tick
        // handlers run three times before the frame.
        for (int tick = 0; tick < 3; tick++) {
            client.tick();
        }

        // Partial tick 0 is stored in the DeltaTracker. The returned collector holds whatever the
        // COLLECT_SUBMITS listeners submitted, with positions in world coordinates.
        SubmitNodeCollector frame = client.renderLevel(0.0f);
        System.out.println("Phantom frames submitted:");
        frame.itemFrames.forEach(submit -> System.out.println("  " + submit.item() + " at " + submit.pos()
                + ", facing " + submit.facing() + (submit.frameShown() ? ", in a frame" : ", without a frame")));
        frame.texts.forEach(text -> System.out.println("  label \"" + text.text() + "\" at " + text.pos()));

        // The hit result is set by hand, so the key handler sees the single chest's north face as
        // its target.
        client.hitResult = new BlockHitResult(single, Direction.NORTH);
        client.pressKey(GLFW.GLFW_KEY_J);
        // client.screen is read only after this tick has fired END_CLIENT_TICK.
        client.tick();
        // The extractor gathers the screen's text into drawnText, with the mouse at (0, 0) and
        // partial tick 0.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        client.screen.extractRenderState(graphics, 0, 0, 0.0f);
        System.out.println("J opened \"" + client.screen.getTitle().getString() + "\":");
        graphics.drawnText.forEach(text -> System.out.println("  " + text));
    }

    /**
     * The cast assumes that setting a chest block created a ChestBlockEntity at pos. The two
     * stacks go into slots 0 and 1.
     */
    private static void placeChest(ServerLevel world, BlockPos pos, ChestType type, Item first, int firstCount, Item second, int secondCount) {
        world.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, type));
        ChestBlockEntity chest = (ChestBlockEntity) world.getBlockEntity(pos);
        chest.setItem(0, new ItemStack(first, firstCount));
        chest.setItem(1, new ItemStack(second, secondCount));
    }
}
