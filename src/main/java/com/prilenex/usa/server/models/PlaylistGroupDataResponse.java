package com.prilenex.usa.server.models;

import java.io.Serializable;
import java.util.*;

public class PlaylistGroupDataResponse implements Serializable {
  public static class Group implements Serializable {
    public String name;
    public List<ChannelsData> channels;
  }

  public List<Group> groups = new ArrayList<>();

  public List<ChannelsData> getChannels() {
    List<ChannelsData> all = new ArrayList<>();
    for (Group group : groups) {
      all.addAll(group.channels);
    }
    return all;
  }
}
