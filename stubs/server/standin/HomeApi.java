// Part of the stand-in server (see StandInServer): the endpoints of the home slider's feed, registration, offices by kind, important numbers.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class HomeApi {

    static void register(final StandInServer s) {
        // Registration: stores the profile in the shared "users" list and answers its id (sent later as "hina").
        s.on("/index.php/api/registrasi", request -> {
            String[] fields = {"no_ktp", "nama", "alamat", "no_hp"};
            for (String field : fields) {
                String value = request.param(field);
                if (value == null || value.trim().isEmpty()) {
                    return StandInServer.response(false, "Data pendaftaran belum lengkap");
                }
            }
            synchronized (s.data) {
                JsonArray users = s.list("users");
                JsonObject user = null;
                for (JsonElement item : users) {
                    if (item.getAsJsonObject().get("no_ktp").getAsString().equals(request.param("no_ktp"))) {
                        user = item.getAsJsonObject();
                    }
                }
                if (user == null) {
                    user = new JsonObject();
                    user.addProperty("hina", "u-" + (users.size() + 1));
                    users.add(user);
                }
                for (String field : fields) {
                    user.addProperty(field, request.param(field));
                }
                JsonObject out = new JsonObject();
                out.addProperty("response", true);
                out.addProperty("message", "Pendaftaran berhasil");
                out.addProperty("id", user.get("hina").getAsString());
                return out.toString();
            }
        });

        s.on("/index.php/api/nomor_penting", request ->
                StandInServer.success(s.data.getAsJsonObject("home").getAsJsonArray("nomor_penting")));
    }
}
