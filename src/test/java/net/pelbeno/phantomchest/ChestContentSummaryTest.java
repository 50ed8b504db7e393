/*
 * Checks how ChestContentSummary turns a container's slots into ordered entries: equal items merge
 * into one total, empty slots are skipped, the select mode sets the order, and a double chest is
 * summed across both halves. Each test builds chests straight into a level and reads them through
 * summarize or inventoryHash.
 */
package net.pelbeno.phantomchest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;

import org.junit.jupiter.api.Test;

class ChestContentSummaryTest {
    /**
     * JUnit makes a new instance for each test method by default, so each test gets its own empty
     * level.
     */
    private final ServerLevel world = new ServerLevel(Level.OVERWORLD);

    /**
     * Turns each entry into text such as "1 minecraft:diamond x12". The display stack prints as a
     * single item and count holds the merged total, so list equality checks both the items and
     * their order.
     */
    private static List<String> summary(Container container, ChestItemSelectMode mode) {
        return ChestContentSummary.summarize(container, mode).stream()
                .map(entry -> entry.displayStack() + " x" + entry.count())
                .toList();
    }

    private static ItemStack stack(Item item, int count) {
        return new ItemStack(item, count);
    }

    @Test
    void stacksOfOneItemMergeAndTheModePicksTheEntryShownFirst() {
        ChestBlockEntity chest = StandInGame.chest(world, StandInGame.SINGLE, ChestType.SINGLE,
                ItemStack.EMPTY, stack(Items.APPLE, 10), stack(Items.DIAMOND, 6), ItemStack.EMPTY, stack(Items.DIAMOND, 6));

        // Slots 2 and 4 merge to 12 diamonds, which beat the 10 apples under LARGEST_COUNT.
        // FIRST_SLOT orders by the first slot each item fills, so apples (slot 1) come before
        // diamonds (slot 2).
        assertEquals(List.of("1 minecraft:diamond x12", "1 minecraft:apple x10"), summary(chest, ChestItemSelectMode.LARGEST_COUNT));
        assertEquals(List.of("1 minecraft:apple x10", "1 minecraft:diamond x12"), summary(chest, ChestItemSelectMode.FIRST_SLOT));
    }

    @Test
    void aTieGoesToTheItemSeenFirstAndAnEmptyChestHasNoEntries() {
        ChestBlockEntity chest = StandInGame.chest(world, StandInGame.SINGLE, ChestType.SINGLE,
                stack(Items.COBBLESTONE, 5), stack(Items.DIAMOND, 5));
        // Both items total 5, and cobblestone wins the tie because its slot comes first.
        assertEquals("1 minecraft:cobblestone x5", summary(chest, ChestItemSelectMode.LARGEST_COUNT).getFirst());

        // A chest given no items yields an empty list, not an entry with a zero count.
        assertTrue(ChestContentSummary.summarize(
                StandInGame.chest(world, StandInGame.DOUBLE, ChestType.SINGLE), ChestItemSelectMode.LARGEST_COUNT).isEmpty());
    }

    @Test
    void aDoubleChestIsReadThroughBothHalves() {
        StandInGame.chest(world, StandInGame.DOUBLE, ChestType.LEFT, stack(Items.APPLE, 3), stack(Items.DIAMOND, 1));
        StandInGame.chest(world, StandInGame.DOUBLE.relative(Direction.EAST), ChestType.RIGHT, stack(Items.DIAMOND, 4));

        // Asking from the right half's position gives a container over both halves, so the 1
        // diamond on the left and the 4 on the right sum to 5.
        Container container = ChestHelper.getChestContainer(world, StandInGame.DOUBLE.relative(Direction.EAST));
        assertEquals(List.of("1 minecraft:diamond x5", "1 minecraft:apple x3"), summary(container, ChestItemSelectMode.LARGEST_COUNT));
    }

    @Test
    void entriesAndTheInventoryHashChangeWithAnItemOrACount() {
        ChestBlockEntity chest = StandInGame.chest(world, StandInGame.SINGLE, ChestType.SINGLE, stack(Items.APPLE, 3));
        List<ChestContentSummary.ItemEntry> before = ChestContentSummary.summarize(chest, ChestItemSelectMode.LARGEST_COUNT);
        int hash = ChestContentSummary.inventoryHash(chest);
        // Two calls on unchanged contents give equal lists, so the inequalities below come from
        // the edits alone.
        assertEquals(before, ChestContentSummary.summarize(chest, ChestItemSelectMode.LARGEST_COUNT));

        chest.setItem(0, stack(Items.APPLE, 4));
        assertNotEquals(before, ChestContentSummary.summarize(chest, ChestItemSelectMode.LARGEST_COUNT));
        assertNotEquals(hash, ChestContentSummary.inventoryHash(chest));

        // The count stays the same but the item differs, and that alone must still change both the
        // entries and the hash.
        chest.setItem(0, stack(Items.DIAMOND, 3));
        assertNotEquals(before, ChestContentSummary.summarize(chest, ChestItemSelectMode.LARGEST_COUNT));
        assertNotEquals(hash, ChestContentSummary.inventoryHash(chest));
    }
}
