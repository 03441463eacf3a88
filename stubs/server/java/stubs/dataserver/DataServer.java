/*
 * Stand-in for the app's data server, which cannot be had: a small HTTP server on loopback that
 * answers every endpoint ServiceDataLoader asks for (see ../shared/api.md), computing each answer
 * from catalogue.json beside it, and serving plain placeholder images from files.
 */
package stubs.dataserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public final class DataServer {
    static final int PREVIEWS = 3;

    private final HttpServer server;
    private final JSONObject catalogue;
    /** When the catalogue's end times, given in hours from now, count from: the server's start. */
    private final long startSeconds = System.currentTimeMillis() / 1000L;

    /** Starts the server on a free loopback port. */
    public DataServer() throws IOException, JSONException {
        catalogue = new JSONObject(new String(resource("catalogue.json"), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL the app's BL_API_BASE_URL setting points at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    static byte[] resource(String name) throws IOException {
        InputStream in = DataServer.class.getResourceAsStream("/dataserver/" + name);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String contentType = "application/json";
        int status = 200;
        if (path.startsWith("/img/")) {
            body = path.matches("/img/(lo|med|hi)/\\w+\\.png") ? resource("images" + path.substring(4)) : null;
            contentType = "image/png";
            if (body == null) {
                status = 404;
                body = new byte[0];
            }
        } else {
            String answer;
            try {
                answer = answer(path).toString();
            } catch (JSONException | RuntimeException e) {
                answer = "{\"status\":\"ERROR\",\"code\":\"500\"}";
            }
            body = answer.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The answer to {@code <endpoint>/lt/../ln/../rad/../lmt/../cid/../def/../ptfm/../vc/..}. */
    JSONObject answer(String path) throws JSONException {
        int split = path.indexOf("/lt/");
        if (split < 0) {
            return error("400");
        }
        Request request = new Request(path.substring(split + 1).split("/", -1));
        String endpoint = path.substring(0, split);
        String[] parts = endpoint.split("/");
        JSONArray data;
        // The client drops the empty path segment of a missing query.
        if (endpoint.equals("/search/query") || endpoint.startsWith("/search/query/")) {
            String query = endpoint.substring(Math.min(endpoint.length(), "/search/query/".length())).trim();
            if (query.isEmpty()) {
                return error("100");
            }
            data = search(request, query.toLowerCase(Locale.ROOT));
        } else if (endpoint.equals("/init")) {
            data = home(request);
        } else if (parts.length == 2 && CATEGORIES.containsKey(parts[1])) {
            data = new JSONArray().put(category(request, parts[1]));
        } else if (parts.length == 3 && CATEGORIES.containsValue(parts[1]) && parts[2].matches("\\d+")) {
            JSONObject item = find(parts[1] + "s", Integer.parseInt(parts[2]));
            data = new JSONArray();
            if (item != null && request.inCountry(countryOf(parts[1], item))) {
                data.put(details(request, parts[1], item));
            }
        } else {
            return error("404");
        }
        JSONObject answer = new JSONObject().put("status", "OK").put("data", data);
        if (endpoint.equals("/init")) {
            answer.put("init_data_version", catalogue.getInt("init_data_version"));
        }
        return answer;
    }

    static JSONObject error(String code) throws JSONException {
        return new JSONObject().put("status", "ERROR").put("code", code);
    }

    static final Map<String, String> CATEGORIES = new HashMap<String, String>();

    static {
        CATEGORIES.put("promotions", "promotion");
        CATEGORIES.put("specials", "special");
        CATEGORIES.put("stores", "store");
        CATEGORIES.put("deals", "deal");
    }

    /** The request's path parameters. */
    final class Request {
        final Map<String, String> params = new HashMap<String, String>();

        Request(String[] pairs) {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                params.put(pairs[i], pairs[i + 1]);
            }
        }

        String get(String key, String fallback) {
            String value = params.get(key);
            return value == null || value.isEmpty() ? fallback : value;
        }

        Double number(String key) {
            try {
                return Double.valueOf(get(key, "x"));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        int limit() {
            Double limit = number("lmt");
            return limit == null ? 20 : limit.intValue();
        }

        boolean inCountry(int country) {
            Double cid = number("cid");
            return cid == null || cid.intValue() == country;
        }

        String definition() {
            String def = get("def", "med");
            return def.matches("lo|med|hi") ? def : "med";
        }

        /** Metres from the request's position to the store, or -1 when either is unknown. */
        long distance(JSONObject store) throws JSONException {
            Double lat = number("lt");
            Double lng = number("ln");
            if (lat == null || lng == null) {
                return -1;
            }
            double p1 = Math.toRadians(lat);
            double p2 = Math.toRadians(store.getDouble("lat"));
            double dp = p2 - p1;
            double dl = Math.toRadians(store.getDouble("lng") - lng);
            double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
            return Math.round(6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
        }

        /** Within the search radius, or anywhere when the position or radius is unknown. */
        boolean withinRadius(JSONObject store) throws JSONException {
            Double radius = number("rad");
            long distance = distance(store);
            return radius == null || distance < 0 || distance <= radius;
        }

        String image(String name) {
            return baseUrl() + "/img/" + definition() + "/" + name + ".png";
        }
    }

    JSONObject find(String list, int id) throws JSONException {
        JSONArray items = catalogue.getJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getInt("id") == id) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    JSONObject store(int id) throws JSONException {
        return find("stores", id);
    }

    /** The store an item belongs to: a promotion's first store, or the special's or deal's own. */
    JSONObject storeOf(String type, JSONObject item) throws JSONException {
        switch (type) {
            case "store":
                return item;
            case "promotion":
                return store(item.getJSONArray("stores").getInt(0));
            default:
                return store(item.getInt("store"));
        }
    }

    int countryOf(String type, JSONObject item) throws JSONException {
        return storeOf(type, item).getInt("country");
    }

    String dateEnd(JSONObject item) throws JSONException {
        return Long.toString(startSeconds + item.getLong("ends_in_hours") * 3600L);
    }

    boolean expired(JSONObject item) throws JSONException {
        return item.getLong("ends_in_hours") < 0;
    }

    String currency(JSONObject deal) throws JSONException {
        return catalogue.getJSONObject("countries").getString(Integer.toString(countryOf("deal", deal)));
    }

    String title(String type, JSONObject item) throws JSONException {
        return type.equals("deal") ? item.getString("product_name") : item.getString("name");
    }

    /** A list row of any type. */
    JSONObject row(Request request, String type, JSONObject item) throws JSONException {
        JSONObject store = storeOf(type, item);
        JSONObject row = new JSONObject()
                .put("title", title(type, item))
                .put("image", request.image(type.equals("store") ? item.getString("image") : type))
                .put("icon", request.image(store.getString("icon")))
                .put("rating", item.getInt("rating"))
                .put("type", type)
                .put("endpoint", "/" + type + "/" + item.getInt("id"))
                .put("share_data", shareData(request, type, item));
        switch (type) {
            case "store":
                row.put("subtitle", item.getString("area")).put("detail", Long.toString(request.distance(item)));
                break;
            case "promotion":
                row.put("subtitle", item.getString("franchise")).put("detail", dateEnd(item));
                break;
            case "special":
                row.put("subtitle", store.getString("name")).put("detail", dateEnd(item));
                break;
            default:
                String price = currency(item) + " " + item.getString("price");
                row.put("subtitle", store.getString("name") + " - " + item.getString("product_size"))
                        .put("detail", price).put("price", item.getString("price")).put("date_end", dateEnd(item));
        }
        return row;
    }

    /** A page of a small pager. */
    JSONObject preview(Request request, String type, JSONObject item) throws JSONException {
        JSONObject row = row(request, type, item);
        return new JSONObject().put("name", row.getString("title")).put("title", row.getString("title"))
                .put("detail", row.getString("detail")).put("image", row.getString("image"))
                .put("type", type).put("endpoint", row.getString("endpoint"));
    }

    String shareData(Request request, String type, JSONObject item) throws JSONException {
        JSONObject store = storeOf(type, item);
        switch (type) {
            case "store":
                return item.getString("name") + "\n" + item.getString("location");
            case "deal":
                return item.getString("product_name") + " " + item.getString("product_size") + " for "
                        + currency(item) + " " + item.getString("price") + " at " + store.getString("name");
            default:
                return item.getString("name") + " at " + store.getString("name")
                        + (expired(item) ? " (ended)" : "");
        }
    }

    /** The catalogue's items of a type in the request's country and radius, ordered. */
    List<JSONObject> items(Request request, String type, Predicate<JSONObject> filter, Comparator<JSONObject> order)
            throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        JSONArray all = catalogue.getJSONArray(type + "s");
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (request.inCountry(countryOf(type, item)) && request.withinRadius(storeOf(type, item))
                    && (filter == null || filter.test(item))) {
                items.add(item);
            }
        }
        if (order != null) {
            items.sort(order);
        }
        return items;
    }

    /** Rows of the items, as many as the request's limit allows. */
    JSONArray rows(Request request, String type, List<JSONObject> items) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject item : items) {
            if (rows.length() < request.limit()) {
                rows.put(row(request, type, item));
            }
        }
        return rows;
    }

    static boolean contains(JSONArray ids, int id) {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optInt(i) == id) {
                return true;
            }
        }
        return false;
    }

    JSONArray previews(Request request, String type, List<JSONObject> items) throws JSONException {
        JSONArray previews = new JSONArray();
        for (JSONObject item : items) {
            previews.put(preview(request, type, item));
        }
        return previews;
    }

    static Comparator<JSONObject> by(String key, boolean descending) {
        Comparator<JSONObject> order = Comparator.comparingDouble(item -> item.optDouble(key));
        return descending ? order.reversed() : order;
    }

    Comparator<JSONObject> nearest(Request request, String type) {
        return Comparator.comparingLong(item -> {
            try {
                long distance = request.distance(storeOf(type, item));
                return distance < 0 ? Long.MAX_VALUE : distance;
            } catch (JSONException e) {
                return Long.MAX_VALUE;
            }
        });
    }

    static Predicate<JSONObject> running() {
        return item -> item.optLong("ends_in_hours") >= 0;
    }

    static JSONObject tab(String title, String displayAs, JSONArray rows) throws JSONException {
        return new JSONObject().put("title", title).put("displayAs", displayAs).put("data", rows);
    }

    /** The tabs of a category: for stores the nearest and best rated, for the rest also what ends soonest. */
    JSONObject category(Request request, String plural) throws JSONException {
        String type = CATEGORIES.get(plural);
        String displayAs = type.equals("deal") ? "grid" : "list";
        JSONArray tabs = new JSONArray();
        if (type.equals("store")) {
            tabs.put(tab("Nearest", displayAs, rows(request, type, items(request, type, null, nearest(request, type)))));
        } else {
            tabs.put(tab("Ending soon", displayAs, rows(request, type, items(request, type, running(), by("ends_in_hours", false)))));
            tabs.put(tab("Nearest", displayAs, rows(request, type, items(request, type, null, nearest(request, type)))));
        }
        tabs.put(tab("Best rated", displayAs, rows(request, type, items(request, type, null, by("rating", true)))));
        return new JSONObject().put("type", plural).put("data", tabs);
    }

    /** One home tab per category, each with its rows, a description and the category's endpoint. */
    JSONArray home(Request request) throws JSONException {
        String[][] tabs = {
                {"promotions", "Promotions", "Promotions running in stores near you.", "list"},
                {"specials", "Specials", "This week's in-store specials.", "list"},
                {"stores", "Stores", "Stores around you, nearest first.", "list"},
                {"deals", "Deals", "Products on offer, lowest price first.", "grid"}};
        JSONArray home = new JSONArray();
        for (String[] tab : tabs) {
            String type = CATEGORIES.get(tab[0]);
            Comparator<JSONObject> order = type.equals("store") ? nearest(request, type)
                    : type.equals("deal") ? by("price", false) : by("ends_in_hours", false);
            home.put(tab(tab[1], tab[3], rows(request, type, items(request, type, null, order)))
                    .put("type", tab[0]).put("endpoint", "/" + tab[0]).put("description", tab[2]));
        }
        return home;
    }

    JSONArray search(Request request, String query) throws JSONException {
        JSONArray results = new JSONArray();
        for (String type : new String[] {"store", "promotion", "special", "deal"}) {
            for (JSONObject item : items(request, type, null, null)) {
                JSONObject row = row(request, type, item);
                if (results.length() < request.limit()
                        && (row.getString("title").toLowerCase(Locale.ROOT).contains(query)
                        || row.getString("subtitle").toLowerCase(Locale.ROOT).contains(query))) {
                    results.put(row);
                }
            }
        }
        return results;
    }

    JSONObject details(Request request, String type, JSONObject item) throws JSONException {
        JSONObject row = row(request, type, item);
        JSONObject store = storeOf(type, item);
        JSONObject details = new JSONObject().put("type", type).put("endpoint", row.getString("endpoint"))
                .put("image", row.getString("image")).put("icon", row.getString("icon"))
                .put("rating", item.getInt("rating")).put("share_data", row.getString("share_data"));
        final int id = item.getInt("id");
        if (type.equals("store")) {
            List<JSONObject> promotions = items(request, "promotion",
                    promotion -> contains(promotion.optJSONArray("stores"), id), null);
            return details.put("name", item.getString("name")).put("franchise", item.getString("franchise"))
                    .put("area", item.getString("area")).put("location", item.getString("location"))
                    .put("distance", Long.toString(request.distance(item)))
                    .put("specials", previews(request, "special", items(request, "special", special -> special.optInt("store") == id, null)))
                    .put("promotions", previews(request, "promotion", promotions));
        }
        if (type.equals("deal")) {
            details.put("price_new", row.getString("detail")).put("product_name", item.getString("product_name"))
                    .put("product_description", item.getString("product_description"))
                    .put("product_size", item.getString("product_size")).put("biz_name", store.getString("name"))
                    .put("date_end", dateEnd(item)).put("price", Double.parseDouble(item.getString("price")));
            String promoType = item.has("promotion") ? "promotion" : "special";
            JSONObject promo = find(promoType + "s", item.getInt(promoType));
            details.put("promo", new JSONObject().put("title", promo.getString("name")).put("type", promoType)
                    .put("endpoint", "/" + promoType + "/" + promo.getInt("id")));
            final String product = item.getString("product_name");
            List<JSONObject> others = items(request, "deal",
                    deal -> deal.optInt("id") != id && deal.optString("product_name").equals(product), by("price", false));
            return details.put("price_compares", previews(request, "deal", others)).put("price_compare_count", others.size());
        }
        // a promotion or a special
        details.put("name", item.getString("name")).put("date_end", dateEnd(item));
        if (type.equals("promotion")) {
            details.put("franchise", item.getString("franchise"));
        } else {
            details.put("store", store.getString("name"));
        }
        JSONArray storeIds = type.equals("promotion") ? item.getJSONArray("stores") : new JSONArray().put(store.getInt("id"));
        List<JSONObject> stores = items(request, "store",
                candidate -> contains(storeIds, candidate.optInt("id")), nearest(request, "store"));
        if (!stores.isEmpty()) {
            JSONObject closest = stores.get(0);
            details.put("closest_store", new JSONObject().put("name", closest.getString("name"))
                    .put("area", closest.getString("area")).put("distance", Long.toString(request.distance(closest)))
                    .put("rating", closest.getInt("rating")));
        }
        List<JSONObject> products = items(request, "deal", deal -> deal.optInt(type) == id, by("price", false));
        JSONObject all = new JSONObject().put("type", "deals").put("data",
                new JSONArray().put(tab("All products", "grid", rows(request, "deal", products))));
        return details.put("stores", rows(request, "store", stores)).put("product_count", products.size())
                .put("products", new JSONObject()
                        .put("previews", previews(request, "deal", products.subList(0, Math.min(PREVIEWS, products.size()))))
                        .put("all", new JSONArray().put(all)));
    }
}
