// Stand-in for Minecraft's ItemStack; the stand-in's items carry no data components.
package net.minecraft.world.item;

import java.util.Objects;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private final int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return first.item == second.item;
    }

    public static int hashItemAndComponents(ItemStack stack) {
        return Objects.hashCode(stack.item);
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    /**
     * EMPTY gives null here; the game returns air for any empty stack.
     */
    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public ItemStack copyWithCount(int count) {
        return new ItemStack(item, count);
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
