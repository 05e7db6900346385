/*
 * Wraps a single shared OkHttp client, set up with HttpOptions timeouts and no proxy, behind GET
 * and POST helpers. The synchronous methods block and return an HttpResponse filled from the
 * reply, or a partly filled one if an exception is caught. The asynchronous methods enqueue a
 * tagged request and pass an HttpResponse to the callback on OkHttp's dispatcher thread, or on
 * the caller's thread when the request cannot be built; on failure its code is REQUEST_ERROR.
 * The tag lets cancelRequestByTag cancel running or queued calls. GET parameters go into the URL
 * through appendParams, and POST bodies are built as a form, raw bytes, plain text or JSON.
 */
package com.brilavan.core.common.net;

import android.net.Uri;
import android.text.TextUtils;

import com.brilavan.core.common.utils.LogUtil;

import java.io.IOException;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HttpClientManager是对OkHttp3进行封装
 */
public class HttpClientManager {
    private static volatile HttpClientManager instance;
	private static ReentrantLock lock = new ReentrantLock();
	private static String TAG = "HttpClientManager";
    /**
     * Code reported to async callbacks when the call itself fails, which sets it apart from any
     * HTTP status.
     */
    public static int REQUEST_ERROR = -1;
    private OkHttpClient client;
    private HttpOptions options;

    private HttpClientManager() {
        try {
            options = new HttpOptions();
            // 初始化client
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // All three timeouts are read as seconds.
            client = builder.connectTimeout(options.connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(options.readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(options.writeTimeout, TimeUnit.SECONDS)
                    .proxy(Proxy.NO_PROXY).build();
        } catch (Exception e) {
        }
    }
    
	/**
	 * Creates the instance lazily. The second null check under the lock makes a thread that raced
	 * past the first check reuse the instance made by the thread that locked first.
	 */
	public static HttpClientManager getInstance() {
		if (instance == null) {
			lock.lock();
			if (instance == null) {
				instance = new HttpClientManager();
			}
			lock.unlock();
		}
		return instance;
	}


	/**
	 * Blocking POST shared by every postDataSync variant. If the call or the body read throws, the
	 * error message is logged and the response is returned with only the fields set before the
	 * exception.
	 */
	private  HttpResponse executePost(String url,RequestBody body){
		LogUtil.i(TAG,"url: " + url + "RequestBody : " + body.toString() );

		Request request = new Request.Builder()
				.url(url)
				.post(body)
				.build();
		HttpResponse response = new HttpResponse();
		try {
			Response okResponse = client.newCall(request).execute();
			response.setCode(okResponse.code());
			response.setMessage(okResponse.message());
			response.setBody(okResponse.body().string());
		} catch (Exception e) {
			LogUtil.d(TAG,e.getMessage());
		}
		return response;
	}

    private String appendParams(String url, Map<String, String> paramMap) {
        if (paramMap == null){
            return url;
        }
        StringBuilder buffer = new StringBuilder(url);
        boolean first = true;
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            // Only the first entry, and only when the URL has no "?" yet, starts the query with
            // "?"; every other entry is joined with "&". Values are percent-encoded.
            if (first && !url.contains("?")){
                buffer.append("?");
                buffer.append(entry.getKey());
                buffer.append("=");
                buffer.append(Uri.encode(entry.getValue()));
                first = false;
                continue;
            }
            buffer.append("&");
            buffer.append(entry.getKey());
            buffer.append("=");
            buffer.append(Uri.encode(entry.getValue()));
        }
        return buffer.toString();
    }
 

	/**
	 * Compares the given tag with each call's request tag using equals, over both running and
	 * queued calls. An empty or null tag returns at once, so untagged requests cannot be cancelled
	 * here.
	 */
	public void cancleRequestByTag(String tag){
        if (TextUtils.isEmpty(tag)){
            return;
        }
		for (Call call : client.dispatcher().runningCalls()){
			if (tag.equals(call.request().tag())){
				call.cancel();
				LogUtil.i(TAG,"cancleRequestByTag runningCalls"+tag );
			}
		}

		for (Call call : client.dispatcher().queuedCalls()){
			if (tag.equals(call.request().tag())){
				call.cancel();
				LogUtil.i(TAG,"cancleRequestByTag queuedCalls"+tag);
			}
		}
	}

    
    /**
     * 发送get请求
     */
    public void getDataAsync(String url, Map<String, String> paramMap, final HttpClient.HttpCallback callback, String tag){
        try {
            // The try block also covers building the request, for example an invalid URL. Such
            // errors are printed and reach the callback as REQUEST_ERROR.
            url = appendParams(url, paramMap);
            Request request = new Request.Builder().url(url).tag(tag).get().build();
            // One response object per request, filled by whichever of the two callbacks runs.
            final HttpResponse httpResponse = new HttpResponse();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.i(TAG, "getDataAsync fail :" + e.toString());
                    if (callback != null){
                        httpResponse.setCode(REQUEST_ERROR);
                        httpResponse.setMessage(e.getMessage());
                        callback.onRequestFinish(httpResponse);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.i(TAG, "getDataAsync success :" + response.toString());
                    if (callback != null){
                        httpResponse.setCode(response.code());
                        httpResponse.setMessage(response.message());
                        // Reading the body as a string consumes it, so it can be read only once.
                        httpResponse.setBody(response.body().string());
                        callback.onRequestFinish(httpResponse);
                    }
                    response.close();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                HttpResponse errorResponse = new HttpResponse();
                errorResponse.setCode(REQUEST_ERROR);
                errorResponse.setMessage(e.getMessage());
                callback.onRequestFinish(errorResponse);
            }
        }
    }
    /**
     * Same flow as getDataAsync, except the body is kept as raw bytes through setBytes; its log
     * messages reuse the getDataAsync text.
     */
    public void getByteDataAsync(String url, Map<String, String> paramMap, final HttpClient.HttpCallback callback, String tag) {
        try {
            url = appendParams(url, paramMap);
            Request request = new Request.Builder().url(url).tag(tag).get().build();
            final HttpResponse httpResponse = new HttpResponse();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.i(TAG, "getDataAsync fail :" + e.toString());
                    if (callback != null) {
                        httpResponse.setCode(REQUEST_ERROR);
                        httpResponse.setMessage(e.getMessage());
                        callback.onRequestFinish(httpResponse);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.i(TAG, "getDataAsync success :" + response.toString());
                    if (callback != null) {
                        httpResponse.setCode(response.code());
                        httpResponse.setMessage(response.message());
                        httpResponse.setBytes(response.body().bytes());
                        callback.onRequestFinish(httpResponse);
                    }
                    response.close();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                HttpResponse errorResponse = new HttpResponse();
                errorResponse.setCode(REQUEST_ERROR);
                errorResponse.setMessage(e.getMessage());
                callback.onRequestFinish(errorResponse);
            }
        }
    }
    /**
     * Asynchronous POST shared by postJsonDataAsync and postDataAsync; errors while building the
     * request reach the callback as REQUEST_ERROR.
     */
    private void postAsync(String url, RequestBody body, final HttpClient.HttpCallback callback, String tag){
		LogUtil.i(TAG,"url: " + url + "RequestBody : " + body.toString() );
		try {
			Request request = new Request.Builder()
					.url(url)
					.post(body).tag(tag)
					.build();
			final HttpResponse httpResponse = new HttpResponse();
			client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					LogUtil.i(TAG,"postDataAsync fail :"+e.toString());
					if (callback != null){
						httpResponse.setCode(REQUEST_ERROR);
						httpResponse.setMessage(e.getMessage());
						callback.onRequestFinish(httpResponse);
					}
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					LogUtil.i(TAG,"postDataAsync success :"+response.toString() );
					if (callback != null){
						httpResponse.setCode(response.code());
						httpResponse.setMessage(response.message());
						httpResponse.setBody(response.body().string());
						callback.onRequestFinish(httpResponse);
					}
					response.close();
				}
			});
		} catch (Exception e) {
			if (callback != null){
				HttpResponse errorResponse = new HttpResponse();
				errorResponse.setCode(REQUEST_ERROR);
				errorResponse.setMessage(e.getMessage());
				callback.onRequestFinish(errorResponse);
			}
		}

	}

    /**
     * 发送post请求（map格式）
     */
    public HttpResponse postDataSync(String url, Map<String, String> paramMap){
    	// A null map becomes an empty form. Entries with an empty key or value are dropped, so
    	// {a="1", b=""} posts only a=1.
    	if(paramMap == null){
    		paramMap = new HashMap<String, String>();
    	}
		FormBody.Builder builder = new FormBody.Builder();

		for (Map.Entry<String, String> m : paramMap.entrySet()) {
			String key = m.getKey();
			String value = m.getValue();
			if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
				builder.add(key, value);
			}
		}
		return executePost(url,builder.build());
    }

	/**
     * 发送post请求（byte[] 格式）
     */
    public  HttpResponse postDataSync(String url, byte[] data){
			// Sends the bytes as application/octet-stream.
			return executePost(url, RequestBody.create(MediaType.parse("application/octet-stream"),data));
    }

    /**
     * 发送post请求（string格式）
     */
    public HttpResponse postDataSync(String url, String json){
		// Sends the string as UTF-8 plain text, whatever its contents.
		return executePost(url, RequestBody.create(MediaType.parse("text/plain; charset=utf-8"),json));
    }
    public HttpResponse postJsonDataSync(String url, String json){
		// Same as the string variant, but the body is labelled application/json.
		return executePost(url, RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json));

    }

	/**
	 * 发送post异步请求（json格式）
	 */
	public  void postJsonDataAsync(String url, String json, HttpClient.HttpCallback callback, String tag) {
		postAsync(url,RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json),callback, tag);
	}


	public  void postDataAsync(String url, String json, HttpClient.HttpCallback callback, String tag) {
		postAsync(url,RequestBody.create(MediaType.parse("text/plain; charset=utf-8"),json),callback, tag);
	}

	public HttpResponse getByteDataByUrlsync(String url) {
		return getByteDatasync(url, null);
	}

	/**
	 * Blocking GET that keeps the body as bytes. It sets no tag, so cancelRequestByTag cannot
	 * reach it. Exceptions are printed and a partly filled response is returned.
	 */
	public HttpResponse getByteDatasync(String url, Map<String, String> paramMap) {
		url = appendParams(url, paramMap);
		Request request = new Request.Builder().url(url).get().build();
		HttpResponse httpResponse = new HttpResponse();
		try {
			Response okResponse = client.newCall(request).execute();
			httpResponse.setCode(okResponse.code());
			httpResponse.setMessage(okResponse.message());
			httpResponse.setBytes(okResponse.body().bytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpResponse;
	}

    public HttpResponse getDataByUrlsync(String url) {
		 return getDatasync(url, null);
    }
    /**
     * Blocking GET that reads the body as a string; it handles errors the same way as
     * getByteDatasync.
     */
    public HttpResponse getDatasync(String url, Map<String, String> paramMap) {
		url = appendParams(url, paramMap);
		Request request = new Request.Builder().url(url).get().build();
		HttpResponse httpResponse = new HttpResponse();
		try {
			Response okResponse = client.newCall(request).execute();
			httpResponse.setCode(okResponse.code());
			httpResponse.setMessage(okResponse.message());
			httpResponse.setBody(okResponse.body().string());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpResponse;
    }
}
