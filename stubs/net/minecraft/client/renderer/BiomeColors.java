package net.minecraft.client.renderer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;

/// Stand-in for Minecraft's biome colours, in a world of one biome.
public final class BiomeColors {
  /**
   * Fixed; Minecraft blends biome colours.
   */
  public static int getAverageFoliageColor(ClientLevel level, BlockPos pos) { return 0xFF59AE30; }
}
