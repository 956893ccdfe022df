// Stand-in for the channel server: a JDK HttpServer on 127.0.0.1 serving the stations of stations.tsv
// (id, name, country, nsfw): the add-channels data, playlist groups by country, stored reports, and
// each station's stream as a short WAV tone that it synthesises.
package channelserver;

import com.google.gson.Gson;
import com.prilenex.usa.server.models.AppConfigData;
import com.prilenex.usa.server.models.ChannelsData;
import com.prilenex.usa.server.models.PlaylistGroupDataResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChannelServer {
  public static final List<String> reports = new ArrayList<>();
  private static final Gson gson = new Gson();
  public static HttpServer start(int port) throws IOException {
    String base = "http://127.0.0.1:" + port + "/stream/";
    List<ChannelsData> stations = new ArrayList<>();
    for (String line : Files.readAllLines(Paths.get("stubs/channelserver/stations.tsv"))) {
      String[] f = line.split("\t");
      stations.add(new ChannelsData(f[0], f[1], f[2], base + f[0] + ".wav", f[3].equals("1")));
    }
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/add_channels", ex -> send(ex, 200, gson.toJson(new AppConfigData("stations", "1", false, stations)).getBytes(StandardCharsets.UTF_8)));
    server.createContext("/playlist_groups", ex -> {
      Map<String, PlaylistGroupDataResponse.Group> groups = new LinkedHashMap<>();
      for (ChannelsData station : stations) {
        groups.computeIfAbsent(station.getCountry(), country -> {
          PlaylistGroupDataResponse.Group group = new PlaylistGroupDataResponse.Group();
          group.name = country;
          group.channels = new ArrayList<>();
          return group;
        }).channels.add(station);
      }
      PlaylistGroupDataResponse response = new PlaylistGroupDataResponse();
      response.groups.addAll(groups.values());
      send(ex, 200, gson.toJson(response).getBytes(StandardCharsets.UTF_8));
    });
    server.createContext("/report", ex -> {
      synchronized (reports) {
        reports.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      }
      send(ex, 200, new byte[0]);
    });
    server.createContext("/reports", ex -> {
      synchronized (reports) {
        send(ex, 200, ("[" + String.join(",", reports) + "]").getBytes(StandardCharsets.UTF_8));
      }
    });
    server.createContext("/stream/", ex -> {
      int index = stations.stream().map(ChannelsData::getStreamUrl).toList().indexOf(base + ex.getRequestURI().getPath().substring(8));
      send(ex, index < 0 ? 404 : 200, index < 0 ? new byte[0] : wav(440 + 110 * index));
    });
    server.start();
    return server;
  }
  /** Two seconds of a sine tone as 16-bit mono PCM WAV at 8 kHz. */
  static byte[] wav(int hz) {
    int rate = 8000, samples = rate * 2;
    ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
    b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
        .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
    for (int i = 0; i < samples; i++) {
      b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / rate)));
    }
    return b.array();
  }
  private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
    ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(body);
    }
  }
  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
    start(port);
    System.out.println("Channel server on http://127.0.0.1:" + port + "/");
  }
}
