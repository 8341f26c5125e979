package net.minecraft.client.resources.metadata.animation;

/// Stand-in for Minecraft's sprite frame size.
public record FrameSize(int width, int height) { }
