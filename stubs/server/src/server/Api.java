// Stand-in backend: the endpoints the app calls, working on in-memory data seeded from data.json.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Serves the app's endpoints from in-memory tables: the constructor swaps {base} for the server
 * root in the JSON text, keeps config apart and each other top-level entry as a table of rows,
 * then registers a handler per path. Handlers read trimmed parameters via Req.p, set Req.msg, and
 * return a list or a page of listItems and totalCount, or throw Fail (code 1 unless given). Login
 * maps a random token to the user id; many handlers resolve the caller through it, else fail with
 * 102. Row ids, upload names and trade numbers share one counter from 1000, and day-stamped keys
 * in done allow sign-in and each ad action's points once a day.
 */
final class Api {
    static final class Fail extends RuntimeException {
        final int code;

        Fail(String msg) {
            this(msg, 1);
        }

        Fail(String msg, int code) {
            super(msg);
            this.code = code;
        }
    }

    static final class Upload {
        final String name, type;
        final byte[] data;

        Upload(String name, String type, byte[] data) {
            this.name = name;
            this.type = type;
            this.data = data;
        }
    }

    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
        String msg = "操作成功";

        String p(String... names) {
            for (String n : names) if (params.get(n) != null) return params.get(n).trim();
            return "";
        }
    }

    interface H {
        Object run(Req r);
    }

    private static final String[] USER = {"id", "username", "nickname", "avatar", "avatarbig", "sex", "email", "mobile",
            "selfsign", "district_name", "realname", "companyname", "deptname", "worker", "sealflag", "score",
            "feeaccount", "alipay", "tenpay", "deviceid"};
    private static final String[] PUBLIC = {"id", "username", "nickname", "avatar", "avatarbig", "sex", "email",
            "selfsign", "district_name", "realname", "companyname", "deptname", "worker", "sealflag", "score"};
    private static final String[] AD = {"id", "name", "adv_type", "type", "task_point", "key_id", "left_score",
            "right_score", "top_point", "top_url", "top_ad_type", "adv_url", "imgurl", "imgurlbig", "interval", "share"};
    private static final String[] ADDRESS = {"name", "phone", "province_id", "province", "city_id", "city",
            "county_id", "county", "address"};

    final Map<String, H> routes = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    private final String base;
    private final Map<String, Object> config;
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> done = new HashSet<>();
    private final Random random = new Random();
    private int nextId = 1000;

    @SuppressWarnings("unchecked")
    Api(String base, String data) {
        this.base = base;
        Map<String, Object> all = (Map<String, Object>) Json.parse(data.replace("{base}", base));
        config = (Map<String, Object>) all.remove("config");
        for (Map.Entry<String, Object> e : all.entrySet()) tables.put(e.getKey(), (List<Map<String, Object>>) e.getValue());
        account();
        points();
        news();
        store();
        social();
    }

    private void account() {
        routes.put("init", r -> {
            Map<String, Object> m = new LinkedHashMap<>(config);
            m.put("sys_web_service", base + "ws/");
            m.put("sys_plugins", base + "plugins/");
            m.put("sys_last_version", System.getProperty("server.lastVersion", s(config, "sys_last_version", "1.0")));
            m.put("android_update_url", base + "files/update.apk");
            return List.of(m);
        });
        routes.put("client.asmx/client_login", r -> {
            Map<String, Object> u = find("users", "username", r.p("username"));
            if (u == null || !s(u, "password").equals(r.p("password"))) throw new Fail("用户名或密码错误");
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, s(u, "id"));
            r.msg = "登录成功";
            return List.of(self(u, token));
        });
        routes.put("client.asmx/client_loginout", r -> {
            tokens.remove(r.p("token"));
            r.msg = "退出成功";
            return List.of();
        });
        routes.put("client.asmx/client_get", r -> {
            Map<String, Object> me = user(r);
            Map<String, Object> u = r.p("id").isEmpty() ? me : find("users", "id", r.p("id"));
            if (u == null) throw new Fail("用户不存在");
            if (u == me) return List.of(self(me, r.p("token")));
            Map<String, Object> m = pick(u, PUBLIC);
            m.put("friendflag", friends(s(me, "id"), s(u, "id")) ? "1" : "0");
            return List.of(m);
        });
        routes.put("client.asmx/password_save", r -> {
            Map<String, Object> me = user(r);
            if (!s(me, "password").equals(r.p("old_password"))) throw new Fail("原密码不正确");
            me.put("password", newPassword(r));
            r.msg = "密码修改成功";
            return List.of();
        });
        routes.put("client.asmx/retrievePassword", r -> {
            Map<String, Object> u = find("users", "username", r.p("username"));
            if (u == null) throw new Fail("该手机号尚未注册");
            u.put("password", newPassword(r));
            r.msg = "密码找回成功";
            return List.of();
        });
        routes.put("client.asmx/checkcode_send", r -> sendCode(r, r.p("phonenumber")));
        routes.put("client.asmx/checkcode_verifyAndUpdateUser", r -> {
            Map<String, Object> u = byId("users", r.p("id"), "用户不存在");
            checkCode(r.p("mobile"), r.p("code"));
            u.put("mobile", r.p("mobile"));
            return updateUser(r, u);
        });
        routes.put("client.asmx/OnlyUpdateUser", r -> updateUser(r, byId("users", r.p("id"), "用户不存在")));
        routes.put("client.asmx/client_bind", r -> {
            Map<String, Object> u = find("users", "username", r.p("username"));
            if (u == null || !s(u, "password").equals(r.p("password"))) throw new Fail("用户名或密码错误");
            if (!r.p("id").isEmpty() && !r.p("id").equals(s(u, "id"))) throw new Fail("绑定的账号与当前用户不一致");
            u.put("bindflag", "1");
            u.put("deviceid", r.p("IMEI"));
            r.msg = "绑定成功";
            return List.of();
        });
        routes.put("client.asmx/device_save", r -> {
            Map<String, Object> me = user(r);
            for (String k : new String[] {"deviceid", "devicetype", "chanelid"}) me.put(k, r.p(k));
            r.msg = "保存成功";
            return List.of();
        });
        routes.put("client.asmx/advice_add", r -> {
            Map<String, Object> me = user(r);
            if (r.p("content").isEmpty()) throw new Fail("请输入反馈内容");
            add("advices", "client_id", s(me, "id"), "content", r.p("content"), "regdate", now());
            System.out.println("[advice] from " + s(me, "username") + ": " + r.p("content"));
            r.msg = "感谢您的反馈";
            return List.of();
        });
    }

    private void points() {
        routes.put("lock.asmx/lock_list", r -> {
            String city = r.p("city", "cityName");
            List<Map<String, Object>> ads = where("ads", a -> s(a, "city").isEmpty() || city.isEmpty() || s(a, "city").equals(city));
            String group = r.p("id_list");
            List<String> groups = new ArrayList<>();
            for (Map<String, Object> a : ads) if (!groups.contains(s(a, "type"))) groups.add(s(a, "type"));
            int gi = groups.indexOf(group);
            if (!group.equals("0") && gi >= 0) {
                String next = groups.get((gi + 1) % groups.size());
                ads.removeIf(a -> !s(a, "type").equals(next));
            }
            r.msg = ads.isEmpty() ? "暂无广告" : "获取成功";
            return map(ads, AD);
        });
        routes.put("lock.asmx/lock_operate", r -> {
            Map<String, Object> me = user(r);
            Map<String, Object> ad = byId("ads", r.p("id"), "广告不存在");
            String oper = r.p("oper").isEmpty() ? "1" : r.p("oper");
            double pts = num(s(ad, oper.equals("2") ? "right_score" : oper.equals("3") ? "top_point" : "left_score"));
            if (pts <= 0 || !done.add("ad:" + s(me, "id") + ":" + s(ad, "id") + ":" + oper + ":" + today())) {
                r.msg = pts <= 0 ? "该广告没有积分" : "今天已经获得过该广告的积分";
                return List.of();
            }
            Map<String, Object> rec = addScore(me, pts, oper.equals("2") ? "8" : "7", (oper.equals("2") ? "解锁：" : "浏览广告：") + s(ad, "name"));
            r.msg = "积分+" + fmt(pts);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", s(rec, "id"));
            m.put("create_time", s(rec, "regdate"));
            m.put("point", s(me, "score"));
            m.put("title", s(ad, "name"));
            m.put("image", s(ad, "imgurl"));
            m.put("score", fmt(pts));
            return List.of(m);
        });
        routes.put("lock.asmx/daily_sign_add", r -> {
            Map<String, Object> me = user(r);
            if (!done.add("sign:" + s(me, "id") + ":" + today())) throw new Fail("今天已经签到过了", 109);
            double pts = num(s(config, "sign_score", "5"));
            addScore(me, pts, "6", "每日签到");
            r.msg = "签到成功";
            return List.of(Map.of("score", fmt(pts)));
        });
        routes.put("score.asmx/score_list", r -> {
            String me = s(user(r), "id");
            List<String> types = Arrays.asList(new String[] {"", "6,7,8", "1,2,3", "4,5"}[Math.max(0, Math.min(3, (int) num(r.p("key_type"))))].split(","));
            List<Map<String, Object>> rows = where("scores", x -> s(x, "client_id").equals(me)
                    && (r.p("key_type").matches("0?") || types.contains(s(x, "type"))));
            return page(r, newest(rows), "id", "client_id", "name", "score", "regdate", "type");
        });
    }

    private void news() {
        routes.put("news.asmx/index_list", r -> page(r, mapItems(where("news", n -> s(n, "promote").equals("1")), "1")));
        routes.put("news.asmx/news_list", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> h : t("home")) {
                String kt = s(h, "key_type");
                Map<String, Object> row = find(kt.equals("1") ? "news" : kt.equals("2") ? "ads" : "goods", "id", s(h, "key_id"));
                if (row != null) out.addAll(mapItems(List.of(row), kt));
            }
            return out;
        });
        routes.put("news_type_list", r -> page(r, t("newstypes"), "id", "name"));
        routes.put("news_list", r -> page(r, newest(where("news", n -> r.p("type").matches("0?") || s(n, "type").equals(r.p("type")))),
                "id", "imgurl", "title", "readcount", "promote", "link_url"));
        routes.put("news_top_list", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> n : newest(where("news", n -> s(n, "promote").equals("1")
                    && (r.p("type").matches("0?") || s(n, "type").equals(r.p("type")))))) {
                Map<String, Object> m = pick(n, "id", "title", "imgurl", "link_url");
                m.put("imgurlbig", s(n, "imgurl"));
                m.put("content", s(n, "title"));
                out.add(m);
            }
            return page(r, out);
        });
        routes.put("news_get", r -> {
            Map<String, Object> n = byId("news", r.p("id"), "新闻不存在");
            n.put("readcount", fmt(num(s(n, "readcount")) + 1));
            String me = tokens.get(r.p("token"));
            Map<String, Object> m = pick(n, "id", "title", "readcount", "promote", "source", "regdate", "content");
            m.put("love", me != null && !where("loves", l -> s(l, "client_id").equals(me) && s(l, "key_id").equals(s(n, "id"))).isEmpty());
            return List.of(m);
        });
        routes.put("img_list", r -> page(r, where("pics", p -> s(p, "keyid").equals(r.p("keyid"))
                && (r.p("keytype").isEmpty() || s(p, "keytype").equals(r.p("keytype")))), "id", "imgurl", "imgurlbig", "content"));
        routes.put("love_add", r -> {
            Map<String, Object> me = user(r);
            Map<String, Object> n = byId("news", r.p("key_id"), "新闻不存在");
            if (!where("loves", l -> s(l, "client_id").equals(s(me, "id")) && s(l, "key_id").equals(s(n, "id"))).isEmpty())
                throw new Fail("您已经收藏过了");
            add("loves", "client_id", s(me, "id"), "key_type", "1", "key_id", s(n, "id"), "title", s(n, "title"), "imgurl", s(n, "imgurl"));
            r.msg = "收藏成功";
            return List.of();
        });
        routes.put("love_list", r -> {
            String me = s(user(r), "id");
            return page(r, newest(where("loves", l -> s(l, "client_id").equals(me)
                    && (r.p("key_type").isEmpty() || s(l, "key_type").equals(r.p("key_type"))))), "id", "key_type", "key_id", "title", "imgurl");
        });
        routes.put("love_remove", r -> {
            String me = s(user(r), "id");
            if (!t("loves").removeIf(l -> s(l, "client_id").equals(me) && (r.p("key_id").equals("0") || s(l, "key_id").equals(r.p("key_id"))))
                    && !r.p("key_id").equals("0")) throw new Fail("没有这条收藏");
            r.msg = r.p("key_id").equals("0") ? "收藏已清空" : "收藏已取消";
            return List.of();
        });
    }

    private void store() {
        routes.put("score.asmx/score_goods_list", r -> page(r, where("goods", g -> r.p("type").matches("0?") || s(g, "type").equals(r.p("type"))),
                "id", "type", "name", "score", "price", "imgurl"));
        routes.put("score.asmx/score_goods_get", r -> List.of(pick(byId("goods", r.p("id"), "商品不存在"),
                "id", "type", "name", "score", "price", "num", "warning", "intro", "imgurl", "imgurlbig")));
        routes.put("score.asmx/score_remove", r -> {
            Map<String, Object> me = user(r);
            Map<String, Object> g = byId("goods", r.p("id"), "商品不存在");
            if (!s(me, "password").equals(r.p("password"))) throw new Fail("密码错误，兑换失败");
            int n = Math.max(1, (int) num(r.p("num")));
            if (num(s(g, "num")) < n) throw new Fail("库存不足，兑换失败");
            double cost = num(s(g, "score")) * n;
            if (num(s(me, "score")) < cost) throw new Fail("金币不足，兑换失败");
            String type = s(g, "type");
            if ((type.equals("1") || type.equals("4")) && r.p("alipay").isEmpty() || type.equals("2") && r.p("phone").isEmpty()
                    || type.equals("3") && r.p("address").isEmpty()) throw new Fail("请填写完整的兑换信息");
            g.put("num", fmt(num(s(g, "num")) - n));
            addScore(me, -cost, type.equals("4") ? "1" : type, "兑换：" + s(g, "name"));
            add("orders", "client_id", s(me, "id"), "goods_id", s(g, "id"), "type", type.equals("4") ? "1" : type, "name", s(g, "name"),
                    "score", s(g, "score"), "num", String.valueOf(n), "checkflag", "0", "regdate", now(), "pay_no", tradeNo(),
                    "alipay", r.p("alipay"), "phone", r.p("phone"), "address", r.p("address"), "consignee", r.p("consignee"));
            r.msg = "兑换成功，请等待处理";
            return List.of();
        });
        routes.put("score.asmx/sold_list", r -> {
            String me = s(user(r), "id");
            return page(r, newest(where("orders", o -> s(o, "client_id").equals(me))), "id", "type", "name", "score", "checkflag", "regdate");
        });
        routes.put("score.asmx/sold_get", r -> List.of(pick(order(r), "id", "type", "name", "score", "num", "pay_no", "regdate",
                "alipay", "phone", "address", "consignee", "checkflag")));
        routes.put("sold_remove", r -> {
            Map<String, Object> o = order(r);
            if (!s(o, "checkflag").equals("1")) throw new Fail("订单还未处理，不能删除");
            t("orders").remove(o);
            r.msg = "订单已删除";
            return List.of();
        });
        for (String k : new String[] {"alipay", "tenpay"}) {
            routes.put(k + "_save", r -> {
                Map<String, Object> me = user(r);
                if (r.params.getOrDefault(k, "").isEmpty()) throw new Fail("请输入账号");
                me.put(k, r.params.get(k));
                r.msg = "保存成功";
                return List.of();
            });
        }
        routes.put("address.asmx/address_get", r -> {
            Map<String, Object> a = find("addresses", "client_id", s(user(r), "id"));
            Map<String, Object> m = a == null ? null : pick(a, "id");
            if (m != null) m.putAll(pick(a, ADDRESS));
            return m == null ? List.of() : List.of(m);
        });
        routes.put("address.asmx/address_save", r -> {
            String me = s(user(r), "id");
            if (r.p("name").isEmpty() || r.p("phone").isEmpty() || r.p("province_id").isEmpty() || r.p("address").isEmpty())
                throw new Fail("请填写完整的收货地址");
            Map<String, Object> a = find("addresses", "client_id", me);
            if (a == null) a = add("addresses", "client_id", me);
            for (String k : ADDRESS) a.put(k, r.p(k));
            r.msg = "收货地址保存成功";
            return List.of();
        });
        routes.put("address.asmx/district_list", r -> page(r, where("districts", d -> s(d, "parentid").equals(r.p("parentid").isEmpty() ? "0" : r.p("parentid"))),
                "id", "name", "parentid"));
        routes.put("cart_list", r -> {
            String me = s(user(r), "id");
            return page(r, where("carts", c -> s(c, "client_id").equals(me)), "id", "content", "price", "imgurl");
        });
        routes.put("cart_operate", r -> {
            String me = s(user(r), "id");
            boolean all = r.p("keytype").equals("2");
            if (!t("carts").removeIf(c -> s(c, "client_id").equals(me) && (all || s(c, "id").equals(r.p("id")))) && !all)
                throw new Fail("购物车中没有这件商品");
            r.msg = all ? "购物车已清空" : "已删除";
            return List.of();
        });
        routes.put("client_accountpay", r -> {
            Map<String, Object> me = user(r);
            List<Map<String, Object>> items = cartItems(r, s(me, "id"));
            double total = total(r, items);
            if (num(s(me, "feeaccount")) < total) throw new Fail("余额不足", 107);
            me.put("feeaccount", String.format("%.2f", num(s(me, "feeaccount")) - total));
            t("carts").removeAll(items);
            add("trades", "client_id", s(me, "id"), "trade_no", tradeNo(), "total_fee", fmt(total), "buyno_list", r.p("buyno_list"),
                    "paytype", "account", "status", "1", "regdate", now());
            r.msg = "购买成功";
            return List.of();
        });
        routes.put("plugins/OnlinePay/Alipay/alipaysign_get.php", r -> {
            Map<String, Object> tr = trade(r, "alipay");
            return List.of(Map.of("alipaysign", "partner=\"stub\"&out_trade_no=\"" + s(tr, "trade_no") + "\"&subject=\""
                    + s(config, "pay_subject", "订单") + "\"&total_fee=\"" + s(tr, "total_fee") + "\"&service=\"mobile.securitypay.pay\""
                    + "&payment_type=\"1\"&_input_charset=\"utf-8\""));
        });
        routes.put("plugins/OnlinePay/Unionpay/unionpay_get.php", r -> List.of(Map.of("tn", s(trade(r, "unionpay"), "trade_no"))));
        routes.put("apps_list", r -> {
            user(r);
            return page(r, t("apps"), "id", "name", "iconurl", "downloadurl");
        });
    }

    private void social() {
        routes.put("client_list", r -> {
            String me = s(user(r), "id");
            String type = r.p("keytype"), word = r.p("keyword").equals("无") ? "" : r.p("keyword");
            List<Map<String, Object>> rows = where("users", u -> !s(u, "id").equals(me)
                    && (!type.equals("5") || friends(me, s(u, "id")))
                    && (!type.equals("1") || s(u, "nickname").contains(word) || s(u, "username").contains(word)));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : rows) {
                Map<String, Object> m = pick(u, "nickname", "charindex", "avatar", "sex", "district_name", "selfsign", "lng", "lat");
                m.put("client_id", s(u, "id"));
                out.add(m);
            }
            return page(r, out);
        });
        routes.put("friend_add", r -> {
            Map<String, Object> me = user(r);
            Map<String, Object> u = byId("users", r.p("id"), "用户不存在");
            String a = s(me, "id"), b = s(u, "id");
            if (a.equals(b)) throw new Fail("不能添加自己为好友");
            if (friends(a, b)) throw new Fail("你们已经是好友了");
            if (!where("notices", n -> s(n, "client_id").equals(b) && s(n, "from_id").equals(a) && s(n, "keytype").equals("5")
                    && !s(n, "looktype").equals("3")).isEmpty()) throw new Fail("好友请求已发送，请等待对方同意");
            add("notices", "client_id", b, "keytype", "5", "keyid", a, "from_id", a, "content", s(me, "nickname") + "请求添加您为好友",
                    "regdate", now(), "looktype", "1");
            r.msg = "好友请求已发送";
            return List.of();
        });
        routes.put("friend_remove", r -> {
            String a = s(user(r), "id"), b = r.p("id");
            if (!t("friends").removeIf(f -> pair(f, a, b))) throw new Fail("你们还不是好友");
            r.msg = "好友已删除";
            return List.of();
        });
        routes.put("msg_list", r -> {
            Map<String, Object> me = user(r);
            String a = s(me, "id"), b = r.p("to_id");
            Map<String, Object> pg = page(r, newest(where("messages", m -> pair(m, a, b))));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Object o : (List<?>) pg.get("listItems")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> m = (Map<String, Object>) o;
                Map<String, Object> from = find("users", "id", s(m, "a"));
                Map<String, Object> row = pick(m, "id", "msgtype", "content", "regdate");
                row.put("client_id", s(m, "a"));
                row.put("nickname", from == null ? "" : s(from, "nickname"));
                row.put("avatar", from == null ? "" : s(from, "avatar"));
                out.add(0, row);
            }
            pg.put("listItems", out);
            return pg;
        });
        routes.put("msg_add", r -> {
            Map<String, Object> me = user(r);
            Map<String, Object> u = byId("users", r.p("to_id"), "用户不存在");
            if (r.p("content").isEmpty()) throw new Fail("消息内容不能为空");
            String type = r.p("msgtype").isEmpty() ? "1" : r.p("msgtype");
            add("messages", "a", s(me, "id"), "b", s(u, "id"), "msgtype", type, "content", r.p("content"), "regdate", now());
            add("notices", "client_id", s(u, "id"), "keytype", "3", "keyid", s(me, "id"), "from_id", s(me, "id"),
                    "content", type.equals("1") ? r.p("content") : type.equals("3") ? "[语音]" : type.equals("4") ? "[视频]" : "[图片]",
                    "regdate", now(), "looktype", "1");
            r.msg = "发送成功";
            return List.of();
        });
        routes.put("file_upload", r -> {
            user(r);
            if (r.files.isEmpty()) throw new Fail("没有收到文件");
            Upload f = r.files.values().iterator().next();
            String name = (nextId++) + (f.name.contains(".") ? f.name.substring(f.name.lastIndexOf('.')).replaceAll("[^\\w.]", "") : "");
            uploads.put(name, f);
            r.msg = "上传成功";
            return List.of(Map.of("item1", base + "uploads/" + name, "item2", base + "uploads/" + name));
        });
        routes.put("reply_add", r -> {
            Map<String, Object> me = user(r);
            if (r.p("content").isEmpty()) throw new Fail("评论内容不能为空");
            add("replies", "client_id", s(me, "id"), "keytype", r.p("keytype"), "keyid", r.p("keyid"), "content", r.p("content"),
                    "parentid", r.p("parentid").isEmpty() ? "0" : r.p("parentid"), "regdate", now());
            r.msg = "评论成功";
            return List.of();
        });
        routes.put("notice_list", r -> {
            String me = s(user(r), "id");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> n : newest(where("notices", n -> s(n, "client_id").equals(me)))) {
                Map<String, Object> from = find("users", "id", s(n, "from_id"));
                Map<String, Object> m = pick(n, "id", "keytype", "keyid", "from_id", "content", "regdate", "looktype");
                m.put("nickname", from == null ? s(config, "system_name", "系统通知") : s(from, "nickname"));
                m.put("avatar", from == null ? s(config, "sys_default_avatar", "") : s(from, "avatar"));
                out.add(m);
            }
            return page(r, out);
        });
        routes.put("notice_saveoperate", r -> {
            String me = s(user(r), "id");
            String op = r.p("operatetype");
            List<Map<String, Object>> mine = where("notices", n -> s(n, "client_id").equals(me));
            if (op.equals("2")) {
                mine.forEach(n -> n.put("looktype", s(n, "looktype").equals("1") ? "2" : s(n, "looktype")));
            } else if (op.equals("4")) {
                t("notices").removeAll(mine);
            } else {
                Map<String, Object> n = null;
                for (Map<String, Object> x : mine) if (s(x, "id").equals(r.p("id"))) n = x;
                if (n == null) throw new Fail("通知不存在");
                if (op.equals("1")) n.put("looktype", "2");
                else if (op.equals("3")) t("notices").remove(n);
                else if (op.equals("5") && s(n, "keytype").equals("5")) {
                    if (!friends(me, s(n, "from_id"))) add("friends", "a", me, "b", s(n, "from_id"));
                    n.put("looktype", "3");
                } else throw new Fail("不支持的操作");
            }
            r.msg = "操作成功";
            return List.of();
        });
    }

    private Object sendCode(Req r, String phone) {
        if (!phone.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[sms] verification code for " + phone + ": " + code);
        r.msg = "验证码已发送";
        return List.of();
    }

    private void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) throw new Fail("验证码错误");
        codes.remove(phone);
    }

    private Object updateUser(Req r, Map<String, Object> u) {
        for (String k : new String[] {"sex", "email"}) if (!r.p(k).isEmpty()) u.put(k, r.p(k));
        r.msg = "资料更新成功";
        return List.of();
    }

    private String newPassword(Req r) {
        if (r.p("password").length() < 6) throw new Fail("密码至少6位");
        return r.p("password");
    }

    private Map<String, Object> self(Map<String, Object> u, String token) {
        Map<String, Object> m = pick(u, USER);
        m.put("password", s(u, "password"));
        m.put("token", token);
        return m;
    }

    private Map<String, Object> user(Req r) {
        String id = tokens.get(r.p("token"));
        if (id == null) throw new Fail("请先登录", 102);
        return find("users", "id", id);
    }

    private Map<String, Object> order(Req r) {
        String me = s(user(r), "id");
        Map<String, Object> o = find("orders", "id", r.p("id"));
        if (o == null || !s(o, "client_id").equals(me)) throw new Fail("订单不存在");
        return o;
    }

    private List<Map<String, Object>> cartItems(Req r, String me) {
        List<String> ids = Arrays.asList(r.p("buyno_list").split(","));
        return where("carts", c -> s(c, "client_id").equals(me) && ids.contains(s(c, "id")));
    }

    private double total(Req r, List<Map<String, Object>> items) {
        double total = items.isEmpty() ? num(r.p("total_fee")) : 0;
        for (Map<String, Object> c : items) total += num(s(c, "price"));
        if (total <= 0) throw new Fail("付款金额不正确");
        return total;
    }

    private Map<String, Object> trade(Req r, String paytype) {
        Map<String, Object> me = user(r);
        return add("trades", "client_id", s(me, "id"), "trade_no", tradeNo(), "total_fee", String.format("%.2f", total(r, cartItems(r, s(me, "id")))),
                "buyno_list", r.p("buyno_list"), "paytype", paytype, "status", "0", "regdate", now());
    }

    private Map<String, Object> addScore(Map<String, Object> u, double pts, String type, String name) {
        u.put("score", fmt(num(s(u, "score")) + pts));
        return add("scores", "client_id", s(u, "id"), "name", name, "score", (pts > 0 ? "+" : "") + fmt(pts), "regdate", now(), "type", type);
    }

    private boolean friends(String a, String b) {
        for (Map<String, Object> f : t("friends")) if (pair(f, a, b)) return true;
        return false;
    }

    private static boolean pair(Map<String, Object> m, String a, String b) {
        return s(m, "a").equals(a) && s(m, "b").equals(b) || s(m, "a").equals(b) && s(m, "b").equals(a);
    }

    private List<Map<String, Object>> mapItems(List<Map<String, Object>> rows, String keyType) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> x : rows) {
            Map<String, Object> m = pick(x, "id", "key_type", "key_id", "imgurl", "link_url", "title", "readcount", "promote",
                    "model", "type", "score", "price", "share");
            m.put("key_type", keyType);
            m.put("key_id", s(x, "id"));
            if (!keyType.equals("1")) m.put("title", s(x, "name"));
            if (keyType.equals("2")) {
                m.put("link_url", s(x, "adv_url"));
                m.put("model", s(x, "adv_type"));
            } else if (keyType.equals("3")) {
                m.put("model", s(x, "type"));
            }
            out.add(m);
        }
        return out;
    }

    private Map<String, Object> page(Req r, List<Map<String, Object>> rows, String... keys) {
        List<Map<String, Object>> all = keys.length == 0 ? rows : map(rows, keys);
        Map<String, Object> m = new LinkedHashMap<>();
        if (r.params.containsKey("page")) {
            int size = (int) num(s(config, "sys_pagesize", "10")), from = Math.max(0, (int) num(r.p("page"))) * size;
            m.put("listItems", new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
        } else {
            m.put("listItems", all);
        }
        m.put("totalCount", all.size());
        return m;
    }

    private List<Map<String, Object>> map(List<Map<String, Object>> rows, String... keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> x : rows) out.add(pick(x, keys));
        return out;
    }

    private static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        rows.sort((x, y) -> Double.compare(num(s(y, "id")), num(s(x, "id"))));
        return rows;
    }

    private List<Map<String, Object>> t(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> x : t(table)) if (p.test(x)) out.add(x);
        return out;
    }

    private Map<String, Object> find(String table, String key, String value) {
        for (Map<String, Object> x : t(table)) if (s(x, key).equals(value)) return x;
        return null;
    }

    private Map<String, Object> byId(String table, String id, String missing) {
        Map<String, Object> x = id.isEmpty() ? null : find(table, "id", id);
        if (x == null) throw new Fail(missing);
        return x;
    }

    private Map<String, Object> add(String table, String... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(nextId++));
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        t(table).add(m);
        return m;
    }

    private static Map<String, Object> pick(Map<String, Object> x, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, s(x, k));
        return m;
    }

    private static String s(Map<String, Object> x, String key) {
        return s(x, key, "");
    }

    private static String s(Map<String, Object> x, String key, String dflt) {
        Object v = x.get(key);
        return v == null ? dflt : v.toString();
    }

    private static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format("%.2f", d);
    }

    private String tradeNo() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (nextId++);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String today() {
        return now().substring(0, 10);
    }
}
