package net.minecraft.core;

/// Stand-in for Minecraft's block position, packed as 26 bits of X and Z, 12 of Y.
public record BlockPos(int x, int y, int z) {
  public int getX() { return x; }

  public int getZ() { return z; }

  public long asLong() { return asLong(x, y, z); }

  public static long asLong(int x, int y, int z) {
    return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | y & 0xFFF;
  }

  public static int getX(long packed) { return (int) (packed >> 38); }

  public static int getY(long packed) { return (int) (packed << 52 >> 52); }

  public static int getZ(long packed) { return (int) (packed << 26 >> 38); }
}
