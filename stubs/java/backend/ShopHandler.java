// Part of the backend stand-in (see BackendServer): the app server's shop: member groups and types,
// coupons and CD keys, member orders and their gifts, coin products and recharge orders, product
// purchases with coins, the PayPal check, billing.example's Google Play order check and WeChat Pay's
// unified order (api.mch.weixin.qq.com: a prepay id for an unpaid order of this server). There is no
// payment gateway: orders stay unpaid until a test calls BackendServer.markPaid.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static backend.BackendServer.Fail;
import static backend.BackendServer.Req;
import static backend.BackendServer.find;
import static backend.BackendServer.list;
import static backend.BackendServer.now;
import static backend.BackendServer.page;
import static backend.BackendServer.where;

class ShopHandler implements BackendServer.Family {

    static final String[] ROUTES = {
            "GET v1/memberType/listAllMemberGroup", "GET v1/memberType/list", "GET v1/couponDetail/queryCouponType",
            "GET v1/couponDetail/queryCouponDetailCDKeyAmount", "POST v1/userBenefitsOrder/create",
            "POST v1/userBenefitsOrder/userBuyMemberByCashCoupon", "POST v1/userBenefitsOrder/v2/userBuyMemberByCDKey",
            "GET v1/userBenefitsOrder/list", "GET v1/userBenefitsOrder/giftOrderList", "POST v1/userBenefitsOrder/fillMemberOrderUserInfo",
            "GET v1/coin/list", "POST v1/rechargeOrder/recharge", "GET v1/rechargeOrder/list", "GET v1/rechargeOrder/increase/list",
            "POST v1/userOrder/create", "GET v1/userOrder/list", "POST paypal/verify", "GET googlepay/queryOrder.json",
            "POST pay/unifiedorder",
    };

    @Override
    public Object handle(String route, Req r) {
        switch (route) {
            case "GET v1/memberType/listAllMemberGroup": {
                JSONArray out = new JSONArray();
                JSONObject u = r.optUser();
                for (JSONObject g : where("memberGroups", null, null)) {
                    JSONObject v = BackendServer.copy(g);
                    String until = memberUntil(u, g.getIntValue("id"));
                    v.put("purchase", until != null);
                    v.put("expireTime", until);
                    out.add(v);
                }
                return out;
            }
            case "GET v1/memberType/list": {
                JSONArray out = new JSONArray();
                for (JSONObject g : where("memberGroups", null, null)) {
                    for (Object t : g.getJSONArray("memberTypeList")) {
                        JSONObject v = BackendServer.copy((JSONObject) t);
                        v.put("purchase", memberUntil(r.optUser(), g.getIntValue("id")) != null);
                        out.add(v);
                    }
                }
                return out;
            }
            case "GET v1/couponDetail/queryCouponType":
                return coupon(r.need("activateCode")).getIntValue("type");
            case "GET v1/couponDetail/queryCouponDetailCDKeyAmount":
                return coupon(r.need("activateCode")).getIntValue("amount");
            case "POST v1/userBenefitsOrder/create":
                return memberOrder(r.user(), memberType(r.need("memberTypeId")), 0).getString("orderNumber");
            case "POST v1/userBenefitsOrder/userBuyMemberByCashCoupon": {
                JSONObject u = r.user();
                JSONObject type = memberType(r.need("memberTypeId"));
                JSONObject c = coupon(r.need("activateCode"));
                if (c.getIntValue("type") == 10) {
                    throw new Fail("这是兑换码，请到兑换页面使用");
                }
                c.put("used", true);
                JSONObject o = memberOrder(u, type, c.getIntValue("amount"));
                o.put("couponCode", c.getString("code"));
                return o.getString("orderNumber");
            }
            case "POST v1/userBenefitsOrder/v2/userBuyMemberByCDKey": {
                JSONObject u = r.user();
                JSONObject c = coupon(r.need("activateCode"));
                if (c.getIntValue("type") != 10) {
                    throw new Fail("这是代金券，请在购买会员时使用");
                }
                JSONObject type = memberType(c.getString("memberTypeId"));
                c.put("used", true);
                JSONObject o = memberOrder(u, type, type.getIntValue("price"));
                o.put("orderPayType", 30);
                o.put("amount", 0);
                settle(o);
                JSONObject content = new JSONObject();
                content.put("memberType", type);
                return content;
            }
            case "GET v1/userBenefitsOrder/list":
                return page(paidOrders(r.user(), "member"), r);
            case "GET v1/userBenefitsOrder/giftOrderList": {
                JSONArray out = new JSONArray();
                for (JSONObject o : paidOrders(r.user(), "member")) {
                    if (o.getIntValue("giftStatus") > 0 && (r.s("giftStatus").isEmpty() || r.s("giftStatus").equals(o.getString("giftStatus")))) {
                        out.add(o);
                    }
                }
                return out;
            }
            case "POST v1/userBenefitsOrder/fillMemberOrderUserInfo": {
                JSONObject o = find("orders", "orderNumber", r.need("orderNo"));
                if (o == null || !o.getString("userId").equals(r.user().getString("id")) || o.getIntValue("giftStatus") != 1) {
                    throw new Fail("该订单不能领取礼品");
                }
                for (String key : new String[]{"orderAddr1", "orderAddr2", "orderUserName", "orderUserPhone"}) {
                    o.put(key, r.need(key));
                }
                o.put("giftStatus", 2);
                o.put("updateTime", now());
                return true;
            }
            case "GET v1/coin/list":
                return list("coins");
            case "POST v1/rechargeOrder/recharge": {
                JSONObject coin = BackendServer.need("coins", "id", r.need("coinId"), "没有此充值套餐");
                JSONObject o = order(r.user(), "recharge");
                o.put("orderType", 10);
                o.put("coinId", coin.getIntValue("id"));
                o.put("coinName", coin.getString("name"));
                o.put("coinQty", coin.getIntValue("coinQty"));
                o.put("rechargeAmount", coin.getIntValue("price"));
                o.put("payType", r.i("payType", 0));
                return o.getString("orderNumber");
            }
            case "GET v1/rechargeOrder/list":
                return page(paidOrders(r.user(), "recharge"), r);
            case "GET v1/rechargeOrder/increase/list":
                return page(AccountHandler.newestFirst(where("coinIncreases", "userId", r.user().getString("id"))), r);
            case "POST v1/userOrder/create":
                return buyWithCoins(r.user(), ContentHandler.product(r.need("productId")));
            case "GET v1/userOrder/list":
                return page(paidOrders(r.user(), "product"), r);
            case "POST paypal/verify": {
                JSONObject o = find("orders", "orderNumber", r.need("sdkxOrderNo"));
                if (o == null || !o.getString("userId").equals(r.user().getString("id"))) {
                    throw new Fail("订单不存在");
                }
                return o.getBooleanValue("paid");
            }
            case "GET googlepay/queryOrder.json": {
                String token = r.need("purchaseToken");
                JSONObject o = find("orders", "orderNumber", token);
                if (!list("paidTokens").contains(token) && (o == null || !o.getBooleanValue("paid"))) {
                    throw new Fail("订单未支付");
                }
                return true;
            }
            case "POST pay/unifiedorder": {
                // Unlike WeChat Pay's unifiedorder, which checks the merchant id, the sign and the
                // required fields of the XML request and issues its own prepay id, this reads only
                // out_trade_no. It builds the prepay id as wx followed by the order number, so any
                // request naming an unpaid order of this server succeeds.
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("<out_trade_no>(.*?)</out_trade_no>").matcher(r.text);
                JSONObject o = m.find() ? find("orders", "orderNumber", m.group(1)) : null;
                // WeChat Pay answers an order that is already paid with result_code FAIL and
                // err_code ORDERPAID. Here a paid order and an unknown one both get the same
                // return_code FAIL and ORDERNOTEXIST.
                String xml = o == null || o.getBooleanValue("paid")
                        ? "<return_code>FAIL</return_code><return_msg>ORDERNOTEXIST</return_msg>"
                        : "<return_code>SUCCESS</return_code><result_code>SUCCESS</result_code><prepay_id>wx" + o.getString("orderNumber") + "</prepay_id>";
                return new BackendServer.Raw(200, "text/xml", ("<xml>" + xml + "</xml>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            default:
                throw new Fail(404, "没有此接口", null);
        }
    }

    // ------------------------------------------------------------------ orders

    /** A new unpaid order of this kind (member, recharge, product, book) for the user. */
    static JSONObject order(JSONObject u, String kind) {
        JSONObject o = new JSONObject(true);
        int id = BackendServer.newId();
        o.put("id", id);
        o.put("userId", u.getIntValue("id"));
        o.put("kind", kind);
        o.put("orderNumber", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
        o.put("createTime", now());
        o.put("updateTime", now());
        o.put("paid", false);
        list("orders").add(o);
        return o;
    }

    static List<JSONObject> paidOrders(JSONObject u, String kind) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : AccountHandler.newestFirst(where("orders", "userId", u.getString("id")))) {
            if (kind.equals(o.getString("kind")) && o.getBooleanValue("paid")) {
                out.add(o);
            }
        }
        return out;
    }

    /** Pays an order (BackendServer.markPaid, a test's own call) and gives what it buys; an unknown number is kept as a paid purchase token. */
    static boolean pay(String orderNo) {
        JSONObject o = find("orders", "orderNumber", orderNo);
        if (o == null) {
            list("paidTokens").add(orderNo);
            return false;
        }
        if (!o.getBooleanValue("paid")) {
            settle(o);
        }
        return true;
    }

    private static void settle(JSONObject o) {
        JSONObject u = BackendServer.need("users", "id", o.get("userId"), "用户不存在");
        o.put("paid", true);
        o.put("payTime", now());
        o.put("updateTime", now());
        if ("member".equals(o.getString("kind"))) {
            JSONObject type = memberType(o.getString("memberTypeId"));
            grantMember(u, type);
            o.put("giftStatus", type.getBooleanValue("gift") ? 1 : 0);
        } else if ("recharge".equals(o.getString("kind"))) {
            AccountHandler.earn(u, 10, o.getIntValue("coinQty"));
        }
    }

    private static JSONObject memberOrder(JSONObject u, JSONObject type, int discount) {
        JSONObject o = order(u, "member");
        o.put("memberTypeId", type.getIntValue("id"));
        o.put("memberTypeName", type.getString("name"));
        o.put("price", type.getIntValue("price"));
        o.put("amount", Math.max(0, type.getIntValue("price") - discount));
        o.put("actualAmount", o.getIntValue("amount"));
        return o;
    }

    /** A product bought with coins for a week (unit 20), from the end of any current right. */
    private static boolean buyWithCoins(JSONObject u, JSONObject p) {
        int price = p.getIntValue("currentPriceByWeek");
        if (u.getIntValue("coins") < price) {
            throw new Fail("账户余额不足，请充值");
        }
        String until = ContentHandler.ownedUntil(p, u);
        Date from = until == null ? new Date() : BackendServer.parse(until);
        u.put("coins", u.getIntValue("coins") - price);
        JSONObject g = new JSONObject(true);
        g.put("userId", u.getIntValue("id"));
        g.put("productId", p.getIntValue("id"));
        g.put("endTime", BackendServer.format(new Date(from.getTime() + 7 * 86400000L)));
        list("privileges").add(g);
        JSONObject o = order(u, "product");
        o.put("price", price);
        o.put("amount", price);
        JSONObject product = new JSONObject(true);
        product.put("id", p.getIntValue("id"));
        product.put("mainTitle", p.getString("mainTitle"));
        product.put("iconImageUrl", p.getString("iconImageUrl"));
        o.put("product", product);
        o.put("paid", true);
        o.put("payTime", now());
        return true;
    }

    // ------------------------------------------------------------------ members and coupons

    static JSONObject memberType(String id) {
        for (JSONObject g : where("memberGroups", null, null)) {
            for (Object t : g.getJSONArray("memberTypeList")) {
                if (((JSONObject) t).getString("id").equals(id)) {
                    return (JSONObject) t;
                }
            }
        }
        throw new Fail(404, "没有此会员类型", null);
    }

    private static JSONObject coupon(String code) {
        JSONObject c = find("coupons", "code", code);
        if (c == null) {
            throw new Fail("无效的券码");
        }
        if (c.getBooleanValue("used")) {
            throw new Fail("此券码已被使用");
        }
        return c;
    }

    /** The end of the user's membership of this group, or null. */
    private static String memberUntil(JSONObject u, int groupId) {
        if (u == null) {
            return null;
        }
        for (Object o : AccountHandler.view(u).getJSONArray("memberTypeList")) {
            if (((JSONObject) o).getIntValue("memberGroupId") == groupId) {
                return ((JSONObject) o).getString("endTime");
            }
        }
        return null;
    }

    /** Adds the type's duration to the user's membership of its group (from its end when still running). */
    private static void grantMember(JSONObject u, JSONObject type) {
        String until = memberUntil(u, type.getIntValue("groupId"));
        Calendar end = Calendar.getInstance();
        end.setTime(until == null ? new Date() : BackendServer.parse(until));
        int unit = type.getIntValue("durationUnit");
        end.add(unit == 10 ? Calendar.DATE : unit == 40 ? Calendar.MONTH : Calendar.YEAR, type.getIntValue("duration"));
        JSONArray members = u.getJSONArray("members");
        String start = now();
        for (Object o : members) {
            if (until != null && ((JSONObject) o).getIntValue("memberGroupId") == type.getIntValue("groupId")) {
                start = ((JSONObject) o).getString("startTime");
            }
        }
        members.removeIf(o -> ((JSONObject) o).getIntValue("memberGroupId") == type.getIntValue("groupId"));
        JSONObject m = new JSONObject(true);
        m.put("osType", 10);
        m.put("memberGroupId", type.getIntValue("groupId"));
        m.put("memberTypeId", type.getIntValue("id"));
        m.put("memberProductName", type.getString("productName"));
        m.put("startTime", start);
        m.put("endTime", BackendServer.format(end.getTime()));
        JSONArray privileges = new JSONArray();
        for (Object x : type.getJSONArray("privileges")) {
            JSONObject p = new JSONObject(true);
            p.put("categoryId", ((JSONObject) x).getIntValue("categoryId"));
            p.put("catalogId", ((JSONObject) x).getIntValue("catalogId"));
            p.put("catalogDetailId", ((JSONObject) x).getIntValue("catalogDetailId"));
            p.put("catalogDetailChildId", ((JSONObject) x).getIntValue("catalogDetailChildId"));
            privileges.add(p);
        }
        m.put("productPriviledgeList", privileges);
        members.add(m);
    }
}
