package net.minecraft.client.color.block;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/// Stand-in for Minecraft's block colour provider.
public interface BlockColor {
  /**
   * Minecraft passes a BlockAndTintGetter here, not a ClientLevel.
   */
  int getColor(BlockState state, @Nullable ClientLevel level, @Nullable BlockPos pos, int tintIndex);
}
