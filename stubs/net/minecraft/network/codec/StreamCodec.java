package net.minecraft.network.codec;

/// Stand-in for Minecraft's network codec.
public interface StreamCodec<B, V> {
  V decode(B buffer);

  void encode(B buffer, V value);
}
