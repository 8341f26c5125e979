package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.client.resources.metadata.texture.TextureMetadataSection;
import net.minecraft.resources.Identifier;

/// Stand-in for Minecraft's sprite.
public record SpriteContents(Identifier name, FrameSize frameSize, NativeImage image, Optional<?> animation, List<?> more, Optional<TextureMetadataSection> metadata) { }
