// Stands in for the offers server that GlobalConfig names, which cannot be had here (see
// README.md, "stubs/"). A small HTTP server on 127.0.0.1, written from what the app sends and
// reads: it answers the app's API calls from its own data file (data/offers.json) and serves the
// logo and marker images in data/company and data/marker. Views, wishes and coupons live in memory
// for the server's run.
package offerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class OffersServer {
    /** Offers farther than this from the asked location are left out: the search's largest distance. */
    static final double MAX_DISTANCE_KM = 20;

    private final HttpServer server;
    private final File dataDir;
    private final JSONObject data;
    private final Map<Integer, Integer> views = new HashMap<>();
    private final Map<Integer, Integer> wishes = new HashMap<>();
    /** Coupon codes by offer id and device id ("ofid/divimei"). */
    private final Map<String, Integer> codes = new HashMap<>();
    private final Map<Integer, Integer> couponsUsed = new HashMap<>();
    private int nextCode = 1001;

    /** Starts the server on the given port of 127.0.0.1 (0 for a free one) with the data in dataDir. */
    public OffersServer(File dataDir, int port) throws IOException, JSONException {
        this.dataDir = dataDir;
        data = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "offers.json").toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/onmapi/", this::answerApi);
        server.createContext("/ems-photos/offer/", this::answerImage);
        server.start();
    }

    /** The server's root URL, the local counterpart of GlobalConfig.URL_SERVER. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answerApi(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body;
        try {
            switch (path.substring(path.lastIndexOf('/') + 1)) {
                case "testapi.php":
                    body = "success";
                    break;
                case "datalist.php":
                    body = dataLists().toString();
                    break;
                case "offerlist.php":
                    body = offerList(query).toString();
                    break;
                case "viewerlist.php":
                    body = countView(query).toString();
                    break;
                case "getcoupon.php":
                    body = giveCoupon(query).toString();
                    break;
                default:
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                    return;
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    /** company/NAME and marker/NAME: the image files in those folders of the data folder. */
    private void answerImage(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        File file = new File(new File(dataDir, parts[parts.length - 2]), parts[parts.length - 1]);
        if (parts.length < 5 || !file.isFile()) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        }
    }

    private JSONObject dataLists() throws JSONException {
        JSONObject lists = new JSONObject();
        for (String key : new String[] {"OnmCtg", "OnmSubCtg", "OnmTags"}) {
            lists.put(key, data.getJSONArray(key));
        }
        return lists;
    }

    /** The three lists and the offers near loclat/loclon, with this device's coupon and the counts. */
    private JSONObject offerList(Map<String, String> query) throws JSONException {
        double lat = parseDouble(query.get("loclat"));
        double lon = parseDouble(query.get("loclon"));
        String device = query.get("divimei");
        JSONArray near = new JSONArray();
        JSONArray offers = data.getJSONArray("offers");
        for (int i = 0; i < offers.length(); i++) {
            JSONObject offer = offers.getJSONObject(i);
            if (distanceKm(lat, lon, offer.getDouble("lat"), offer.getDouble("lon")) > MAX_DISTANCE_KM) continue;
            int ofid = offer.getInt("ofid");
            JSONObject answer = new JSONObject(offer.toString());
            Integer code = device == null ? null : codes.get(ofid + "/" + device);
            answer.put("ofcpcode", code == null ? 0 : code);
            answer.put("ofcpused", count(couponsUsed, ofid));
            answer.put("ofvwview", count(views, ofid));
            answer.put("ofvwwish", count(wishes, ofid));
            near.put(answer);
        }
        return dataLists().put("OnmOfrs", near);
    }

    /** Counts a view of the offer, and a wish when divwish is given; answers the new counts. */
    private JSONObject countView(Map<String, String> query) throws JSONException {
        JSONObject offer = findOffer(query.get("ofid"));
        if (offer == null) return response(new JSONObject().put("error", "No such offer"));
        int ofid = offer.getInt("ofid");
        views.put(ofid, count(views, ofid) + 1);
        if (query.containsKey("divwish")) wishes.put(ofid, count(wishes, ofid) + 1);
        return response(new JSONObject().put("ofid", ofid)
                .put("ofvwview", count(views, ofid)).put("ofvwwish", count(wishes, ofid)));
    }

    /** Gives the device a code for an offer with coupons, the same one again on a repeat. */
    private JSONObject giveCoupon(Map<String, String> query) throws JSONException {
        JSONObject offer = findOffer(query.get("ofid"));
        String device = query.get("divimei");
        if (device == null || device.isEmpty()) return response(new JSONObject().put("error", "No device named"));
        if (offer == null || offer.getInt("getcupon") != 1) return response(new JSONObject().put("error", "This offer has no coupons"));
        int ofid = offer.getInt("ofid");
        String key = ofid + "/" + device;
        if (!codes.containsKey(key)) {
            codes.put(key, nextCode++);
            couponsUsed.put(ofid, count(couponsUsed, ofid) + 1);
        }
        return response(new JSONObject().put("ofid", ofid)
                .put("ofcpcode", codes.get(key)).put("ofcpused", count(couponsUsed, ofid)));
    }

    private JSONObject findOffer(String ofid) throws JSONException {
        JSONArray offers = data.getJSONArray("offers");
        for (int i = 0; i < offers.length(); i++) {
            if (String.valueOf(offers.getJSONObject(i).getInt("ofid")).equals(ofid)) return offers.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject response(JSONObject entry) throws JSONException {
        return new JSONObject().put("Response", new JSONArray().put(entry));
    }

    private static int count(Map<Integer, Integer> counts, int ofid) {
        Integer n = counts.get(ofid);
        return n == null ? 0 : n;
    }

    private static double parseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** Great-circle distance in km. */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
