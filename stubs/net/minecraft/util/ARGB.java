package net.minecraft.util;

/// Stand-in for Minecraft's 0xAARRGGBB colour helpers.
public final class ARGB {
  public static int alpha(int colour) { return colour >>> 24; }

  public static int red(int colour) { return colour >> 16 & 0xFF; }

  public static int green(int colour) { return colour >> 8 & 0xFF; }

  public static int blue(int colour) { return colour & 0xFF; }

  public static int color(int alpha, int red, int green, int blue) { return alpha << 24 | red << 16 | green << 8 | blue; }
}
