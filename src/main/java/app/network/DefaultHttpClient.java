/*
 * Sends the log's HTTP requests through one shared OkHttp client with 15-second connect and read
 * timeouts. Every public call goes through request, which sets the URL and headers, and then
 * through execute, which runs the call synchronously on the calling thread and returns the reply
 * body's bytes. The string variants decode those bytes as UTF-8. A reply that is not 2xx becomes
 * the exception carrying that status code, while a malformed URL or an I/O failure becomes one
 * with code -1, so callers handle every failure through a single exception type.
 */
package app.network;

import com.bytedance.applog.network.RangersHttpException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The log's HTTP calls on OkHttp. A reply other than 2xx, or no reply, throws
 * RangersHttpException with the status code (-1 for no reply).
 */
public final class DefaultHttpClient implements HttpClient {

    /**
     * One client is built per instance and reused for every call, so all calls share its
     * connection pool; the 15-second limits apply to opening the connection and to each read.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    /** The log's name for postForString. */
    public String post(String url, byte[] requestBody, HashMap<String, String> headers) throws RangersHttpException {
        return postForString(url, requestBody, headers);
    }

    /** The log's name for postForBytes: the reply's raw bytes. */
    public byte[] postEncrypted(String url, byte[] requestBody, HashMap<String, String> headers) throws RangersHttpException {
        return postForBytes(url, requestBody, headers);
    }

    @Override
    public String postForString(String url, byte[] requestBody, Map<String, String> headers) throws RangersHttpException {
        return new String(postForBytes(url, requestBody, headers), StandardCharsets.UTF_8);
    }

    @Override
    public byte[] postForBytes(String url, byte[] requestBody, Map<String, String> headers) throws RangersHttpException {
        // A null media type sends the body without a Content-Type header unless the caller's
        // headers supply one.
        return execute(request(url, headers).post(RequestBody.create(null, requestBody)));
    }

    @Override
    public String postWithContentType(String fullUrl, byte[] requestBody, String contentType) throws RangersHttpException {
        // No caller headers are sent here; the content type travels on the body instead, and
        // MediaType.parse gives null for a string it cannot parse, which leaves the request
        // without a Content-Type.
        byte[] reply = execute(request(fullUrl, null).post(RequestBody.create(MediaType.parse(contentType), requestBody)));
        return new String(reply, StandardCharsets.UTF_8);
    }

    @Override
    public String get(String url, Map<String, String> headers) throws RangersHttpException {
        return new String(execute(request(url, headers).get()), StandardCharsets.UTF_8);
    }

    private static Request.Builder request(String url, Map<String, String> headers) throws RangersHttpException {
        Request.Builder builder = new Request.Builder();
        // Request.Builder.url throws IllegalArgumentException for a URL it cannot parse or that is
        // not http or https; rethrowing it with code -1 makes it reach callers like any network
        // failure.
        try {
            builder.url(url);
        } catch (IllegalArgumentException e) {
            throw new RangersHttpException(-1, e.getMessage());
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header replaces any earlier value of the same name, so each map key yields one
                // header.
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder;
    }

    private byte[] execute(Request.Builder builder) throws RangersHttpException {
        // try-with-resources closes the response, which frees its connection, on both the success
        // path and the error path.
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new RangersHttpException(response.code(), response.message());
            }
            // The whole body is read into memory; a 2xx reply with an empty body gives a
            // zero-length array, which the string variants turn into "".
            return response.body().bytes();
        } catch (IOException e) {
            throw new RangersHttpException(-1, e.toString());
        }
    }
}
