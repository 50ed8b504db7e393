// Stand-in for Fabric API's SimpleUnbakedExtraModel: bakes a model from its JSON file under assets/<ns>/models/.
package net.fabricmc.fabric.api.client.model.loading.v1;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class SimpleUnbakedExtraModel<T> {
    private final Identifier id;
    private final Function<BlockStateModelPart, T> baker;

    private SimpleUnbakedExtraModel(Identifier id, Function<BlockStateModelPart, T> baker) {
        this.id = id;
        this.baker = baker;
    }

    public static SimpleUnbakedExtraModel<BlockStateModel> blockStateModel(Identifier id) {
        return new SimpleUnbakedExtraModel<>(id, part -> (random, parts) -> parts.add(part));
    }

    public T bake(ResourceManager resources) {
        Resource file = resources.getResource(Identifier.fromNamespaceAndPath(id.getNamespace(), "models/" + id.getPath() + ".json"))
                .orElseThrow(() -> new IllegalStateException("Missing model " + id));
        try (Reader reader = new InputStreamReader(file.open(), StandardCharsets.UTF_8)) {
            // The parsed JSON is thrown away, so the stub only checks that the file is a JSON
            // object. The baked part carries just the id, with none of the geometry that Fabric's
            // baking produces.
            JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return baker.apply(new BlockStateModelPart(id));
    }
}
