// Stand-in for Minecraft's Items: the few the example and the tests put in chests.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item DIAMOND = new Item(Identifier.withDefaultNamespace("diamond"));
    public static final Item COBBLESTONE = new Item(Identifier.withDefaultNamespace("cobblestone"));
    public static final Item APPLE = new Item(Identifier.withDefaultNamespace("apple"));

    private Items() {
    }
}
