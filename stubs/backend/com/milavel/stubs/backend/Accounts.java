/*
 * Stand-in for the app's backend server (the real one cannot be had): accounts, SMS codes, sign-in,
 * profiles, follows/likes/collects, uploads, messages and orders.
 */
package com.milavel.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.milavel.stubs.backend.Backend.GONE;
import static com.milavel.stubs.backend.Backend.REFUSED;
import static com.milavel.stubs.backend.Backend.id;
import static com.milavel.stubs.backend.Backend.md5;
import static com.milavel.stubs.backend.Backend.pick;
import static com.milavel.stubs.backend.Backend.require;
import static com.milavel.stubs.backend.Backend.s;

class Accounts {
    private static final long CODE_LIFE_MS = 10 * 60 * 1000;
    private final Backend b;

    Accounts(Backend b) {
        this.b = b;
    }

    void register() {
        Map<String, Backend.Handler> api = b.api;
        api.put("sendMessage/telPhone.do", this::sendSms);
        api.put("login/frontloginPhone.do", this::login);
        api.put("beforUser/saveUserWechatPhone.do", this::wxLogin);
        api.put("beforUser/updateUserTelPhone.do", this::bindPhone);
        api.put("beforUser/updateLoginPassWord.do", this::setPassword);
        api.put("beforUser/selectUserInforPhone.do", this::userInfo);
        api.put("beforUser/editUserNamePhone.do", this::editUser);
        api.put("beforUser/clearWeChatPhone.do", this::unbindWx);
        api.put("beforUser/deleteBeforeUserPhone.do", this::removeAccount);
        api.put("beforUser/selectLikesListPhone.do", this::focusList);
        api.put("certification/personalApprovePhone.do", this::certify);
        api.put("updownload/saveImageUrlPhone.do", this::uploadPic);
        api.put("collect/addCollectPhone.do", this::toggle);
        api.put("message/informListPhone.do", this::messages);
        api.put("message/selectMessageCountPhone.do", this::unread);
        api.put("orders/submitOrderPhone.do", this::submitOrder);
        api.put("orders/selectPayArgePhone.do", r -> payArgs(myOrder(r, r.p("id"), "")));
        api.put("orders/changeOrderStatusPhone.do", this::changeOrder);
        api.put("orders/selectOrdersDetailPhone.do", r -> orderDetail(myOrder(r, r.p("id"), r.p("tradeNo"))));
        api.put("orders/selectOrdersListPhone.do", this::orderList);
        api.put("orders/deleteOrdersPhone.do", this::deleteOrder);
    }

    // ---- SMS codes and sign-in ----

    private JsonElement sendSms(Backend.Req r) {
        String tel = r.p("tel");
        require(tel.matches("1\\d{10}"), "请输入正确的手机号");
        JsonObject holder = byTel(tel);
        if ("1".equals(r.p("flag"))) require(holder == null, "该手机号已被其他账号使用");
        String code = String.format("%06d", b.random.nextInt(1000000));
        b.smsCodes.put(tel, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFE_MS)});
        // Unlike a real SMS service, this sends no text message: the six-digit code is only
        // printed to standard output, so a tester must read it from the log.
        System.out.println("[backend stand-in] SMS code for " + tel + ": " + code);
        JsonObject o = new JsonObject();
        o.addProperty("tel", tel);
        return o;
    }

    /** Checks and uses up the code sent to tel. */
    private void checkCode(String tel, String code) {
        String[] c = b.smsCodes.get(tel);
        require(!code.isEmpty() && c != null && c[0].equals(code) && Long.parseLong(c[1]) > System.currentTimeMillis(),
                "验证码错误或已过期");
        b.smsCodes.remove(tel);
    }

    private JsonObject byTel(String tel) {
        for (JsonObject u : b.table("users")) if (!tel.isEmpty() && tel.equals(s(u, "tel"))) return u;
        return null;
    }

    private JsonElement login(Backend.Req r) {
        String tel = r.p("userName");
        JsonObject u = byTel(tel);
        if (r.params.containsKey("password")) {
            require(u != null, "账号不存在");
            require(!s(u, "password").isEmpty(), "该账号未设置密码，请用验证码登录");
            require(s(u, "password").equalsIgnoreCase(r.p("password")), "密码错误");
        } else {
            checkCode(tel, r.p("yzm"));
            if (u == null) u = newUser(tel, "用户" + tel.substring(Math.max(0, tel.length() - 4)));
        }
        return signIn(u, r);
    }

    private JsonObject newUser(String tel, String name) {
        JsonObject u = new JsonObject();
        u.addProperty("tel", tel);
        u.addProperty("uName", name);
        u.addProperty("rankId", "");
        return b.insert("users", u);
    }

    /** Gives the user a new token (also set as a cookie) and answers the user's own profile. */
    private JsonObject signIn(JsonObject u, Backend.Req r) {
        String token = b.randomHex(16);
        u.addProperty("token", token);
        r.outHeaders.put("Set-Cookie", "token=" + token + "; Path=/; HttpOnly");
        return user(u, u);
    }

    private JsonElement wxLogin(Backend.Req r) {
        String openid = r.p("openids");
        require(!openid.isEmpty(), "微信授权失败");
        JsonObject holder = null;
        for (JsonObject u : b.table("users")) if (openid.equals(s(u, "openids"))) holder = u;
        JsonObject u = holder;
        if (!r.p("userId").isEmpty()) {
            // Binding WeChat to the signed-in account: the path carries no token field, so the
            // caller is known from its cookie.
            u = b.me(r);
            require(id(u).equals(r.p("userId")), "请登录");
            require(holder == null || holder == u, "该微信已绑定其他账号");
        } else if (u == null) {
            u = newUser("", r.p("userName").isEmpty() ? "微信用户" : r.p("userName"));
            u.addProperty("photoUrl", r.p("photoUrl"));
            u.addProperty("sex", "男".equals(r.p("sex")) ? "1" : "0");
            u.addProperty("city", r.p("areaId"));
        }
        u.addProperty("openids", openid);
        u.addProperty("wxName", r.p("userName").isEmpty() ? "微信用户" : r.p("userName"));
        return signIn(u, r);
    }

    private JsonElement bindPhone(Backend.Req r) {
        JsonObject me = b.me(r);
        String tel = r.p("tel");
        JsonObject holder = byTel(tel);
        require(holder == null || holder == me, "该手机号已被其他账号使用");
        checkCode(tel, r.p("yzm"));
        me.addProperty("tel", tel);
        return user(me, me);
    }

    private JsonElement setPassword(Backend.Req r) {
        JsonObject me = b.me(r);
        require(!s(me, "tel").isEmpty(), "请先绑定手机号");
        require(r.p("newPassWord").matches("[0-9a-fA-F]{32}"), "请输入密码");
        checkCode(s(me, "tel"), r.p("yzm"));
        me.addProperty("password", r.p("newPassWord").toLowerCase());
        return new JsonObject();
    }

    // ---- profiles ----

    /** A user as the app's User; the token, password state and phone only go to the user themself. */
    JsonObject user(JsonObject u, JsonObject viewer) {
        boolean self = viewer != null && id(viewer).equals(id(u));
        JsonObject o = pick(u, "id,rankId,tel,openids,wxName,uName,photoUrl,sex,city,professionId,professionName,labelInfo,addTime");
        String uid = id(u);
        o.addProperty("fansCount", String.valueOf(b.count("2", uid)));
        o.addProperty("focusCount", String.valueOf(b.table("collects").stream()
                .filter(c -> uid.equals(s(c, "userId")) && "2".equals(s(c, "flag"))).count()));
        o.addProperty("likesCount", String.valueOf(b.table("collects").stream().filter(c -> s(c, "flag").startsWith("3")
                && uid.equals(s(b.findAny(s(c, "avId")), "userId"))).count()));
        o.addProperty("isFocus", b.has(viewer, "2", uid));
        o.addProperty("userToken", "");
        o.addProperty("token", self ? s(u, "token") : "");
        o.addProperty("password", self ? s(u, "password") : "");
        if (!self) {
            o.addProperty("tel", "");
            o.addProperty("openids", "");
        }
        return o;
    }

    private JsonElement userInfo(Backend.Req r) {
        JsonObject u = b.need("users", r.p("userId"));
        // The path carries no token field; a caller known by its cookie sees its own profile in full.
        JsonObject caller = b.caller(r);
        if (caller == u) return user(u, u);
        JsonObject viewer = caller != null ? caller : b.byId("users", r.p("friendId"));
        return user(u, viewer == u ? null : viewer);
    }

    private JsonElement editUser(Backend.Req r) {
        JsonObject me = b.me(r);
        if (r.params.containsKey("userName")) {
            require(!r.p("userName").isEmpty(), "请输入昵称");
            me.addProperty("uName", r.p("userName"));
        }
        Backend.copy(r, me, "labelInfo", "professionId", "professionName", "photoUrl", "sex");
        if (r.params.containsKey("areaId")) me.addProperty("city", r.p("areaId"));
        if (!r.p("imgUrl").isEmpty()) b.addPhotos(me, r, "imgUrl");
        return user(me, me);
    }

    private JsonElement unbindWx(Backend.Req r) {
        JsonObject me = b.me(r);
        require(!s(me, "openids").isEmpty(), "未绑定微信");
        require(!s(me, "tel").isEmpty(), "请先绑定手机号");
        me.remove("openids");
        me.remove("wxName");
        return new JsonObject();
    }

    private JsonElement removeAccount(Backend.Req r) {
        JsonObject me = b.me(r);
        String uid = id(me);
        for (List<JsonObject> t : b.db.values()) {
            t.removeIf(o -> uid.equals(s(o, "userId")) || uid.equals(s(o, "avId")) || uid.equals(s(o, "fromId")));
        }
        b.table("users").remove(me);
        return new JsonObject();
    }

    private JsonElement focusList(Backend.Req r) {
        JsonObject me = b.me(r);
        boolean fans = "1".equals(r.p("flag"));
        // the fans list (the new-follows screen among them) shows who followed: the follow messages are read
        if (fans) b.table("messages").stream().filter(m -> id(me).equals(s(m, "userId")) && "2".equals(s(m, "flag")))
                .forEach(m -> m.addProperty("read", "1"));
        return b.page(r, b.table("collects"), c -> "2".equals(s(c, "flag"))
                && id(me).equals(s(c, fans ? "avId" : "userId")), c -> {
            JsonObject other = b.byId("users", s(c, fans ? "userId" : "avId"));
            JsonObject v = new JsonObject();
            v.addProperty("addTime", s(c, "addTime"));
            v.addProperty("headPhoto", s(other, "photoUrl"));
            v.addProperty("id", id(c));
            v.addProperty("isFocus", b.has(me, "2", id(other)));
            v.addProperty("realName", s(other, "uName"));
            v.addProperty("userId", id(other));
            v.addProperty("position", 0);
            return v;
        });
    }

    private JsonElement certify(Backend.Req r) {
        JsonObject me = b.me(r);
        require(!r.p("realName").isEmpty() && r.p("linkPhone").matches("1\\d{10}"), "请填写姓名和正确的手机号");
        require(!r.p("tradePic").isEmpty(), "请上传证件照片");
        require("1".equals(r.p("isPersonal")) || !r.p("linkMan").isEmpty(), "请填写联系人");
        for (JsonObject c : b.table("certifications")) {
            require(!(id(me).equals(s(c, "userId")) && "0".equals(s(c, "state"))), "认证审核中，请耐心等待");
        }
        JsonObject c = new JsonObject();
        c.addProperty("userId", id(me));
        c.addProperty("state", "0");
        Backend.copy(r, c, "realName", "linkPhone", "pJobsName", "isPersonal", "tradePic", "linkMan");
        b.insert("certifications", c);
        return new JsonObject();
    }

    private JsonElement uploadPic(Backend.Req r) throws Exception {
        b.me(r);
        Backend.Part p = r.files.get("imgUrl");
        require(p != null && !p.blank(), "请选择图片");
        int[] size = Backend.size(p.data);
        JsonObject o = new JsonObject();
        o.addProperty("imgUrl", b.store(p));
        o.addProperty("width", size[0]);
        o.addProperty("height", size[1]);
        return o;
    }

    // ---- follow, like, collect ----

    /** Flag codes: 2 follow a user, 11/12/13 collect, 31-35 like; any other code marks a content row. */
    private JsonElement toggle(Backend.Req r) {
        JsonObject me = b.me(r);
        String flag = r.p("flag"), avId = r.p("avId");
        require(!flag.isEmpty(), "参数错误");
        JsonObject target = "2".equals(flag) ? b.byId("users", avId) : b.findAny(avId);
        if (target == null || avId.isEmpty()) throw new Backend.Fail(GONE, "内容不存在或已删除");
        require(!("2".equals(flag) && id(me).equals(avId)), "不能关注自己");
        JsonObject row = b.collectRow(id(me), flag, avId);
        boolean on = row == null;
        if (!on) {
            b.table("collects").remove(row);
        } else {
            row = new JsonObject();
            row.addProperty("userId", id(me));
            row.addProperty("flag", flag);
            row.addProperty("avId", avId);
            b.insert("collects", row);
            if ("2".equals(flag) || flag.startsWith("3")) {
                b.notifyUser("2".equals(flag) ? avId : s(target, "userId"), me, flag, avId, "");
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", b.count(flag, avId));
        o.addProperty("state", on ? "1" : "0");
        return o;
    }

    // ---- messages ----

    /** The caller's messages; flag "3" likes, "5" comments, "2" follows, "0" system (a prefix of the message flag). */
    private JsonElement messages(Backend.Req r) {
        JsonObject me = b.me(r);
        String flag = r.p("flag");
        JsonArray a = b.page(r, b.table("messages"), m -> id(me).equals(s(m, "userId")) && s(m, "flag").startsWith(flag), m -> {
            JsonObject from = b.byId("users", s(m, "fromId"));
            JsonObject item = b.findAny(s(m, "avId"));
            JsonObject v = new JsonObject();
            v.addProperty("userId", s(m, "fromId"));
            v.addProperty("headPhoto", s(from, "photoUrl"));
            v.addProperty("realName", from == null ? "系统消息" : s(from, "uName"));
            v.addProperty("addTime", s(m, "addTime"));
            v.addProperty("flag", s(m, "flag"));
            // a like or comment: "comment" names its item (a work's title, else its text) and "title" is
            // the comment made, as the message adapters read them; a system notice keeps its own
            boolean notice = s(m, "flag").startsWith("0");
            v.addProperty("comment", notice ? s(m, "comment") : s(item, "title").isEmpty() ? s(item, "comment") : s(item, "title"));
            v.addProperty("title", notice ? s(m, "title") : s(m, "comment"));
            v.addProperty("productInfo", s(item, "productInfo").isEmpty() ? s(item, "comment") : s(item, "productInfo"));
            v.addProperty("avId", s(m, "avId"));
            v.addProperty("videoUrl", s(item, "videoUrl"));
            v.addProperty("coverUrl", s(item, "coverUrl"));
            m.addProperty("read", "1");
            return v;
        });
        return a;
    }

    private JsonElement unread(Backend.Req r) {
        JsonObject me = b.me(r);
        JsonObject o = new JsonObject();
        o.addProperty("count", b.table("messages").stream().filter(m -> id(me).equals(s(m, "userId")) && "0".equals(s(m, "read"))).count());
        return o;
    }

    // ---- orders: 0 unpaid, 1 paid and ongoing, 2 done, 3 closed ----

    private JsonElement submitOrder(Backend.Req r) {
        JsonObject me = b.me(r);
        JsonObject service = b.need("services", r.p("sid"));
        require(!id(me).equals(s(service, "userId")), "不能购买自己的服务");
        JsonObject o = new JsonObject();
        if (!r.p("dayTime").isEmpty() || !r.p("title").isEmpty()) {
            require(!r.p("title").isEmpty() && !r.p("dayTime").isEmpty(), "请填写需求和完成周期");
            o.addProperty("flag", "1");
        } else {
            for (String k : new String[]{"useType", "useStyle", "powerArea", "powerTime"}) require(!r.p(k).isEmpty(), "请选择选项");
            o.addProperty("flag", "2");
        }
        Backend.copy(r, o, "sid", "title", "dayTime", "useType", "useStyle", "powerArea", "powerTime");
        o.addProperty("userId", id(me));
        o.addProperty("sellerId", s(service, "userId"));
        o.addProperty("totalPrice", s(service, "price"));
        o.addProperty("orderNum", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%04d", b.random.nextInt(10000)));
        o.addProperty("state", "0");
        o.add("stateList", new JsonArray());
        b.insert("orders", o);
        moveOrder(b, o, "0", "提交订单");
        return payArgs(o);
    }

    /** The caller's order by id or order number, or a failure. */
    private JsonObject myOrder(Backend.Req r, String id, String tradeNo) {
        JsonObject me = b.me(r);
        for (JsonObject o : b.table("orders")) {
            if (id(me).equals(s(o, "userId")) && (id.isEmpty() ? !tradeNo.isEmpty() && tradeNo.equals(s(o, "orderNum")) : id.equals(id(o)))) {
                return o;
            }
        }
        throw new Backend.Fail(GONE, "订单不存在");
    }

    /**
     * The arguments for the WeChat Pay SDK. Billing is not rebuilt: the prepay id is the stand-in's
     * own and nothing becomes paid through it (only a test does it, with notifyPaid of the test sources).
     */
    private JsonElement payArgs(JsonObject order) {
        require("0".equals(s(order, "state")), "订单当前状态不能支付");
        Map<String, String> args = new TreeMap<>();
        args.put("noncestr", b.randomHex(16));
        // The partner id here is a fixed made-up value, where WeChat Pay expects the merchant
        // number that WeChat issued.
        args.put("partnerid", "standin-partner");
        args.put("prepayid", "standin_" + b.randomHex(12));
        args.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder toSign = new StringBuilder();
        for (Map.Entry<String, String> e : args.entrySet()) toSign.append(e.getKey()).append('=').append(e.getValue()).append('&');
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : args.entrySet()) o.addProperty(e.getKey(), e.getValue());
        // WeChat Pay signs differently. It sorts appid, noncestr, package, partnerid, prepayid and
        // timestamp, then ends the string with key= and the merchant's API key before the
        // uppercase MD5. Here appid and package are left out, and orderNum= takes the place of the
        // key.
        o.addProperty("sign", md5(toSign.append("orderNum=").append(s(order, "orderNum")).toString()).toUpperCase());
        o.addProperty("orderNum", s(order, "orderNum"));
        o.addProperty("totalMoney", s(order, "totalPrice"));
        return o;
    }

    static void moveOrder(Backend b, JsonObject order, String state, String stateName) {
        order.addProperty("state", state);
        JsonObject step = new JsonObject();
        step.addProperty("stateName", stateName);
        step.addProperty("stateTime", Backend.now());
        order.getAsJsonArray("stateList").add(step);
    }

    private JsonElement changeOrder(Backend.Req r) {
        JsonObject o = myOrder(r, r.p("id"), "");
        String state = s(o, "state");
        if ("2".equals(r.p("status"))) {
            require("1".equals(state), "订单未在进行中");
            moveOrder(b, o, "2", "确认完成");
        } else if ("3".equals(r.p("status"))) {
            require("0".equals(state), "只有待付款的订单可以取消");
            moveOrder(b, o, "3", "取消订单");
        } else {
            throw new Backend.Fail(REFUSED, "参数错误");
        }
        return new JsonObject();
    }

    private JsonObject orderView(JsonObject o, String spec) {
        JsonObject v = o.deepCopy();
        JsonObject service = b.byId("services", s(o, "sid"));
        v.addProperty("serviceName", s(service, "title"));
        if (s(v, "title").isEmpty()) v.addProperty("title", s(service, "title"));
        return pick(v, spec);
    }

    private JsonElement orderDetail(JsonObject o) {
        return orderView(o, "addTime,id,powerArea,powerTime,serviceName,state,stateList:l,title,totalPrice,useStyle,useType,flag,orderNum");
    }

    private JsonElement orderList(Backend.Req r) {
        JsonObject me = b.me(r);
        String state = r.p("state");
        return b.page(r, b.table("orders"), o -> id(me).equals(s(o, "userId")) && (state.isEmpty() || state.equals(s(o, "state"))),
                o -> orderView(o, "addTime,id,serviceName,state,title,totalPrice"));
    }

    private JsonElement deleteOrder(Backend.Req r) {
        JsonObject o = myOrder(r, r.p("id"), "");
        require("2".equals(s(o, "state")) || "3".equals(s(o, "state")), "订单进行中，不能删除");
        b.table("orders").remove(o);
        return new JsonObject();
    }
}
