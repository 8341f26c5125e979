package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/// Stand-in for Fabric API's client networking.
public final class ClientPlayNetworking {
  private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

  /**
   * A second handler for a type replaces the first here; Fabric API keeps the first and returns
   * false.
   */
  public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) { RECEIVERS.put(type, handler); }

  /// The host's side: reads bytes that arrived with the type's codec, for its receiver.
  public static <T extends CustomPacketPayload> void receive(Minecraft client, CustomPacketPayload.Type<T> type, FriendlyByteBuf bytes) {
    ((PlayPayloadHandler<T>) RECEIVERS.get(type)).receive(PayloadTypeRegistry.playS2C().codec(type).decode(bytes), new Context(client));
  }

  public interface PlayPayloadHandler<T> {
    void receive(T payload, Context context);
  }

  public record Context(Minecraft client) { }
}
