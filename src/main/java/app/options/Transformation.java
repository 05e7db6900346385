package app.options;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

/**
 * リソースを変換するための Transformation のインターフェースです。
 *
 * @param <T> The type of {@link Resource} this transformation transforms.
 */
public interface Transformation<T> extends Key {

  /**
   * Returns a resource with the transformed data.
   * 変換されたデータのリソースを返します。
   *
   * @param context  The context used for the transformation.
   * @param resource The resource to transform.
   * @param toWidth  The desired width of the output resource.
   * @param toHeight The desired height of the output resource.
   * @return Returns the resource that is created after the transformation.
   */
  @NonNull
  Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource, int toWidth,
                               int toHeight);
}
