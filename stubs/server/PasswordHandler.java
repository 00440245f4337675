package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

/** Password change: userId's oldPassword must match users.json; newPassword is saved there. */
class PasswordHandler implements BackendServer.Handler {
    @Override
    public String handle(BackendServer s, BackendServer.Request r) throws IOException {
        JsonArray users = s.json("users.json").getAsJsonArray();
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("id").getAsString().equals(r.param("userId"))) {
                if (!u.get("password").getAsString().equals(r.param("oldPassword"))) return BackendServer.fail("原密码错误");
                u.addProperty("password", r.param("newPassword"));
                s.save("users.json", users);
                return "{\"success\":\"true\",\"msg\":\"密码修改成功\"}";
            }
        }
        return BackendServer.fail("用户不存在");
    }
}
