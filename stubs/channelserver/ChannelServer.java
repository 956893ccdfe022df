// Stand-in for the channel server: serves stations.tsv as add-channels data and playlist groups,
// stores and lists reports, and streams each station as a WAV tone that it synthesises.
package channelserver;

import com.google.gson.Gson;
import com.prilenex.usa.server.models.*;
import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.*;
import java.nio.file.*;
import java.util.*;

public class ChannelServer {
  public static final List<String> reports = new ArrayList<>();

  public static HttpServer start(int port) throws IOException {
    String base = "http://127.0.0.1:" + port + "/stream/";
    List<ChannelsData> stations = new ArrayList<>();
    Map<String, List<ChannelsData>> byCountry = new LinkedHashMap<>();
    for (String line : Files.readAllLines(Paths.get("stubs/channelserver/stations.tsv"))) {
      String[] f = line.split("\t");
      ChannelsData station = new ChannelsData(f[0], f[1], f[2], base + f[0] + ".wav", f[3].equals("1"));
      stations.add(station);
      byCountry.computeIfAbsent(f[2], country -> new ArrayList<>()).add(station);
    }
    PlaylistGroupDataResponse groups = new PlaylistGroupDataResponse();
    byCountry.forEach((country, channels) -> {
      PlaylistGroupDataResponse.Group group = new PlaylistGroupDataResponse.Group();
      group.name = country;
      group.channels = channels;
      groups.groups.add(group);
    });
    Gson gson = new Gson();
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/add_channels", ex -> send(ex, 200, gson.toJson(new AppConfigData("stations", "1", false, stations)).getBytes()));
    server.createContext("/playlist_groups", ex -> send(ex, 200, gson.toJson(groups).getBytes()));
    server.createContext("/report", ex -> {
      synchronized (reports) {
        reports.add(new String(ex.getRequestBody().readAllBytes()));
      }
      send(ex, 200, new byte[0]);
    });
    server.createContext("/reports", ex -> {
      synchronized (reports) {
        send(ex, 200, gson.toJson(reports).getBytes());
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
    int rate = 8000, size = rate * 4;
    ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
    b.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
        .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(size);
    while (b.hasRemaining()) {
      b.putShort((short) (8000 * Math.sin(Math.PI * hz * (b.position() - 44) / rate)));
    }
    return b.array();
  }

  private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
    ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
    ex.getResponseBody().write(body);
    ex.close();
  }

  public static void main(String[] args) throws IOException {
    start(8765);
  }
}
