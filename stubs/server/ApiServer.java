package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's HTTP API server (its /api endpoints, its web pages and its images), which
 * cannot be had. Own code written from the app's callers (see the cmd package), keeping everything
 * in memory; the catalogue (tasks, ads, wallpapers, often-used apps, company) comes from
 * catalogue.json beside this class on the class path. The SMS gateway is stood in for by printing
 * each code on the console and returning it as the reply body.
 * <p>
 * The app reaches it through the system property huihua.http.host = {@link #getBaseUrl()}.
 */
public class ApiServer {
    // The values of Task.TP_* and Task.STATUS_VALID in the app.
    private static final int TP_IMPROVE_PERSONAL_INFO = 1;
    private static final int TP_BIND_MOBILE = 2;
    private static final int TP_INPUT_INVITATION_CODE = 3;
    private static final int TP_INVITE_MEMBER = 4;
    private static final int STATUS_VALID = 1;
    // Ad.TP_DOWNLOAD
    private static final int AD_TP_DOWNLOAD = 0;
    // Ad.TP_CONTENT
    private static final int AD_TP_CONTENT = 1;
    // PostProfitCmd.FROM_TP_LEFT_SLIDE
    private static final int FROM_TP_LEFT_SLIDE = 1;

    private static final String TEXT = "text/plain; charset=UTF-8";
    private static final String JSON = "application/json; charset=UTF-8";
    private static final String HTML = "text/html; charset=UTF-8";

    private final HttpServer mHttpServer;
    private final ExecutorService mExecutor;
    private final String mBaseUrl;
    private final JsonObject mCatalogue;
    private final Gson mGson = new Gson();
    private final Random mRandom = new Random();
    private final ZoneId mZone = ZoneId.systemDefault();

    private final Map<String, User> mUsers = new LinkedHashMap<>();
    private final Map<String, String> mSessions = new HashMap<>();
    private final Map<String, String> mDevices = new HashMap<>();
    // purpose + ":" + mobile -> code
    private final Map<String, String> mCodes = new HashMap<>();
    private final Map<String, String> mLastCodes = new HashMap<>();
    private final List<Credit> mLedger = new ArrayList<>();
    // "<uid>/ad/<adId>/<rewardTp>" and "<uid>/task/<tp>"
    private final Set<String> mDone = new HashSet<>();
    private final List<Invite> mInvites = new ArrayList<>();
    private final Map<String, Address> mAddresses = new LinkedHashMap<>();
    private final Map<String, int[]> mRightPools = new HashMap<>();
    private final Map<String, String> mMallTokens = new HashMap<>();
    private final List<String> mOpinions = new ArrayList<>();
    private int mNextId = 1;

    private static class User {
        String id, mobile = "", passwd, nickname = "", inCode, fromCode = "";
        int gender;
        long birthday, ct;
        boolean lock = true, notice = true;
        List<String> wps = new ArrayList<>();
    }

    private static class Credit {
        String uid, bucket;
        long amount, time;
    }

    private static class Invite {
        String inviter, invitee;
        long price, ct;
    }

    private static class Address {
        String id, uid, name, mobile, zip, area, address;
        boolean first;
    }

    private static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static class Reply {
        final String type;
        final byte[] body;

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("catalogue.json")) {
            if (in == null) {
                throw new IOException("server/catalogue.json is not on the class path");
            }
            mCatalogue = mGson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        mHttpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mBaseUrl = "http://127.0.0.1:" + mHttpServer.getAddress().getPort();
        mExecutor = Executors.newCachedThreadPool();
        mHttpServer.setExecutor(mExecutor);
        mHttpServer.createContext("/", this::handle);
    }

    /**
     * Starts a server on 127.0.0.1; port 0 takes a free port.
     */
    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        server.mHttpServer.start();
        System.out.println("API server stand-in listening on " + server.mBaseUrl
                + " (run the app with -Dhuihua.http.host=" + server.mBaseUrl + ")");
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    public void stop() {
        mHttpServer.stop(0);
        mExecutor.shutdownNow();
    }

    /**
     * The value for huihua.http.host, e.g. http://127.0.0.1:8080
     */
    public String getBaseUrl() {
        return mBaseUrl;
    }

    public int port() {
        return mHttpServer.getAddress().getPort();
    }

    /**
     * For tests: the last SMS code sent to a mobile, or null.
     */
    public synchronized String smsCode(String mobile) {
        return mLastCodes.get(mobile);
    }

    /**
     * For tests: the balance (Money) of the user with this id or mobile.
     */
    public synchronized long balance(String idOrMobile) {
        for (User u : mUsers.values()) {
            if (u.id.equals(idOrMobile) || u.mobile.equals(idOrMobile)) {
                return sum(u.id, null, 0, Long.MAX_VALUE);
            }
        }
        throw new IllegalArgumentException("no user " + idOrMobile);
    }

    /**
     * For tests: the feedback texts received, oldest first.
     */
    public synchronized List<String> opinions() {
        return new ArrayList<>(mOpinions);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Reply reply;
        try {
            Map<String, List<String>> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equals(ex.getRequestMethod())) {
                parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            synchronized (this) {
                reply = route(ex, ex.getRequestMethod(), ex.getRequestURI().getPath(), params);
            }
        } catch (Fail f) {
            status = f.status;
            reply = text(f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = text("服务器错误");
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(HttpExchange ex, String method, String path, Map<String, List<String>> p) {
        if (path.startsWith("/api/")) {
            return api(ex, method + " " + path.substring(4), p);
        }
        if (!"GET".equals(method)) {
            throw new Fail(405, "Method not allowed");
        }
        if (path.equals("/")) {
            StringBuilder sb = new StringBuilder("<h1>通知</h1><ul>");
            for (JsonElement n : mCatalogue.getAsJsonArray("notices")) {
                sb.append("<li>").append(n.getAsString()).append("</li>");
            }
            return html("通知", sb.append("</ul>").toString());
        }
        if (path.startsWith("/m/share/")) {
            User inviter = userBy(path.substring(9));
            if (inviter == null) {
                throw new Fail(404, "邀请码不存在");
            }
            return html("邀请", "<h1>好友邀请你一起锁屏赚钱</h1><p>注册后填写邀请码 <b>" + inviter.inCode
                    + "</b>，即得 " + money(taskPrice(TP_INPUT_INVITATION_CODE)) + " 元奖励。</p>");
        }
        if (path.startsWith("/m/ad/")) {
            JsonObject ad = ad(path.substring(6));
            String id = ad.get("id").getAsString();
            String body = ad.get("tp").getAsInt() == AD_TP_DOWNLOAD
                    ? "<p>" + ad.getAsJsonObject("da").get("subtitle").getAsString() + "</p><p><a href=\""
                    + mBaseUrl + "/static/apk/" + id + ".apk\">下载</a></p>"
                    : "<h2>" + ad.getAsJsonObject("ca").get("name").getAsString() + "</h2><p>"
                    + ad.get("text").getAsString() + "</p>";
            return html(ad.get("name").getAsString(), "<h1>" + ad.get("name").getAsString() + "</h1>" + body);
        }
        if (path.startsWith("/m/mall/")) {
            User u = mUsers.get(mMallTokens.get(path.substring(8)));
            if (u == null) {
                throw new Fail(404, "页面已失效");
            }
            // 1 point = 0.01 yuan = 100 Money
            return html("兑换商城", "<h1>兑换商城</h1><p>我的积分：" + sum(u.id, null, 0, Long.MAX_VALUE) / 100
                    + "</p><p>1 元 = 100 积分</p>");
        }
        if (path.startsWith("/static/icon/") && path.endsWith(".png")) {
            String color = colorOf(path.substring(13, path.length() - 4), "ads", "id", "oftenApps", "pack");
            if (color != null) {
                return new Reply("image/png", png(96, 96, color));
            }
        } else if (path.startsWith("/static/wp/") && path.endsWith(".png")) {
            String color = colorOf(path.substring(11, path.length() - 4), "wallpapers", "id", null, null);
            if (color != null) {
                return new Reply("image/png", png(360, 640, color));
            }
        } else if (path.startsWith("/static/apk/") && path.endsWith(".apk")) {
            JsonObject ad = ad(path.substring(12, path.length() - 4));
            return new Reply("application/vnd.android.package-archive",
                    ("APK stand-in for " + ad.getAsJsonObject("da").get("pack").getAsString())
                            .getBytes(StandardCharsets.UTF_8));
        }
        throw new Fail(404, "Not found");
    }

    private Reply api(HttpExchange ex, String call, Map<String, List<String>> p) {
        switch (call) {
            case "POST /pub/bind/device": {
                String device = param(p, "code");
                User u = mUsers.get(mDevices.get(device));
                if (u == null) {
                    u = new User();
                    u.id = "u" + mNextId++;
                    u.ct = System.currentTimeMillis();
                    u.inCode = newInCode();
                    for (JsonElement wp : mCatalogue.getAsJsonArray("defaultWallpapers")) {
                        u.wps.add(wp.getAsString());
                    }
                    mUsers.put(u.id, u);
                    mDevices.put(device, u.id);
                }
                return json(newSession(ex, u));
            }
            case "POST /pub/login": {
                String mobile = param(p, "mobile");
                String passwd = param(p, "passwd");
                User u = userByMobile(mobile);
                if (u == null || !passwd.equals(u.passwd)) {
                    throw new Fail(400, "手机号或密码错误");
                }
                return json(newSession(ex, u));
            }
            case "POST /pub/logout": {
                mSessions.remove(sid(ex));
                ex.getResponseHeaders().add("Set-Cookie", "SID=; Path=/; Expires=Thu, 01-Jan-1970 00:00:00 GMT");
                return text("");
            }
            case "POST /pub/mobile/reg/code": {
                String mobile = param(p, "mobile");
                if (userByMobile(mobile) != null) {
                    throw new Fail(409, "该手机号已注册");
                }
                return text(sendCode("reg", mobile));
            }
            case "POST /pub/passwd/reset/mobile/code": {
                String mobile = param(p, "mobile");
                if (userByMobile(mobile) == null) {
                    throw new Fail(404, "该手机号未注册");
                }
                return text(sendCode("reset", mobile));
            }
            case "POST /pub/passwd": {
                String mobile = param(p, "mobile");
                String passwd = param(p, "passwd");
                useCode("reset", mobile, param(p, "code"));
                userByMobile(mobile).passwd = passwd;
                return text("");
            }
            default:
                break;
        }

        User u = mUsers.get(mSessions.get(sid(ex)));
        if (u == null) {
            throw new Fail(401, "请先登录");
        }
        switch (call) {
            case "POST /me/reg": {
                String mobile = param(p, "mobile");
                String passwd = param(p, "passwd");
                String code = param(p, "code");
                if (!u.mobile.isEmpty()) {
                    throw new Fail(409, "已绑定手机号");
                }
                if (userByMobile(mobile) != null) {
                    throw new Fail(409, "该手机号已注册");
                }
                useCode("reg", mobile, code);
                u.mobile = mobile;
                u.passwd = passwd;
                creditTask(u, TP_BIND_MOBILE);
                return json(userJson(u));
            }
            case "POST /uc/mobile/change/code": {
                String mobile = param(p, "mobile");
                if (userByMobile(mobile) != null) {
                    throw new Fail(409, "该手机号已注册");
                }
                return text(sendCode("change", mobile));
            }
            case "POST /uc/mobile": {
                String mobile = param(p, "mobile");
                String passwd = param(p, "passwd");
                String code = param(p, "code");
                if (!passwd.equals(u.passwd)) {
                    throw new Fail(400, "密码错误");
                }
                if (userByMobile(mobile) != null) {
                    throw new Fail(409, "该手机号已注册");
                }
                useCode("change", mobile, code);
                u.mobile = mobile;
                return text("");
            }
            case "POST /uc/passwd/reset/mobile/code": {
                String mobile = param(p, "mobile");
                if (!mobile.equals(u.mobile)) {
                    throw new Fail(400, "手机号与账号不符");
                }
                return text(sendCode("ucreset", mobile));
            }
            case "POST /uc/check/passwd/reset/mobile/code": {
                String mobile = param(p, "mobile");
                if (!param(p, "code").equals(mCodes.get("ucreset:" + mobile))) {
                    throw new Fail(400, "验证码错误");
                }
                return text("");
            }
            case "POST /uc/passwd": {
                String oldPasswd = param(p, "oldPasswd");
                String newPasswd = param(p, "newPasswd");
                if (!oldPasswd.equals(u.passwd)) {
                    throw new Fail(400, "旧密码错误");
                }
                u.passwd = newPasswd;
                return text("");
            }
            case "POST /me/bind/incode": {
                User inviter = userBy(param(p, "code"));
                if (inviter == null) {
                    throw new Fail(404, "邀请码不存在");
                }
                if (inviter == u) {
                    throw new Fail(400, "不能填写自己的邀请码");
                }
                if (!u.fromCode.isEmpty()) {
                    throw new Fail(409, "已填写过邀请码");
                }
                u.fromCode = inviter.inCode;
                Invite invite = new Invite();
                invite.inviter = inviter.id;
                invite.invitee = u.id;
                invite.price = taskPrice(TP_INVITE_MEMBER);
                invite.ct = System.currentTimeMillis();
                mInvites.add(invite);
                credit(inviter.id, "invite", invite.price);
                return text(String.valueOf(creditTask(u, TP_INPUT_INVITATION_CODE)));
            }
            case "GET /me":
                return json(userJson(u));
            case "POST /me": {
                if (has(p, "nickname")) {
                    u.nickname = param(p, "nickname");
                }
                if (has(p, "birthday")) {
                    u.birthday = longParam(p, "birthday");
                }
                if (has(p, "gender")) {
                    u.gender = (int) longParam(p, "gender");
                }
                return text(String.valueOf(taskDone(u, TP_IMPROVE_PERSONAL_INFO) ? creditTask(u, TP_IMPROVE_PERSONAL_INFO) : 0));
            }
            case "GET /me/ad":
                return json(ads(u, has(p, "tp") ? (int) longParam(p, "tp") : null));
            case "GET /me/profit":
                return json(profit(u));
            case "GET /me/home": {
                Map<String, Object> home = profit(u);
                home.keySet().retainAll(Arrays.asList("todayProfit", "totalProfit", "inviteProfit", "balance"));
                home.put("weekStat", days(u, LocalDate.now(mZone)));
                home.put("tasks", tasks(u, null));
                List<Map<String, Object>> ads = ads(u, AD_TP_DOWNLOAD);
                // Ads with a reward left come first.
                ads.sort((a, b) -> Boolean.compare(finished(a), finished(b)));
                home.put("ads", ads.subList(0, Math.min(2, ads.size())));
                return json(home);
            }
            case "POST /me/profit/statistics":
                return json(days(u, Instant.ofEpochMilli(longParam(p, "ms")).atZone(mZone).toLocalDate()));
            case "GET /me/earn/money/all":
                return json(obj("downloadAds", ads(u, AD_TP_DOWNLOAD), "contentAds", ads(u, AD_TP_CONTENT)));
            case "GET /me/earn/money/now": {
                List<Object> oas = new ArrayList<>();
                for (JsonElement e : mCatalogue.getAsJsonArray("oftenApps")) {
                    String pack = e.getAsJsonObject().get("pack").getAsString();
                    oas.add(obj("id", pack, "pack", pack, "name", e.getAsJsonObject().get("name").getAsString(),
                            "iconUrl", mBaseUrl + "/static/icon/" + pack + ".png"));
                }
                return json(obj("ads", ads(u, AD_TP_DOWNLOAD), "oas", oas));
            }
            case "POST /me/profit/ad": {
                int tp = (int) longParam(p, "tp");
                JsonObject ad = ad(param(p, "aid"));
                int rewardTp = (int) longParam(p, "reward");
                for (JsonElement r : ad.getAsJsonArray("rewards")) {
                    if (r.getAsJsonObject().get("tp").getAsInt() == rewardTp) {
                        long price = 0;
                        if (mDone.add(u.id + "/ad/" + ad.get("id").getAsString() + "/" + rewardTp)) {
                            price = r.getAsJsonObject().get("price").getAsLong();
                            credit(u.id, tp == FROM_TP_LEFT_SLIDE ? "left" : "download", price);
                        }
                        return json(obj("profit", price, "completed", true));
                    }
                }
                throw new Fail(404, "奖励不存在");
            }
            case "GET /me/right/reward": {
                String rid = rightPool(u);
                int[] nums = mRightPools.get(rid);
                List<Object> batch = new ArrayList<>();
                int i = 0;
                for (JsonElement b : mCatalogue.getAsJsonArray("rightBatches")) {
                    batch.add(obj("price", b.getAsJsonObject().get("price").getAsLong(), "num", nums[i++]));
                }
                return json(obj("id", rid, "batch", batch));
            }
            case "POST /me/right/profit": {
                String rid = rightPool(u);
                int idx = (int) longParam(p, "idx");
                int[] nums = mRightPools.get(rid);
                if (!rid.equals(param(p, "rid")) || idx < 0 || idx >= nums.length || nums[idx] == 0) {
                    throw new Fail(400, "奖励已失效");
                }
                nums[idx]--;
                long price = mCatalogue.getAsJsonArray("rightBatches").get(idx).getAsJsonObject().get("price").getAsLong();
                credit(u.id, "right", price);
                return text(String.valueOf(price));
            }
            case "GET /me/wps": {
                List<Object> wps = new ArrayList<>();
                for (JsonElement wp : mCatalogue.getAsJsonArray("wallpapers")) {
                    wps.add(wallpaper(wp.getAsJsonObject().get("id").getAsString()));
                }
                return json(wps);
            }
            case "POST /me/setting": {
                List<String> wps = p.get("wp");
                if (wps != null) {
                    for (String wp : wps) {
                        if (colorOf(wp, "wallpapers", "id", null, null) == null) {
                            throw new Fail(400, "壁纸不存在");
                        }
                    }
                    u.wps = new ArrayList<>(wps);
                }
                if (has(p, "lock")) {
                    u.lock = Boolean.parseBoolean(param(p, "lock"));
                }
                if (has(p, "notice")) {
                    u.notice = Boolean.parseBoolean(param(p, "notice"));
                }
                return text("");
            }
            case "GET /me/invite/info": {
                List<Object> list = invited(u);
                long total = 0;
                for (Object o : list) {
                    total += (Long) ((Map<?, ?>) o).get("price");
                }
                return json(obj("price", taskPrice(TP_INVITE_MEMBER), "totalAmount", total, "count", list.size()));
            }
            case "GET /me/invite/list":
                return json(invited(u));
            case "GET /uc/address": {
                List<Object> list = new ArrayList<>();
                for (Address a : mAddresses.values()) {
                    if (a.uid.equals(u.id)) {
                        list.add(addressJson(a));
                    }
                }
                return json(list);
            }
            case "POST /uc/address": {
                Address a = new Address();
                a.id = "a" + mNextId++;
                a.uid = u.id;
                a.first = true;
                for (Address other : mAddresses.values()) {
                    a.first &= !other.uid.equals(u.id);
                }
                setAddress(a, p);
                mAddresses.put(a.id, a);
                return json(addressJson(a));
            }
            case "GET /me/company": {
                JsonObject company = mCatalogue.getAsJsonObject("company").deepCopy();
                company.addProperty("website", mBaseUrl + "/");
                return json(company);
            }
            case "POST /me/opinion": {
                System.out.println("Opinion from " + u.id + ": " + param(p, "content"));
                mOpinions.add(param(p, "content"));
                return text("");
            }
            case "GET /duiba/login": {
                String token = UUID.randomUUID().toString();
                mMallTokens.put(token, u.id);
                return text(mBaseUrl + "/m/mall/" + token);
            }
            default:
                break;
        }
        if (call.startsWith("GET /me/task/")) {
            String parent = call.substring(13);
            return json(tasks(u, "all".equals(parent) ? null : (int) longValue(parent)));
        }
        if (call.matches("(POST|DELETE|GET) /uc/address/[^/]+(/first)?")) {
            String[] parts = call.split("/");
            Address a = mAddresses.get(parts[3]);
            if (a == null || !a.uid.equals(u.id) || call.startsWith("GET") != call.endsWith("/first")) {
                throw new Fail(404, "地址不存在");
            }
            if (call.startsWith("POST")) {
                setAddress(a, p);
            } else if (call.startsWith("DELETE")) {
                mAddresses.remove(a.id);
                for (Address other : mAddresses.values()) {
                    if (a.first && other.uid.equals(u.id)) {
                        other.first = true;
                        break;
                    }
                }
            } else {
                for (Address other : mAddresses.values()) {
                    if (other.uid.equals(u.id)) {
                        other.first = other == a;
                    }
                }
            }
            return text("");
        }
        throw new Fail(404, "Not found");
    }

    private Map<String, Object> newSession(HttpExchange ex, User u) {
        String sid = UUID.randomUUID().toString();
        mSessions.put(sid, u.id);
        ex.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
        return userJson(u);
    }

    private static String sid(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String cookie : header.split(";")) {
                    if (cookie.trim().startsWith("SID=")) {
                        return cookie.trim().substring(4);
                    }
                }
            }
        }
        return null;
    }

    private String sendCode(String purpose, String mobile) {
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(purpose + ":" + mobile, code);
        mLastCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return code;
    }

    private void useCode(String purpose, String mobile, String code) {
        if (!code.equals(mCodes.get(purpose + ":" + mobile))) {
            throw new Fail(400, "验证码错误");
        }
        mCodes.remove(purpose + ":" + mobile);
    }

    private String newInCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(chars.charAt(mRandom.nextInt(chars.length())));
            }
            if (userBy(sb.toString()) == null) {
                return sb.toString();
            }
        }
    }

    /**
     * The user with this invite code or mobile.
     */
    private User userBy(String inCodeOrMobile) {
        for (User u : mUsers.values()) {
            if (u.inCode.equals(inCodeOrMobile) || (!u.mobile.isEmpty() && u.mobile.equals(inCodeOrMobile))) {
                return u;
            }
        }
        return null;
    }

    private User userByMobile(String mobile) {
        for (User u : mUsers.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private Map<String, Object> userJson(User u) {
        List<Object> wps = new ArrayList<>();
        for (String wp : u.wps) {
            wps.add(wallpaper(wp));
        }
        return obj("id", u.id, "mobile", u.mobile, "nickname", u.nickname, "gender", u.gender,
                "birthday", u.birthday, "ct", u.ct, "inCode", u.inCode, "fromCode", u.fromCode,
                "setting", obj("id", u.id, "lock", u.lock, "notice", u.notice, "wallpaper", wps));
    }

    private Map<String, Object> wallpaper(String id) {
        return obj("id", id, "iconUrl", mBaseUrl + "/static/wp/" + id + ".png");
    }

    private boolean taskDone(User u, int tp) {
        switch (tp) {
            case TP_IMPROVE_PERSONAL_INFO:
                return !u.nickname.trim().isEmpty() && (u.gender == 1 || u.gender == 2) && u.birthday != 0;
            case TP_BIND_MOBILE:
                return !u.mobile.isEmpty();
            case TP_INPUT_INVITATION_CODE:
                return !u.fromCode.isEmpty();
            default:
                return false;
        }
    }

    private long taskPrice(int tp) {
        for (JsonElement t : mCatalogue.getAsJsonArray("tasks")) {
            if (t.getAsJsonObject().get("tp").getAsInt() == tp) {
                return t.getAsJsonObject().get("price").getAsLong();
            }
        }
        throw new IllegalStateException("no task " + tp);
    }

    /**
     * Credits a new-user task once; returns the amount credited now.
     */
    private long creditTask(User u, int tp) {
        if (!mDone.add(u.id + "/task/" + tp)) {
            return 0;
        }
        credit(u.id, "newTask", taskPrice(tp));
        return taskPrice(tp);
    }

    private List<Object> tasks(User u, Integer parent) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : mCatalogue.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            int tp = t.get("tp").getAsInt();
            if (parent == null || parent == t.get("parent").getAsInt()) {
                list.add(obj("id", t.get("id").getAsString(), "name", t.get("name").getAsString(), "tp", tp,
                        "parent", t.get("parent").getAsInt(), "status", STATUS_VALID,
                        "price", t.get("price").getAsLong(), "completed", taskDone(u, tp)));
            }
        }
        return list;
    }

    private JsonObject ad(String id) {
        for (JsonElement e : mCatalogue.getAsJsonArray("ads")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(404, "广告不存在");
    }

    private List<Map<String, Object>> ads(User u, Integer tp) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : mCatalogue.getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            String id = ad.get("id").getAsString();
            int adTp = ad.get("tp").getAsInt();
            if (tp != null && tp != adTp) {
                continue;
            }
            List<Object> rewards = new ArrayList<>();
            long price = 0;
            for (JsonElement r : ad.getAsJsonArray("rewards")) {
                int rewardTp = r.getAsJsonObject().get("tp").getAsInt();
                long rewardPrice = r.getAsJsonObject().get("price").getAsLong();
                rewards.add(obj("tp", rewardTp, "price", rewardPrice,
                        "completed", mDone.contains(u.id + "/ad/" + id + "/" + rewardTp)));
                price += rewardPrice;
            }
            String iconUrl = mBaseUrl + "/static/icon/" + id + ".png";
            Map<String, Object> json = obj("id", id, "name", ad.get("name").getAsString(), "tp", adTp, "status", 1,
                    "url", mBaseUrl + "/m/ad/" + id, "price", price, "rewards", rewards);
            if (adTp == AD_TP_DOWNLOAD) {
                JsonObject da = ad.getAsJsonObject("da");
                json.put("da", obj("name", da.get("name").getAsString(), "subtitle", da.get("subtitle").getAsString(),
                        "iconUrl", iconUrl, "url", mBaseUrl + "/static/apk/" + id + ".apk",
                        "pack", da.get("pack").getAsString()));
            } else {
                json.put("ca", obj("name", ad.getAsJsonObject("ca").get("name").getAsString(), "iconUrl", iconUrl));
            }
            list.add(json);
        }
        return list;
    }

    private static boolean finished(Map<String, Object> ad) {
        for (Object r : (List<?>) ad.get("rewards")) {
            if (!(Boolean) ((Map<?, ?>) r).get("completed")) {
                return false;
            }
        }
        return true;
    }

    private void credit(String uid, String bucket, long amount) {
        Credit c = new Credit();
        c.uid = uid;
        c.bucket = bucket;
        c.amount = amount;
        c.time = System.currentTimeMillis();
        mLedger.add(c);
    }

    private long sum(String uid, String bucket, long from, long to) {
        long sum = 0;
        for (Credit c : mLedger) {
            if (c.uid.equals(uid) && (bucket == null || bucket.equals(c.bucket)) && c.time >= from && c.time < to) {
                sum += c.amount;
            }
        }
        return sum;
    }

    private long startOf(LocalDate day) {
        return day.atStartOfDay(mZone).toInstant().toEpochMilli();
    }

    private Map<String, Object> profit(User u) {
        long total = sum(u.id, null, 0, Long.MAX_VALUE);
        LocalDate today = LocalDate.now(mZone);
        return obj("totalProfit", total, "balance", total,
                "todayProfit", sum(u.id, null, startOf(today), startOf(today.plusDays(1))),
                "leftProfit", sum(u.id, "left", 0, Long.MAX_VALUE), "rightProfit", sum(u.id, "right", 0, Long.MAX_VALUE),
                "inviteProfit", sum(u.id, "invite", 0, Long.MAX_VALUE),
                "downloadProfit", sum(u.id, "download", 0, Long.MAX_VALUE),
                "newTaskProfit", sum(u.id, "newTask", 0, Long.MAX_VALUE));
    }

    /**
     * 7 daily sums: [0] = day, [i] = i days earlier.
     */
    private List<Long> days(User u, LocalDate day) {
        List<Long> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            list.add(sum(u.id, null, startOf(day.minusDays(i)), startOf(day.minusDays(i - 1))));
        }
        return list;
    }

    private String rightPool(User u) {
        String rid = "rr-" + u.id + "-" + LocalDate.now(mZone).toString().replace("-", "");
        if (!mRightPools.containsKey(rid)) {
            int[] nums = new int[mCatalogue.getAsJsonArray("rightBatches").size()];
            for (int i = 0; i < nums.length; i++) {
                nums[i] = mCatalogue.getAsJsonArray("rightBatches").get(i).getAsJsonObject().get("num").getAsInt();
            }
            mRightPools.put(rid, nums);
        }
        return rid;
    }

    private List<Object> invited(User u) {
        List<Object> list = new ArrayList<>();
        for (Invite invite : mInvites) {
            if (invite.inviter.equals(u.id)) {
                list.add(obj("id", invite.invitee, "mobile", mUsers.get(invite.invitee).mobile,
                        "price", invite.price, "ct", invite.ct));
            }
        }
        return list;
    }

    private void setAddress(Address a, Map<String, List<String>> p) {
        a.name = has(p, "name") ? p.get("name").get(0) : "";
        a.mobile = has(p, "mobile") ? p.get("mobile").get(0) : "";
        a.zip = has(p, "zip") ? p.get("zip").get(0) : "";
        a.area = has(p, "area") ? p.get("area").get(0) : "";
        a.address = has(p, "address") ? p.get("address").get(0) : "";
    }

    private static Map<String, Object> addressJson(Address a) {
        return obj("id", a.id, "name", a.name, "mobile", a.mobile, "zip", a.zip, "area", a.area,
                "address", a.address, "first", a.first);
    }

    /**
     * The colour of the catalogue entry whose key equals id, in list1 or else list2.
     */
    private String colorOf(String id, String list1, String key1, String list2, String key2) {
        for (JsonElement e : mCatalogue.getAsJsonArray(list1)) {
            if (e.getAsJsonObject().get(key1).getAsString().equals(id)) {
                return e.getAsJsonObject().get("color").getAsString();
            }
        }
        return list2 == null ? null : colorOf(id, list2, key2, null, null);
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static boolean has(Map<String, List<String>> p, String key) {
        return p.containsKey(key);
    }

    private static String param(Map<String, List<String>> p, String key) {
        List<String> values = p.get(key);
        if (values == null || values.get(0).trim().isEmpty()) {
            throw new Fail(400, "缺少参数 " + key);
        }
        return values.get(0);
    }

    private static long longParam(Map<String, List<String>> p, String key) {
        return longValue(param(p, key));
    }

    private static long longValue(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数错误 " + s);
        }
    }

    private static void parseForm(String raw, Map<String, List<String>> p) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        try {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (!p.containsKey(key)) {
                    p.put(key, new ArrayList<String>());
                }
                p.get(key).add(value);
            }
        } catch (IOException | IllegalArgumentException e) {
            throw new Fail(400, "参数错误");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private Reply json(Object o) {
        return new Reply(JSON, mGson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(String s) {
        return new Reply(TEXT, s.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(String title, String body) {
        return new Reply(HTML, ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static String money(long money) {
        return String.format("%.2f", money / 10000.0);
    }

    /**
     * A PNG of one solid colour (#RRGGBB), 8-bit RGB, no filtering.
     */
    private static byte[] png(int width, int height, String color) {
        int rgb = Integer.parseInt(color.substring(1), 16);
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < height; y++) {
                    z.write(row);
                }
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[]{8, 2, 0, 0, 0});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        d.writeInt(data.length);
        d.write(typeBytes);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
