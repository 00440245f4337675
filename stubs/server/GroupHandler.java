package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Chat groups over groups.json. act=updateGroup&groupid&groupname&members=a$b: sets that group's name and
 * members; act=getGroupsAndUsers&owner=u: one row per member of each group u is in (userType 1: a manager).
 */
class GroupHandler implements BackendServer.Handler {
    @Override
    public String handle(BackendServer s, BackendServer.Request r) throws IOException {
        JsonObject file = s.json("groups.json").getAsJsonObject();
        if ("updateGroup".equals(r.param("act"))) {
            for (JsonElement e : file.getAsJsonArray("groups")) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("groupId").getAsString().equals(r.param("groupid"))) {
                    JsonArray members = new JsonArray();
                    for (String m : r.param("members").split("\\$")) {
                        if (!m.isEmpty() && !members.contains(new JsonPrimitive(m))) members.add(m);
                    }
                    g.addProperty("groupName", r.param("groupname"));
                    g.add("members", members);
                    s.save("groups.json", file);
                    return BackendServer.OK;
                }
            }
            return BackendServer.fail("没有这个群");
        }
        Map<String, String> names = new HashMap<>();
        for (JsonElement e : s.json("users.json").getAsJsonArray()) {
            names.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject().get("name").getAsString());
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : file.getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (!g.getAsJsonArray("members").contains(new JsonPrimitive(String.valueOf(r.param("owner"))))) continue;
            for (JsonElement m : g.getAsJsonArray("members")) {
                JsonObject row = new JsonObject();
                row.addProperty("groupId", g.get("groupId").getAsString());
                row.addProperty("userId", m.getAsString());
                row.addProperty("userName", names.getOrDefault(m.getAsString(), m.getAsString()));
                row.addProperty("userType", g.getAsJsonArray("managers").contains(m) ? "1" : "0");
                row.addProperty("avatarid", "");
                rows.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("data", rows);
        return answer.toString();
    }
}
