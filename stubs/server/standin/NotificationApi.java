// Part of the stand-in server (see StandInServer): the endpoints of the chat with a police office and the complaint detail.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class NotificationApi {

    static void register(final StandInServer s) {
        final JsonObject data = s.data.getAsJsonObject("notification");

        // The conversation of one user with one office, in the order stored (newest last).
        s.on("/index.php/api/Chat", request -> StandInServer.success(StandInServer.where(StandInServer.where(
                data.getAsJsonArray("chat"), "kantor_polisi_id", String.valueOf(request.param("kantor_polisi_id"))),
                "user_no_ktp", String.valueOf(request.param("user_no_ktp")))));

        // Stores the user's message; it shows in the next Chat answer.
        s.on("/index.php/api/Chat_kirim", request -> {
            String pesan = request.param("pesan");
            String ktp = request.param("user_no_ktp");
            if (pesan == null || pesan.trim().isEmpty()) {
                return StandInServer.response(false, "Pesan kosong");
            }
            if (StandInServer.where(s.list("kantor"), "id", String.valueOf(request.param("kantor_polisi_id"))).size() == 0) {
                return StandInServer.response(false, "Kantor tidak ditemukan");
            }
            JsonArray user = StandInServer.where(s.list("users"), "no_ktp", String.valueOf(ktp));
            JsonObject chat = new JsonObject();
            chat.addProperty("kantor_polisi_id", request.param("kantor_polisi_id"));
            chat.addProperty("user_no_ktp", ktp);
            chat.addProperty("nama", user.size() > 0 ? user.get(0).getAsJsonObject().get("nama").getAsString() : ktp);
            chat.addProperty("pesan", pesan);
            chat.addProperty("create_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            data.getAsJsonArray("chat").add(chat);
            return StandInServer.response(true, "Pesan terkirim");
        });

        // One complaint by id, with its comments.
        s.on("/index.php/api/Pengaduan_detail", request -> {
            String id = String.valueOf(request.param("id"));
            JsonArray pengaduan = StandInServer.where(data.getAsJsonArray("pengaduan"), "id", id);
            if (pengaduan.size() == 0) {
                return StandInServer.response(false, "Pengaduan tidak ditemukan");
            }
            JsonObject out = new JsonObject();
            out.addProperty("response", true);
            out.addProperty("message", "OK");
            out.add("content", pengaduan);
            out.add("content_komentar", StandInServer.where(data.getAsJsonArray("komentar"), "pengaduan_id", id));
            return out.toString();
        });
    }
}
