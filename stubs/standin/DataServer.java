// Stand-in for the railway data server (trains between two stations, a train's schedule, seat
// availability) and for the app maker's app-list server, which can't be had here. It answers from data.txt beside this file, computing each
// answer from the query. Start it from the project folder: DataServer PORT.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataServer implements HttpHandler {

    static final String[] DAYS = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};
    final Map<String, String> stations = new HashMap<>();
    final List<String[]> trains = new ArrayList<>();
    final List<String[]> apps = new ArrayList<>();
    final HttpServer server;

    public DataServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/standin/data.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split(";");
            if (f[0].equals("S")) {
                stations.put(f[1], f[2]);
            } else if (f[0].equals("T")) {
                trains.add(f);
            } else if (f[0].equals("A")) {
                apps.add(f);
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public String base() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        JSONObject answer = new JSONObject();
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/between")) {
                answer.put("trains", between(query.get("from"), query.get("to")));
            } else if (path.equals("/route")) {
                answer.put("route", route(query.get("train")));
            } else if (path.equals("/seats")) {
                answer.put("availability", seats(query.get("train"), query.get("from"), query.get("to")));
            } else if (path.equals("/apps")) {
                JSONArray rows = new JSONArray();
                for (String[] app : apps) {
                    if (!app[1].equals(query.get("id"))) {
                        rows.put(new JSONObject().put("name", app[2]).put("icon", app[3]).put("link", app[4]));
                    }
                }
                answer.put("apps", rows);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer.length() == 0 ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    // Each stop is {code, arrival, departure, km}.
    static List<String[]> stops(String[] train) {
        List<String[]> stops = new ArrayList<>();
        for (String stop : train[5].split(",")) {
            stops.add(stop.split(" "));
        }
        return stops;
    }

    static int index(List<String[]> stops, String code) {
        for (int i = 0; i < stops.size(); i++) {
            if (stops.get(i)[0].equals(code)) {
                return i;
            }
        }
        return -1;
    }

    // Minutes from the source to the arrival (field 1) or departure (field 2) at stop index,
    // a day added each time the clock goes back past midnight.
    static int minutes(List<String[]> stops, int index, int field) {
        int last = 0, day = 0, m = 0;
        for (int i = 0; i <= index; i++) {
            for (int k = 1; k <= (i == index ? field : 2); k++) {
                String[] hm = stops.get(i)[k].split(":");
                m = day * 1440 + Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
                if (m < last) {
                    day++;
                    m += 1440;
                }
                last = m;
            }
        }
        return m;
    }

    // Trains that call at from and later at to.
    JSONArray between(String from, String to) throws JSONException {
        JSONArray rows = new JSONArray();
        for (String[] train : trains) {
            List<String[]> stops = stops(train);
            int i = index(stops, from), j = index(stops, to);
            if (i < 0 || j <= i) {
                continue;
            }
            JSONArray days = new JSONArray();
            for (int d = 0; d < 7; d++) {
                days.put(new JSONObject().put("day-code", DAYS[d]).put("runs", String.valueOf(train[3].charAt(d))));
            }
            int travel = minutes(stops, j, 1) - minutes(stops, i, 2);
            rows.put(new JSONObject().put("number", train[1]).put("name", train[2])
                    .put("src_departure_time", stops.get(i)[2]).put("dest_arrival_time", stops.get(j)[1])
                    .put("travel_time", String.format("%02d:%02d", travel / 60, travel % 60)).put("days", days));
        }
        return rows;
    }

    JSONArray route(String number) throws JSONException {
        JSONArray rows = new JSONArray();
        for (String[] train : trains) {
            List<String[]> stops = stops(train);
            for (int i = 0; train[1].equals(number) && i < stops.size(); i++) {
                String[] stop = stops.get(i);
                rows.put(new JSONObject().put("stn_name", stations.get(stop[0])).put("stn_code", stop[0])
                        .put("arrival_time", stop[1]).put("departure_time", stop[2])
                        .put("stop_time", String.valueOf(minutes(stops, i, 2) - minutes(stops, i, 1)))
                        .put("distance", stop[3]));
            }
        }
        return rows;
    }

    // The next three dates: each class's fare for the distance from to to, and the berths left,
    // fewer the nearer the date.
    JSONArray seats(String number, String from, String to) throws JSONException {
        JSONArray rows = new JSONArray();
        for (String[] train : trains) {
            List<String[]> stops = stops(train);
            int i = index(stops, from), j = index(stops, to);
            if (!train[1].equals(number) || i < 0 || j <= i) {
                continue;
            }
            int km = Integer.parseInt(stops.get(j)[3]) - Integer.parseInt(stops.get(i)[3]);
            for (int d = 1; d <= 3; d++) {
                JSONArray classes = new JSONArray();
                for (String c : train[4].split(",")) {
                    String[] f = c.split(":");
                    classes.put(new JSONObject().put("class", f[0])
                            .put("fare", String.valueOf(Integer.parseInt(f[1]) * km / 100))
                            .put("avail_count", "AVAILABLE-" + Integer.parseInt(f[2]) * d / 4));
                }
                rows.put(new JSONObject().put("date", LocalDate.now().plusDays(d).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")))
                        .put("class_availability", classes));
            }
        }
        return rows;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Serving on " + new DataServer(Integer.parseInt(args[0])).base());
    }
}
