package com.caltetor.colorfulleaves;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/// One chunk's leaf colours, in either wire version: v1 is colours only, v2 also carries
/// the look's secondary and blossom. A null {@link #looks()} means the payload couldn't
/// be read.
record ChunkColors(CustomPacketPayload.Type<ChunkColors> type, int chunkX, int chunkZ, @Nullable Long2ObjectMap<LeafColors.Look> looks)
    implements CustomPacketPayload {
  static final CustomPacketPayload.Type<ChunkColors> CHUNK = new CustomPacketPayload.Type<>(
      Identifier.fromNamespaceAndPath("colorfulleaves", "chunk")
  );

  static final CustomPacketPayload.Type<ChunkColors> LEAVES = new CustomPacketPayload.Type<>(
      Identifier.fromNamespaceAndPath("colorfulleaves", "leaves")
  );

  /**
   * Y is packed into 12 bits as Y plus this offset, so only Y from -2048 to 2047 round-trips. For
   * x=5, z=3, y=64 the int is 5 | 3 << 4 | 2112 << 8 = 540725.
   */
  private static final int Y_OFFSET = 2048;
  private static final int RGB = 0xFFFFFF;
  /// Bit 24 of a 4-byte colour field: on the main colour it marks a bright look, on the
  /// secondary and blossom it marks that a colour is present.
  private static final int BIT_24 = 1 << 24;

  static StreamCodec<FriendlyByteBuf, ChunkColors> codec(CustomPacketPayload.Type<ChunkColors> type) {
    return CustomPacketPayload.codec(
        (chunk, buffer) -> chunk.write(buffer),
        buffer -> read(type, buffer)
    );
  }

  private static ChunkColors read(CustomPacketPayload.Type<ChunkColors> type, FriendlyByteBuf buffer) {
    /// An unknown version or an unreadable payload is skipped whole and answered with no
    /// looks at all, never with a partial map.
    final int version = buffer.readableBytes() < 13 ? 0 : buffer.readByte();
    // A payload under 13 bytes (the version byte plus the three header ints) reads as version 0
    // and is dropped here too.
    if (version != 1 && version != 2) {
      buffer.skipBytes(buffer.readableBytes());
      return new ChunkColors(type, 0, 0, null);
    }

    final int chunkX = buffer.readInt();
    final int chunkZ = buffer.readInt();
    final int groups = buffer.readInt();
    final Long2ObjectOpenHashMap<LeafColors.Look> looks = new Long2ObjectOpenHashMap<>();
    // A group needs at least its colour and count ints (8 bytes), or 16 in v2 with secondary and
    // blossom. A group count larger than the data stops here instead of reading past the end.
    for (int i = 0; i < groups && buffer.readableBytes() >= (version == 2 ? 16 : 8); i++) {
      final int colour = buffer.readInt();
      final int secondary = version == 2 ? buffer.readInt() : 0;
      final int blossom   = version == 2 ? buffer.readInt() : 0;
      // The colour is forced opaque, so a known colour is never 0.
      final LeafColors.Look look = new LeafColors.Look(0xFF000000 | colour & RGB, (colour & BIT_24) != 0, there(secondary), there(blossom));
      final int count = buffer.readInt();
      // A count the remaining bytes can't hold stops parsing; any bytes left then make the payload
      // count as broken below.
      if (count < 0 || count > buffer.readableBytes() / 4) break;

      for (int j = 0; j < count; j++) {
        final int p = buffer.readInt();
        looks.put(BlockPos.asLong(chunkX << 4 | p & 0xF, (p >>> 8 & 0xFFF) - Y_OFFSET, chunkZ << 4 | p >>> 4 & 0xF), look);
      }
    }

    /// Bytes left over mean the groups didn't parse cleanly, so the whole payload is dropped.
    final boolean broken = buffer.readableBytes() > 0;
    buffer.skipBytes(buffer.readableBytes());
    return new ChunkColors(type, chunkX, chunkZ, broken ? null : looks);
  }

  /**
   * Bit 24 marks presence, so a black colour stays apart from none; the result is opaque, or 0
   * when absent.
   */
  private static int there(int wire) { return (wire & BIT_24) != 0 ? 0xFF000000 | wire & RGB : 0; }

  private void write(FriendlyByteBuf buffer) {
    // LEAVES writes v2 and CHUNK writes v1; reading accepts either version for both types.
    final boolean v2 = type == LEAVES;
    final var groups = new HashMap<LeafColors.Look, List<Long>>();
    // In v1 secondary and blossom are dropped before grouping, so looks differing only in them
    // share one group.
    looks.forEach((position, look) -> groups.computeIfAbsent(v2 ? look : new LeafColors.Look(look.colour(), look.bright(), 0, 0), g -> new ArrayList<>()).add(position));

    buffer.writeByte(v2 ? 2 : 1);
    buffer.writeInt(chunkX);
    buffer.writeInt(chunkZ);
    buffer.writeInt(groups.size());
    groups.forEach((look, positions) -> {
      buffer.writeInt(look.colour() & RGB | (look.bright() ? BIT_24 : 0));
      if (v2) buffer.writeInt(look.secondary() == 0 ? 0 : look.secondary() & RGB | BIT_24);
      if (v2) buffer.writeInt(look.blossom() == 0 ? 0 : look.blossom() & RGB | BIT_24);
      buffer.writeInt(positions.size());
      // Only the low four bits of X and Z are sent; the reader rebuilds them from the chunk
      // coordinates.
      positions.forEach(position -> buffer.writeInt(
          BlockPos.getX(position) & 0xF | (BlockPos.getZ(position) & 0xF) << 4 | (BlockPos.getY(position) + Y_OFFSET) << 8
      ));
    });
  }
}
