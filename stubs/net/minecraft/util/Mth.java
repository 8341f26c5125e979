package net.minecraft.util;

import net.minecraft.core.BlockPos;

/// Stand-in for Minecraft's maths helpers.
public final class Mth {
  public static long getSeed(BlockPos pos) {
    // Not Minecraft's formula, so seeds differ.
    final long seed = pos.x() * 73856093L ^ pos.y() * 19349663L ^ pos.z() * 83492791L;
    return seed * 0x9E3779B97F4A7C15L >> 16;
  }
}
