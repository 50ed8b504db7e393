/*
 * Reduces a container to totals per distinct item. summarize walks the slots in order and merges
 * stacks whose item and components match into one entry. Each entry holds a one-item copy of the
 * first such stack and the summed count. For LARGEST_COUNT the entries are then sorted by count,
 * highest first; any other mode keeps the order in which items were first seen. inventoryHash
 * folds every slot, empty ones included, into one int.
 */
package net.pelbeno.phantomchest;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Merges a container's stacks into one entry per distinct item, the entry the mode picks first. */
public final class ChestContentSummary {
    private ChestContentSummary() {
    }

    /**
     * ItemStack does not override equals, so equality here compares the display stacks by item and
     * components, plus the count. hashCode mixes the same parts, so it stays consistent with
     * equals.
     */
    public record ItemEntry(ItemStack displayStack, int count) {
        @Override
        public boolean equals(Object other) {
            return other instanceof ItemEntry entry
                    && count == entry.count
                    && ItemStack.isSameItemSameComponents(displayStack, entry.displayStack);
        }

        @Override
        public int hashCode() {
            return 31 * ItemStack.hashItemAndComponents(displayStack) + count;
        }
    }

    public static List<ItemEntry> summarize(Container container, ChestItemSelectMode mode) {
        List<ItemEntry> entries = new ArrayList<>();
        slots:
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.getItem(slot);
            if (stack.isEmpty()) {
                continue;
            }
            for (int i = 0; i < entries.size(); i++) {
                ItemEntry entry = entries.get(i);
                if (ItemStack.isSameItemSameComponents(entry.displayStack(), stack)) {
                    // Records are immutable, so a new entry replaces the old one at i, keeping the
                    // first slot's display stack. For example, slots of 64 and 32 cobblestone end
                    // as one entry with count 96.
                    entries.set(i, new ItemEntry(entry.displayStack(), entry.count() + stack.getCount()));
                    continue slots;
                }
            }
            entries.add(new ItemEntry(stack.copyWithCount(1), stack.getCount()));
        }
        if (mode == ChestItemSelectMode.LARGEST_COUNT) {
            // List.sort is stable, so entries with equal counts keep slot order. For example,
            // diamond 5 and apple 2 stay in that order, while apple 7 would move ahead of diamond
            // 5.
            entries.sort(Comparator.comparingInt(ItemEntry::count).reversed());
        }
        return entries;
    }

    public static int inventoryHash(Container container) {
        int hash = 1;
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.getItem(slot);
            // Empty slots still shift the hash by 31, so moving a stack to another slot gives a
            // different value. Overflow simply wraps.
            hash = 31 * hash + (stack.isEmpty() ? 0 : 31 * ItemStack.hashItemAndComponents(stack) + stack.getCount());
        }
        return hash;
    }
}
