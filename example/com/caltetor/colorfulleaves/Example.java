/*
 * Runs the mod outside the game and prints what it produces. It starts the client initializer and
 * gives the shared client a level. It then encodes leaf looks for chunk (0, 0) with the codec
 * registered for a payload type and hands the bytes to that type's receiver. It prints the tints
 * the oak leaf colour provider then gives, fires the chunk unload listeners and prints again.
 * Last, it loads the block atlas from a pack folder and writes each sprite as a PNG. Every helper
 * reaches the mod through the static registries and the one client field.
 */
package com.caltetor.colorfulleaves;

import io.netty.buffer.Unpooled;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.atlas.SpriteSources;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/// The game's part, so the mod runs here. Arguments: a pack folder, a folder for the sprites.
public final class Example {
  /**
   * Shared with the tests, which give it a new level before each case.
   */
  static final Minecraft CLIENT = new Minecraft();

  public static void main(String[] args) throws IOException {
    // Must run first: send, unload and tint look up the codecs, receivers, listeners and colour
    // provider that this call registers, and fail on a type or block with none.
    new ColorfulLeaves().onInitializeClient();
    // The level collects the sections marked for redraw, and the colour provider returns the
    // default foliage colour while the level is null.
    CLIENT.level = new ClientLevel();
    // Both lie in chunk (0, 0), since X and Z below 16 fall in chunk 0, so one payload and one
    // unload cover them; Y 64 and 81 fall in sections 4 and 5.
    final BlockPos blossoming = new BlockPos(1, 64, 2), bright = new BlockPos(3, 81, 5);
    // Sent as LEAVES, which, as the tests show, keeps the secondary and blossom colours that CHUNK
    // drops.
    send(ChunkColors.LEAVES, 0, 0, Map.of(blossoming.asLong(), new LeafColors.Look(0xFF2E7D32, false, 0xFFC62828, 0xFFF8BBD0), bright.asLong(), new LeafColors.Look(0xFFF9A825, true, 0, 0)));
    // Per the tests, layers 0 to 2 give the main colour, the secondary and their mix in an order
    // left open, and layer 3 gives the blossom colour.
    print("1. tints of layers 0 to 3", blossoming, bright);
    // Filled while the payload is handled, so it lists the sections of the leaves that changed.
    System.out.println("   sections redrawn: " + CLIENT.level.dirty);
    // The registered listener drops the looks of chunk (0, 0), so the next print shows the biome
    // foliage colour.
    unload(0, 0);
    print("2. after the chunk unloads", blossoming);
    System.out.println("3. sprites:");
    // Reads assets/minecraft/atlases/blocks.json on the classpath or in the pack folder given as
    // args[0], and runs each source listed there.
    for (final SpriteContents sprite : atlas(Path.of(args[0]))) {
      // Sprite paths hold folders such as block/, so each PNG lands in a matching subfolder of
      // args[1], created on the next line.
      final Path file = Path.of(args[1], sprite.name().path() + ".png");
      Files.createDirectories(file.getParent());
      sprite.image().writeToFile(file);
      System.out.println("   " + sprite.name());
    }
  }

  /// As the server: the looks through the type's registered codec.
  static void send(CustomPacketPayload.Type<ChunkColors> type, int chunkX, int chunkZ, Map<Long, LeafColors.Look> looks) {
    // Unpooled.buffer() grows as bytes are written, so the encoder needs no size up front.
    final FriendlyByteBuf bytes = new FriendlyByteBuf(Unpooled.buffer());
    // Encoding with the registered codec keeps these bytes in step with the receiver's decoder;
    // the map is copied into the fastutil map the payload holds.
    PayloadTypeRegistry.playS2C().codec(type).encode(bytes, new ChunkColors(type, chunkX, chunkZ, new Long2ObjectOpenHashMap<>(looks)));
    // The read index is still 0, so the decoder reads everything just written.
    ClientPlayNetworking.receive(CLIENT, type, bytes);
  }

  static void unload(int chunkX, int chunkZ) {
    // Each listener gets a new chunk that carries only its position, which is all the mod's unload
    // listener reads.
    ClientChunkEvents.CHUNK_UNLOAD.listeners().forEach(l -> l.onChunkUnload(CLIENT.level, new LevelChunk(new ChunkPos(chunkX, chunkZ))));
  }

  static List<SpriteContents> atlas(Path pack) throws IOException {
    // With no colon, the id falls in the minecraft namespace.
    return SpriteSources.load(new ResourceManager(pack), Identifier.parse("atlases/blocks.json"));
  }

  /// From the colour provider registered for oak leaves.
  static int tint(BlockPos pos, int layer) {
    // get returns null for a block with no provider, so this needs onInitializeClient to have run.
    return ColorProviderRegistry.BLOCK.get(Blocks.OAK_LEAVES).getColor(new BlockState(Blocks.OAK_LEAVES), CLIENT.level, pos, layer);
  }

  private static void print(String title, BlockPos... leaves) {
    System.out.println(title + ":");
    // %08X prints each tint as eight hex digits, alpha first, so 0xFF2E7D32 prints as FF2E7D32.
    for (final BlockPos pos : leaves)
      System.out.printf("   %s %08X %08X %08X %08X%n", pos, tint(pos, 0), tint(pos, 1), tint(pos, 2), tint(pos, 3));
  }
}
