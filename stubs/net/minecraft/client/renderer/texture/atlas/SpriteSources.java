package net.minecraft.client.renderer.texture.atlas;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.MapCodec;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

/// Stand-in for Minecraft's sprite source types and its atlas loader.
public final class SpriteSources {
  private static final Map<Identifier, MapCodec<? extends SpriteSource>> TYPES = new HashMap<>();

  public static void register(Identifier id, MapCodec<? extends SpriteSource> codec) { TYPES.put(id, codec); }

  /// The host's side: runs each source of the atlas file as the type it names.
  public static List<SpriteContents> load(ResourceManager resources, Identifier atlas) throws IOException {
    final List<SpriteContents> sprites = new ArrayList<>();
    try (Reader in = resources.getResource(atlas).orElseThrow().openAsReader()) {
      for (final JsonElement source : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("sources")) {
        final JsonObject json = source.getAsJsonObject();
        // Each loader runs at once, and even a null result is kept; Minecraft runs loaders later
        // and drops null sprites.
        TYPES.get(Identifier.parse(json.get("type").getAsString())).decode(json).run(resources, (id, loader) -> sprites.add(loader.apply(resources)));
      }
    }
    return sprites;
  }
}
