package app.options;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * An interface for identifying a value by the bytes it writes into a {@link MessageDigest}.
 */
public interface Key {

  Charset UTF8_CHARSET = Charset.forName("UTF-8");

  /**
   * Writes the bytes that identify this value into the given digest.
   */
  void updateDiskCacheKey(@NonNull MessageDigest messageDigest);

  /**
   * Implementations compare equal when they write the same bytes in
   * {@link #updateDiskCacheKey(java.security.MessageDigest)}.
   */
  @Override
  boolean equals(Object o);

  /**
   * Must agree with equals, so keys writing the same bytes hash alike.
   */
  @Override
  int hashCode();
}
