// Stand-in for Minecraft's IntegratedServer: the singleplayer server, run on the game's own thread.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(ServerLevel... levels) {
        super(levels);
    }
}
