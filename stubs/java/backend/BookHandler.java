// Part of the backend stand-in (see BackendServer): the app server's AR books (device activation by
// code with its device limit, type-B resources with free trials and purchases, book resource orders)
// and the organisations' borrowing devices (scan, list, return).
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

class BookHandler implements BackendServer.Family {

    static final String[] ROUTES = {
            "GET v1/book/activate/list", "GET v1/book/*", "GET v1/bookActiveDevice/checkPriviledge",
            "POST v3/bookActiveDevice/active", "GET v3/bookTypebResource/activeFlag", "POST v3/bookTypebResource/active",
            "POST v1/bookResourceOrder/create", "GET v1/bookResourceOrder/list",
            "GET orgDeviceProduct/qr/scan/*/*", "GET orgDeviceProduct/list", "POST orgDeviceProduct/prod/*/*/return",
    };

    @Override
    public Object handle(String route, Req r) {
        switch (route) {
            case "GET v1/book/activate/list": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject b : where("books", null, null)) {
                    if (activated(b.getIntValue("id"), r.device())) {
                        out.add(view(b, r.device()));
                    }
                }
                return page(out, r);
            }
            case "GET v1/book/*":
                return view(book(r.wild(0)), r.device());
            case "GET v1/bookActiveDevice/checkPriviledge":
                return activated(book(r.need("bookId")).getIntValue("id"), r.device());
            case "POST v3/bookActiveDevice/active":
                return activate(r);
            case "GET v3/bookTypebResource/activeFlag":
                return activated(book(r.need("bookId")).getIntValue("id"), r.device());
            case "POST v3/bookTypebResource/active":
                return openResource(r);
            case "POST v1/bookResourceOrder/create": {
                JSONObject u = r.user();
                JSONObject b = book(r.need("bookId"));
                int orderType = r.i("orderType", 10);
                JSONObject price = null;
                for (Object o : typeB(b).getJSONArray("priceList")) {
                    if (((JSONObject) o).getIntValue("type") == orderType) {
                        price = (JSONObject) o;
                    }
                }
                if (price == null || orderType == 20 && !typeB(b).getBooleanValue("flagResourceSell")) {
                    throw new Fail("此图书不支持该购买方式");
                }
                JSONObject o = ShopHandler.order(u, "book");
                o.put("orderNo", o.getString("orderNumber"));
                o.put("bookId", b.getIntValue("id"));
                o.put("bookName", b.getString("title"));
                o.put("coverImage", b.getString("iconImageUrl"));
                o.put("orderType", orderType);
                o.put("resourceType", r.i("resourceType", 10));
                o.put("amount", price.getIntValue("price"));
                o.put("actualAmount", price.getIntValue("price"));
                if (orderType == 20) {
                    JSONObject p = ContentHandler.product(r.need("resourceId"));
                    o.put("resourceId", p.getIntValue("id"));
                    o.put("resourceName", p.getString("mainTitle"));
                    JSONObject icon = new JSONObject();
                    icon.put("iconImageUrl", p.getString("iconImageUrl"));
                    o.put("product", icon);
                }
                return o.getString("orderNumber");
            }
            case "GET v1/bookResourceOrder/list":
                return page(ShopHandler.paidOrders(r.user(), "book"), r);
            case "GET orgDeviceProduct/qr/scan/*/*":
                return borrow(r.user(), r.wild(0), r.wild(1));
            case "GET orgDeviceProduct/list": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject b : borrows(r.user().getString("id"), null, null)) {
                    out.add(borrowed(b, r.user()));
                }
                return page(out, r);
            }
            case "POST orgDeviceProduct/prod/*/*/return": {
                List<JSONObject> mine = borrows(r.user().getString("id"), r.wild(0), r.wild(1));
                if (mine.isEmpty()) {
                    throw new Fail("没有此借阅记录");
                }
                list("borrows").removeAll(mine);
                return true;
            }
            default:
                throw new Fail(404, "没有此接口", null);
        }
    }

    private static JSONObject book(String id) {
        return BackendServer.need("books", "id", id, "没有此图书");
    }

    private static JSONObject typeB(JSONObject b) {
        if (b.getJSONObject("typeB") == null) {
            throw new Fail("此图书没有可单独激活的资源");
        }
        return b.getJSONObject("typeB");
    }

    private static JSONObject view(JSONObject b, String device) {
        JSONObject v = BackendServer.copy(b);
        v.remove("typeB");
        v.put("flagDeviceActived", activated(b.getIntValue("id"), device));
        return v;
    }

    /** Whether this device activated the book with a code, or opened one of its type-B resources. */
    private static boolean activated(int bookId, String device) {
        for (JSONObject c : where("activationCodes", "bookId", bookId)) {
            if (c.getJSONArray("devices").contains(device)) {
                return true;
            }
        }
        return where("bookGrants", "device", device).stream().anyMatch(g -> g.getIntValue("bookId") == bookId);
    }

    /** Activation by code: one code serves up to maxActivated devices. A refusal for a known code carries its counts, as NewFirstActivity reads them. */
    private static JSONObject activate(Req r) {
        JSONObject code = find("activationCodes", "code", r.need("activeCode"));
        String device = r.device();
        if (code == null) {
            throw new Fail("激活码不存在");
        }
        if (!r.s("bookId").isEmpty() && !r.s("bookId").equals(code.getString("bookId"))) {
            throw new Fail("激活码与图书不匹配");
        }
        JSONArray devices = code.getJSONArray("devices");
        int max = code.getIntValue("maxActivated");
        JSONObject c = new JSONObject(true);
        c.put("bookId", code.getIntValue("bookId"));
        c.put("maxActivated", max);
        c.put("alreadyActivated", devices.size());
        if (devices.contains(device)) {
            throw new Fail(500, "此设备已激活过该图书，不要反复用同一个设备激活", c);
        }
        if (devices.size() >= max) {
            throw new Fail(500, "激活设备数超出限制_" + max, c);
        }
        devices.add(device);
        c.put("alreadyActivated", devices.size());
        c.put("flagClientShowDeviceCount", max > 1);
        return c;
    }

    /** The device's (or the user's) earlier grant of a type-B resource, or null. */
    private static JSONObject grant(Req r) {
        JSONObject u = r.optUser();
        for (JSONObject g : where("bookGrants", "productId", r.need("productId"))) {
            if (g.getString("bookId").equals(r.s("bookId")) && (g.getString("device").equals(r.device())
                    || u != null && u.getString("id").equals(g.getString("userId")))) {
                return g;
            }
        }
        return null;
    }

    /** Opens a type-B resource: an earlier grant, the user's paid book or resource order, else a free trial while the book has some left. */
    private static JSONObject openResource(Req r) {
        JSONObject b = book(r.need("bookId"));
        JSONObject typeB = typeB(b);
        JSONObject p = ContentHandler.product(r.need("productId"));
        if (!typeB.getJSONArray("productIds").contains(p.getIntValue("id"))) {
            throw new Fail("此资源不属于该图书");
        }
        JSONObject u = r.optUser();
        JSONObject g = grant(r);
        if (g == null) {
            int orderType = 30;
            for (JSONObject o : u == null ? new ArrayList<JSONObject>() : ShopHandler.paidOrders(u, "book")) {
                if (o.getIntValue("bookId") == b.getIntValue("id") && (o.getIntValue("orderType") == 10 || o.getIntValue("resourceId") == p.getIntValue("id"))) {
                    orderType = o.getIntValue("orderType");
                }
            }
            long trials = where("bookGrants", "device", r.device()).stream()
                    .filter(x -> x.getIntValue("bookId") == b.getIntValue("id") && x.getIntValue("orderType") == 30).count();
            if (orderType == 30 && trials >= typeB.getIntValue("freeTrials")) {
                JSONObject price = new JSONObject(true);
                price.put("bookId", b.getIntValue("id"));
                price.put("resourceId", p.getIntValue("id"));
                price.put("resourceCount", typeB.getJSONArray("productIds").size());
                price.put("flagResourceSell", typeB.getBooleanValue("flagResourceSell"));
                price.put("title", b.getString("title"));
                price.put("iconImage", b.getString("iconImageUrl"));
                price.put("priceList", typeB.getJSONArray("priceList"));
                throw new Fail(500, "免费体验次数已经达到最大", price);
            }
            g = new JSONObject(true);
            g.put("bookId", b.getIntValue("id"));
            g.put("productId", p.getIntValue("id"));
            g.put("device", r.device());
            g.put("userId", u == null ? null : u.getIntValue("id"));
            g.put("orderType", orderType);
            g.put("createTime", now());
            list("bookGrants").add(g);
        }
        JSONObject it = ContentHandler.item(p, u);
        it.put("orderType", g.getIntValue("orderType"));
        return it;
    }

    private static List<JSONObject> borrows(String userId, String deviceId, String productId) {
        List<JSONObject> out = new ArrayList<>();
        Date now = new Date();
        list("borrows").removeIf(o -> !BackendServer.parse(((JSONObject) o).getString("borrowExpireTime")).after(now));
        for (JSONObject b : where("borrows", null, null)) {
            if ((userId == null || userId.equals(b.getString("userId"))) && (deviceId == null || deviceId.equals(b.getString("deviceId")))
                    && (productId == null || productId.equals(b.getString("productId")))) {
                out.add(b);
            }
        }
        return out;
    }

    private static JSONObject borrowed(JSONObject b, JSONObject u) {
        JSONObject it = ContentHandler.item(ContentHandler.product(b.getString("productId")), u);
        it.put("deviceId", b.getString("deviceId"));
        it.put("borrowExpireTime", b.getString("borrowExpireTime"));
        return it;
    }

    /** A scan at an organisation's device borrows the product for borrowDays, within the per-user and per-product limits. */
    private static JSONObject borrow(JSONObject u, String qrKey, String productId) {
        JSONObject d = find("orgDevices", "qrKey", qrKey);
        if (d == null) {
            d = BackendServer.need("orgDevices", "id", qrKey, "二维码无效");
        }
        JSONObject p = ContentHandler.product(productId);
        if (!d.getJSONArray("productIds").contains(p.getIntValue("id"))) {
            throw new Fail("此借阅设备没有该资源");
        }
        String deviceId = d.getString("id");
        List<JSONObject> mine = borrows(u.getString("id"), deviceId, productId);
        JSONObject result = mine.isEmpty() ? ContentHandler.item(p, u) : borrowed(mine.get(0), u);
        JSONObject limits = new JSONObject();
        limits.put("authUserMaxBorrowCount", d.getIntValue("authUserMaxBorrowCount"));
        result.put("orgDevice", limits);
        result.put("borrowSuccess", false);
        result.put("borrowFailedReason", "");
        if (mine.isEmpty()) {
            List<JSONObject> taken = borrows(null, deviceId, productId);
            if (borrows(u.getString("id"), deviceId, null).size() >= d.getIntValue("authUserMaxBorrowCount")) {
                result.put("borrowFailedReason", "借阅数量已达最大限制");
                return result;
            }
            if (taken.size() >= d.getIntValue("maxBorrowPerProduct")) {
                String first = taken.get(0).getString("borrowExpireTime");
                for (JSONObject t : taken) {
                    first = t.getString("borrowExpireTime").compareTo(first) < 0 ? t.getString("borrowExpireTime") : first;
                }
                result.put("borrowFailedReason", "此资源已借完");
                result.put("shouldWaitUtilTime", first);
                return result;
            }
            JSONObject b = new JSONObject(true);
            b.put("userId", u.getIntValue("id"));
            b.put("deviceId", deviceId);
            b.put("productId", p.getIntValue("id"));
            b.put("createTime", now());
            b.put("borrowExpireTime", BackendServer.format(new Date(System.currentTimeMillis() + d.getIntValue("borrowDays") * 86400000L)));
            list("borrows").add(b);
            result.put("deviceId", deviceId);
            result.put("borrowExpireTime", b.getString("borrowExpireTime"));
        }
        result.put("borrowSuccess", true);
        return result;
    }
}
