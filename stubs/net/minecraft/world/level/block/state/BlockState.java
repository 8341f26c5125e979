package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

/// Stand-in for Minecraft's block state.
public record BlockState(Block block) { }
