package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/// Stand-in for Fabric API's payload type registry.
public final class PayloadTypeRegistry {
  private static final Map<CustomPacketPayload.Type<?>, StreamCodec<FriendlyByteBuf, ?>> CODECS = new HashMap<>();

  public static PayloadTypeRegistry playS2C() { return new PayloadTypeRegistry(); }

  /**
   * Registering a type twice replaces its codec here; Fabric API throws instead.
   */
  public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<FriendlyByteBuf, T> codec) { CODECS.put(type, codec); }

  /// The host's side.
  public <T extends CustomPacketPayload> StreamCodec<FriendlyByteBuf, T> codec(CustomPacketPayload.Type<T> type) {
    return (StreamCodec<FriendlyByteBuf, T>) CODECS.get(type);
  }
}
