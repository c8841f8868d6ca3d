// Stand-in for the XingHui app's backend (local runs and tests only), not the real service:
// the funcids of POST /aiphoto/func, answered from the Store and the data files.
package stubs.server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import stubs.server.Store.Order;
import stubs.server.Store.Task;
import stubs.server.Store.User;

final class Api {
    /** Thrown for a user-scoped call whose Authorization token is unknown: answered with HTTP 401. */
    static final class Unauthorized extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }

    private static final Set<Integer> USER_FUNCS = Set.of(102, 200, 9, 10, 5, 6, 400, 401);
    private final StandInServer s;

    Api(StandInServer s) { this.s = s; }

    static JSONObject answer(int code, String message, Object datas) {
        try {
            return new JSONObject().put("code", code).put("message", message).put("datas", datas == null ? JSONObject.NULL : datas);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
    static JSONObject ok(Object datas) { return answer(1, "成功", datas); }
    static JSONObject fail(String message) { return answer(0, message, null); }

    /** p: the decrypted sign; token: the Authorization header; file: the upload's file part or null. */
    JSONObject call(JSONObject p, String token, String oaid, byte[] file) throws Exception {
        int funcid = p.optInt("funcid", -1);
        switch (funcid) {
            case 100: return login(p);
            case 500: return ok(s.abs(s.config));
            case 8: return ok(s.abs(s.banners));
            case 4: return ok(s.abs(s.groups));
            default: if (!USER_FUNCS.contains(funcid)) return fail("未知的funcid: " + p.opt("funcid"));
        }
        User u = token == null ? null : s.store.byToken.get(token);
        if (u == null) throw new Unauthorized();
        String userId = str(p, "user_id");
        if (!userId.isEmpty() && !userId.equals(u.id)) return fail("user_id与登录用户不符");
        synchronized (u) {
            u.refill();
            switch (funcid) {
                case 102: return ok(userInfo(u));
                case 200: u.activatedAt = System.currentTimeMillis(); u.oaid = oaid == null ? "" : oaid;
                          u.device = str(p, "device"); return ok(new JSONObject());
                case 9: return upload(u, p, file);
                case 10: { Task t = ownTask(u, str(p, "id"));
                           return t == null ? fail("任务不存在") : ok(item(t)); }
                case 5: return works(u, Math.max(0, p.optInt("page", 0)));
                case 6: { Task t = ownTask(u, str(p, "id"));
                          if (t == null) return fail("作品不存在或不属于当前用户");
                          s.store.tasks.remove(t.id); return ok(new JSONObject().put("id", t.id)); }
                default: return order(u, p, funcid == 401);
            }
        }
    }

    /** optString that treats a JSON null like a missing key. */
    private static String str(JSONObject p, String key) { return p.isNull(key) ? "" : p.optString(key, ""); }

    private JSONObject login(JSONObject p) throws JSONException {
        User u = s.store.userFor(str(p, "unique_id"), str(p, "device"));
        return ok(new JSONObject().put("token", s.store.newToken(u)).put("user_id", u.id));
    }

    private static JSONObject userInfo(User u) throws JSONException {
        return new JSONObject().put("device", u.device).put("id", u.id).put("isvip", u.viplevel > 0 ? 1 : 0)
                .put("surplusnum", u.surplusnum).put("totalnum", u.totalnum).put("unique_id", u.uniqueId)
                .put("user_id", u.id).put("vipexpire", u.vipexpire).put("viplevel", u.viplevel);
    }

    private JSONObject upload(User u, JSONObject p, byte[] file) throws JSONException {
        String templateId = str(p, "template_id");
        if (!s.templateIds().contains(templateId)) return fail("模板不存在: " + templateId);
        if (file == null || file.length == 0) return fail("没有收到图片");
        boolean limited = !"0".equals(s.config.optString("paypattern"));
        if (limited && u.surplusnum <= 0) return fail("今日次数已用完");
        if (limited) u.surplusnum--;
        Task t = s.store.addTask(u, templateId, file, StandInServer.render(file), s.processingMillis);
        return ok(new JSONObject().put("id", t.id));
    }

    private Task ownTask(User u, String id) {
        Task t = s.store.tasks.get(id);
        return t != null && t.userId.equals(u.id) ? t : null;
    }

    private JSONObject item(Task t) throws JSONException {
        String status = t.status();
        return new JSONObject().put("id", t.id).put("status", status)
                .put("dest_filename", status.equals("1") ? s.baseUrl() + "/img/results/" + t.id + ".jpg" : "")
                .put("src_filename", s.baseUrl() + "/img/uploads/" + t.id + ".jpg");
    }

    /** done: finished and failed works, newest first, pageSize per page; in_queue: all queued, oldest first. */
    private JSONObject works(User u, int page) throws JSONException {
        JSONArray queue = new JSONArray(), done = new JSONArray();
        List<Task> finished = new ArrayList<>();
        for (Task t : s.store.tasksOf(u.id)) {
            if (t.status().equals("0")) queue.put(item(t)); else finished.add(0, t);
        }
        int from = page * s.pageSize;
        for (int i = from; i < Math.min(finished.size(), from + s.pageSize); i++) done.put(item(finished.get(i)));
        return ok(new JSONObject().put("done", done).put("in_queue", queue).put("page", page + 1));
    }

    private JSONObject order(User u, JSONObject p, boolean wechat) throws Exception {
        JSONObject plan = s.plan(p.optInt("viplevel", -1));
        if (plan == null) return fail("没有这个会员套餐: " + p.opt("viplevel"));
        String extratype = str(p, "extratype"), extraid = str(p, "extraid");
        if (extratype.equals("task") && ownTask(u, extraid) == null) return fail("任务不存在");
        Order o = s.store.addOrder(u, wechat ? "wechat" : "alipay", plan.optInt("viplevel"), plan.optInt("price"), extratype, extraid);
        String appid = s.config.optString("appid"), now = String.valueOf(System.currentTimeMillis() / 1000);
        if (wechat) {
            JSONObject d = new JSONObject().put("appid", appid).put("partnerid", "standin").put("prepayid", "wx" + o.id)
                    .put("package", "Sign=WXPay").put("noncestr", UUID.randomUUID().toString().replace("-", ""))
                    .put("timestamp", now);
            // WeChat Pay's APP signature appends &key= and the merchant API key to this string
            // before taking the MD5. This stub signs without any key, so WeChat would not accept
            // this sign.
            String signed = "appid=" + appid + "&noncestr=" + d.getString("noncestr") + "&package=Sign=WXPay&partnerid=standin"
                    + "&prepayid=" + d.getString("prepayid") + "&timestamp=" + now;
            return ok(d.put("sign", HexFormat.of().withUpperCase().formatHex(digest("MD5", signed))));
        }
        String biz = new JSONObject().put("out_trade_no", o.id).put("total_amount", String.format("%.2f", o.price / 100.0))
                .put("subject", plan.optString("desc")).put("product_code", "QUICK_MSECURITY_PAY").toString();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String unsigned = "app_id=" + enc(appid) + "&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&sign_type=RSA2&timestamp=" + enc(time) + "&version=1.0";
        // Not an RSA signature: there is no merchant key, only a digest of the order string.
        String sign = Base64.getEncoder().encodeToString(digest("SHA-256", unsigned));
        return ok(new JSONObject().put("orderStr", unsigned + "&sign=" + enc(sign)));
    }

    private static String enc(String v) { return URLEncoder.encode(v, StandardCharsets.UTF_8); }

    private static byte[] digest(String algorithm, String text) throws Exception {
        return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
    }
}
