// Part of the shop server stand-in (see ShopServer): the ad service that the ad SDK code
// (app.ads.config) talks to, under /adsdk/ on api.shop-server.example, the base URL the app ships
// in the asset named by its ad app id (src/main/assets/jym). The ad configs per host key and the
// strategy come from stubs/server/adsdk.json; reported event batches are kept in memory.
//   POST /adsdk/<key>  (form)  the ad config for the host key: data {"610200": [{configVersion,
//                               paramValue}]}; errCode 1 for a key it has no config for
//   POST /adsdk/       (form)  the ad strategy: data {"610210": [{configVersion, paramValue}]}
//   POST /adsdk/       (JSON {"datas": [{cId, uId, t, ct}]})  a batch of events, kept; errCode 1
//                               when a record has no user id (uId)
// For tests only:
//   GET /test/adsdk/events?uId=<user id>  that user's kept events, each with the request's other
//                               parameters (the common ones in its query) under "params".
package server;

import static server.ShopServer.route;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AdApi {

    private static final String BASE = "/adsdk/";
    private static final int CONFIG = 610200;
    private static final int STRATEGY = 610210;

    private static final List<Map<String, Object>> events = new ArrayList<>();

    private AdApi() {
    }

    @SuppressWarnings("unchecked")
    static void register(Path dir) throws Exception {
        Map<String, Object> seed = (Map<String, Object>) Json.parse(
                new String(Files.readAllBytes(dir.resolve("adsdk.json")), StandardCharsets.UTF_8));
        Map<String, Object> configs = (Map<String, Object>) seed.get("configs");
        Object strategy = seed.get("strategy");

        route(BASE, r -> {
            if (r.params.containsKey("datas")) {
                return report(r);
            }
            String key = r.path.substring(BASE.length());
            if (key.isEmpty()) {
                return answer(STRATEGY, strategy);
            }
            Object config = configs.get(key);
            return config == null ? Json.obj("errCode", 1, "errMsg", "no ad config for " + key) : answer(CONFIG, config);
        });

        route("/test/adsdk/events", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> e : events) {
                if (r.str("uId").equals(e.get("uId"))) {
                    found.add(e);
                }
            }
            return Json.obj("errCode", 0, "errMsg", "", "data", found);
        });
    }

    private static Map<String, Object> answer(int code, Object value) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(String.valueOf(code), List.of(Json.obj("configVersion", 1, "paramValue", value)));
        return Json.obj("errCode", 0, "errMsg", "", "data", data);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> report(ShopServer.Req r) {
        Object datas = Json.parse(r.str("datas"));
        if (!(datas instanceof List) || ((List<Object>) datas).isEmpty()) {
            return Json.obj("errCode", 1, "errMsg", "no events");
        }
        List<Map<String, Object>> records = (List<Map<String, Object>>) datas;
        for (Map<String, Object> record : records) {
            Object user = record.get("uId");
            if (user == null || String.valueOf(user).isEmpty()) {
                return Json.obj("errCode", 1, "errMsg", "no user id");
            }
        }
        Map<String, Object> params = new LinkedHashMap<>(r.params);
        params.remove("datas");
        for (Map<String, Object> record : records) {
            Map<String, Object> kept = new LinkedHashMap<>(record);
            kept.put("params", params);
            events.add(kept);
        }
        return Json.obj("errCode", 0, "errMsg", "");
    }
}
