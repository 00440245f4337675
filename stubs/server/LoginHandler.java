package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

/** Login: checks user and password against users.json and answers LoginModel's fields. */
class LoginHandler implements BackendServer.Handler {
    @Override
    public String handle(BackendServer s, BackendServer.Request r) throws IOException {
        JsonObject answer = new JsonObject();
        for (JsonElement e : s.json("users.json").getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("userName").getAsString().equals(r.param("user"))
                    && u.get("password").getAsString().equals(r.param("password"))) {
                JsonObject user = new JsonObject();
                for (Map.Entry<String, JsonElement> f : u.entrySet()) {
                    if (!"password".equals(f.getKey())) user.addProperty(f.getKey(), f.getValue().getAsString());
                }
                answer.addProperty("authenticated", "1");
                answer.addProperty("msg", "登录成功");
                answer.add("user", user);
                return answer.toString();
            }
        }
        answer.addProperty("authenticated", "0");
        answer.addProperty("msg", "用户名或密码错误");
        return answer.toString();
    }
}
