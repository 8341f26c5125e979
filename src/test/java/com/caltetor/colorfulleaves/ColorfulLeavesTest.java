/*
 * Tests the mod through the entry points the game uses. Each case reruns the initializer and
 * starts from an empty level. Cases send payloads through the registered codecs or as raw bytes,
 * fire the unload and disconnect listeners, and write small PNG packs into a temporary folder for
 * the atlas. Assertions check the stored looks, the oak leaf tints, the sections marked for redraw
 * and the pixels of each generated sprite.
 */
package com.caltetor.colorfulleaves;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.mojang.blaze3d.platform.NativeImage;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/// Each job through the start, as the game reaches it, then the rules they rest on.
class ColorfulLeavesTest {
  /**
   * Asset names in the colorfulleaves namespace: the palette, suffixed below with _grey and
   * _bright, and the mask prefix, followed by parts, highlights or blossoms.
   */
  private static final String PALETTES = "colorfulleaves/textures/palettes/oak", MASKS = "colorfulleaves/textures/masks/oak_";
  /**
   * A look with only a main colour, for cases where the layers don't matter.
   */
  private static final LeafColors.Look BLUE = new LeafColors.Look(0xFF0000FF, false, 0, 0);
  /**
   * JUnit gives each test a new empty folder, which serves as the pack the atlas reads.
   */
  @TempDir Path pack;

  @BeforeEach
  void start() {
    // Registers again before each case; the static registries replace the codecs and receivers
    // kept from the last case.
    new ColorfulLeaves().onInitializeClient();
    // A new level starts each case with an empty dirty set.
    Example.CLIENT.level = new ClientLevel();
  }

  /// The mix rounds up: 0x10 and 0x21 give 0x19.
  @Test
  void v2PayloadTintsEachLayerAndRedrawsItsSections() {
    // Both are in chunk (1, 2): X 17 and 20 give 1, and Z 33 and 40 give 2; Y 60 and 70 fall in
    // sections 3 and 4.
    final BlockPos low = new BlockPos(17, 60, 33), high = new BlockPos(20, 70, 40);
    Example.send(ChunkColors.LEAVES, 1, 2, Map.of(low.asLong(), new LeafColors.Look(0xFF101010, false, 0xFF212121, 0xFFFF00FF), high.asLong(), BLUE));
    assertEquals(0xFF101010, LeafColors.tint(low));
    // A set, because this test leaves open which of layers 0 to 2 takes the main colour, the
    // secondary or their mix.
    assertEquals(Set.of(0xFF101010, 0xFF191919, 0xFF212121), Set.of(Example.tint(low, 0), Example.tint(low, 1), Example.tint(low, 2)));
    // Layer 3 is the blossom colour as sent.
    assertEquals(0xFFFF00FF, Example.tint(low, 3));
    // Entries are (chunk X, section Y, chunk Z), and exactly the two sections holding the leaves
    // are marked.
    assertEquals(Set.of(List.of(1, 3, 2), List.of(1, 4, 2)), Example.CLIENT.level.dirty);
  }

  /// With no secondary and no blossom left, every layer gets the colour.
  @Test
  void v1PayloadCarriesColourAndBrightOnly() {
    // Negative coordinates: X -5 is in chunk -1 and Y -70 in section -5, so the packed position
    // must keep the signs.
    final BlockPos pos = new BlockPos(-5, -70, 7);
    // Sent as CHUNK with a secondary and a blossom colour; the stored look shows that this type
    // keeps only the colour and the bright flag.
    Example.send(ChunkColors.CHUNK, -1, 0, Map.of(pos.asLong(), new LeafColors.Look(0xFF123456, true, 0xFF654321, 0xFFABCDEF)));
    assertEquals(new LeafColors.Look(0xFF123456, true, 0, 0), LeafColors.look(pos));
    for (int layer = 0; layer <= LeafColors.BLOSSOMS; layer++) assertEquals(0xFF123456, Example.tint(pos, layer));
  }

  @Test
  void unloadForgetsItsChunkAndDisconnectForgetsAll() {
    // here is in chunk (0, 0) and there in chunk (1, 0), 16 blocks further along X.
    final BlockPos here = new BlockPos(0, 64, 0), there = new BlockPos(16, 64, 0);
    Example.send(ChunkColors.LEAVES, 0, 0, Map.of(here.asLong(), BLUE));
    Example.send(ChunkColors.LEAVES, 1, 0, Map.of(there.asLong(), BLUE));
    Example.unload(0, 0);
    // Once its chunk unloads, here falls back to the biome foliage colour, while there keeps blue.
    assertEquals(0xFF59AE30, Example.tint(here, 0));
    assertEquals(0xFF0000FF, Example.tint(there, 0));
    // Fires the disconnect listeners; a null handler does here because the mod's listener ignores
    // it.
    ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(null, Example.CLIENT));
    assertNull(LeafColors.look(there));
  }

  @Test
  void unreadablePayloadKeepsTheLooksAndAnEmptyOneRemovesThem() {
    final BlockPos pos = new BlockPos(48, 150, 48);
    // Two looks in chunk (3, 3) at Y 150 and 170, sections 9 and 10; the dirty set is then
    // cleared, so only the marks of the empty payload are checked.
    Example.send(ChunkColors.LEAVES, 3, 3, Map.of(pos.asLong(), BLUE, BlockPos.asLong(49, 170, 48), BLUE));
    Example.CLIENT.level.dirty.clear();
    // Under 13 bytes, an unknown version, a count past the data, bytes left over.
    for (final FriendlyByteBuf bytes : List.of(raw(1, 3, 3), raw(3, 3, 3, 0), raw(1, 3, 3, 1, 0xFF, 5, 0), raw(1, 3, 3, 0, 0))) {
      // Raw bytes go straight to the CHUNK receiver, skipping the encoder.
      ClientPlayNetworking.receive(Example.CLIENT, ChunkColors.CHUNK, bytes);
      // This fails if a bad payload cleared or replaced the chunk's looks.
      assertEquals(BLUE, LeafColors.look(pos));
    }
    // An empty map for the same chunk removes its looks and marks the sections they were in.
    Example.send(ChunkColors.LEAVES, 3, 3, Map.of());
    assertNull(LeafColors.look(pos));
    // Sections 9 and 10 hold Y 150 and 170.
    assertEquals(Set.of(List.of(3, 9, 3), List.of(3, 10, 3)), Example.CLIENT.level.dirty);
  }

  @Test
  void atlasSplitsLeavesIntoLayers() throws IOException {
    // Colours are 0xAARRGGBB; green and flower are leaf pixels, and grey and light are the first
    // colours of the grey and bright palettes.
    final int green = 0xFF1E5A14, flower = 0xFFE04060, grey = 0xFF202020, light = 0xFFA0A0A0;
    // A 2x2 leaf: green, then -2 (0xFFFFFFFE), then flower, then a clear pixel.
    png("minecraft/textures/block/oak_leaves", 2, green, -2, flower, 0);
    // The key palette lists green at index 0 and -2 at index 1.
    png(PALETTES, 2, green, -2);
    // Green maps to grey and -2 maps to opaque black.
    png(PALETTES + "_grey", 2, grey, 0xFF000000);
    // Green maps to light and -2 maps to 0xFF000080.
    png(PALETTES + "_bright", 2, light, 0xFF000080);
    // Masks of other sizes are scaled.
    png(MASKS + "parts", 4, 0xFF00FF00, 0, 0xFF0000FF, 0);
    // Only pixel 1 is a highlight.
    png(MASKS + "highlights", 2, 0, -1, 0, 0);
    // A 1x1 white mask for a 2x2 texture.
    png(MASKS + "blossoms", 1, -1);
    final Map<String, int[]> sprites = sprites();
    // Ten sprites come from this one texture; six are checked below.
    assertEquals(10, sprites.size());
    // Pixel 0: green becomes grey; pixel 1: black, lifted to 0x80, halfway to white, rounded up,
    // where highlights is set; pixel 2 keeps the flower colour; pixel 3 stays clear.
    assertArrayEquals(new int[] {grey, 0xFF808080, flower, 0}, sprites.get("leaves"));
    // Pixel 1 mixes the mapped 0xFF000080 halfway with white: red and green give (0x00 + 0xFF + 1)
    // / 2 = 0x80, and blue gives (0x80 + 0xFF + 1) / 2 = 0xC0.
    assertArrayEquals(new int[] {light, 0xFF8080C0, flower, 0}, sprites.get("bright"));
    // part1 keeps pixels 0 and 2, and part2 keeps pixel 1, the left and right halves of the parts
    // mask once stretched to 2x2.
    assertArrayEquals(new int[] {grey, 0, flower, 0}, sprites.get("part1"));
    assertArrayEquals(new int[] {0, 0xFF8080C0, 0, 0}, sprites.get("part2_bright"));
    assertArrayEquals(new int[] {-1, -1, -1, -1}, sprites.get("blossoms"));
    // flowers keeps only the pixel whose colour the palette key doesn't hold.
    assertArrayEquals(new int[] {0, 0, flower, 0}, sprites.get("flowers"));
  }

  @Test
  void atlasSkipsMissingOrNonSquareTexturesAndPassesColoursWithoutPalettes() throws IOException {
    // With no leaf texture in the pack, the source yields no sprites rather than failing.
    assertEquals(0, sprites().size());
    // Two pixels at width 2 make a 2x1 image, which isn't square and yields nothing.
    png("minecraft/textures/block/oak_leaves", 2, -2, -2);
    assertEquals(0, sprites().size());
    // A 1x1 leaf with no palettes or masks in the pack.
    png("minecraft/textures/block/oak_leaves", 1, -2);
    final Map<String, int[]> sprites = sprites();
    // Nine sprites, one fewer than the ten made with palettes and masks.
    assertEquals(9, sprites.size());
    assertArrayEquals(new int[] {-2}, sprites.get("bright"));
  }

  /**
   * Writes the version byte, then each int in big-endian order, as the payload codec reads them.
   */
  private static FriendlyByteBuf raw(int version, int... ints) {
    final FriendlyByteBuf bytes = new FriendlyByteBuf(Unpooled.buffer());
    bytes.writeByte(version);
    for (final int i : ints) bytes.writeInt(i);
    return bytes;
  }

  private void png(String name, int width, int... pixels) throws IOException {
    // Height is pixels.length / width, so pixels past the last full row are dropped.
    final NativeImage image = new NativeImage(width, pixels.length / width, false);
    // Fills row by row: index i goes to column i % width and row i / width.
    for (int i = 0; i < pixels.length; i++) image.setPixel(i % width, i / width, pixels[i]);
    // Files sit under assets/ with the namespace first, where the resource manager looks them up.
    final Path file = pack.resolve("assets/" + name + ".png");
    Files.createDirectories(file.getParent());
    image.writeToFile(file);
  }

  /// The sprites' pixels by suffix, such as "leaves".
  private Map<String, int[]> sprites() throws IOException {
    final Map<String, int[]> sprites = new HashMap<>();
    for (final SpriteContents sprite : Example.atlas(pack)) {
      // The sprites checked here are square, so the width serves for both sides.
      final int size = sprite.image().getWidth();
      final int[] pixels = new int[size * size];
      for (int i = 0; i < pixels.length; i++) pixels[i] = sprite.image().getPixel(i % size, i / size);
      // Names are block/oak_leaves_colorfulleaves_ followed by the suffix.
      sprites.put(sprite.name().path().replace("block/oak_leaves_colorfulleaves_", ""), pixels);
    }
    return sprites;
  }
}
