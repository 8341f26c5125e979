package net.minecraft.world.level;

/// Stand-in for Minecraft's foliage colours.
public final class FoliageColor {
  public static final int FOLIAGE_DEFAULT = 0xFF48B518;
}
