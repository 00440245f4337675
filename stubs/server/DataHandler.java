package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

/**
 * /rsmas2/data/NAME over data/NAME.json, whose rows are its first array member ("data",
 * "listData", …). GET: a parameter that names a field of an array member's rows keeps the rows whose
 * field has that value (rows without the field are for every request); "records" and "UserInfo2", which
 * the app reads as one record, are kept as such rows too and answer the first one left.
 * page=N (1-based) with rows=size (10) slices the rows, id=X keeps that row (also given as "records").
 * POST: act=delete removes the row with that id, otherwise the row with that id is updated or a new one added;
 * the answer carries the row as "data".
 */
class DataHandler implements BackendServer.Handler {
    @Override
    public String handle(BackendServer s, BackendServer.Request r) throws IOException {
        String name = r.path.substring("/rsmas2/data/".length()) + ".json";
        Map<String, String> p = r.params();
        if ("POST".equals(r.method) && !s.exists(name)) return BackendServer.fail("没有数据 " + name);
        JsonObject file = s.json(name).getAsJsonObject();
        if ("GET".equals(r.method)) {
            for (String k : new java.util.ArrayList<>(file.keySet())) {
                if (file.get(k).isJsonArray()) file.add(k, kept(file.getAsJsonArray(k), p));
                if (file.get(k).isJsonArray() && (k.equals("records") || k.equals("UserInfo2"))) {
                    if (file.getAsJsonArray(k).isEmpty()) file.remove(k);
                    else file.add(k, file.getAsJsonArray(k).get(0));
                }
            }
        }
        String key = null;
        for (Map.Entry<String, JsonElement> e : file.entrySet()) {
            if (key == null && e.getValue().isJsonArray()) key = e.getKey();
        }
        JsonArray rows = file.getAsJsonArray(key);
        JsonObject row = null;
        for (JsonElement e : rows) {
            if (e.getAsJsonObject().has("id") && e.getAsJsonObject().get("id").getAsString().equals(p.get("id"))) row = e.getAsJsonObject();
        }
        if ("GET".equals(r.method)) {
            JsonArray out = new JsonArray();
            if (p.containsKey("id")) {
                if (row != null) out.add(row);
                if (row != null) file.add("records", row);
            } else if (p.containsKey("page")) {
                int size = Integer.parseInt(p.getOrDefault("rows", "10"));
                int from = (Integer.parseInt(p.get("page")) - 1) * size;
                for (int i = from; i < Math.min(from + size, rows.size()); i++) out.add(rows.get(i));
            } else {
                out = rows;
            }
            file.add(key, out);
            return file.toString();
        }
        if ("delete".equals(p.get("act"))) {
            if (row == null) return BackendServer.fail("没有这条数据");
            rows.remove(row);
        } else {
            if (row == null) {
                row = new JsonObject();
                int max = 0;
                for (JsonElement e : rows) {
                    try {
                        max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
                    } catch (RuntimeException ignored) {
                    }
                }
                row.addProperty("id", p.getOrDefault("id", String.valueOf(max + 1)));
                rows.add(row);
            }
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (!"act".equals(e.getKey())) row.addProperty(e.getKey(), e.getValue());
            }
        }
        s.save(name, file);
        return "{\"success\":\"true\",\"msg\":\"操作成功\",\"data\":" + row + "}";
    }

    /** The rows that every parameter naming one of their fields leaves. */
    private static JsonArray kept(JsonArray rows, Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            boolean keep = true;
            for (Map.Entry<String, String> q : p.entrySet()) {
                JsonElement f = e.isJsonObject() ? e.getAsJsonObject().get(q.getKey()) : null;
                if (f != null && !(f.isJsonPrimitive() && f.getAsString().equals(q.getValue()))) keep = false;
            }
            if (keep) out.add(e);
        }
        return out;
    }
}
