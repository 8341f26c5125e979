package com.mojang.serialization;

import com.google.gson.JsonElement;

/// Stand-in for DataFixerUpper's codec, decoding JSON only.
public interface Codec<A> {
  A decode(JsonElement json);

  default MapCodec<A> fieldOf(String name) { return json -> decode(json.get(name)); }
}
