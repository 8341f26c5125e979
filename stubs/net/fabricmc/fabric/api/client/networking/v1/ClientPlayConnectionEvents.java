package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

/// Stand-in for Fabric API's client connection events.
public final class ClientPlayConnectionEvents {
  public static final Event<Disconnect> DISCONNECT = new Event<>();

  public interface Disconnect {
    /**
     * Fabric types the handler as ClientPacketListener.
     */
    void onPlayDisconnect(Object handler, Minecraft client);
  }
}
