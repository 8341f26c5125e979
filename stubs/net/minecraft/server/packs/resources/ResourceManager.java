package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/// Stand-in for Minecraft's resource manager: assets on the classpath, then in the folders.
public final class ResourceManager {
  private final ClassLoader loader;

  public ResourceManager(Path... folders) throws IOException {
    final URL[] urls = new URL[folders.length];
    for (int i = 0; i < urls.length; i++) urls[i] = folders[i].toUri().toURL();
    loader = new URLClassLoader(urls, ResourceManager.class.getClassLoader());
  }

  /**
   * Here the classpath wins over the folders, while Minecraft's manager picks the topmost pack.
   */
  public Optional<Resource> getResource(Identifier id) {
    return Optional.ofNullable(loader.getResource("assets/" + id.namespace() + "/" + id.path())).map(Resource::new);
  }
}
