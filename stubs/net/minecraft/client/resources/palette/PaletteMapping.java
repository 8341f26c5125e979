package net.minecraft.client.resources.palette;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntUnaryOperator;

/// Stand-in for Minecraft's palette mapping: the key's colour i becomes the target's i, with
/// its own alpha; any other colour becomes 0.
public final class PaletteMapping {
  public static IntUnaryOperator create(Palette key, Palette target) {
    final Map<Integer, Integer> map = new HashMap<>();
    for (int i = 0; i < key.colours().length; i++) map.putIfAbsent(key.colours()[i] & 0xFFFFFF, target.colours()[i] & 0xFFFFFF);
    return colour -> {
      final Integer mapped = map.get(colour & 0xFFFFFF);
      return mapped == null ? 0 : colour & 0xFF000000 | mapped;
    };
  }
}
