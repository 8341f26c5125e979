/*
 * Wires the mod into the client at start-up. Both payload types get a codec and a receiver that
 * stores the looks they carry. A chunk unload drops that chunk's looks, and a disconnect drops
 * them all. A sprite source type is registered for atlas files, and oak leaves get a colour
 * provider that reads the stored looks, so the tint of a block follows the last payload that
 * reached its chunk.
 */
package com.caltetor.colorfulleaves;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.texture.atlas.SpriteSources;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.FoliageColor;
import net.minecraft.world.level.block.Blocks;

/// The client start: joins the payloads, events, sprite source and leaf tint to the game.
public final class ColorfulLeaves implements ClientModInitializer {
  @Override
  public void onInitializeClient() {
    // Both types decode into the same payload record; the codec is built per type, and the tests
    // show that the type decides whether the secondary and blossom colours survive.
    for (final var type : List.of(ChunkColors.CHUNK, ChunkColors.LEAVES)) {
      PayloadTypeRegistry.playS2C().register(type, ChunkColors.codec(type));
      // The client goes along with the payload; the tests show that storing looks also marks their
      // sections for redraw in the client's level.
      ClientPlayNetworking.registerGlobalReceiver(type, (payload, context) -> LeafColors.set(context.client(), payload));
    }
    // Only the chunk position is used, so the looks are dropped per chunk, and that chunk's leaves
    // show the biome colour until a new payload arrives.
    ClientChunkEvents.CHUNK_UNLOAD.register((level, chunk) -> LeafColors.forget(chunk.getPos()));
    // Dropping every look on disconnect keeps one server's looks out of the next world.
    ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> LeafColors.clear());
    // An atlas source whose type names this id is decoded with this codec.
    SpriteSources.register(Identifier.fromNamespaceAndPath("colorfulleaves", "leaf_layers"), LeafLayers.MAP_CODEC);
    /// Leaves with no look keep the foliage colour they had.
    ColorProviderRegistry.BLOCK.register((state, level, pos, layer) -> {
      // With no level or position there is nothing to look up.
      if (level == null || pos == null) return FoliageColor.FOLIAGE_DEFAULT;
      final LeafColors.Look look = LeafColors.look(pos);
      // A stored look picks a colour per layer, using the position as well; with no look, the
      // leaves keep their biome colour.
      return look != null ? look.tint(layer, pos) : BiomeColors.getAverageFoliageColor(level, pos);
    }, Blocks.OAK_LEAVES);
  }
}
