package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.chunk.LevelChunk;

/// Stand-in for Fabric API's client chunk events.
public final class ClientChunkEvents {
  public static final Event<Unload> CHUNK_UNLOAD = new Event<>();

  public interface Unload {
    void onChunkUnload(ClientLevel level, LevelChunk chunk);
  }
}
