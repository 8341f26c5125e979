package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;

import org.jspecify.annotations.Nullable;

/// Stand-in for Minecraft's client.
public class Minecraft {
  public @Nullable ClientLevel level;
}
