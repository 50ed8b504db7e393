// Stand-in for Minecraft's BlockStateModelPart: a baked model part, named by its model.
package net.minecraft.client.renderer.block.dispatch;

import net.minecraft.resources.Identifier;

public record BlockStateModelPart(Identifier model) {
}
