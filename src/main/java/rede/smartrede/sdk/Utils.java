/*
 * Text goes to GZIP bytes as UTF-8 and back, so decompress(compress(s)) returns s; input that is
 * not GZIP makes decompress throw an IOException.
 */
package rede.smartrede.sdk;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Serialization helpers for the objects the SDK exchanges with the payment app: Gson JSON,
 * GZIP-compressed.
 */
class Utils {
  /**
   * Each call builds a new Gson with default settings.
   */
  static Gson getGsonObject() {
    return new Gson();
  }

  static byte[] compress(String text) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Closing the stream at the end of this block writes the GZIP trailer, so toByteArray must
    // come after the block.
    try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
      gzip.write(text.getBytes(StandardCharsets.UTF_8));
    }
    return bytes.toByteArray();
  }

  static String decompress(byte[] compressed) throws IOException {
    try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(compressed))) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int read;
      // Copies up to 4096 bytes a read until the stream ends.
      while ((read = gzip.read(buffer)) > 0) {
        bytes.write(buffer, 0, read);
      }
      return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
  }
}
