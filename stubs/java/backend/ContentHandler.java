// Part of the backend stand-in (see BackendServer): the app server's content: notices, announcements,
// short URLs, banners, products (detail, version check, counters, search, topics, category/term maps,
// chapters, monthly updates, question bank), favourites, learning history and product privileges.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static backend.BackendServer.Fail;
import static backend.BackendServer.Req;
import static backend.BackendServer.find;
import static backend.BackendServer.list;
import static backend.BackendServer.now;
import static backend.BackendServer.page;
import static backend.BackendServer.where;

class ContentHandler implements BackendServer.Family {

    static final String[] ROUTES = {
            "GET v1/notice/list", "GET v1/announce/list", "GET v1/shortUrl/longUrl", "GET adv/list",
            "GET v1/product/versionCheck", "GET v1/product/getByTitle", "GET v1/product/list/term", "GET v1/product/topic/*",
            "GET v1/product/*", "GET v1/productCounter/*", "GET v2/product/search", "GET v2/product/list/category",
            "GET catalog/*/chapter/list", "GET monthlyupdate/list", "GET arquestion/*/year/list", "GET arquestion/list",
            "GET v1/productCategory/list", "POST userFavProduct/create", "GET userFavProduct/fav/*", "GET v2/userFavProduct/list",
            "POST v1/userLearnHistory/add", "GET v1/userLearnHistory/list", "GET v1/userProductPriviledge/*",
            "GET v1/appHomeModule/module/liteList",
    };

    @Override
    public Object handle(String route, Req r) {
        switch (route) {
            case "GET v1/notice/list": {
                List<JSONObject> out = new ArrayList<>();
                Date now = new Date();
                for (JSONObject n : where("notices", "type", r.i("type", 10))) {
                    if (n.getIntValue("status") == 10 && !BackendServer.parse(n.getString("startTime")).after(now)
                            && BackendServer.parse(n.getString("endTime")).after(now)) {
                        out.add(n);
                    }
                }
                return page(AccountHandler.newestFirst(out), r);
            }
            case "GET v1/announce/list":
                return page(where("announces", "type", r.i("type", 10)), r);
            case "GET v1/shortUrl/longUrl": {
                String s = r.need("shortUrl");
                for (JSONObject u : where("shortUrls", null, null)) {
                    if (s.equals(u.getString("shortUrl")) || s.endsWith("/" + u.getString("shortUrl"))) {
                        return u.getString("longUrl");
                    }
                }
                throw new Fail("短链接不存在");
            }
            case "GET adv/list":
                return page(where("banners", "status", 10), r);
            case "GET v1/product/versionCheck": {
                String min = product(r.need("productId")).getString("minAppVersion");
                return min != null && newer(min, r.appVersion);
            }
            case "GET v1/product/getByTitle": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject p : where("products", null, null)) {
                    if (p.getString("mainTitle").contains(r.s("title"))) {
                        out.add(item(p, r.optUser()));
                    }
                }
                return page(out, r);
            }
            case "GET v1/product/list/term":
                return termMap(r.need("termName"), r.optUser());
            case "GET v1/product/topic/*": {
                JSONObject topic = item(product(r.wild(0)), r.optUser());
                JSONArray subs = new JSONArray();
                for (Object id : product(r.wild(0)).getJSONArray("subProductIds")) {
                    subs.add(item(product(String.valueOf(id)), r.optUser()));
                }
                topic.put("productId", topic.get("id"));
                topic.put("subProdList", subs);
                return topic;
            }
            case "GET v1/product/*":
                return item(product(r.wild(0)), r.optUser());
            case "GET v1/productCounter/*": {
                JSONObject p = product(r.wild(0));
                String counter = "20".equals(r.s("opType")) ? "downloadCount" : "clickCount";
                p.put(counter, p.getIntValue(counter) + 1);
                JSONObject u = r.optUser();
                if (u != null && "10".equals(r.s("opType"))) {
                    history(u, p.getIntValue("id"));
                }
                return p.getIntValue(counter);
            }
            case "GET v2/product/search": {
                String kw = r.s("kw");
                List<JSONObject> found = new ArrayList<>();
                Map<Integer, Integer> counts = new LinkedHashMap<>();
                for (JSONObject p : where("products", null, null)) {
                    if (!kw.isEmpty() && (p.getString("mainTitle") + p.getString("subTitle") + p.getString("summary") + p.getString("knowledgePoints")).contains(kw)) {
                        JSONObject it = item(p, r.optUser());
                        found.add(it);
                        counts.merge(it.getIntValue("categoryId"), 1, Integer::sum); // SearchStartActivity groups records by their categoryId
                    }
                }
                JSONArray summary = new JSONArray();
                for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
                    JSONObject s = new JSONObject(true);
                    s.put("categoryId", e.getKey());
                    s.put("count", e.getValue());
                    summary.add(s);
                }
                JSONObject c = new JSONObject(true);
                c.put("searchResultSummary", summary);
                c.put("result", page(found, r));
                return c;
            }
            case "GET v2/product/list/category": {
                String name = r.need("categoryName");
                JSONObject level1 = find("categories", "name", name);
                if (level1 == null) {
                    return termMap(name, r.optUser());
                }
                JSONObject map = new JSONObject(true);
                for (JSONObject level2 : where("categories", "parentId", level1.get("id"))) {
                    List<JSONObject> items = new ArrayList<>();
                    for (JSONObject p : where("products", "categoryId", level2.get("id"))) {
                        if (!p.getBooleanValue("flagIsTopic")) {
                            items.add(item(p, r.optUser()));
                        }
                    }
                    items.sort(Comparator.comparingInt(o -> o.getIntValue("displaySeq")));
                    map.put(level2.getString("name"), items.isEmpty() ? (Object) "" : items);
                }
                return map;
            }
            case "GET catalog/*/chapter/list": {
                JSONObject level1 = find("categories", "name", r.wild(0));
                if (level1 != null && level1.getJSONArray("chapters") != null) {
                    return level1.getJSONArray("chapters");
                }
                return new ArrayList<>(termMap(r.wild(0), null).keySet());
            }
            case "GET monthlyupdate/list": {
                List<JSONObject> pages = new ArrayList<>();
                for (JSONObject m : where("monthlyUpdates", null, null)) {
                    JSONObject o = new JSONObject(true);
                    o.put("updateTitle", m.getString("updateTitle"));
                    JSONArray resources = new JSONArray();
                    for (Object id : m.getJSONArray("productIds")) {
                        resources.add(item(product(String.valueOf(id)), r.optUser()));
                    }
                    o.put("resourceList", resources);
                    pages.add(o);
                }
                return page(pages, r);
            }
            case "GET arquestion/*/year/list": {
                TreeSet<Integer> years = new TreeSet<>(Comparator.reverseOrder());
                for (JSONObject p : where("products", null, null)) {
                    JSONObject it = item(p, null);
                    if (p.containsKey("year") && (r.wild(0).equals(it.getString("level1CategoryId")) || r.wild(0).equals(it.getString("categoryId")))) {
                        years.add(p.getIntValue("year"));
                    }
                }
                return years;
            }
            case "GET arquestion/list": {
                List<JSONObject> out = new ArrayList<>();
                String name = r.s("categoryName");
                for (JSONObject p : where("products", null, null)) {
                    JSONObject it = item(p, r.optUser());
                    if (p.containsKey("year") && (name.isEmpty() || name.equals(it.getString("level1CategoryName")) || name.equals(it.getString("level2CategoryName")))
                            && (r.s("year").isEmpty() || r.s("year").equals(p.getString("year")))) {
                        out.add(it);
                    }
                }
                return page(out, r);
            }
            case "GET v1/productCategory/list":
                return page(where("categories", "parentId", 0), r);
            case "POST userFavProduct/create": {
                JSONObject u = r.user();
                int id = product(r.need("productId")).getIntValue("id");
                JSONArray favs = favourites(u);
                favs.remove((Object) id);
                if ("10".equals(r.s("opType"))) {
                    favs.add(id);
                }
                return true;
            }
            case "GET userFavProduct/fav/*":
                return favourites(r.user()).contains(product(r.wild(0)).getIntValue("id"));
            case "GET v2/userFavProduct/list": {
                JSONObject u = r.user();
                JSONObject groups = new JSONObject(true);
                for (Object id : favourites(u)) {
                    JSONObject it = item(product(String.valueOf(id)), u);
                    String group = it.getString("level1CategoryName");
                    if (!groups.containsKey(group)) {
                        groups.put(group, new JSONArray());
                    }
                    groups.getJSONArray(group).add(it);
                }
                return groups;
            }
            case "POST v1/userLearnHistory/add":
                history(r.user(), product(r.need("prodId")).getIntValue("id"));
                PlanHandler.complete(r.user(), r.s("planId"), product(r.need("prodId")).getIntValue("id"));
                return true;
            case "GET v1/userLearnHistory/list": {
                JSONObject u = r.user();
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject h : AccountHandler.newestFirst(where("history", "userId", u.getString("id")))) {
                    JSONObject it = item(product(h.getString("productId")), u);
                    it.put("learnTime", h.getString("createTime"));
                    out.add(it);
                }
                return page(out, r);
            }
            case "GET v1/userProductPriviledge/*":
                return ownedUntil(product(r.wild(0)), r.user()) != null;
            case "GET v1/appHomeModule/module/liteList": {
                // One module a subject: its topics as theme cards, its other resources as the grid.
                List<JSONObject> modules = new ArrayList<>();
                for (JSONObject level1 : where("categories", "parentId", 0)) {
                    JSONArray topics = new JSONArray();
                    JSONArray resources = new JSONArray();
                    for (JSONObject level2 : where("categories", "parentId", level1.get("id"))) {
                        for (JSONObject p : where("products", "categoryId", level2.get("id"))) {
                            JSONObject it = item(p, r.optUser());
                            it.put("name", p.getString("mainTitle"));
                            it.put("productId", p.get("id"));
                            it.put("titlePosition", 10);
                            if (p.getBooleanValue("flagIsTopic")) {
                                JSONArray subs = new JSONArray();
                                for (Object id : p.getJSONArray("subProductIds")) {
                                    subs.add(item(product(String.valueOf(id)), r.optUser()));
                                }
                                it.put("subProductList", subs);
                                it.put("displayStyle", 30);
                            }
                            (p.getBooleanValue("flagIsTopic") ? topics : resources).add(it);
                        }
                    }
                    JSONObject preview = new JSONObject(true);
                    preview.put("topicList", topics);
                    preview.put("resourceList", resources);
                    JSONObject m = new JSONObject(true);
                    m.put("id", level1.get("id"));
                    m.put("name", level1.get("name"));
                    m.put("displayStyle", topics.isEmpty() ? 30 : 10);
                    m.put("flagJump", 1);
                    m.put("jumpToCategoryName", level1.get("name"));
                    m.put("jumpToCategoryId", level1.get("id"));
                    m.put("topicCount", topics.size());
                    m.put("resourceCount", resources.size());
                    m.put("previewResult", preview);
                    modules.add(m);
                }
                return page(modules, r);
            }
            default:
                throw new Fail(404, "没有此接口", null);
        }
    }

    static JSONObject product(String id) {
        return BackendServer.need("products", "id", id, "没有此资源");
    }

    /** A product as every list and detail reads it: the seed's fields, its category names and ids, and this user's purchase. */
    static JSONObject item(JSONObject p, JSONObject u) {
        JSONObject it = BackendServer.copy(p);
        JSONObject level2 = find("categories", "id", p.get("categoryId"));
        JSONObject level1 = level2 == null ? null : find("categories", "id", level2.get("parentId"));
        it.put("level2CategoryId", p.get("categoryId"));
        it.put("level2CategoryName", level2 == null ? "" : level2.getString("name"));
        it.put("level1CategoryId", level1 == null ? 0 : level1.getIntValue("id"));
        it.put("level1CategoryName", level1 == null ? "" : level1.getString("name"));
        it.put("resourceLevel1CategoryId", it.get("level1CategoryId"));
        it.put("resourceLevel1CategoryName", it.get("level1CategoryName"));
        it.put("resourceLevel2CategoryId", it.get("level2CategoryId"));
        it.put("resourceLevel2CategoryName", it.get("level2CategoryName"));
        it.put("catalogDetailId", p.getJSONArray("catalogDetailList") == null || p.getJSONArray("catalogDetailList").isEmpty() ? 0
                : p.getJSONArray("catalogDetailList").getJSONObject(0).getIntValue("id"));
        it.put("chapterName", p.getString("chapter"));
        it.put("secetionName", p.getString("section"));
        it.put("unitName", p.getString("unit"));
        it.put("resourceUrl", p.getString("androidResourceUrl"));
        String until = ownedUntil(p, u);
        it.put("purchase", until != null);
        it.put("flagPurchased", until != null);
        it.put("endTime", until);
        return it;
    }

    /** The end of the user's right to a product (a coin purchase or a membership of its category), or null. */
    static String ownedUntil(JSONObject p, JSONObject u) {
        if (u == null) {
            return null;
        }
        String until = null;
        Date now = new Date();
        for (JSONObject g : where("privileges", "userId", u.getString("id"))) {
            if (g.getIntValue("productId") == p.getIntValue("id") && BackendServer.parse(g.getString("endTime")).after(now)) {
                until = later(until, g.getString("endTime"));
            }
        }
        for (Object o : AccountHandler.view(u).getJSONArray("memberTypeList")) {
            JSONObject m = (JSONObject) o;
            for (Object x : m.getJSONArray("productPriviledgeList")) {
                if (((JSONObject) x).getIntValue("categoryId") == p.getIntValue("categoryId")) {
                    until = later(until, m.getString("endTime"));
                }
            }
        }
        return until;
    }

    private static String later(String a, String b) {
        return a == null || a.compareTo(b) < 0 ? b : a;
    }

    /** Products of a term (e.g. 七年级) keyed by their subject (level-1 category). */
    private static JSONObject termMap(String term, JSONObject u) {
        JSONObject map = new JSONObject(true);
        for (JSONObject p : where("products", "term", term)) {
            JSONObject it = item(p, u);
            String key = it.getString("level1CategoryName");
            if (!map.containsKey(key)) {
                map.put(key, new JSONArray());
            }
            map.getJSONArray(key).add(it);
        }
        return map;
    }

    private static JSONArray favourites(JSONObject u) {
        if (u.getJSONArray("favourites") == null) {
            u.put("favourites", new JSONArray());
        }
        return u.getJSONArray("favourites");
    }

    private static void history(JSONObject u, int productId) {
        list("history").removeIf(o -> ((JSONObject) o).getIntValue("productId") == productId && ((JSONObject) o).getIntValue("userId") == u.getIntValue("id"));
        JSONObject h = new JSONObject(true);
        h.put("userId", u.getIntValue("id"));
        h.put("productId", productId);
        h.put("createTime", now());
        list("history").add(h);
    }

    /** Whether dotted version a is newer than b ("v" prefixes ignored). */
    static boolean newer(String a, String b) {
        String[] x = a.replace("v", "").split("\\.");
        String[] y = (b == null ? "0" : b).replace("v", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i].trim()) : 0, i < y.length ? Integer.parseInt(y[i].trim()) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }
}
