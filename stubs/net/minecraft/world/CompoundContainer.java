// Stand-in for Minecraft's CompoundContainer: the two halves of a double chest as one container.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public class CompoundContainer implements Container {
    private final Container first;
    private final Container second;

    public CompoundContainer(Container first, Container second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int getContainerSize() {
        return first.getContainerSize() + second.getContainerSize();
    }

    @Override
    public ItemStack getItem(int slot) {
        int firstSize = first.getContainerSize();
        return slot < firstSize ? first.getItem(slot) : second.getItem(slot - firstSize);
    }
}
