/*
 * Supplies Mod Menu's config screen factory, which opens a ChestDisplayScreen for a reference
 * chest position resolved from the client, with Mod Menu's screen as its parent.
 */
package net.pelbeno.phantomchest.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;

public class PhantomChestModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return this::createConfigScreen;
    }

    private Screen createConfigScreen(Screen parent) {
        Minecraft client = Minecraft.getInstance();
        BlockPos chestPos = ChestDisplayScreens.resolveReferencePos(client);
        return new ChestDisplayScreen(chestPos, parent);
    }
}
