package net.minecraft.resources;

/// Stand-in for Minecraft's id to file converter.
public record FileToIdConverter(String prefix, String extension) {
  public Identifier idToFile(Identifier id) { return id.withPath(path -> prefix + "/" + path + extension); }
}
