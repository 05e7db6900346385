package app.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.ArgChecks;

import java.security.MessageDigest;

/**
 * A class for creating and caching a single key-value pair for use with the {@link
 * Options} object.
 *
 * 「Options」オブジェクトと一緒に使用するための、単一のキーと値のペアを作成し、キャッシュするためのクラスです。
 *
 * @param <T> The type of the value that will need to be digested for a key.
 *            キーのために消化する必要がある値の種類。
 */
public final class Option<T> {
  /**
   * Shared updater for memory options: it writes nothing, so these options never change a digest.
   */
  private static final CacheKeyUpdater<Object> EMPTY_UPDATER =
      new CacheKeyUpdater<Object>() {
        @Override
        public void update(
            @NonNull byte[] keyBytes, @NonNull Object value, @NonNull MessageDigest messageDigest) {
          // Do nothing.
        }
      };

  private final String key;
  private final T value;
  private final CacheKeyUpdater<T> updater;

  /**
   * Lazily cached UTF-8 key bytes. volatile publishes the write; threads racing here each compute
   * an equal array.
   */
  private volatile byte[] keyBytes;

  /** キーのバイト列と値を MessageDigest に反映するインターフェース。*/
  public interface CacheKeyUpdater<T> {
    void update(
        @NonNull byte[] keyBytes, @NonNull T value, @NonNull MessageDigest messageDigest);
  }

  /**
   * Returns a new {@link Option} for the given key, default value, and
   * {@link CacheKeyUpdater}.
   * 指定されたキー，デフォルトの値，CacheKeyUpdater に対する新しい Option を返します。
   */
  @NonNull
  public static <T> Option<T> create(@NonNull String key, @Nullable T defaultValue,
      @NonNull CacheKeyUpdater<T> cacheKeyUpdater) {
    return new Option<>(key, defaultValue, cacheKeyUpdater);
  }

  @NonNull
  private static <T> CacheKeyUpdater<T> emptyUpdater() {
    // The cast changes only the static type; the shared updater never touches its arguments, so
    // one instance serves every T.
    return (CacheKeyUpdater<T>) EMPTY_UPDATER;
  }

  @NonNull
  private byte[] getKeyBytes() {
    if (keyBytes == null) {
      keyBytes = key.getBytes(Key.UTF8_CHARSET);
    }
    return keyBytes;
  }

  private Option(@NonNull String key, @Nullable T value,
      @NonNull CacheKeyUpdater<T> updater) {
    // The key must be non-empty and the updater non-null; the default value may be null.
    this.key = ArgChecks.checkNotEmpty(key);
    this.value = value;
    this.updater = ArgChecks.checkNotNull(updater);
  }

  /** Returns a new option for the given key with a null default value. */
  @NonNull
  public static <T> Option<T> memory(@NonNull String key) {
    return new Option<>(key, null /*defaultValue*/, Option.<T>emptyUpdater());
  }

  /**
   * Returns a new option for the given key with the given default value that does not affect the
   * disk cache key.
   */
  @NonNull
  public static <T> Option<T> memory(
      @NonNull String key, @NonNull T defaultValue) {
    return new Option<>(key, defaultValue, Option.<T>emptyUpdater());
  }

  @Nullable
  public T getValue() {
    return value;
  }

  /**
   * Identity is the key alone: options sharing a key but not defaults or updaters are equal, and
   * one replaces the other in Options.
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof Option) {
      Option<?> other = (Option<?>) o;
      return key.equals(other.key);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return "Option{" + "key='" + key + '\'' + '}';
  }

  /**
   * Passes the key bytes along with the value so the updater can fold the key into the digest.
   */
  public void update(@NonNull T value, @NonNull MessageDigest messageDigest) {
    updater.update(getKeyBytes(), value, messageDigest);
  }
}
