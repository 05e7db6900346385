/*
 * Drives the loaders through their factories and fetchers, reading from a temporary file,
 * Robolectric's content resolver and a local MockWebServer. The load helper builds the load data
 * for a model and runs its fetcher with a callback that stores either the data or the failure in
 * one slot, so each test can assert on success and error values alike. Every loader is built from
 * its factory with the same MultiModelLoaderFactory.
 */
package app.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.options.Options;
import key.ObjectKey;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoaderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
    private final MultiModelLoaderFactory multi = new MultiModelLoaderFactory();

    /**
     * The returned value is only filled if loadData calls back before it returns. A fetcher that
     * answered later would leave the slot null.
     */
    private static <M> Object load(ModelLoader<M, ?> loader, M model) {
        Object[] out = new Object[1];
        loader.buildLoadData(model, 10, 10, new Options()).fetcher.loadData(Priority.NORMAL,
                new DataFetcher.DataCallback<Object>() {
                    @Override public void onDataReady(Object data) { out[0] = data; }
                    @Override public void onLoadFailed(Exception e) { out[0] = e; }
                });
        return out[0];
    }

    /**
     * Casts the fetched data to a stream and decodes all of it as UTF-8. The stream is not closed.
     */
    private static String read(Object in) throws Exception {
        return new String(((InputStream) in).readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void uriLoadersOpenFileAndContentUris() throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), "local".getBytes(StandardCharsets.UTF_8));
        Uri uri = Uri.fromFile(file);
        ModelLoader<Uri, InputStream> streams = new UriLoader.InputStreamFactory(cr).build(multi);
        // The URI loader claims the file and android.resource schemes and leaves http to the
        // network loader.
        assertTrue(streams.isHandled(uri));
        assertTrue(streams.isHandled(Uri.parse("android.resource://app.test/raw/a")));
        assertFalse(streams.isHandled(Uri.parse("http://127.0.0.1/a")));
        assertEquals("local", read(load(streams, uri)));
        ParcelFileDescriptor pfd = (ParcelFileDescriptor)
                load(new UriLoader.ParcelFileDescriptorFactory(cr).build(multi), uri);
        // The descriptor's size is the five bytes of "local".
        assertEquals(5, pfd.getStatSize());
        AssetFileDescriptor afd = (AssetFileDescriptor)
                load(new UriLoader.AssetFileDescriptorFactory(cr).build(multi), uri);
        assertEquals("local", read(afd.createInputStream()));

        Uri content = Uri.parse("content://app.test/item");
        // Content URIs are opened through the resolver, so registering a stream on its shadow is
        // enough for the loader to read it.
        shadowOf(cr).registerInputStream(content, new ByteArrayInputStream("shared".getBytes()));
        assertEquals("shared", read(load(streams, content)));
    }

    @Test
    public void missingFileFailsTheLoad() {
        // A missing file reaches onLoadFailed, so the slot holds the FileNotFoundException instead
        // of data.
        Uri uri = Uri.fromFile(new File(tmp.getRoot(), "none"));
        Object result = load(new UriLoader.InputStreamFactory(cr).build(multi), uri);
        assertTrue(result instanceof FileNotFoundException);
    }

    @Test
    public void httpUriLoaderFetchesTheBody() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // Responses are served in order: the first load gets the body, and the second gets
            // 404, which comes back as an HttpException.
            server.enqueue(new MockResponse().setBody("remote"));
            server.enqueue(new MockResponse().setResponseCode(404));
            // Port 0 picks a free port, and the URL is taken after start so that it carries that
            // port.
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
            ModelLoader<Uri, InputStream> loader = new HttpUriLoader.HttpUriLoaderFactory().build(multi);
            Uri uri = Uri.parse(server.url("/img").toString());
            assertTrue(loader.isHandled(uri));
            assertEquals("remote", read(load(loader, uri)));
            assertEquals("/img", server.takeRequest().getPath());
            assertTrue(load(loader, uri) instanceof HttpException);
        }
    }

    @Test
    public void unitLoaderPassesTheModelThrough() {
        ModelLoader<String, String> loader =
                UnitModelLoader.UnitModelLoaderFactory.<String>getInstance().build(multi);
        // The unit loader keys the load by the model itself, reports a local source, and hands
        // back the very same model object.
        ModelLoader.LoadData<String> data = loader.buildLoadData("model", 1, 1, new Options());
        assertEquals(new ObjectKey("model"), data.sourceKey);
        assertEquals(DataSource.LOCAL, data.fetcher.getDataSource());
        assertSame("model", load(loader, "model"));
    }
}
