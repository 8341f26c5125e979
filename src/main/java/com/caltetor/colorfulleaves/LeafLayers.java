/*
 * Builds extra atlas sprites from one square leaf texture. It reads the texture and its metadata,
 * loads the grey and bright palette mappings and three masks scaled to the texture's size, then
 * walks every pixel once to fill eight layer copies and a flowers layer. Each layer is added under
 * the texture's id with a fixed suffix and the original's metadata. A missing, unreadable or
 * non-square texture yields no sprites.
 */
package com.caltetor.colorfulleaves;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Optional;
import java.util.function.IntUnaryOperator;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.client.resources.metadata.texture.TextureMetadataSection;
import net.minecraft.client.resources.palette.Palette;
import net.minecraft.client.resources.palette.PaletteMapping;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.ARGB;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/// A sprite source that splits a leaf texture into colourable layers: grey and bright
/// copies through palette mappings, per-part copies from a parts mask, a blossoms mask,
/// and the pixels the palette leaves unmapped as flowers.
record LeafLayers(Identifier texture, Identifier palette, Identifier mask) implements SpriteSource {
  static final MapCodec<LeafLayers> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
      Identifier.CODEC.fieldOf("texture").forGetter(LeafLayers::texture),
      Identifier.CODEC.fieldOf("palette").forGetter(LeafLayers::palette),
      Identifier.CODEC.fieldOf("mask").forGetter(LeafLayers::mask)
  ).apply(i, LeafLayers::new));

  /**
   * Suffixes appended to the texture id. PART also gets the part index 0 to 2, plus "_bright" for
   * the bright variant.
   */
  static final String LEAVES = "_colorfulleaves_leaves";
  static final String BRIGHT = "_colorfulleaves_bright";
  static final String PART = "_colorfulleaves_part";
  static final String BLOSSOMS = "_colorfulleaves_blossoms";
  static final String FLOWERS = "_colorfulleaves_flowers";

  private static final Logger LOGGER = LogUtils.getLogger();

  @Override
  public void run(ResourceManager resources, Output output) {
    final var resource = resources.getResource(TEXTURE_ID_CONVERTER.idToFile(texture));
    if (resource.isEmpty()) {
      LOGGER.warn("Unable to find texture {}", texture);
      return;
    }

    final int size;
    final int[] own;
    final Optional<TextureMetadataSection> info;
    try (InputStream in = resource.get().open(); NativeImage image = NativeImage.read(in)) {
      size = image.getWidth();
      // Non-square images are dropped because size serves as both width and height for every layer
      // and mask.
      if (image.getHeight() != size) return;
      own = pixels(image, size);
      info = resource.get().metadata().getSection(TextureMetadataSection.TYPE);
    } catch (IOException e) {
      LOGGER.error("Unable to read {}", texture, e);
      return;
    }

    final IntUnaryOperator grey = mapping(resources, "_grey");
    final IntUnaryOperator bright = mapping(resources, "_bright");
    final int[] parts = mask(resources, "_parts", size);
    final int[] highlights = mask(resources, "_highlights", size);
    final int[] blossoms = mask(resources, "_blossoms", size);
    // Copy 0 is grey and copy 1 is bright. Copies 2 to 4 are grey per part and 5 to 7 are bright
    // per part. Each pixel fills exactly one grey and one bright per-part copy, and the other
    // per-part copies stay 0, which is transparent.
    final int[][] copies = new int[8][size * size];
    final int[] flowers = new int[size * size];
    boolean anyFlowers = false;
    for (int i = 0; i < own.length; i++) {
      final int colour = own[i];
      // Transparent pixels stay 0 in every copy and in flowers.
      if (ARGB.alpha(colour) == 0) continue;

      int plain = grey.applyAsInt(colour);
      int light = bright.applyAsInt(colour);
      /// A colour the mapping turns transparent is kept as it is, as a flower.
      if (ARGB.alpha(plain) == 0) {
        flowers[i] = colour;
        anyFlowers = true;
        plain = colour;
        light = colour;
      }
      /// Highlighted pixels are lifted halfway to white.
      else if (ARGB.alpha(highlights[i]) != 0) {
        plain = halfwayToWhite(plain);
        light = halfwayToWhite(light);
      }

      // A pure green mask pixel gives part 1, so the pixel lands in copies 3 and 6. A missing
      // parts mask is all zeros, so every pixel goes to part 0.
      final int part = part(parts[i]);
      copies[0][i] = plain;
      copies[1][i] = light;
      copies[2 + part][i] = plain;
      copies[5 + part][i] = light;
    }

    add(output, LEAVES, copies[0], size, info);
    add(output, BRIGHT, copies[1], size, info);
    for (int part = 0; part < 3; part++) {
      add(output, PART + part, copies[2 + part], size, info);
      add(output, PART + part + "_bright", copies[5 + part], size, info);
    }
    // The blossoms mask is emitted scaled but not recoloured. When its file is missing it is fully
    // transparent.
    add(output, BLOSSOMS, blossoms, size, info);
    // The flowers sprite exists only when at least one pixel was mapped to transparency.
    if (anyFlowers) add(output, FLOWERS, flowers, size, info);
  }

  /// The part a parts-mask pixel marks: mostly blue is 2, otherwise green over red is 1,
  /// anything else (or a transparent pixel) is 0.
  private static int part(int mask) {
    if (ARGB.alpha(mask) == 0) return 0;
    final int red = ARGB.red(mask);
    final int green = ARGB.green(mask);
    final int blue = ARGB.blue(mask);
    // For mask 0xFF4080C0, blue 0xC0 beats red 0x40 and green 0x80, giving 2. When blue ties green
    // above red, green > red still gives 1.
    return blue > red && blue > green ? 2 : green > red ? 1 : 0;
  }

  private static int halfwayToWhite(int colour) {
    // Each channel becomes (c + 256) / 2, so 0 becomes 128 and 255 stays 255. Alpha is kept.
    return ARGB.color(ARGB.alpha(colour), (ARGB.red(colour) + 256) / 2, (ARGB.green(colour) + 256) / 2, (ARGB.blue(colour) + 256) / 2);
  }

  private IntUnaryOperator mapping(ResourceManager resources, String suffix) {
    final Palette key = palette(resources, palette);
    final Palette target = palette(resources, palette.withSuffix(suffix));
    // If either palette is absent, the mapping is the identity. The grey and bright copies then
    // equal the original, and no pixel becomes a flower.
    return key == null || target == null ? c -> c : PaletteMapping.create(key, target);
  }

  private static @Nullable Palette palette(ResourceManager resources, Identifier id) {
    final var resource = resources.getResource(Palette.ID_CONVERTER.idToFile(id));
    try {
      return resource.isEmpty() ? null : Palette.load(resource.get());
    } catch (IOException e) {
      LOGGER.error("Unable to read palette {}", id, e);
      return null;
    }
  }

  private int[] mask(ResourceManager resources, String suffix, int size) {
    // For mask "ns:block/oak" with suffix "_parts", the id becomes
    // "ns:textures/masks/block/oak_parts.png".
    final Identifier id = mask.withPath(path -> "textures/masks/" + path + suffix + ".png");
    final var resource = resources.getResource(id);
    if (resource.isEmpty()) return new int[size * size];

    try (InputStream in = resource.get().open(); NativeImage image = NativeImage.read(in)) {
      final int[] scaled = new int[size * size];
      for (int y = 0; y < size; y++)
        for (int x = 0; x < size; x++)
          scaled[y * size + x] = image.getPixel(x * image.getWidth() / size, y * image.getHeight() / size);
      return scaled;
    } catch (IOException e) {
      LOGGER.error("Unable to read mask {}", id, e);
      // A failed read falls back to an all-transparent mask, the same as a missing one.
      return new int[size * size];
    }
  }

  private static int[] pixels(NativeImage image, int size) {
    final int[] pixels = new int[size * size];
    for (int y = 0; y < size; y++)
      for (int x = 0; x < size; x++)
        pixels[y * size + x] = image.getPixel(x, y);
    return pixels;
  }

  private void add(Output output, String suffix, int[] pixels, int size, Optional<TextureMetadataSection> info) {
    final Identifier id = texture.withSuffix(suffix);
    output.add(id, loader -> {
      final NativeImage image = new NativeImage(size, size, false);
      // Pixel i goes to (i % size, i / size), the inverse of the y * size + x indexing used when
      // reading.
      for (int i = 0; i < pixels.length; i++) image.setPixel(i % size, i / size, pixels[i]);
      // The image is built only when the loader invokes this callback, from the pixel array
      // captured here.
      return new SpriteContents(id, new FrameSize(size, size), image, Optional.empty(), List.of(), info);
    });
  }

  @Override
  public MapCodec<LeafLayers> codec() { return MAP_CODEC; }
}
