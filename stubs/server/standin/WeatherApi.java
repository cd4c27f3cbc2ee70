// Part of the stand-in server (see StandInServer): the endpoints of the nearest weather city and the forecasts.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

class WeatherApi {

    /** The forecast's weather codes and the labels the app shows for them. */
    static final Map<String, String> LABELS = new HashMap<>();

    static {
        String[] pairs = {"5", "Udara Kabur", "10", "Asap", "45", "Kabut", "60", "Hujan Ringan", "61", "Hujan Sedang",
                "63", "Hujan Lebat", "80", "Hujan Lokal", "95", "Hujan Petir", "97", "Hujan Petir", "100", "Cerah",
                "101", "Cerah Berawan", "102", "Cerah Berawan", "103", "Berawan", "104", "Berawan Tebal"};
        for (int i = 0; i < pairs.length; i += 2) {
            LABELS.put(pairs[i], pairs[i + 1]);
        }
    }

    static void register(final StandInServer s) {
        // The cities nearest first from the lat/long sent; the app takes the first.
        s.on("/index.php/api/jarak_terdekat_cuaca", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : near(s, r)) {
                JsonObject kota = e.getAsJsonObject(), item = new JsonObject();
                item.add("id_ID", kota.get("id_ID"));
                item.add("domain", kota.get("domain"));
                item.add("distance", kota.get("distance"));
                out.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("success", out.size() > 0);
            reply.add("jarak_terdekat_cuaca_content", out);
            return reply.toString();
        });
        // Every city's forecast, nearest first: a timerange per slot (00, 06, 12, 18) of today, tomorrow and the
        // day after, twelve in all, with the temperature in "h".
        s.on("/index.php/api/get_cuaca", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : near(s, r)) {
                JsonObject kota = e.getAsJsonObject();
                JsonArray timeranges = new JsonArray();
                for (int i = 0; i < kota.getAsJsonArray("t").size(); i++) {
                    String code = kota.getAsJsonArray("weather").get(i).getAsString();
                    JsonObject value = new JsonObject();
                    value.addProperty("unit", "icon");
                    value.addProperty("cuaca", code);
                    value.addProperty("cuacatext", LABELS.get(code));
                    JsonObject timerange = new JsonObject();
                    timerange.addProperty("h", kota.getAsJsonArray("t").get(i).getAsString());
                    timerange.add("value", value);
                    timeranges.add(timerange);
                }
                JsonObject parameter = new JsonObject();
                parameter.add("timerange", timeranges);
                JsonObject item = new JsonObject();
                item.add("description", kota.get("id_ID"));
                item.add("parameter", parameter);
                out.add(item);
            }
            return StandInServer.success(out);
        });
    }

    private static JsonArray near(StandInServer s, StandInServer.Request r) {
        return StandInServer.nearest(s.data.getAsJsonObject("weather").getAsJsonArray("kota"),
                r.doubleParam("lat"), r.doubleParam("long"));
    }
}
