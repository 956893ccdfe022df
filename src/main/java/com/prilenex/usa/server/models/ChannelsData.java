/*
 * Serializable channel record, either filled by Gson through the no-argument constructor or built
 * directly, and sent between activities as an extra.
 */
package com.prilenex.usa.server.models;

import java.io.Serializable;

public class ChannelsData implements Serializable {
  private String id;
  private String name;
  private String country;
  private String streamUrl;
  private boolean nsfw;

  public ChannelsData() {
  }

  public ChannelsData(String id, String name, String country, String streamUrl, boolean nsfw) {
    this.id = id;
    this.name = name;
    this.country = country;
    this.streamUrl = streamUrl;
    this.nsfw = nsfw;
  }

  public String getId() {
    return id;
  }

  public String getCountry() {
    return country;
  }

  public String getStreamUrl() {
    return streamUrl;
  }

  public boolean isNsfw() {
    return nsfw;
  }

  @Override
  public String toString() {
    return name;
  }
}
