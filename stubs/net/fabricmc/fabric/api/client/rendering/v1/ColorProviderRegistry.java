package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.color.block.BlockColor;
import net.minecraft.world.level.block.Block;

/// Stand-in for Fabric API's colour provider registry.
public final class ColorProviderRegistry {
  public static final ColorProviderRegistry BLOCK = new ColorProviderRegistry();
  private final Map<Block, BlockColor> providers = new HashMap<>();

  public void register(BlockColor provider, Block... blocks) {
    for (final Block block : blocks) providers.put(block, provider);
  }

  /// The host's side.
  public BlockColor get(Block block) { return providers.get(block); }
}
