package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/// Stand-in for Minecraft's image, with ARGB pixels.
public record NativeImage(BufferedImage image) implements AutoCloseable {
  public NativeImage(int width, int height, boolean clear) { this(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)); }

  public static NativeImage read(InputStream in) throws IOException { return new NativeImage(ImageIO.read(in)); }

  public int getWidth() { return image.getWidth(); }

  public int getHeight() { return image.getHeight(); }

  public int getPixel(int x, int y) { return image.getRGB(x, y); }

  public void setPixel(int x, int y, int colour) { image.setRGB(x, y, colour); }

  public void writeToFile(Path file) throws IOException { ImageIO.write(image, "png", file.toFile()); }

  /**
   * close does nothing here; Minecraft's NativeImage frees its native memory.
   */
  @Override
  public void close() { }
}
