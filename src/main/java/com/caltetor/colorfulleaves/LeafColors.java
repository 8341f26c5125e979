package com.caltetor.colorfulleaves;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;

import org.jspecify.annotations.Nullable;

/// The leaf looks the server sent, kept per chunk.
public final class LeafColors {
  /// The tint layer that carries blossoms.
  static final int BLOSSOMS = 3;

  /// A leaf's look: its colour and whether it's bright, plus optional secondary and
  /// blossom colours. 0 means none.
  record Look(int colour, boolean bright, int secondary, int blossom) {
    /// Per position, which layer gets the colour (0), a half-and-half mix (1) or the
    /// secondary (2), one permutation per row.
    private static final int[][] SHARES = {
      {0, 1, 2}, {0, 2, 1}, {1, 0, 2}, {1, 2, 0}, {2, 0, 1}, {2, 1, 0}
    };

    /**
     * Layer must be 0 to 3. The seed picks one SHARES row per position, so layers 0 to 2 each get
     * colour, mix or secondary once. floorMod keeps the row index non-negative for negative seeds.
     */
    int tint(int layer, BlockPos pos) {
      if (layer == BLOSSOMS) return blossom != 0 ? blossom : colour;
      if (secondary == 0) return colour;
      final int share = SHARES[Math.floorMod(Mth.getSeed(pos), SHARES.length)][layer];
      return share == 0 ? colour : share == 2 ? secondary : halfway(colour, secondary);
    }

    /**
     * Rounds each channel's average up and forces alpha opaque. For 0x10 and 0x21 a channel gives
     * (16 + 33 + 1) / 2 = 25.
     */
    private static int halfway(int a, int b) {
      int mixed = 0xFF000000;
      for (int shift = 0; shift <= 16; shift += 8)
        mixed |= ((a >> shift & 0xFF) + (b >> shift & 0xFF) + 1) / 2 << shift;
      return mixed;
    }
  }

  /// Each chunk's looks by block position, keyed by packed chunk position.
  private static final Map<Long, Long2ObjectMap<Look>> BY_CHUNK = new ConcurrentHashMap<>();

  private LeafColors() { }

  /// The leaf's look, or null when none is known.
  static @Nullable Look look(BlockPos pos) {
    // The shift floors for negative coordinates, so x = -1 lands in chunk -1.
    final Long2ObjectMap<Look> chunk = BY_CHUNK.get(ChunkPos.pack(pos.getX() >> 4, pos.getZ() >> 4));
    return chunk == null ? null : chunk.get(pos.asLong());
  }

  /// The leaf's primary colour, or 0 when none is known.
  public static int tint(BlockPos pos) {
    final Look look = look(pos);
    // Stored colours are opaque, so 0 never stands for a real colour.
    return look == null ? 0 : look.colour();
  }

  static void set(Minecraft client, ChunkColors payload) {
    // An unreadable payload leaves the chunk's current looks untouched.
    if (payload.looks() == null) return;
    final long chunk = ChunkPos.pack(payload.chunkX(), payload.chunkZ());
    // An empty map removes the chunk rather than storing it empty; old is whatever was there,
    // possibly null.
    final Long2ObjectMap<Look> old = payload.looks().isEmpty() ? BY_CHUNK.remove(chunk) : BY_CHUNK.put(chunk, payload.looks());

    redraw(client, payload.chunkX(), payload.chunkZ(), old, payload.looks());
  }

  static void forget(final ChunkPos chunk) {
    BY_CHUNK.remove(chunk.pack());
  }

  static void clear() {
    BY_CHUNK.clear();
  }

  /// Marks the chunk's sections dirty across the heights of both the old and the new leaves.
  private static void redraw(Minecraft client, final int chunkX, final int chunkZ, @Nullable Long2ObjectMap<Look> before, final Long2ObjectMap<Look> after) {
    if (client.level == null) return;

    int lowest = Integer.MAX_VALUE;
    int highest = Integer.MIN_VALUE;
    // Scanning the old map too redraws sections whose leaves lost their colour. With no old map,
    // the new one is scanned twice.
    for (final Long2ObjectMap<Look> looks : List.of(before == null ? after : before, after))
      for (final var it = looks.keySet().iterator(); it.hasNext(); ) {
        final long pos = it.next();
        lowest  = Math.min(lowest,  BlockPos.getY(pos));
        highest = Math.max(highest, BlockPos.getY(pos));
      }

    // Only both maps empty leaves lowest above highest, with nothing to redraw. The shift gives
    // section indices, with Y = -1 in section -1.
    if (lowest <= highest) client.level.setSectionRangeDirty(chunkX, lowest >> 4, chunkZ, chunkX, highest >> 4, chunkZ);
  }
}
