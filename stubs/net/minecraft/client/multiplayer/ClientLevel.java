package net.minecraft.client.multiplayer;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/// Stand-in for Minecraft's client level, keeping the dirty sections for the renderer.
public class ClientLevel {
  public final Set<List<Integer>> dirty = new LinkedHashSet<>();

  /**
   * Only records sections; Minecraft schedules their rebuild.
   */
  public void setSectionRangeDirty(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    for (int x = minX; x <= maxX; x++)
      for (int y = minY; y <= maxY; y++)
        for (int z = minZ; z <= maxZ; z++) dirty.add(List.of(x, y, z));
  }
}
