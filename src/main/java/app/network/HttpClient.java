/*
 * Declares the HTTP calls the app needs: POST with headers returning text or raw bytes, POST with
 * a content type, and GET with headers, each able to throw RangersHttpException.
 */
package app.network;

import com.bytedance.applog.network.RangersHttpException;

import java.util.Map;

public interface HttpClient {

    String postForString(String url, byte[] requestBody, Map<String, String> headers) throws RangersHttpException;

    byte[] postForBytes(String url, byte[] requestBody, Map<String, String> headers) throws RangersHttpException;

    String postWithContentType(String fullUrl, byte[] requestBody, String contentType) throws RangersHttpException;

    String get(String url, Map<String, String> headers) throws RangersHttpException;
}
