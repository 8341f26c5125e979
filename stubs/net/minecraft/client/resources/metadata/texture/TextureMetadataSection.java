package net.minecraft.client.resources.metadata.texture;

import com.google.gson.JsonObject;

import java.util.Optional;
import java.util.function.Function;

/// Stand-in for Minecraft's texture metadata: a .mcmeta file's "texture".
public record TextureMetadataSection(JsonObject json) {
  public static final Function<JsonObject, Optional<TextureMetadataSection>> TYPE =
      mcmeta -> Optional.ofNullable(mcmeta.getAsJsonObject("texture")).map(TextureMetadataSection::new);
}
