// Part of the stand-in server (see StandInServer): the endpoints of Info Dini, the news feed, the cities and the news items.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class NewsApi {

    static void register(final StandInServer s) {
        final JsonObject news = s.data.getAsJsonObject("news");
        final int size = news.get("page_size").getAsInt();
        final int sizeBerita = news.get("page_size_berita").getAsInt();

        // Info Dini: a page of the early-warning items, of one city when kota_id is sent.
        s.on("/index.php/api/Info_dini", r -> {
            JsonArray items = news.getAsJsonArray("info_dini");
            if (r.param("kota_id") != null) {
                items = StandInServer.where(items, "kota_id", r.param("kota_id"));
            }
            return newsContent(s, StandInServer.page(items, r.intParam("page", 1), size));
        });
        // The news feed (NewsActivity's Berita and the home slider): a page as a bare array, [] past the last.
        s.on("/API-Berita.php", r -> {
            JsonArray page = StandInServer.page(news.getAsJsonArray("berita"), r.intParam("page", 1), sizeBerita);
            return page == null ? "[]" : resolve(s, page).toString();
        });
        // One item by id, from the feed that the mode names.
        s.on("/index.php/api/News_detail", r -> {
            JsonArray items = news.getAsJsonArray("Berita".equals(r.param("mode")) ? "berita" : "info_dini");
            return newsContent(s, StandInServer.where(items, "id", String.valueOf(r.param("id"))));
        });
        s.on("/index.php/api/kota", r -> StandInServer.success(news.getAsJsonArray("kota")));
        // Counts the opens of a menu by its name.
        s.on("/index.php/api/count_menu_click", r -> {
            String nama = r.param("nama");
            if (nama == null || nama.isEmpty()) {
                return StandInServer.response(false, "nama kosong");
            }
            synchronized (news) {
                JsonObject clicks = news.getAsJsonObject("menu_click");
                int count = clicks.has(nama) ? clicks.get(nama).getAsInt() + 1 : 1;
                clicks.addProperty(nama, count);
                return StandInServer.response(true, nama + " " + count);
            }
        });
    }

    /** {"success": true, "news_content": items}, or {"success": false} when there are none. */
    private static String newsContent(StandInServer s, JsonArray items) {
        JsonObject out = new JsonObject();
        out.addProperty("success", items != null && items.size() > 0);
        if (items != null && items.size() > 0) {
            out.add("news_content", resolve(s, items));
        }
        return out.toString();
    }

    /** Copies of the items with their image and article paths made into this server's addresses. */
    private static JsonArray resolve(StandInServer s, JsonArray items) {
        JsonArray out = new JsonArray();
        for (JsonElement item : items) {
            JsonObject copy = item.getAsJsonObject().deepCopy();
            for (String key : new String[]{"img_ori", "url_all"}) {
                if (copy.has(key)) {
                    copy.addProperty(key, s.url(copy.get(key).getAsString()));
                }
            }
            out.add(copy);
        }
        return out;
    }
}
