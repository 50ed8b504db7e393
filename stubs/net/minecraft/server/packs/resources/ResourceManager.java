// Stand-in for Minecraft's ResourceManager: resource pack folders, first to last, over the mods' own assets.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public class ResourceManager {
    private final List<Path> packs;

    public ResourceManager(List<Path> packs) {
        this.packs = List.copyOf(packs);
    }

    public Optional<Resource> getResource(Identifier id) {
        String path = "assets/" + id.getNamespace() + "/" + id.getPath();
        for (Path pack : packs) {
            Path file = pack.resolve(path);
            if (Files.isRegularFile(file)) {
                return Optional.of(() -> Files.newInputStream(file));
            }
        }
        URL modFile = ResourceManager.class.getClassLoader().getResource(path);
        return modFile == null ? Optional.empty() : Optional.of(modFile::openStream);
    }
}
