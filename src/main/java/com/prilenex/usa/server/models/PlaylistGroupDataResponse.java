/*
 * Server response made of channel groups. getChannels flattens them into one list, keeping the
 * group order and then the order within each group.
 */
package com.prilenex.usa.server.models;

import java.io.Serializable;
import java.util.*;
import java.util.stream.Collectors;

public class PlaylistGroupDataResponse implements Serializable {
  public static class Group implements Serializable {
    public String name;
    public List<ChannelsData> channels;
  }

  public List<Group> groups = new ArrayList<>();

  public List<ChannelsData> getChannels() {
    return groups.stream().flatMap(group -> group.channels.stream()).collect(Collectors.toList());
  }
}
