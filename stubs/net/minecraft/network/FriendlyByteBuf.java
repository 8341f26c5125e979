package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/// Stand-in for Minecraft's packet buffer, handing on to a netty ByteBuf.
public record FriendlyByteBuf(ByteBuf source) {
  public int readableBytes() { return source.readableBytes(); }

  public byte readByte() { return source.readByte(); }

  public int readInt() { return source.readInt(); }

  public void skipBytes(int length) { source.skipBytes(length); }

  public void writeByte(int value) { source.writeByte(value); }

  public void writeInt(int value) { source.writeInt(value); }
}
