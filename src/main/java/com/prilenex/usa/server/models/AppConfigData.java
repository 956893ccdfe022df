/*
 * Serializable holder for the server's channel list, passed between screens as an intent extra and
 * as a fragment argument.
 */
package com.prilenex.usa.server.models;

import java.io.Serializable;
import java.util.*;

public class AppConfigData implements Serializable {
  private final List<ChannelsData> channels;

  public AppConfigData(String name, String version, boolean premium, List<ChannelsData> channels) {
    this.channels = channels;
  }

  public static AppConfigData getAddChannelsDataPlaceholder() {
    return new AppConfigData("placeholder", "", false, new ArrayList<>());
  }

  public List<ChannelsData> getChannels() {
    // A missing list, for example one absent from the JSON Gson read, comes back as a new empty
    // list.
    return channels == null ? new ArrayList<>() : channels;
  }
}
