// Stands in for the app's REST server: users, SMS codes, tokens, red packets, comments, social graph and payments, in memory.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;

class Api {
    static final int PAGE = 10;
    // get_rp_status: "3" once a user has grabbed DAY_LIMIT packets today (any packet);
    // "2" once a user has grabbed FREE_GRABS packets since their own last paid packet (need_send_money 1 yuan); else "1".
    static final int FREE_GRABS = 5, DAY_LIMIT = 20;
    static final String[] H5 = {"us", "usesta", "up", "vip", "wallet", "tc", "tasks", "share", "mall", "city", "cad"};
    static final Set<String> OPEN = new HashSet<>(Arrays.asList("/index/get_config", "/user/slides", "/sms/sendcode",
            "/user/login", "/user/reg", "/user/forget_upwd", "/user/wx_login"));

    final String base;
    final Map<String, byte[]> files;
    final Random rnd = new Random();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    final Map<String, Rp> rps = new LinkedHashMap<>();
    final Map<String, Cm> cms = new LinkedHashMap<>();
    final Map<String, Renew> renews = new HashMap<>();
    final Map<String, Trade> trades = new LinkedHashMap<>();
    final List<Feed> feeds = new ArrayList<>();
    final List<Map<String, Object>> reports = new ArrayList<>(); // who (uid), whom (tid), reason
    String info, lastTrade, refuse;
    int seq = 1000;

    static class User {
        String uid, tel = "", pwd = "", nickname, head, sex = "1", birthday = "0000-00-00", intro = "", prov = "", city = "", area = "",
                rank = "1", notice = "1", openid = "", pushId = "";
        long wallet;
        double lat, lng;
        boolean located;
        int sinceSend;
        final Set<String> follows = new LinkedHashSet<>(), favs = new LinkedHashSet<>();
        final Map<String, Long> blocks = new LinkedHashMap<>();
        final LinkedList<String> visitors = new LinkedList<>();
    }

    static class Rp {
        String id, uid, content = "", title = "", url = "", need = "1", whoCan = "3", fw = "1", acode = "";
        List<String> imgs = new ArrayList<>();
        int num, hits;
        long money, time;
        double lat, lng;
        boolean paid, official;
        final List<Grab> grabs = new ArrayList<>();
        final Set<String> zans = new HashSet<>();
    }

    static class Grab { String uid; long cents, time; int stock; }
    static class Cm { String id, rpId, uid, content, cid, rcid; long time; final Set<String> zans = new HashSet<>(); }
    static class Renew { String id, rpId; int num; long money; }
    static class Trade { String no, type, relId, uid; long cents; int state; } // state 0 pending, 1 paid, 2 failed
    static class Feed { String to, from, type, content, rpId; long time; }

    static class Fail extends RuntimeException {
        final String status;
        Fail(String status, String info) { super(info); this.status = status; }
    }

    Api(String base, Map<String, byte[]> files) {
        this.base = base;
        this.files = files;
        User cs = new User(); // the customer service account that the Me screen chats with
        cs.uid = "100086";
        cs.nickname = "在线客服";
        cs.head = base + "/img/avatar.png";
        users.put(cs.uid, cs);
    }

    synchronized Map<String, Object> handle(String path, Map<String, String> q) {
        info = "操作成功";
        try {
            User me = users.get(tokens.get(s(q, "token")));
            if (me == null && !OPEN.contains(path)) return m("status", "1001", "info", "登录已失效，请重新登录");
            if (path.equals(refuse)) { refuse = null; return m("status", "500", "info", "服务器繁忙，请稍后再试"); }
            Object data = route(path, q, me);
            return m("status", "200", "info", info, "data", data);
        } catch (Fail f) {
            return m("status", f.status, "info", f.getMessage());
        }
    }

    Object route(String p, Map<String, String> q, User me) {
        switch (p) {
            case "/index/get_config": {
                Map<String, Object> h5 = new LinkedHashMap<>();
                for (String k : H5) h5.put(k, base + "/h5/" + k);
                return m("app_notice", m("title", "附近有新红包，快去领取吧", "url", base + "/h5/usesta"), "h5_url", h5);
            }
            case "/user/slides": return m("list", Arrays.asList(base + "/img/slide1.png", base + "/img/slide2.png", base + "/img/slide3.png"));
            case "/sms/sendcode": {
                String tel = s(q, "tel"), key = s(q, "key");
                if (!tel.matches("1\\d{10}")) throw new Fail("400", "请输入正确的手机号");
                boolean fresh = key.equals("reg") || key.equals("new_tel");
                if (fresh && byTel(tel) != null) throw new Fail("400", "该手机号已注册");
                if (!fresh && byTel(tel) == null) throw new Fail("400", "该手机号未注册");
                String c = String.format("%06d", rnd.nextInt(1000000));
                codes.put(tel + "|" + key, c);
                lastCodes.put(tel, c);
                info = "验证码已发送";
                return null;
            }
            case "/user/login": {
                User u = byTel(s(q, "tel"));
                if (u == null) throw new Fail("400", "该手机号未注册");
                if (!s(q, "vcode").isEmpty()) take(u.tel, null, s(q, "vcode")); // code tab: any unused code sent to this phone
                else if (!u.pwd.equals(s(q, "upwd"))) throw new Fail("400", "手机号或密码错误");
                u.pushId = s(q, "push_id");
                info = "登录成功";
                return user(u, true, true);
            }
            case "/user/reg": {
                String tel = s(q, "tel"), openid = s(q, "openid");
                if (byTel(tel) != null) throw new Fail("400", "该手机号已注册");
                if (s(q, "upwd").length() < 6) throw new Fail("400", "密码不能少于6位");
                if (!openid.isEmpty() && byOpenid(openid) != null) throw new Fail("400", "该微信已绑定其他账号");
                take(tel, "reg", s(q, "vcode"));
                User u = newUser(tel, s(q, "upwd"), s(q, "nickname"));
                u.openid = openid;
                if (!s(q, "head_img_url").isEmpty()) u.head = s(q, "head_img_url");
                u.sex = s(q, "sex").equals("2") ? "2" : "1";
                u.pushId = s(q, "push_id");
                info = "注册成功";
                return user(u, true, true);
            }
            case "/user/forget_upwd": {
                User u = byTel(s(q, "tel"));
                if (u == null) throw new Fail("400", "该手机号未注册");
                if (s(q, "upwd").length() < 6) throw new Fail("400", "密码不能少于6位");
                take(u.tel, "upwd", s(q, "vcode"));
                u.pwd = s(q, "upwd");
                info = "密码已重置";
                return null;
            }
            case "/user/wx_login": {
                User u = byOpenid(s(q, "openid"));
                if (u == null || s(q, "openid").isEmpty()) throw new Fail("201", "请绑定手机号");
                u.pushId = s(q, "push_id");
                info = "登录成功";
                return user(u, true, true);
            }
            case "/ud/reginfo":
            case "/ud/info": {
                if (s(q, "nickname").trim().isEmpty()) throw new Fail("400", "昵称不能为空");
                if (!s(q, "head_img").isEmpty()) me.head = saveImg(s(q, "head_img"));
                me.nickname = s(q, "nickname");
                if (p.equals("/ud/reginfo")) me.sex = s(q, "sex").equals("2") ? "2" : "1";
                else {
                    me.birthday = s(q, "birthday").isEmpty() ? me.birthday : s(q, "birthday");
                    me.prov = s(q, "prov_id");
                    me.city = s(q, "city_id");
                    me.area = s(q, "area_id");
                    me.intro = s(q, "intro");
                }
                info = "保存成功";
                return user(me, false, true);
            }
            case "/ud/index":
            case "/ud/settings":
            case "/ud/info_init": return user(me, false, true);
            case "/ud/get_info": return user(need(s(q, "uid")), false, false);
            case "/ud/notice_type": {
                if (!s(q, "notice_type").matches("[123]")) throw new Fail("400", "参数错误");
                me.notice = s(q, "notice_type");
                info = "设置成功";
                return user(me, false, true);
            }
            case "/ud/bind_wx": {
                User o = byOpenid(s(q, "openid"));
                if (s(q, "openid").isEmpty() || o != null && o != me) throw new Fail("400", "该微信已绑定其他账号");
                me.openid = s(q, "openid");
                info = "绑定成功";
                return user(me, false, true);
            }
            case "/ud/unbind_wx": me.openid = ""; info = "解绑成功"; return null;
            case "/ud/bind_push_id": me.pushId = s(q, "push_id"); return null;
            case "/ud/upwd": {
                if (!me.pwd.equals(s(q, "ypwd"))) throw new Fail("400", "原密码错误");
                if (s(q, "upwd").length() < 6) throw new Fail("400", "密码不能少于6位");
                me.pwd = s(q, "upwd");
                info = "密码修改成功";
                return null;
            }
            case "/ud/modi_tel": {
                String tel = s(q, "tel");
                if (!tel.matches("1\\d{10}")) throw new Fail("400", "请输入正确的手机号");
                if (byTel(tel) != null) throw new Fail("400", "该手机号已注册");
                if (!codeOk(me.tel, "old_tel", s(q, "old_vcode"), false) || !codeOk(tel, "new_tel", s(q, "new_vcode"), false))
                    throw new Fail("400", "验证码错误");
                take(me.tel, "old_tel", s(q, "old_vcode"));
                take(tel, "new_tel", s(q, "new_vcode"));
                me.tel = tel;
                info = "手机号修改成功";
                return user(me, false, true);
            }
            case "/rp/get_rps": {
                double lat = dbl(q, "lat"), lng = dbl(q, "lng");
                locate(me, lat, lng);
                List<Object> list = new ArrayList<>(), hist = new ArrayList<>();
                for (Rp r : rps.values()) {
                    if (!r.paid) continue;
                    User s = users.get(r.uid);
                    if (grabOf(r, me) != null) {
                        hist.add(m("id", r.id, "uid", r.uid, "uid_nickname", s.nickname, "uid_head_img_url", s.head, "uid_intro", s.intro,
                                "content", r.content, "imgs", imgs(r), "is_self", "2", "lat", "" + r.lat, "lng", "" + r.lng));
                    } else if (left(r) > 0 && !me.blocks.containsKey(r.uid) && (r.uid.equals(me.uid) || whoOk(r, me)) && inRange(r, lat, lng)) {
                        list.add(m("id", r.id, "uid", r.uid, "u_nickname", s.nickname, "u_head_img_url", s.head, "cotent", r.content,
                                "is_official", flag(r.official), "is_self", flag(r.uid.equals(me.uid)), "lat", "" + r.lat, "lng", "" + r.lng));
                    }
                }
                String st = grabStatus(me);
                return m("list", list, "history", hist, "radius", "1000", "get_rp_status", st,
                        "need_notice", st.equals("3") ? "今天的领取次数已用完，明天再来吧" : st.equals("2") ? "您已连续领取" + FREE_GRABS + "个红包，发一个红包后才能继续领取" : "",
                        "need_send_money", st.equals("2") ? "1" : "");
            }
            case "/rp/info": {
                Rp r = rp(q, me);
                r.hits++;
                Grab g = grabOf(r, me);
                double lat = dbl(q, "lat"), lng = dbl(q, "lng");
                if (g == null && r.paid && !r.uid.equals(me.uid) && left(r) > 0 && !me.blocks.containsKey(r.uid) && whoOk(r, me)
                        && inRange(r, lat, lng) && grabStatus(me).equals("1")) {
                    if (r.need.equals("2") && !me.follows.contains(r.uid)) info = "关注发红包的人后才能领取";
                    else {
                        g = grab(r, me);
                        info = "恭喜您抢到" + yuan(g.cents) + "元";
                    }
                }
                User s = users.get(r.uid);
                return m("id", r.id, "uid", r.uid, "u_nickname", s.nickname, "u_head_img_url", s.head, "content", r.content, "imgs", imgs(r),
                        "title", r.title, "url", r.url, "need", r.need, "num", "" + r.num, "money", yuan(r.money), "get_num", "" + r.grabs.size(),
                        "my_money", g == null ? "" : yuan(g.cents), "zan_num", "" + r.zans.size(), "is_zan", flag(r.zans.contains(me.uid)),
                        "is_fav", flag(me.favs.contains(r.id)), "is_follow", flag(me.follows.contains(r.uid)), "is_self", flag(r.uid.equals(me.uid)),
                        "comment_num", "" + comments(r.id, "").size(), "hits", "" + r.hits, "lat", "" + r.lat, "lng", "" + r.lng, "c_time", time(r.time));
            }
            case "/rp/send": {
                int n = num(s(q, "num"));
                long c = cents(s(q, "money"));
                double lat = dbl(q, "lat"), lng = dbl(q, "lng");
                if (s(q, "content").isEmpty()) throw new Fail("400", "请输入您想说的内容");
                if (n < 1 || c < n) throw new Fail("400", "红包金额不能低于每个0.01元");
                if (Double.isNaN(lat) || Double.isNaN(lng)) throw new Fail("400", "红包位置不正确");
                Rp r = rps.get(s(q, "rel_id"));
                if (r == null || r.paid || !r.uid.equals(me.uid)) {
                    r = new Rp();
                    r.id = id();
                    r.uid = me.uid;
                    rps.put(r.id, r);
                }
                r.content = s(q, "content");
                r.imgs = new ArrayList<>();
                for (String k : s(q, "imgs").split(",")) if (!k.trim().isEmpty()) r.imgs.add(k.trim());
                r.num = n;
                r.money = c;
                r.need = s(q, "need").matches("[123]") ? s(q, "need") : "1";
                r.whoCan = s(q, "who_can").matches("[123]") ? s(q, "who_can") : "3";
                r.fw = s(q, "type").matches("[123]") ? s(q, "type") : "1";
                r.lat = lat;
                r.lng = lng;
                r.acode = s(q, "acode_id");
                r.title = s(q, "title");
                r.url = s(q, "url");
                r.time = System.currentTimeMillis();
                return m("rel_id", r.id, "rp_id", r.id, "money", yuan(c), "payment", payment(me, c));
            }
            case "/rp/renew_into": return m("rel_id", "", "rp_id", mine(q, me).id, "money", "", "payment", payment(me, 0));
            case "/rp/renew_ing": {
                Rp r = mine(q, me);
                int n = num(s(q, "num"));
                long c = cents(s(q, "money"));
                if (n < 1 || c < n) throw new Fail("400", "红包金额不能低于每个0.01元");
                Renew x = renews.get(s(q, "rel_id"));
                if (x == null || !x.rpId.equals(r.id)) {
                    x = new Renew();
                    x.id = "R" + id();
                    x.rpId = r.id;
                    renews.put(x.id, x);
                }
                x.num = n;
                x.money = c;
                return m("rel_id", x.id, "rp_id", r.id, "money", yuan(c), "payment", payment(me, c));
            }
            case "/pay/doit": {
                String type = s(q, "type"), rel = s(q, "rel_id"), pay = s(q, "payment");
                long c;
                if (type.equals("2") && rps.containsKey(rel) && !rps.get(rel).paid && rps.get(rel).uid.equals(me.uid)) c = rps.get(rel).money;
                else if (type.equals("3") && renews.containsKey(rel) && rps.get(renews.get(rel).rpId).uid.equals(me.uid)) c = renews.get(rel).money;
                else throw new Fail("400", "订单不存在或已支付");
                if (cents(s(q, "money")) != c) throw new Fail("400", "支付金额不正确");
                if (!pay.matches("[123]")) throw new Fail("400", "请选择支付方式");
                if (pay.equals("1") && me.wallet < c) throw new Fail("400", "余额不足");
                Trade t = new Trade();
                t.no = "T" + System.currentTimeMillis() + id();
                t.type = type;
                t.relId = rel;
                t.uid = me.uid;
                t.cents = c;
                trades.put(t.no, t);
                lastTrade = t.no;
                if (pay.equals("1")) {
                    me.wallet -= c;
                    settle(t);
                    info = "支付成功";
                    return m("out_trade_no", t.no);
                }
                info = "订单已创建";
                if (pay.equals("3")) return m("out_trade_no", t.no, "parms", "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + t.no + "&total_amount=" + yuan(c));
                return m("out_trade_no", t.no, "prepayid", "wx" + hex(15), "partnerid", "1900000109", "noncestr", hex(16),
                        "timestamp", "" + System.currentTimeMillis() / 1000, "sign", hex(16).toUpperCase());
            }
            case "/pay/check": {
                Trade t = trades.get(s(q, "out_trade_no"));
                if (t == null) throw new Fail("404", "订单不存在");
                if (t.state == 0) throw new Fail("2", "等待支付结果");
                if (t.state == 2) throw new Fail("400", "支付失败");
                info = "支付成功";
                return null;
            }
            case "/rp/records": {
                Rp r = rp(q, me);
                Grab g = grabOf(r, me);
                User s = users.get(r.uid);
                List<Object> list = new ArrayList<>();
                for (int i = r.grabs.size() - 1; i >= 0; i--) {
                    Grab x = r.grabs.get(i);
                    User u = users.get(x.uid);
                    list.add(m("uid", u.uid, "nickname", u.nickname, "head_img_url", u.head, "money", yuan(x.cents), "c_time", time(x.time)));
                }
                return m("rp", m("nickname", s.nickname, "head_img_url", s.head, "money", yuan(g == null ? 0 : g.cents),
                        "stock", "" + (g == null ? 0 : g.stock), "get_str", "/" + r.num + "份"), "record_num", "" + r.grabs.size(), "record", list);
            }
            case "/comment/get_comment": {
                rp(q, me);
                List<Object> list = new ArrayList<>();
                List<Cm> top = comments(s(q, "rp_id"), "");
                for (int i = top.size() - 1; i >= 0; i--) list.add(cm(top.get(i), me, true));
                return page(list, q);
            }
            case "/comment/get_sub_comment": {
                Cm h = cms.get(s(q, "cid"));
                if (h == null) throw new Fail("404", "评论不存在");
                List<Object> list = new ArrayList<>();
                for (Cm c : comments(h.rpId, h.id)) list.add(cm(c, me, false));
                Map<String, Object> d = page(list, q);
                User u = users.get(h.uid);
                d.put("row", m("id", h.id, "uid_nickname", u.nickname, "uid_head_img_url", u.head, "content", h.content, "c_time", time(h.time),
                        "zan_num", "" + h.zans.size(), "is_zan", flag(h.zans.contains(me.uid)), "is_del", flag(h.uid.equals(me.uid))));
                return d;
            }
            case "/comment/issue": {
                Rp r = rp(q, me);
                String cid = s(q, "cid"), rcid = s(q, "rcid");
                if (s(q, "content").trim().isEmpty()) throw new Fail("400", "请输入评论内容");
                if (!cid.isEmpty() && (!cms.containsKey(cid) || !cms.get(cid).rpId.equals(r.id))) throw new Fail("404", "评论不存在");
                if (!rcid.isEmpty() && !cms.containsKey(rcid)) throw new Fail("404", "评论不存在");
                Cm c = new Cm();
                c.id = id();
                c.rpId = r.id;
                c.uid = me.uid;
                c.content = s(q, "content");
                c.cid = cid;
                c.rcid = rcid;
                c.time = System.currentTimeMillis();
                cms.put(c.id, c);
                feed(r.uid, me, "3", c.content, r.id);
                User rc = rcid.isEmpty() ? null : users.get(cms.get(rcid).uid);
                info = "评论成功";
                return m("c_time", time(c.time), "id", c.id, "uid", me.uid, "uid_nickname", me.nickname, "uid_head_img_url", me.head,
                        "content", c.content, "zan_num", "0", "comment_num", "0", "is_zan", "2", "cid", cid, "rcuid", rc == null ? "" : rc.uid,
                        "rcu_nickname", rc == null ? "" : rc.nickname, "subnum", "0", "sublist", "");
            }
            case "/comment/zan": {
                Cm c = cms.get(s(q, "cid"));
                if (c == null) throw new Fail("404", "评论不存在");
                boolean done = c.zans.add(me.uid) || !c.zans.remove(me.uid);
                return m("opt", done ? "1" : "2", "zan_num", "" + c.zans.size());
            }
            case "/comment/del": {
                Cm c = cms.get(s(q, "cid"));
                if (c == null) throw new Fail("404", "评论不存在");
                if (!c.uid.equals(me.uid)) throw new Fail("400", "只能删除自己的评论");
                cms.remove(c.id);
                if (c.cid.isEmpty()) cms.values().removeIf(x -> x.cid.equals(c.id));
                info = "删除成功";
                return null;
            }
            case "/uc/zan_rp": {
                Rp r = rp(q, me);
                boolean done = r.zans.add(me.uid) || !r.zans.remove(me.uid);
                if (done) feed(r.uid, me, "1", "", r.id);
                return m("opt", done ? "1" : "2", "zan_num", "" + r.zans.size(), "fav_num", "" + favNum(r));
            }
            case "/uc/fav_rp": {
                Rp r = rp(q, me);
                boolean done = me.favs.add(r.id) || !me.favs.remove(r.id);
                if (done) feed(r.uid, me, "2", "", r.id);
                info = done ? "收藏成功" : "已取消收藏";
                return m("opt", done ? "1" : "2", "zan_num", "" + r.zans.size(), "fav_num", "" + favNum(r));
            }
            case "/uc/fav_rps": {
                List<Object> list = new ArrayList<>();
                for (String id : reversed(me.favs)) {
                    Rp r = rps.get(id);
                    User s = users.get(r.uid);
                    list.add(m("rp_id", r.id, "uid", r.uid, "nickanme", s.nickname, "head_img_url", s.head, "cover", cover(r), "content", r.content,
                            "hits", "" + r.hits, "comment_num", "" + comments(r.id, "").size(), "zan_num", "" + r.zans.size(), "lat", "" + r.lat, "lng", "" + r.lng));
                }
                return page(list, q);
            }
            case "/uc/follow_opt": {
                User t = need(s(q, "tid"));
                if (t == me) throw new Fail("400", "不能关注自己");
                if (s(q, "type").equals("1")) {
                    if (me.follows.add(t.uid)) feed(t.uid, me, "4", "", "0");
                    info = "关注成功";
                } else {
                    me.follows.remove(t.uid);
                    info = "已取消关注";
                }
                return null;
            }
            case "/uc/follow": {
                List<Object> list = new ArrayList<>();
                for (String id : reversed(me.follows)) {
                    User t = users.get(id);
                    list.add(m("uid", me.uid, "tid", t.uid, "tid_nickname", t.nickname, "tid_head_img_url", t.head, "tid_intro", t.intro, "tid_sex", t.sex));
                }
                return page(list, q);
            }
            case "/uc/fans": {
                List<Object> list = new ArrayList<>();
                for (User u : users.values())
                    if (u.follows.contains(me.uid))
                        list.add(m("uid", u.uid, "uid_nickname", u.nickname, "uid_head_img_url", u.head, "uid_intro", u.intro, "uid_sex", u.sex, "tid", me.uid));
                return page(list, q);
            }
            case "/uc/blocks_opt": {
                User t = need(s(q, "tid"));
                if (t == me) throw new Fail("400", "不能拉黑自己");
                if (s(q, "type").equals("1")) {
                    me.blocks.put(t.uid, System.currentTimeMillis());
                    info = "已加入黑名单";
                } else {
                    me.blocks.remove(t.uid);
                    info = "已移出黑名单";
                }
                return null;
            }
            case "/uc/report": {
                User t = need(s(q, "tid"));
                reports.add(m("uid", me.uid, "tid", t.uid, "reason", s(q, "reason")));
                info = "举报成功";
                return null;
            }
            case "/uc/reports": { // not the app's: a run reads back the reports it made
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> r : reports) if (r.get("uid").equals(me.uid)) list.add(r);
                return m("list", list);
            }
            case "/uc/blocks": {
                List<Object> list = new ArrayList<>();
                for (String id : reversed(me.blocks.keySet())) {
                    User t = users.get(id);
                    list.add(m("uid", me.uid, "tid", t.uid, "tid_nickname", t.nickname, "tid_head_img_url", t.head, "c_time", time(me.blocks.get(id))));
                }
                Map<String, Object> d = page(list, q);
                d.put("count", "" + list.size());
                return d;
            }
            case "/discover/dynamic": {
                List<Object> list = new ArrayList<>();
                String[] types = {"", "赞了你的红包", "收藏了你的红包", "评论了你的红包", "关注了你"};
                for (int i = feeds.size() - 1; i >= 0; i--) {
                    Feed f = feeds.get(i);
                    User t = users.get(f.from);
                    if (!f.to.equals(me.uid) || me.blocks.containsKey(f.from)) continue;
                    Rp r = rps.get(f.rpId);
                    list.add(m("tid", t.uid, "tid_nickname", t.nickname, "tid_head_img_url", t.head, "type", f.type, "typestr", types[Integer.parseInt(f.type)],
                            "time_dur", dur(f.time), "rp_id", r == null ? "0" : r.id, "rp_cover", r == null ? "" : cover(r), "c_content", f.content));
                }
                return page(list, q);
            }
            case "/discover/rec":
            case "/discover/follow": {
                List<Object> list = new ArrayList<>();
                for (Rp r : reversed(rps.values())) {
                    User s = users.get(r.uid);
                    // posts only: the app's rows need a picture (a packet posted around the send screen may have none)
                    if (!r.paid || r.imgs.isEmpty() || me.blocks.containsKey(r.uid) || p.equals("/discover/follow") && !me.follows.contains(r.uid)) continue;
                    list.add(m("id", r.id, "uid", r.uid, "uid_nickname", s.nickname, "uid_head_img_url", s.head, "uid_intro", s.intro, "uid_sex", s.sex,
                            "content", r.content, "imgs", imgs(r), "time_dur", dur(r.time)));
                }
                return page(list, q);
            }
            case "/discover/near": {
                double lat = dbl(q, "lat"), lng = dbl(q, "lng");
                locate(me, lat, lng);
                List<User> near = new ArrayList<>();
                for (User u : users.values()) if (u != me && u.located && !me.blocks.containsKey(u.uid)) near.add(u);
                near.sort(Comparator.comparingDouble(u -> dist(lat, lng, u.lat, u.lng)));
                List<Object> list = new ArrayList<>();
                for (User u : near) {
                    double d = dist(lat, lng, u.lat, u.lng);
                    Rp open = null;
                    for (Rp r : rps.values()) if (r.uid.equals(u.uid) && r.paid && left(r) > 0) open = r;
                    list.add(m("uid", u.uid, "nickname", u.nickname, "head_img_url", u.head, "sex", u.sex, "intro", u.intro,
                            "distance", d < 1000 ? Math.round(d) + "m" : String.format(Locale.US, "%.1fkm", d / 1000), "has_rp", flag(open != null),
                            "rp_content", open == null ? "" : open.content));
                }
                return m("list", list);
            }
            case "/uc/homepage":
            case "/uc/homepage_rps": {
                User t = need(s(q, "tid"));
                if (t != me && p.equals("/uc/homepage")) {
                    t.visitors.remove(me.uid);
                    t.visitors.addFirst(me.uid);
                }
                long sent = 0, got = 0;
                List<Object> list = new ArrayList<>(), visit = new ArrayList<>();
                for (Rp r : reversed(rps.values())) {
                    Grab g = grabOf(r, t);
                    if (g != null) got += g.cents;
                    if (!r.paid || !r.uid.equals(t.uid)) continue;
                    sent += r.money;
                    LocalDate d = new Date(r.time).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
                    list.add(m("rp_id", r.id, "cover", cover(r), "month", "" + d.getMonthValue(), "day", String.format("%02d", d.getDayOfMonth()),
                            "content", r.content, "hits", "" + r.hits, "comment_num", "" + comments(r.id, "").size(), "zan_num", "" + r.zans.size()));
                }
                for (String id : t.visitors.subList(0, Math.min(8, t.visitors.size()))) visit.add(m("uid", id, "head_img_url", users.get(id).head));
                Map<String, Object> d = page(list, q);
                d.put("user", m("uid", t.uid, "nickname", t.nickname, "head_img_url", t.head, "intro", t.intro, "hits", "" + t.visitors.size(),
                        "send_rp_money", yuan(sent), "get_rp_money", yuan(got), "is_self", flag(t == me), "is_follow", flag(me.follows.contains(t.uid))));
                d.put("visit", visit);
                return d;
            }
            case "/uc/mygrab":
            case "/uc/mysend": {
                boolean grab = p.equals("/uc/mygrab");
                List<Object> list = new ArrayList<>();
                long got = 0, stock = 0, sent = 0, sentNum = 0;
                for (Rp r : reversed(rps.values())) {
                    Grab g = grabOf(r, me);
                    if (g != null) {
                        got += g.cents;
                        stock += g.stock;
                    }
                    if (r.paid && r.uid.equals(me.uid)) {
                        sent += r.money;
                        sentNum += r.grabs.size();
                    }
                    if (grab ? g == null : !r.uid.equals(me.uid)) continue;
                    User s = users.get(r.uid);
                    list.add(m("rp_id", r.id, "uid", r.uid, "nickanme", s.nickname, "head_img_url", s.head, "cover", cover(r), "content", r.content,
                            "hits", "" + r.hits, "comment_num", "" + comments(r.id, "").size(), "zan_num", "" + r.zans.size(), "is_official", flag(r.official),
                            "stock", "" + (grab ? g.stock : left(r)), "is_renew", flag(r.paid && !r.official), "status", !r.paid ? "3" : left(r) > 0 ? "1" : "2",
                            "money", yuan(grab ? g.cents : r.money), "lat", "" + r.lat, "lng", "" + r.lng));
                }
                return m("get_rp_money", yuan(got), "get_rp_stock", "" + stock, "send_rp_money", yuan(sent), "send_effect_num", "" + sentNum, "res", page(list, q));
            }
            default: throw new Fail("404", "接口不存在");
        }
    }

    // ---- rules ----

    String grabStatus(User u) {
        long day = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        int today = 0;
        for (Rp r : rps.values()) for (Grab g : r.grabs) if (g.uid.equals(u.uid) && g.time >= day) today++;
        return today >= DAY_LIMIT ? "3" : u.sinceSend >= FREE_GRABS ? "2" : "1";
    }

    // fw 1: within 1 km; 2: the whole country; 3: the whole city, taken as within 50 km.
    static boolean inRange(Rp r, double lat, double lng) {
        if (Double.isNaN(lat) || Double.isNaN(lng)) return false;
        return r.fw.equals("2") || dist(lat, lng, r.lat, r.lng) <= (r.fw.equals("3") ? 50000 : 1000);
    }

    static boolean whoOk(Rp r, User u) { return r.whoCan.equals("3") || r.whoCan.equals(u.sex); }

    Grab grab(Rp r, User u) {
        int k = left(r);
        long rest = r.money;
        for (Grab x : r.grabs) rest -= x.cents;
        Grab g = new Grab();
        g.uid = u.uid;
        g.time = System.currentTimeMillis();
        // random split: 0.01 .. twice the mean, leaving at least 0.01 for each remaining grab
        g.cents = k == 1 ? rest : Math.min(rest - (k - 1), 1 + (long) (rnd.nextDouble() * Math.max(1, 2 * rest / k - 1)));
        g.stock = r.official ? 1 : 0;
        r.grabs.add(g);
        u.wallet += g.cents;
        u.sinceSend++;
        return g;
    }

    void settle(Trade t) {
        if (t.state == 1) return;
        t.state = 1;
        if (t.type.equals("2")) {
            Rp r = rps.get(t.relId);
            r.paid = true;
            r.time = System.currentTimeMillis();
            users.get(r.uid).sinceSend = 0;
        } else {
            Renew x = renews.remove(t.relId);
            if (x == null) return;
            Rp r = rps.get(x.rpId);
            r.num += x.num;
            r.money += x.money;
        }
    }

    Map<String, Object> payment(User me, long c) {
        boolean ok = me.wallet >= c;
        return m("curr", ok ? "1" : "2", "item", m(
                "account", m("can_sel", flag(ok), "name", "余额支付", "desc", "可用余额" + yuan(me.wallet) + "元"),
                "wxpay", m("can_sel", "1", "name", "微信支付", "desc", "使用微信支付"),
                "alipay", m("can_sel", "1", "name", "支付宝支付", "desc", "使用支付宝支付")));
    }

    Rp rp(Map<String, String> q, User me) {
        Rp r = rps.get(s(q, "rp_id"));
        if (r == null || !r.paid && !r.uid.equals(me.uid)) throw new Fail("404", "红包不存在");
        return r;
    }

    Rp mine(Map<String, String> q, User me) {
        Rp r = rps.get(s(q, "rp_id"));
        if (r == null || !r.paid || r.official || !r.uid.equals(me.uid)) throw new Fail("400", "只能续费自己发出的红包");
        return r;
    }

    User need(String uid) {
        User u = users.get(uid);
        if (u == null) throw new Fail("404", "该用户不存在");
        return u;
    }

    User byTel(String tel) {
        for (User u : users.values()) if (!tel.isEmpty() && u.tel.equals(tel)) return u;
        return null;
    }

    User byOpenid(String openid) {
        for (User u : users.values()) if (!openid.isEmpty() && u.openid.equals(openid)) return u;
        return null;
    }

    User newUser(String tel, String pwd, String nickname) {
        User u = new User();
        u.uid = id();
        u.tel = tel;
        u.pwd = pwd;
        u.nickname = nickname == null || nickname.isEmpty() ? "用户" + tel.substring(Math.max(0, tel.length() - 4)) : nickname;
        u.head = base + "/img/avatar.png";
        users.put(u.uid, u);
        return u;
    }

    String token(User u) {
        String t = hex(16);
        tokens.put(t, u.uid);
        return t;
    }

    boolean codeOk(String tel, String key, String code, boolean take) {
        for (Iterator<Map.Entry<String, String>> it = codes.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> e = it.next();
            if (!code.isEmpty() && e.getValue().equals(code) && (key == null ? e.getKey().startsWith(tel + "|") : e.getKey().equals(tel + "|" + key))) {
                if (take) it.remove();
                return true;
            }
        }
        return false;
    }

    void take(String tel, String key, String code) {
        if (!codeOk(tel, key, code, true)) throw new Fail("400", "验证码错误");
    }

    Map<String, Object> user(User u, boolean login, boolean own) {
        // another user's reply (/ud/get_info) leaves the private keys empty
        Map<String, Object> m = m("uid", u.uid, "nickname", u.nickname, "head_img_url", u.head, "sex", u.sex, "intro", u.intro, "rank", u.rank);
        String[] k = {"tel", "birthday", "pca", "prov_id", "city_id", "area_id", "notice_type", "is_bind_wx", "money"};
        String[] v = {u.tel, u.birthday, pca(u), u.prov, u.city, u.area, u.notice, u.openid.isEmpty() ? "2" : "1", yuan(u.wallet)};
        for (int i = 0; i < k.length; i++) m.put(k[i], own ? v[i] : "");
        if (login) m.put("token", token(u));
        return m;
    }

    // the names of a user's province, city and area, from the region table the app ships
    String pca(User u) {
        if (u.prov.isEmpty()) return "";
        StringBuilder b = new StringBuilder();
        try {
            JsonArray level = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("src/main/assets/lbspca.json")), "UTF-8")).getAsJsonArray();
            for (String id : new String[]{u.prov, u.city, u.area}) {
                JsonObject hit = null;
                for (JsonElement e : level) if (e.getAsJsonObject().get("id").getAsString().equals(id)) hit = e.getAsJsonObject();
                if (hit == null) break;
                b.append(b.length() == 0 ? "" : ",").append(hit.get("name").getAsString());
                level = hit.has("city") ? hit.getAsJsonArray("city") : hit.has("area") ? hit.getAsJsonArray("area") : new JsonArray();
            }
        } catch (IOException e) {
            // no table, no names
        }
        return b.toString();
    }

    String saveImg(String b64) {
        try {
            byte[] b = Base64.getMimeDecoder().decode(b64.substring(b64.indexOf(',') + 1));
            String path = "/img/u" + id() + ".jpg";
            files.put(path, b);
            return base + path;
        } catch (IllegalArgumentException e) {
            throw new Fail("400", "图片格式错误");
        }
    }

    Map<String, Object> cm(Cm c, User me, boolean subs) {
        User u = users.get(c.uid);
        Cm rc = c.rcid.isEmpty() ? null : cms.get(c.rcid);
        List<Cm> replies = comments(c.rpId, c.id);
        Map<String, Object> m = m("id", c.id, "rp_id", c.rpId, "uid", c.uid, "uid_nickname", u.nickname, "uid_head_img_url", u.head, "content", c.content,
                "c_time", time(c.time), "zan_num", "" + c.zans.size(), "is_zan", flag(c.zans.contains(me.uid)), "is_del", flag(c.uid.equals(me.uid)),
                "comment_num", "" + replies.size(), "rcuid_nickname", rc == null ? "" : users.get(rc.uid).nickname);
        List<Object> l = new ArrayList<>();
        if (subs) for (Cm x : replies.subList(0, Math.min(3, replies.size()))) l.add(cm(x, me, false));
        m.put("sub_list", l);
        return m;
    }

    List<Cm> comments(String rpId, String cid) {
        List<Cm> l = new ArrayList<>();
        for (Cm c : cms.values()) if (c.rpId.equals(rpId) && c.cid.equals(cid)) l.add(c);
        return l;
    }

    void feed(String to, User from, String type, String content, String rpId) {
        if (to.equals(from.uid)) return;
        Feed f = new Feed();
        f.to = to;
        f.from = from.uid;
        f.type = type;
        f.content = content;
        f.rpId = rpId;
        f.time = System.currentTimeMillis();
        feeds.add(f);
    }

    void locate(User u, double lat, double lng) {
        if (Double.isNaN(lat) || Double.isNaN(lng)) return;
        u.lat = lat;
        u.lng = lng;
        u.located = true;
    }

    int favNum(Rp r) {
        int n = 0;
        for (User u : users.values()) if (u.favs.contains(r.id)) n++;
        return n;
    }

    Grab grabOf(Rp r, User u) {
        for (Grab g : r.grabs) if (g.uid.equals(u.uid)) return g;
        return null;
    }

    static int left(Rp r) { return r.num - r.grabs.size(); }

    List<String> imgs(Rp r) {
        List<String> l = new ArrayList<>();
        for (String k : r.imgs) l.add(imgUrl(k));
        return l;
    }

    String cover(Rp r) { return r.imgs.isEmpty() ? "" : imgUrl(r.imgs.get(0)); }

    // an OSS object key ("rp/…jpg") becomes the URL of the stored object (path-style /bucket/key)
    String imgUrl(String key) {
        if (key.startsWith("http")) return key;
        for (String p : files.keySet()) if (p.endsWith("/" + key)) return base + p;
        return base + "/" + key;
    }

    Map<String, Object> page(List<Object> all, Map<String, String> q) {
        int p = Math.max(1, num(s(q, "page"))), n = all.size();
        return m("pages", "" + Math.max(1, (n + PAGE - 1) / PAGE), "list", new ArrayList<>(all.subList(Math.min(n, (p - 1) * PAGE), Math.min(n, p * PAGE))));
    }

    // ---- small helpers ----

    String id() { return "" + ++seq; }

    String hex(int n) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) b.append(Integer.toHexString(rnd.nextInt(16)));
        return b.toString();
    }

    static <T> List<T> reversed(Collection<T> c) {
        List<T> l = new ArrayList<>(c);
        Collections.reverse(l);
        return l;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String s(Map<String, String> q, String k) { return q.getOrDefault(k, ""); }

    static String flag(boolean b) { return b ? "1" : "2"; }

    static int num(String s) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    static double dbl(Map<String, String> q, String k) {
        try { return Double.parseDouble(s(q, k)); } catch (NumberFormatException e) { return Double.NaN; }
    }

    static long cents(String s) {
        try { return new BigDecimal(s.trim()).movePointRight(2).setScale(0, RoundingMode.DOWN).longValueExact(); } catch (RuntimeException e) { return -1; }
    }

    static String yuan(long c) { return BigDecimal.valueOf(c, 2).toPlainString(); }

    static String time(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t)); }

    static String dur(long t) {
        long s = (System.currentTimeMillis() - t) / 1000;
        return s < 60 ? "刚刚" : s < 3600 ? s / 60 + "分钟前" : s < 86400 ? s / 3600 + "小时前" : s / 86400 + "天前";
    }

    static double dist(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 12742000 * Math.asin(Math.sqrt(a));
    }
}
