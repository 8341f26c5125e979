package net.minecraft.client.renderer.texture.atlas;

import com.mojang.serialization.MapCodec;

import java.util.function.Function;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

/// Stand-in for Minecraft's sprite source.
public interface SpriteSource {
  FileToIdConverter TEXTURE_ID_CONVERTER = new FileToIdConverter("textures", ".png");

  void run(ResourceManager resources, Output output);

  MapCodec<? extends SpriteSource> codec();

  interface Output {
    void add(Identifier id, Function<ResourceManager, SpriteContents> loader);
  }
}
