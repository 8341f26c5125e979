package net.minecraft.resources;

import com.mojang.serialization.Codec;

import java.util.function.UnaryOperator;

/// Stand-in for Minecraft's resource id.
public record Identifier(String namespace, String path) {
  public static final Codec<Identifier> CODEC = json -> parse(json.getAsString());

  public static Identifier fromNamespaceAndPath(String namespace, String path) { return new Identifier(namespace, path); }

  /**
   * Accepts any text here; Minecraft throws on characters not allowed in ids.
   */
  public static Identifier parse(String text) {
    final int colon = text.indexOf(':');
    return colon < 0 ? new Identifier("minecraft", text) : new Identifier(text.substring(0, colon), text.substring(colon + 1));
  }

  public Identifier withSuffix(String suffix) { return new Identifier(namespace, path + suffix); }

  public Identifier withPath(UnaryOperator<String> path) { return new Identifier(namespace, path.apply(this.path)); }

  @Override
  public String toString() { return namespace + ":" + path; }
}
