// Part of the stand-in server (see StandInServer): the endpoints of the panic help and its unlock.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class HelpApi {

    static void register(final StandInServer s) {
        final JsonObject help = s.data.getAsJsonObject("help");

        // A help from a registered KTP: the nearest police office within range takes it (one open help per
        // KTP, posted again it gets the same answer); beyond the range the nearest offices are listed instead.
        s.on("/index.php/api/Help", request -> {
            synchronized (s.data) {
                String ktp = request.param("user_no_ktp");
                JsonObject user = user(s, ktp);
                if (user == null) {
                    return StandInServer.response(false, "No KTP belum terdaftar. Silahkan mendaftar terlebih dahulu.");
                }
                JsonObject open = open(help, ktp);
                if (open != null) {
                    return open.get("jawaban").getAsString();
                }
                double lat, lon;
                try {
                    lat = request.doubleParam("lat");
                    lon = request.doubleParam("long");
                } catch (Exception e) {
                    return StandInServer.response(false, "Lokasi anda belum diketahui. Harap aktifkan GPS anda.");
                }
                JsonArray police = StandInServer.nearest(StandInServer.where(s.list("kantor"), "kantor_type_id", "1"), lat, lon);
                JsonObject nearest = police.get(0).getAsJsonObject();
                double km = nearest.get("distance").getAsDouble();
                JsonObject reply = new JsonObject();
                reply.addProperty("response", true);
                if (km > help.get("jangkauan_km").getAsDouble()) {
                    JsonArray daftar = new JsonArray();
                    for (int i = 0; i < police.size() && i < help.get("jumlah_kantor").getAsInt(); i++) {
                        JsonObject kantor = police.get(i).getAsJsonObject(), row = new JsonObject();
                        for (String key : new String[]{"nama", "no_telp", "distance"}) {
                            row.add(key, kantor.get(key));
                        }
                        daftar.add(row);
                    }
                    reply.addProperty("luarKota", true);
                    reply.addProperty("estimasi", "00:00");
                    reply.addProperty("message", "Anda di luar jangkauan layanan. Hubungi kantor polisi terdekat.");
                    reply.add("daftarKantor", daftar);
                } else {
                    int seconds = (int) Math.round(km / help.get("kecepatan_kmh").getAsDouble() * 3600);
                    reply.addProperty("luarKota", false);
                    reply.addProperty("code", "BTN" + (1001 + help.getAsJsonArray("bantuan").size()));
                    reply.addProperty("estimasi", String.format("%02d:%02d", seconds / 60, seconds % 60));
                    reply.addProperty("message", "Bantuan dikirim ke " + nearest.get("nama").getAsString());
                }
                JsonObject stored = new JsonObject();
                for (String key : new String[]{"user_no_ktp", "lat", "long", "akurasi", "battery", "nohp2"}) {
                    stored.addProperty(key, request.param(key));
                }
                stored.addProperty("nama", user.get("nama").getAsString());
                stored.addProperty("kantor", nearest.get("nama").getAsString());
                stored.addProperty("open", !reply.get("luarKota").getAsBoolean());
                stored.addProperty("jawaban", reply.toString());
                help.getAsJsonArray("bantuan").add(stored);
                return reply.toString();
            }
        });

        // The unlock closes that KTP's open help.
        s.on("/index.php/api/Help_unlock", request -> {
            synchronized (s.data) {
                JsonObject open = open(help, request.param("user_no_ktp"));
                if (open == null) {
                    return StandInServer.response(false, "Tidak ada bantuan yang aktif.");
                }
                open.addProperty("open", false);
                return StandInServer.response(true, "Kunci dibuka.");
            }
        });
    }

    private static JsonObject user(StandInServer s, String ktp) {
        JsonArray users = StandInServer.where(s.list("users"), "no_ktp", String.valueOf(ktp));
        return users.size() == 0 ? null : users.get(0).getAsJsonObject();
    }

    private static JsonObject open(JsonObject help, String ktp) {
        for (JsonElement item : help.getAsJsonArray("bantuan")) {
            JsonObject bantuan = item.getAsJsonObject();
            if (bantuan.get("open").getAsBoolean() && bantuan.get("user_no_ktp").getAsString().equals(ktp)) {
                return bantuan;
            }
        }
        return null;
    }
}
