/*
 * Rows keep the order of users.json; without orgUuid, each distinct departmentId gives one "O" row
 * at its first user, and a field a user lacks reads as an empty string.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * The contacts (ActAndXiHUOrg rows) over users.json: without orgUuid the departments, with orgUuid=X the
 * people of department X, with selectpart=onlyPerson all people.
 */
class ContactsHandler implements BackendServer.Handler {
    @Override
    public String handle(BackendServer s, BackendServer.Request r) throws IOException {
        String org = r.params().getOrDefault("orgUuid", "");
        boolean all = "onlyPerson".equals(r.param("selectpart"));
        Set<String> orgs = new HashSet<>();
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.json("users.json").getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            String dept = str(u, "departmentId");
            JsonObject row = new JsonObject();
            if (all || dept.equals(org)) {
                row.addProperty("cmmNodeType", "U");
                row.addProperty("cractCode", str(u, "id"));
                row.addProperty("cractName", str(u, "name"));
                row.addProperty("cractMobile", str(u, "mobile"));
                row.addProperty("cractVirtualNum", str(u, "virtualNum"));
                row.addProperty("cractFullName", str(u, "post"));
            } else if (org.isEmpty() && orgs.add(dept)) {
                row.addProperty("cmmNodeType", "O");
                row.addProperty("crorgUuid", dept);
                row.addProperty("crorgFullName", str(u, "departmentFullPath"));
            } else {
                continue;
            }
            rows.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", rows);
        return answer.toString();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }
}
