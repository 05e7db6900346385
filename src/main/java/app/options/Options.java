package app.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

/**
 * A model class for reading and writing various type of data, encapsulated in {@link Option}.
 */
public final class Options implements Key {
  /**
   * A map that caches its hash code, since Options is hashed as a cache key.
   */
  private final ArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

  /**
   * Returns the value set for the given {@link Option}, or its default value if no value is set.
   */
  @SuppressWarnings("unchecked")
  @Nullable
  public <T> T get(@NonNull Option<T> option) {
    // Tests containsKey, not a null from get, so the default is returned only when nothing was
    // set.
    return values.containsKey(option)
            ? (T) values.get(option)
            : option.getValue();
  }

  /**
   * Adds all values contained in the given options.
   *
   * @param other The options containing values to add.
   */
  public void putAll(@NonNull Options other) {
    // Values from other replace existing ones for options with equal keys.
    values.putAll((androidx.collection.SimpleArrayMap<Option<?>, Object>) other.values);
  }

  /**
   * Sets the value for the given {@link Option}.
   *
   * @param option The {@link Option} to set the value for.
   * @param value The value to set.
   * @param <T> the type of the data contained in the {@link Option}.
   */
  @NonNull
  public <T> Options set(@NonNull Option<T> option,
      @NonNull T value) {
    values.put(option, value);
    return this;
  }

  @SuppressWarnings("unchecked")
  private static <T> void updateOption(@NonNull Option<T> option,
      @NonNull Object value, @NonNull MessageDigest md) {
    // set() and putAll store only values typed to their option, so the cast matches.
    option.update((T) value, md);
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    // Only stored values are digested; defaults are not, and memory options add nothing.
    for (int i = 0, size = values.size(); i < size; i++) {
      Option<?> option = values.keyAt(i);
      Object value  = values.valueAt(i);
      updateOption(option, value, messageDigest);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Options) {
      Options other = (Options) o;
      // Equal only when both the options and their values match.
      return values.equals(other.values);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return values.hashCode();
  }

  @Override
  public String toString() {
    return "Options{" + "values=" + values + '}';
  }
}
