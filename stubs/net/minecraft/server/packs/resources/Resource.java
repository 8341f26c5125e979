package net.minecraft.server.packs.resources;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.function.Function;

/// Stand-in for Minecraft's resource: a file, and the .mcmeta file beside it.
public record Resource(URL url) {
  public InputStream open() throws IOException { return url.openStream(); }

  public Reader openAsReader() throws IOException { return new InputStreamReader(open(), StandardCharsets.UTF_8); }

  /**
   * This stub reads the .mcmeta file again on every call, while Minecraft caches it after the
   * first read.
   */
  public Metadata metadata() throws IOException {
    try (Reader in = new Resource(new URL(url + ".mcmeta")).openAsReader()) {
      return new Metadata(JsonParser.parseReader(in).getAsJsonObject());
    } catch (FileNotFoundException e) {
      return new Metadata(new JsonObject());
    }
  }

  public record Metadata(JsonObject json) {
    public <T> Optional<T> getSection(Function<JsonObject, Optional<T>> type) { return type.apply(json); }
  }
}
