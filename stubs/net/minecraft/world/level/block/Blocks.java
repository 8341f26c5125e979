package net.minecraft.world.level.block;

/// Stand-in for Minecraft's blocks.
public final class Blocks {
  public static final Block OAK_LEAVES = new Block();
}
