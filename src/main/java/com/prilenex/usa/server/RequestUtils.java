/*
 * Callback types for server requests; the Response variant receives the raw OkHttp response.
 */
package com.prilenex.usa.server;

import okhttp3.Response;

public class RequestUtils {
  public interface OnResultListener<T> {
    void success(T result);
    void failure(Exception e);
  }

  public interface OnServerResponseListener extends OnResultListener<Response> {
  }
}
