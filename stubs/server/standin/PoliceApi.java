// Part of the stand-in server (see StandInServer): the endpoints of police offices for SKCK/SIM, missing persons, the Halo Polisi complaint.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;

class PoliceApi {

    static void register(final StandInServer s) {
        final JsonObject police = s.data.getAsJsonObject("police");

        // Offices of one kind (kantor_type_id), nearest first from the lat/long sent (form, or the query's
        // latitude/longitude), each with its "distance" in km and its photo as an address on this server.
        s.on("/index.php/api/kantor_pelayanan", r -> {
            String lat = r.param("lat") != null ? r.param("lat") : r.param("latitude");
            String lon = r.param("long") != null ? r.param("long") : r.param("longitude");
            JsonArray kantor = StandInServer.nearest(StandInServer.where(s.list("kantor"), "kantor_type_id",
                    r.param("kantor_type_id")), Double.parseDouble(lat), Double.parseDouble(lon));
            for (JsonElement k : kantor) {
                JsonObject o = k.getAsJsonObject();
                if (o.has("foto") && o.get("foto").getAsString().startsWith("/")) {
                    o.addProperty("foto", s.url(o.get("foto").getAsString()));
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("success", kantor.size() > 0);
            out.add("kantor_content", kantor);
            return out.toString();
        });

        // Missing persons of one type, a page at a time; success false past the last page.
        s.on("/index.php/api/orang_Hilang", r -> StandInServer.success(StandInServer.page(
                withPhotos(s, StandInServer.where(police.getAsJsonArray("orang_hilang"), "type", r.param("type"))),
                r.intParam("page", 1), police.get("page_size").getAsInt())));

        // One person by id.
        s.on("/index.php/api/orang_Hilang_detail", r -> StandInServer.success(
                withPhotos(s, StandInServer.where(police.getAsJsonArray("orang_hilang"), "id", r.param("id")))));

        // The Halo Polisi complaint (multipart): stored with its photo; an empty body on success, else the error.
        s.on("/data_get/vp_newpostup.php", r -> {
            if (r.param("caption") == null || r.param("caption").trim().isEmpty()) {
                return "Isi pengaduan kosong";
            }
            if (r.files.get("foto") == null || r.files.get("foto").length == 0) {
                return "Foto pengaduan tidak ada";
            }
            JsonObject pengaduan = new JsonObject();
            for (Map.Entry<String, String> p : r.params.entrySet()) {
                pengaduan.addProperty(p.getKey(), p.getValue());
            }
            pengaduan.addProperty("foto", r.fileNames.get("foto"));
            pengaduan.addProperty("foto_data", Base64.getEncoder().encodeToString(r.files.get("foto")));
            police.getAsJsonArray("pengaduan").add(pengaduan);
            return "";
        });
    }

    /** Copies of the persons with their photo as an address on this server. */
    private static JsonArray withPhotos(StandInServer s, JsonArray items) {
        JsonArray out = new JsonArray();
        for (JsonElement item : items) {
            JsonObject copy = item.getAsJsonObject().deepCopy();
            copy.addProperty("foto", s.url(copy.get("foto").getAsString()));
            out.add(copy);
        }
        return out;
    }
}
