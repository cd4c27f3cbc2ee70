// Part of the stand-in server (see StandInServer): the endpoints of the village funds.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class DanaDesaApi {

    static final String API = "/danadesa/index.php/Api/";
    static final int PAGE_SIZE = 20;

    static void register(final StandInServer s) {
        final JsonObject d = s.data.getAsJsonObject("danadesa");

        // The villages nearest to the lat/long sent, each with its "distance" in km.
        s.on(API + "Get_desa_terdekat", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : StandInServer.nearest(d.getAsJsonArray("desa"), r.doubleParam("lat"),
                    r.doubleParam("long"))) {
                if (out.size() < PAGE_SIZE) {
                    out.add(desa(e.getAsJsonObject()));
                }
            }
            return content(out);
        });

        // The cascade of the proposal form: kabupaten, then its kecamatan, then its villages; a page at a time.
        s.on(API + "Get_data_kabkot", r -> content(StandInServer.page(d.getAsJsonArray("kabkot"),
                r.intParam("page", 1), PAGE_SIZE)));
        s.on(API + "Get_data_kec", r -> content(StandInServer.page(StandInServer.where(d.getAsJsonArray("kec"),
                "id_kabkot", r.param("id_kabkot")), r.intParam("page", 1), PAGE_SIZE)));
        s.on(API + "Get_data_deskel", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : StandInServer.where(d.getAsJsonArray("desa"), "id_kec", r.param("id_kec"))) {
                out.add(desa(e.getAsJsonObject()));
            }
            return content(StandInServer.page(out, r.intParam("page", 1), PAGE_SIZE));
        });
        s.on(API + "List_sub_kategori", r -> content(d.getAsJsonArray("sub_kategori")));

        // A village's activities, each with its village's address and its latest progress and photo.
        s.on(API + "list_kegiatan_desa", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : StandInServer.where(d.getAsJsonArray("kegiatan"), "id_deskel", r.param("id_desa"))) {
                JsonObject k = e.getAsJsonObject().deepCopy();
                JsonObject desa = find(d, "desa", "id_deskel", k.get("id_deskel").getAsString());
                JsonObject kec = find(d, "kec", "id_kec", desa.get("id_kec").getAsString());
                JsonObject kab = find(d, "kabkot", "id_kabkot", kec.get("id_kabkot").getAsString());
                k.addProperty("alamat_desa", "Desa " + desa.get("nama_deskel").getAsString() + ", Kec. "
                        + kec.get("nama_kec").getAsString() + ", " + kab.get("nama_kabkot").getAsString());
                JsonArray progress = progress(s, d, k.get("id_kegiatan_desa").getAsString());
                if (progress.size() > 0) {
                    JsonObject last = progress.get(progress.size() - 1).getAsJsonObject();
                    k.add("progress", last.get("persentase_progress"));
                    k.add("foto_progress", last.get("foto_progress"));
                }
                out.add(k);
            }
            return content(out);
        });

        // One activity with its progress entries (oldest first) and their photos.
        s.on(API + "Detail_kegiatan_desa", r -> {
            JsonObject k = find(d, "kegiatan", "id_kegiatan_desa", r.param("id_kegiatan"));
            if (k == null) {
                return StandInServer.response(false, "Kegiatan tidak ditemukan");
            }
            JsonObject kegiatan = k.deepCopy();
            kegiatan.add("jumlah_anggaran", k.get("anggaran_dana"));
            JsonArray kegiatanList = new JsonArray();
            kegiatanList.add(kegiatan);
            JsonObject out = new JsonObject();
            out.addProperty("response", true);
            out.addProperty("message", "ok");
            out.add("content_kegiatan", kegiatanList);
            out.add("content_slider", progress(s, d, r.param("id_kegiatan")));
            out.add("content_komentar", new JsonArray());
            return out.toString();
        });

        // A village's proposals, newest first, each with its village's name.
        s.on(API + "list_usulan", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : StandInServer.where(d.getAsJsonArray("usulan"), "id_deskel", r.param("id_deskel"))) {
                JsonObject u = e.getAsJsonObject().deepCopy();
                u.add("nama_deskel", find(d, "desa", "id_deskel", u.get("id_deskel").getAsString()).get("nama_deskel"));
                out.add(u);
            }
            JsonArray newest = new JsonArray();
            for (int i = out.size() - 1; i >= 0; i--) {
                newest.add(out.get(i));
            }
            return content(newest);
        });

        // A proposal for a known village with its text, stored with the name of its photo.
        s.on(API + "Create_usulan_pembangunan", r -> {
            if (find(d, "desa", "id_deskel", r.param("id_desa")) == null) {
                return StandInServer.response(false, "Desa belum dipilih");
            }
            if (r.param("content") == null || r.param("content").trim().isEmpty()) {
                return StandInServer.response(false, "Usulan kosong");
            }
            JsonObject u = new JsonObject();
            u.addProperty("id_deskel", r.param("id_desa"));
            u.addProperty("nama", r.param("nama"));
            u.addProperty("no_ktp", r.param("no_ktp"));
            u.addProperty("content", r.param("content"));
            u.addProperty("fk_id_sub_kategori", r.param("fk_id_sub_kategori"));
            if (r.files.get("foto") != null) {
                u.addProperty("foto", r.fileNames.get("foto"));
                u.addProperty("foto_size", r.files.get("foto").length);
            }
            d.getAsJsonArray("usulan").add(u);
            return StandInServer.response(true, "Usulan terkirim");
        });

        // A complaint about a known activity, stored.
        s.on(API + "Create_pengaduan_kegiatan", r -> {
            if (find(d, "kegiatan", "id_kegiatan_desa", r.param("id_kegiatan")) == null) {
                return StandInServer.response(false, "Kegiatan tidak ditemukan");
            }
            if (r.param("content") == null || r.param("content").trim().isEmpty()) {
                return StandInServer.response(false, "Pengaduan kosong");
            }
            JsonObject p = new JsonObject();
            for (String name : new String[]{"id_kegiatan", "no_ktp", "nama", "content"}) {
                p.addProperty(name, r.param(name));
            }
            d.getAsJsonArray("pengaduan").add(p);
            return StandInServer.response(true, "Pengaduan terkirim");
        });
    }

    /** {"response": true, "message": "ok", "content": items}, or response false when there are none. */
    static String content(JsonArray items) {
        JsonObject out = new JsonObject();
        boolean any = items != null && items.size() > 0;
        out.addProperty("response", any);
        out.addProperty("message", any ? "ok" : "Data tidak ditemukan");
        if (any) {
            out.add("content", items);
        }
        return out.toString();
    }

    static JsonObject desa(JsonObject desa) {
        JsonObject out = new JsonObject();
        out.add("id_deskel", desa.get("id_deskel"));
        out.add("nama_deskel", desa.get("nama_deskel"));
        if (desa.has("distance")) {
            out.add("distance", desa.get("distance"));
        }
        return out;
    }

    static JsonObject find(JsonObject d, String list, String field, String value) {
        JsonArray found = StandInServer.where(d.getAsJsonArray(list), field, String.valueOf(value));
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    /** The progress entries of an activity, oldest first, their photos as addresses on this server. */
    static JsonArray progress(StandInServer s, JsonObject d, String idKegiatan) {
        JsonArray out = new JsonArray();
        for (JsonElement e : StandInServer.where(d.getAsJsonArray("progress"), "id_kegiatan_desa", idKegiatan)) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("foto_progress", s.url(p.get("foto_progress").getAsString()));
            out.add(p);
        }
        return out;
    }
}
