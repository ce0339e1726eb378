// Part of the backend stand-in (see BackendServer): the app server's accounts and the user's own data:
// portal login/registration/codes/bindings, v1/user, sign-in and share coins, config, feedback,
// questions, question notices, classes, and www.example's message.json.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static backend.BackendServer.Fail;
import static backend.BackendServer.Raw;
import static backend.BackendServer.Req;
import static backend.BackendServer.db;
import static backend.BackendServer.find;
import static backend.BackendServer.list;
import static backend.BackendServer.log;
import static backend.BackendServer.newId;
import static backend.BackendServer.now;
import static backend.BackendServer.page;

class AccountHandler implements BackendServer.Family {

    static final String[] ROUTES = {
            "POST v1/portal/login", "POST v1/portal/smsLogin", "POST v1/portal/easyLogin", "POST v1/portal/3rdLogin",
            "GET v1/portal/checkPhoneBind", "POST v1/portal/regist", "POST v1/portal/forgetPwd", "POST v1/portal/logout",
            "POST v1/portal/logoff", "POST v1/sms", "POST v1/sms/check", "GET v1/portal/checkPhoneNum",
            "GET v1/portal/checkEmail", "GET v1/portal/emailVerificationCode", "GET v1/portal/checkEmailVerificationCode",
            "POST v1/portal/updatePhone", "POST v1/portal/updateMail", "POST v1/portal/thirdparty/bind",
            "POST v1/portal/thirdparty/unbind", "GET v1/user/*", "POST v1/user/*", "POST v1/userSigninHistory/signin",
            "GET v1/coinGrantSetting/list", "POST v1/userShareHistory/share", "GET v1/sysConf/rule/list", "GET v1/sysConf/*",
            "GET appVersion/latest", "POST v1/banner/eventLog", "POST bizCooperate/add", "POST v1/newFeedback/add",
            "POST v1/question/add", "GET v1/question/list", "POST v1/question/*", "PUT v1/question/*",
            "GET v1/questionNotice/list", "GET classStudents/list", "POST classStudents/add", "GET */message.json",
    };

    private static final SecureRandom random = new SecureRandom();

    @Override
    public Object handle(String route, Req r) {
        switch (route) {
            case "POST v1/portal/login": {
                JSONObject u = account(r.need("phoneNum"));
                if (u == null) {
                    throw new Fail("账号不存在");
                }
                if (u.getString("password") == null || !u.getString("password").equals(r.s("password"))) {
                    throw new Fail("账号或密码错误");
                }
                return login(u);
            }
            case "POST v1/portal/smsLogin": {
                String phone = r.need("phoneNum");
                checkCode(phone, r.s("sms"), true);
                JSONObject u = account(phone);
                return login(u != null ? u : register(phone, null));
            }
            case "POST v1/portal/easyLogin": {
                JSONObject u = account(r.need("phone"));
                if (u == null) {
                    throw new Fail("该手机号未注册");
                }
                return login(u);
            }
            case "POST v1/portal/3rdLogin": {
                JSONObject u = boundUser(r.i("thirdpartyBindType", 0), r.need("thirdpartyAccount"));
                if (u == null) {
                    String phone = r.s("phone");
                    if (phone.isEmpty()) {
                        throw new Fail("请先绑定手机号");
                    }
                    checkCode(phone, r.s("sms"), true);
                    u = account(phone);
                    if (u == null) {
                        u = register(phone, null);
                        u.put("nickName", r.s("thirdpartyNickName"));
                        u.put("profilePhotoUrl", r.s("thirdpartyAvatarUrl"));
                    }
                    bind(u, r);
                }
                return login(u);
            }
            case "GET v1/portal/checkPhoneBind":
                return boundUser(r.i("bindType", 0), r.need("account")) != null;
            case "POST v1/portal/regist": {
                String account = r.need("phoneNum");
                if (account(account) != null) {
                    throw new Fail("该账号已注册");
                }
                checkCode(account, r.s("smsCode"), true);
                register(account, r.need("password"));
                return true;
            }
            case "POST v1/portal/forgetPwd": {
                String account = r.need("phoneNum");
                JSONObject u = account(account);
                if (u == null) {
                    throw new Fail("该账号未注册");
                }
                checkCode(account, r.s("smsCode"), true);
                u.put("password", r.need("password"));
                return true;
            }
            case "POST v1/portal/logout": {
                JSONObject u = r.optUser();
                if (u != null) {
                    u.put("token", null);
                }
                return true;
            }
            case "POST v1/portal/logoff":
                list("users").remove(r.user());
                return true;
            case "POST v1/sms": {
                String phone = r.need("phoneNum");
                int type = r.i("type", 0);
                if (type == 10 && account(phone) != null) {
                    throw new Fail("该手机号已注册");
                }
                if (type == 20 && account(phone) == null) {
                    throw new Fail("该手机号未注册");
                }
                sendCode(phone, "SMS type " + type);
                return true;
            }
            case "POST v1/sms/check":
                checkCode(r.need("phoneNum"), r.s("smsCode"), false);
                return true;
            case "GET v1/portal/checkPhoneNum":
                return flags(account(r.need("phone")), "email");
            case "GET v1/portal/checkEmail":
                return flags(account(r.need("email")), "phone");
            case "GET v1/portal/emailVerificationCode": {
                String email = r.need("email");
                int opType = r.i("opType", 0);
                // 30 (change email) is also sent to the user's own address, to verify it
                if ((opType == 10 || opType == 30 && account(email) != r.optUser()) && account(email) != null) {
                    throw new Fail("该邮箱已经被注册");
                }
                if (opType == 20 && account(email) == null) {
                    throw new Fail("此邮箱未注册");
                }
                sendCode(email, "email opType " + opType);
                return true;
            }
            case "GET v1/portal/checkEmailVerificationCode":
                checkCode(r.need("account"), r.s("verificationCode"), false);
                return true;
            case "POST v1/portal/updatePhone":
                return change(r.user(), "phone", r.need("phone"), r.s("sms"));
            case "POST v1/portal/updateMail":
                return change(r.user(), "email", r.need("mail"), r.s("sms"));
            case "POST v1/portal/thirdparty/bind": {
                JSONObject u = r.user();
                JSONObject other = boundUser(r.i("thirdpartyBindType", 0), r.need("thirdpartyAccount"));
                if (other != null && other != u) {
                    throw new Fail("该账号已被其他用户绑定");
                }
                if (other == null) {
                    bind(u, r);
                }
                return true;
            }
            case "POST v1/portal/thirdparty/unbind": {
                JSONArray bindings = r.user().getJSONArray("thirdparty");
                for (int i = 0; i < bindings.size(); i++) {
                    JSONObject b = bindings.getJSONObject(i);
                    if (b.getIntValue("thirdpartyBindType") == r.i("bindType", 0) && b.getString("thirdpartyAccount").equals(r.s("account"))) {
                        bindings.remove(i);
                        return true;
                    }
                }
                throw new Fail("未绑定此账号");
            }
            case "GET v1/user/*":
                return view(self(r));
            case "POST v1/user/*":
                return updateField(self(r), r.need("fieldName"), r.s("fieldValue"));
            case "POST v1/userSigninHistory/signin":
                return signIn(r.user());
            case "GET v1/coinGrantSetting/list":
                return db.getJSONObject("coinGrantSetting");
            case "POST v1/userShareHistory/share":
                return share(r.user());
            case "GET v1/sysConf/rule/list":
                return list("sysConf");
            case "GET v1/sysConf/*":
                return BackendServer.need("sysConf", "confKey", r.wild(0), "没有此配置");
            case "GET appVersion/latest":
                return db.getJSONObject("appVersion");
            case "POST v1/banner/eventLog": {
                JSONObject e = record(r.optUser(), r, "bannerId", "eventId");
                list("bannerEvents").add(e);
                return true;
            }
            case "POST bizCooperate/add":
                r.need("content");
                list("bizCooperate").add(record(r.optUser(), r, "contactName", "phone", "email", "content", "memo"));
                return true;
            case "POST v1/newFeedback/add":
                r.need("content");
                list("feedback").add(record(r.user(), r, "content", "imageUrl", "memo", "type", "osType"));
                return true;
            case "POST v1/question/add": {
                JSONObject q = record(r.user(), r, "title", "detail");
                r.need("title");
                q.put("askTime", q.getString("createTime"));
                q.put("answerList", new JSONArray());
                q.put("answerCount", 0);
                q.put("userReadStatus", 20);
                list("questions").add(q);
                return true;
            }
            case "GET v1/question/list": {
                List<JSONObject> mine = BackendServer.where("questions", "userId", r.user().getString("id"));
                int status = r.i("userReadStatus", 30);
                mine.removeIf(q -> status != 30 && q.getIntValue("userReadStatus") != status);
                return page(newestFirst(mine), r);
            }
            case "POST v1/question/*": {
                JSONObject q = question(r);
                if (!r.p.containsKey("content")) {
                    list("questions").remove(q);
                    return true;
                }
                JSONObject answer = new JSONObject(true);
                answer.put("content", r.need("content"));
                answer.put("answerUserId", r.user().getIntValue("id"));
                answer.put("createTime", now());
                q.getJSONArray("answerList").add(answer);
                q.put("answerCount", q.getJSONArray("answerList").size());
                return true;
            }
            case "PUT v1/question/*":
                question(r).put("userReadStatus", r.i("userReadStatus", 20));
                return true;
            case "GET v1/questionNotice/list": {
                return page(newestFirst(BackendServer.where("questionNotices", "userId", r.user().getString("id"))), r);
            }
            case "GET classStudents/list": {
                JSONArray out = new JSONArray();
                for (JSONObject m : BackendServer.where("classStudents", "userId", r.user().getString("id"))) {
                    JSONObject c = BackendServer.copy(find("classes", "classId", m.get("classId")));
                    c.put("reviewStatus", m.get("reviewStatus"));
                    out.add(c);
                }
                return out;
            }
            case "POST classStudents/add": {
                JSONObject u = r.user();
                JSONObject c = find("classes", "classNo", r.need("classNo"));
                if (c == null) {
                    throw new Fail("没有此班级");
                }
                for (JSONObject m : BackendServer.where("classStudents", "userId", u.getString("id"))) {
                    if (m.getIntValue("classId") == c.getIntValue("classId")) {
                        throw new Fail("您已申请过此班级");
                    }
                }
                JSONObject m = record(u, r, "memo");
                m.put("classId", c.get("classId"));
                m.put("reviewStatus", 10);
                list("classStudents").add(m);
                JSONObject notice = record(u, r);
                notice.put("content", "您已申请加入班级「" + c.getString("className") + "」，通过审核后可在学习计划中查看班级计划");
                list("questionNotices").add(notice);
                return true;
            }
            case "GET */message.json":
                return new Raw(200, "application/json;charset=utf-8",
                        JSON.toJSONString(db.getJSONObject("message")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            default:
                throw new Fail(404, "没有此接口", null);
        }
    }

    // ------------------------------------------------------------------ accounts

    /** The user whose phone or email is this account. */
    static JSONObject account(String account) {
        JSONObject u = find("users", "phone", account);
        return u != null ? u : find("users", "email", account);
    }

    private static JSONObject register(String account, String password) {
        JSONObject u = new JSONObject(true);
        int id = newId();
        u.put("id", id);
        u.put(account.contains("@") ? "email" : "phone", account);
        u.put("password", password);
        u.put("nickName", "用户" + id);
        u.put("number", String.valueOf(100000 + id));
        u.put("gender", 30);
        u.put("coins", 0);
        u.put("oldTokens", new JSONArray());
        u.put("thirdparty", new JSONArray());
        u.put("members", new JSONArray());
        u.put("createTime", now());
        list("users").add(u);
        log("registered user " + id + " " + account);
        return u;
    }

    /** A new token for the user; the one before it now answers "其他设备登录". */
    private static JSONObject login(JSONObject u) {
        if (u.getString("token") != null) {
            u.getJSONArray("oldTokens").add(u.getString("token"));
        }
        u.put("token", UUID.randomUUID().toString().replace("-", ""));
        JSONObject c = new JSONObject(true);
        c.put("uid", u.getString("id"));
        c.put("token", u.getString("token"));
        return c;
    }

    private static JSONObject self(Req r) {
        JSONObject u = r.user();
        if (!u.getString("id").equals(r.wild(0))) {
            throw new Fail(403, "无权访问此用户", null);
        }
        return u;
    }

    private static JSONObject boundUser(int bindType, String thirdAccount) {
        for (int i = 0; i < list("users").size(); i++) {
            JSONObject u = list("users").getJSONObject(i);
            for (Object o : u.getJSONArray("thirdparty")) {
                JSONObject b = (JSONObject) o;
                if (b.getIntValue("thirdpartyBindType") == bindType && thirdAccount.equals(b.getString("thirdpartyAccount"))) {
                    return u;
                }
            }
        }
        return null;
    }

    private static void bind(JSONObject u, Req r) {
        JSONObject b = new JSONObject(true);
        b.put("id", newId());
        b.put("appId", 1);
        b.put("thirdpartyBindType", r.i("thirdpartyBindType", 0));
        b.put("userId", u.getIntValue("id"));
        b.put("thirdpartyAccount", r.need("thirdpartyAccount"));
        b.put("thirdpartyAvatarUrl", r.s("thirdpartyAvatarUrl"));
        b.put("thirdpartyNickName", r.s("thirdpartyNickName"));
        u.getJSONArray("thirdparty").add(b);
    }

    /** flagRegisted: an account has it; flagBinded: that account also holds the other login (email or phone) or a third-party one. */
    private static JSONObject flags(JSONObject u, String other) {
        JSONObject o = new JSONObject(true);
        o.put("flagRegisted", u != null);
        o.put("flagBinded", u != null && (u.getString(other) != null || !u.getJSONArray("thirdparty").isEmpty()));
        return o;
    }

    private static boolean change(JSONObject u, String field, String value, String code) {
        JSONObject other = account(value);
        if (other != null && other != u) {
            throw new Fail("该账号已被其他用户使用");
        }
        checkCode(value, code, true);
        u.put(field, value);
        return true;
    }

    // ------------------------------------------------------------------ codes (no gateway: the log)

    private static void sendCode(String account, String what) {
        String code = String.format("%06d", random.nextInt(1000000));
        JSONObject c = new JSONObject();
        c.put("code", code);
        c.put("expires", System.currentTimeMillis() + db.getIntValue("codeMinutes") * 60000L);
        codes().put(account, c);
        log("verification code for " + account + " (" + what + "): " + code);
    }

    private static void checkCode(String account, String code, boolean consume) {
        JSONObject c = codes().getJSONObject(account);
        if (c == null || c.getLongValue("expires") < System.currentTimeMillis()) {
            throw new Fail("验证码已失效，请重新获取");
        }
        if (!c.getString("code").equals(code)) {
            throw new Fail("验证码错误");
        }
        if (consume) {
            codes().remove(account);
        }
    }

    private static JSONObject codes() {
        if (db.getJSONObject("codes") == null) {
            db.put("codes", new JSONObject());
        }
        return db.getJSONObject("codes");
    }

    // ------------------------------------------------------------------ the user's data

    /** The user as v1/user/{uid} gives it. */
    static JSONObject view(JSONObject u) {
        JSONObject v = new JSONObject(true);
        for (String key : new String[]{"id", "nickName", "phone", "email", "gender", "profilePhotoUrl", "birthDate", "education", "number"}) {
            v.put(key, u.get(key));
        }
        v.put("password", u.getString("password") == null ? "" : "******");
        String today = now().substring(0, 10);
        v.put("flagTodaySign", today.equals(u.getString("lastSignDate")));
        v.put("continueSignDayCount", signDays(u));
        JSONObject account = new JSONObject();
        account.put("currentCoinQuantity", u.getIntValue("coins"));
        v.put("account", account);
        JSONArray bindings = u.getJSONArray("thirdparty");
        v.put("thirdpartyAccountList", bindings);
        if (!bindings.isEmpty()) {
            v.put("thirdpartyAccount", bindings.getJSONObject(0).getString("thirdpartyAccount"));
            v.put("thirdpartyNickName", bindings.getJSONObject(0).getString("thirdpartyNickName"));
        }
        JSONArray members = new JSONArray();
        for (Object o : u.getJSONArray("members")) {
            JSONObject m = (JSONObject) o;
            if (BackendServer.parse(m.getString("endTime")).after(new Date())) {
                members.add(m);
            }
        }
        v.put("memberTypeList", members);
        return v;
    }

    private static Object updateField(JSONObject u, String field, String value) {
        switch (field) {
            case "nickName":
                if (value.isEmpty()) {
                    throw new Fail("昵称不能为空");
                }
                break;
            case "gender":
            case "education":
                try {
                    u.put(field, Integer.parseInt(value));
                } catch (NumberFormatException e) {
                    throw new Fail("参数错误: " + field);
                }
                return true;
            case "birthDate":
                try {
                    value = BackendServer.format(new SimpleDateFormat("yyyy-M-d H:m:s").parse(value));
                } catch (Exception e) {
                    throw new Fail("日期格式错误");
                }
                break;
            case "profilePhotoUrl":
                break;
            default:
                throw new Fail("不能修改此字段: " + field);
        }
        u.put(field, value);
        return true;
    }

    private static int signDays(JSONObject u) {
        String last = u.getString("lastSignDate");
        String today = now().substring(0, 10);
        String yesterday = BackendServer.format(new Date(System.currentTimeMillis() - 86400000L)).substring(0, 10);
        return today.equals(last) || yesterday.equals(last) ? u.getIntValue("signDays") : 0;
    }

    /** Daily sign-in: day n of a run (1..7, then again) earns coinGrantSetting's sigininDay{n}Qty. */
    private static JSONObject signIn(JSONObject u) {
        String today = now().substring(0, 10);
        if (today.equals(u.getString("lastSignDate"))) {
            throw new Fail("今天已经签到过了");
        }
        int days = signDays(u) + 1;
        int coins = db.getJSONObject("coinGrantSetting").getIntValue("sigininDay" + ((days - 1) % 7 + 1) + "Qty");
        u.put("signDays", days);
        u.put("lastSignDate", today);
        earn(u, 30, coins);
        JSONObject c = new JSONObject(true);
        c.put("continueSigninDayCount", days);
        c.put("grantCoinQty", coins);
        return c;
    }

    /** A share earns sysConf app_share_commision's coinQty, up to its times a day; the content is the coins granted. */
    private static int share(JSONObject u) {
        JSONObject rule = JSON.parseObject(BackendServer.need("sysConf", "confKey", "app_share_commision", "没有此配置").getString("value"));
        String today = now().substring(0, 10);
        if (!today.equals(u.getString("shareDate"))) {
            u.put("shareDate", today);
            u.put("shareCount", 0);
        }
        u.put("shareCount", u.getIntValue("shareCount") + 1);
        int coins = u.getIntValue("shareCount") <= rule.getIntValue("times") ? rule.getIntValue("coinQty") : 0;
        earn(u, 40, coins);
        return coins;
    }

    /** Adds coins to the user's account with a record of the increase (orderType: 10 buy, 30 sign-in, 40 share). */
    static void earn(JSONObject u, int orderType, int coins) {
        if (coins <= 0) {
            return;
        }
        u.put("coins", u.getIntValue("coins") + coins);
        JSONObject e = new JSONObject(true);
        e.put("userId", u.getIntValue("id"));
        e.put("orderType", orderType);
        e.put("coinQty", coins);
        e.put("createTime", now());
        list("coinIncreases").add(e);
    }

    private static JSONObject question(Req r) {
        JSONObject q = find("questions", "id", r.wild(0));
        if (q == null || !q.getString("userId").equals(r.user().getString("id"))) {
            throw new Fail(404, "没有此问题", null);
        }
        return q;
    }

    /** A new record with id, userId, createTime and the named parameters. */
    static JSONObject record(JSONObject u, Req r, String... keys) {
        JSONObject o = new JSONObject(true);
        o.put("id", newId());
        o.put("userId", u == null ? null : u.getIntValue("id"));
        o.put("createTime", now());
        for (String key : keys) {
            if (r.p.containsKey(key)) {
                o.put(key, r.p.get(key));
            }
        }
        return o;
    }

    static List<JSONObject> newestFirst(List<JSONObject> items) {
        List<JSONObject> out = new ArrayList<>(items);
        Collections.reverse(out);
        return out;
    }
}
