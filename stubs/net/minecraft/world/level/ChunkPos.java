package net.minecraft.world.level;

/// Stand-in for Minecraft's chunk position.
public record ChunkPos(int x, int z) {
  public static long pack(int x, int z) { return x & 0xFFFFFFFFL | (long) z << 32; }

  public long pack() { return pack(x, z); }
}
