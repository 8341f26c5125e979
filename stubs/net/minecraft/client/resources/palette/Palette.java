package net.minecraft.client.resources.palette;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.server.packs.resources.Resource;

/// Stand-in for Minecraft's palette: an image's pixels, row by row.
public record Palette(int[] colours) {
  public static final FileToIdConverter ID_CONVERTER = new FileToIdConverter("textures/palettes", ".png");

  public static Palette load(Resource resource) throws IOException {
    try (InputStream in = resource.open(); NativeImage image = NativeImage.read(in)) {
      final int[] colours = new int[image.getWidth() * image.getHeight()];
      for (int i = 0; i < colours.length; i++) colours[i] = image.getPixel(i % image.getWidth(), i / image.getWidth());
      return new Palette(colours);
    }
  }
}
