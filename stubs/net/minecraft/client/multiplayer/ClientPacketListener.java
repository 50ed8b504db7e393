// Stand-in for Minecraft's ClientPacketListener: the client's connection to a world.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
