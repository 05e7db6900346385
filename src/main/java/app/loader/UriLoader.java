/*
 * Loads local Uri models with the file, android.resource and content schemes by handing each Uri
 * to a UriFetcherFactory, which opens the matching DataFetcher; each load is keyed by an ObjectKey
 * of the Uri. The three nested factories each implement both ModelLoaderFactory and
 * UriFetcherFactory, so build passes the factory itself to a new UriLoader, and the loader calls
 * back into it for every request. They differ only in what they produce: a ParcelFileDescriptor,
 * an InputStream or an AssetFileDescriptor, each read through the ContentResolver given at
 * construction.
 */
package app.loader;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.AssetFileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;

import key.ObjectKey;
import app.options.Options;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UriLoader<Data> implements ModelLoader<Uri, Data> {
	private static final Set<String> SCHEMES = Collections.unmodifiableSet(new HashSet<>(
			Arrays.asList(ContentResolver.SCHEME_FILE, ContentResolver.SCHEME_ANDROID_RESOURCE,
					ContentResolver.SCHEME_CONTENT)));
	private final UriFetcherFactory<Data> opener;


	public UriLoader(UriFetcherFactory<Data> opener) {
		this.opener = opener;
	}

	@Override
	public LoadData<Data> buildLoadData(@NonNull Uri uri, int width, int height,
										@NonNull Options options) {
		// A new fetcher is made for each request, while the key depends only on the Uri, so equal
		// Uris share a cache key.
		return new LoadData<>(new ObjectKey(uri), opener.openFetcher(uri));
	}

	@Override
	public boolean isHandled(@NonNull Uri model) {
		// Any other scheme, such as http, returns false here, as does a Uri with no scheme.
		return SCHEMES.contains(model.getScheme());
	}

	/**
	 * Factory for producing {@link ParcelFileDescriptor}s from {@link Uri}s.
	 */
	public static class ParcelFileDescriptorFactory implements ModelLoaderFactory<Uri,
			ParcelFileDescriptor>, UriFetcherFactory<ParcelFileDescriptor> {
		private final ContentResolver contentResolver;

		public ParcelFileDescriptorFactory(ContentResolver contentResolver) {
			this.contentResolver = contentResolver;
		}

		@Override
		public DataFetcher<ParcelFileDescriptor> openFetcher(Uri uri) {
			return new FileDescriptorLocalUriFetcher(contentResolver, uri);
		}

		@NonNull
		@Override
		public ModelLoader<Uri, ParcelFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
			// The factory serves as its own fetcher opener, so the loader keeps a reference to it
			// and to its ContentResolver.
			return new UriLoader<>(this);
		}
	}

	/**
	 * Factory for producing {@link InputStream}s from {@link Uri}s.
	 */
	public static class InputStreamFactory implements ModelLoaderFactory<Uri, InputStream>,
			UriFetcherFactory<InputStream> {
		private final ContentResolver contentResolver;

		public InputStreamFactory(ContentResolver contentResolver) {
			this.contentResolver = contentResolver;
		}

		@Override
		public DataFetcher<InputStream> openFetcher(Uri uri) {
			return new StreamLocalUriFetcher(contentResolver, uri);
		}

		@NonNull
		@Override
		public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
			return new UriLoader<>(this);
		}
	}

	public static final class AssetFileDescriptorFactory implements
			ModelLoaderFactory<Uri, AssetFileDescriptor>, UriFetcherFactory<AssetFileDescriptor> {
		private final ContentResolver contentResolver;

		public AssetFileDescriptorFactory(ContentResolver contentResolver) {
			this.contentResolver = contentResolver;
		}

		@Override
		public DataFetcher<AssetFileDescriptor> openFetcher(Uri uri) {
			return new AssetFileDescriptorLocalUriFetcher(contentResolver, uri);
		}

		@Override
		public ModelLoader<Uri, AssetFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
			return new UriLoader<>(this);
		}
	}

	/**
	 * Opens a DataFetcher for one Uri; called once for each buildLoadData.
	 */
	public interface UriFetcherFactory<Data> {
		DataFetcher<Data> openFetcher(Uri uri);
	}
}
