// Part of the backend stand-in (see BackendServer): the app server's study plans: the hot list, my
// plans, plan detail with its day-by-day resources, adding a hot plan to mine, creating one.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static backend.BackendServer.Fail;
import static backend.BackendServer.Req;
import static backend.BackendServer.find;
import static backend.BackendServer.list;
import static backend.BackendServer.now;
import static backend.BackendServer.page;
import static backend.BackendServer.where;

class PlanHandler implements BackendServer.Family {

    /** What a completed resource scores; a plan's totalScore is this for each of its resources. */
    private static final int RESOURCE_SCORE = 3;

    static final String[] ROUTES = {
            "GET v1/learnPlan/list/hot", "GET v1/learnPlan/list", "POST v1/learnPlan/add2MyPlan", "POST v1/learnPlan/create",
            "GET v1/learnPlan/*",
    };

    @Override
    public Object handle(String route, Req r) {
        switch (route) {
            case "GET v1/learnPlan/list/hot": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject p : where("plans", null, null)) {
                    out.add(view(p, r.optUser(), false));
                }
                return page(out, r);
            }
            case "GET v1/learnPlan/list": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject p : AccountHandler.newestFirst(where("userPlans", "userId", r.user().getString("id")))) {
                    out.add(view(p, r.user(), true));
                }
                return page(out, r);
            }
            case "GET v1/learnPlan/*": {
                JSONObject u = r.optUser();
                JSONObject p = find("userPlans", "id", r.wild(0));
                if (p == null || u == null || !p.getString("userId").equals(u.getString("id"))) {
                    p = BackendServer.need("plans", "id", r.wild(0), "没有此学习计划");
                }
                return view(p, u, true);
            }
            case "POST v1/learnPlan/add2MyPlan": {
                JSONObject u = r.user();
                JSONObject hot = BackendServer.need("plans", "id", r.need("planId"), "没有此学习计划");
                JSONObject own = mine(u, hot.getIntValue("id"));
                if (own != null && underWay(own)) {
                    throw new Fail("您已添加过此计划");
                }
                JSONObject p = BackendServer.copy(hot);
                p.put("sourcePlanId", hot.getIntValue("id"));
                add(u, p);
                return true;
            }
            case "POST v1/learnPlan/create": {
                JSONObject u = r.user();
                JSONObject p = new JSONObject(true);
                p.put("name", r.need("name"));
                p.put("planDayCount", Math.max(1, r.i("planDayCount", 1)));
                JSONObject category = find("categories", "id", r.need("categoryId"));
                p.put("categoryId", r.i("categoryId", 0));
                JSONObject subject = category == null ? null : find("categories", "id", category.get("parentId"));
                p.put("categoryName", category == null ? "" : (subject != null ? subject : category).getString("name"));
                p.put("subTitle", "");
                p.put("type", 20);
                p.put("nickName", u.getString("nickName"));
                JSONArray ids = new JSONArray();
                Object raw = r.p.get("resourceIdList");
                String text = raw instanceof JSONArray ? "" : String.valueOf(raw);
                if (raw == null || !(raw instanceof JSONArray) && !text.matches("[\\d,\\[\\] ]+")) {
                    throw new Fail("参数错误: resourceIdList");
                }
                for (String id : raw instanceof JSONArray ? ((JSONArray) raw).toJavaList(String.class) : java.util.Arrays.asList(text.replaceAll("[\\[\\] ]", "").split(","))) {
                    ids.add(ContentHandler.product(id).getIntValue("id"));
                }
                p.put("resourceIds", ids);
                add(u, p);
                return true;
            }
            default:
                throw new Fail(404, "没有此接口", null);
        }
    }

    /** The user's latest copy of a hot plan (a finished one may be added again), or null. */
    private static JSONObject mine(JSONObject u, int sourcePlanId) {
        JSONObject latest = null;
        for (JSONObject p : where("userPlans", "userId", u.getString("id"))) {
            if (p.getIntValue("sourcePlanId") == sourcePlanId) {
                latest = p;
            }
        }
        return latest;
    }

    private static boolean underWay(JSONObject own) {
        return own.getJSONArray("completed").size() < own.getJSONArray("resourceIds").size();
    }

    private static void add(JSONObject u, JSONObject p) {
        p.put("id", BackendServer.newId());
        p.put("userId", u.getIntValue("id"));
        p.put("phone", u.getString("phone"));
        p.put("createTime", now());
        p.put("planStartTime", now().substring(0, 10) + " 00:00:00");
        p.put("completed", new JSONArray());
        list("userPlans").add(p);
    }

    /** Marks a resource of the user's plan learnt (from v1/userLearnHistory/add with a planId). */
    static void complete(JSONObject u, String planId, int productId) {
        JSONObject p = find("userPlans", "id", planId);
        if (p != null && p.getString("userId").equals(u.getString("id")) && !p.getJSONArray("completed").contains(productId)) {
            p.getJSONArray("completed").add(productId);
        }
    }

    /** A plan as the lists and the detail read it; its resources are spread over planDayCount days from planStartTime. */
    private static JSONObject view(JSONObject p, JSONObject u, boolean withResources) {
        JSONObject v = BackendServer.copy(p);
        JSONArray ids = p.getJSONArray("resourceIds");
        JSONArray done = p.getJSONArray("completed") == null ? new JSONArray() : p.getJSONArray("completed");
        int days = Math.max(1, p.getIntValue("planDayCount"));
        String start = p.containsKey("planStartTime") ? p.getString("planStartTime") : now().substring(0, 10) + " 00:00:00";
        long startMs = BackendServer.parse(start).getTime();
        v.remove("resourceIds");
        v.remove("completed");
        v.put("planStartTime", start);
        v.put("planEndTime", BackendServer.format(new Date(startMs + days * 86400000L - 1000)));
        v.put("resourceCount", ids.size());
        v.put("totalScore", ids.size() * RESOURCE_SCORE);
        int sourceId = p.containsKey("sourcePlanId") ? p.getIntValue("sourcePlanId") : p.getIntValue("id");
        v.put("userCount", where("userPlans", "sourcePlanId", sourceId).size());
        JSONObject own = p.containsKey("userId") ? p : u == null ? null : mine(u, p.getIntValue("id"));
        v.put("flagAdd2MyPlan", own != null);
        // 10: the user's copy is being learnt (the plan page lists it under 学习中, a hot plan shows it joined)
        v.put("completeStatus", own != null && underWay(own) ? 10 : 20);
        JSONArray resources = new JSONArray();
        int[] dayDone = new int[days];
        for (int i = 0; i < ids.size(); i++) {
            JSONObject it = ContentHandler.item(ContentHandler.product(ids.getString(i)), u);
            int day = i * days / ids.size() + 1;
            JSONObject res = new JSONObject(true);
            res.put("id", i + 1);
            res.put("planId", p.getIntValue("id"));
            res.put("resourceId", it.getIntValue("id"));
            res.put("resourceName", it.getString("mainTitle"));
            res.put("coverImageUrl", it.getString("iconImageUrl"));
            for (String key : new String[]{"chapter", "section", "term", "pricingByWeek", "flagPurchased", "displaySeq",
                    "level1CategoryId", "level1CategoryName", "level2CategoryId", "level2CategoryName"}) {
                res.put(key, it.get(key));
            }
            res.put("dayIndex", day);
            res.put("planLearnDay", BackendServer.format(new Date(startMs + (day - 1) * 86400000L)));
            boolean complete = done.contains(it.getIntValue("id"));
            res.put("flagComplete", complete);
            res.put("score", complete ? RESOURCE_SCORE : 0);
            res.put("createTime", v.getString("createTime"));
            res.put("flagDelete", false);
            dayDone[day - 1] += complete ? 0 : 1;
            resources.add(res);
        }
        int completeDays = 0;
        for (int i = 0; i < days; i++) {
            completeDays += p.containsKey("userId") && dayDone[i] == 0 ? 1 : 0;
        }
        v.put("complateDayCount", completeDays);
        if (withResources) {
            v.put("resourceList", resources);
        }
        return v;
    }
}
