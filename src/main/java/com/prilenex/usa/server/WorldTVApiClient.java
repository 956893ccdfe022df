/*
 * Static client for the app's server. Every request goes through call, which builds the URL from
 * the server_url string resource plus a path, runs it on OkHttp's background threads and posts the
 * outcome to the main thread. Results are parsed with Gson into the requested class, wrapped in
 * LiveData for playlist groups, or handed over raw when no class is given.
 */
package com.prilenex.usa.server;

import android.content.Context;
import android.os.*;

import androidx.lifecycle.*;

import com.google.gson.*;
import com.prilenex.usa.R;
import com.prilenex.usa.livedata.StateData;
import com.prilenex.usa.server.models.*;
import com.prilenex.usa.util.PreferenceUtil;

import java.io.IOException;

import okhttp3.*;

public class WorldTVApiClient {
  private static final OkHttpClient client = new OkHttpClient();
  private static final Gson gson = new Gson();
  /**
   * Handler on the main looper, so listeners and LiveData.setValue run on the UI thread.
   */
  private static final Handler main = new Handler(Looper.getMainLooper());

  public static void getAddChannelsData(Context context, RequestUtils.OnResultListener<AppConfigData> listener) {
    call(context, "add_channels", null, AppConfigData.class, listener);
  }

  public static LiveData<StateData<PlaylistGroupDataResponse>> getPlaylistGroups(Context context) {
    MutableLiveData<StateData<PlaylistGroupDataResponse>> liveData = new MutableLiveData<>();
    call(context, "playlist_groups", null, PlaylistGroupDataResponse.class, new RequestUtils.OnResultListener<>() {
      @Override
      public void success(PlaylistGroupDataResponse result) {
        // setValue is allowed here because call delivers its results on the main thread.
        liveData.setValue(new StateData<>(StateData.DataStatus.SUCCESS, result));
      }

      @Override
      public void failure(Exception e) {
        liveData.setValue(new StateData<>(StateData.DataStatus.ERROR, null));
      }
    });
    return liveData;
  }

  public static void reportChannel(Context context, ChannelsData channel, boolean adDisplayed, String errorCode, boolean success, RequestUtils.OnServerResponseListener listener) {
    JsonObject report = new JsonObject();
    // getUserID creates and stores a random id on first use, so every report carries the same user
    // id.
    report.addProperty("userId", PreferenceUtil.getInstance(context).getUserID());
    report.addProperty("channelId", channel.getId());
    report.addProperty("adDisplayed", adDisplayed);
    report.addProperty("errorCode", errorCode);
    report.addProperty("success", success);
    // No result class is passed, so the listener receives the raw Response instead of a parsed
    // object.
    call(context, "report", RequestBody.create(report.toString(), MediaType.get("application/json")), null, listener);
  }

  @SuppressWarnings("unchecked")
  private static <T> void call(Context context, String path, RequestBody body, Class<T> type, RequestUtils.OnResultListener<T> listener) {
    Request.Builder request = new Request.Builder().url(context.getString(R.string.server_url) + path);
    // A null body means GET, and any body makes the request a POST.
    client.newCall(body == null ? request.build() : request.post(body).build()).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        main.post(() -> listener.failure(e));
      }

      @Override
      public void onResponse(Call call, Response response) {
        try (response) {
          // Non-2xx codes become failures; for example, a 404 arrives as IOException "HTTP 404".
          if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
          }
          T result = type == null ? (T) response : gson.fromJson(response.body().string(), type);
          main.post(() -> listener.success(result));
        } catch (Exception e) {
          main.post(() -> listener.failure(e));
        }
      }
    });
  }
}
