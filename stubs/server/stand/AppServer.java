/*
 * Every request goes through handle. Image, package and page paths are answered at once;
 * otherwise, under the class lock, the request is recorded (newest first, 100 kept) and parsed
 * into a Call. Any /os or /mh/{city}/ prefix is moved into the call's city, and the remaining name
 * selects a function from ROUTES. The routes and most test hooks share the static maps and the
 * data object under that lock, and start must run first because it sets base and loads the data. A
 * new JSESSIONID is remembered and returned only for POST requests.
 */
package stand;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.crypto.Cipher;

/**
 * Stands in for the app's server (the fixed hosts service.example, app.example, app-server.example, app-service.example,
 * app.service.example, and the per-city addresses osUrl = base/os/{cityId}/, osMhUrl = base/mh/{cityId}/ that the area
 * list hands out, base = http://127.0.0.1:{port}). It does the work on its own data file (/data.json on the classpath,
 * stubs/server/data.json): RSA key pair made at start (login fields arrive RSA/ECB/PKCS1Padding + Base64), SMS codes that
 * it logs instead of sending and checks once, tokens it issues and checks, register, password reset, paging
 * (pageNum|page, pageSize|rows) and filtering by area. One method per endpoint, routed by path on every host.
 * Answers: {"code":0,"msg":...} plus the fields of the app's response class; a failure is code 1 with a message.
 * Test hooks: lastCode(phone), setMember(b), reset(), lastRequest(pathEnd), data(), base().
 */
public final class AppServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern CITY = Pattern.compile("/(os|mh)/(\\d+)/(.*)");
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final KeyPair KEYS = rsa();
    private static final Map<String, Function<Call, Object>> ROUTES = new HashMap<>();

    private static String base = "http://127.0.0.1:0";
    private static JsonObject data;
    private static final Map<String, String> codes = new HashMap<>();       // phone -> SMS code not yet used
    private static final Map<String, String> codePhone = new HashMap<>();   // session -> phone the code went to
    private static final Map<String, String> verified = new HashMap<>();    // session -> phone whose code was checked
    private static final Map<String, JsonObject> tokens = new HashMap<>();  // token -> account
    private static final Map<String, String> appTokens = new HashMap<>();   // account -> appToken last issued
    private static final List<String> sessions = new ArrayList<>();
    private static final Deque<Server.Request> requests = new ArrayDeque<>();
    private static boolean member;

    private AppServer() {
    }

    // ============================【测试与启动】============================

    /** Makes the certificates in certDir, starts the server on 127.0.0.1:port (0 = any) and loads the data. */
    public static synchronized Server start(int port, Path certDir) throws IOException, InterruptedException {
        Server.makeCerts(certDir);
        Server s = new Server(port, certDir.resolve("stand.p12"), AppServer::handle);
        base = "http://127.0.0.1:" + s.port();
        reset();
        return s;
    }

    /** Back to the data file: registered accounts, changed passwords, codes, sessions, tokens and membership dropped. */
    public static synchronized void reset() {
        try (InputStream in = Objects.requireNonNull(AppServer.class.getResourceAsStream("/data.json"), "/data.json")) {
            data = JsonParser.parseString(new String(in.readAllBytes(), UTF_8).replace("${base}", base)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement p : data.getAsJsonArray("areas")) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cityList")) {
                JsonObject city = c.getAsJsonObject();
                city.addProperty("province", s(p.getAsJsonObject(), "province"));
                city.addProperty("osUrl", base + "/os/" + s(city, "id") + "/");
                city.addProperty("osMhUrl", base + "/mh/" + s(city, "id") + "/");
            }
        }
        codes.clear();
        codePhone.clear();
        verified.clear();
        tokens.clear();
        appTokens.clear();
        sessions.clear();
        requests.clear();
        member = false;
    }

    /** The last SMS code sent to the phone and not used yet (null if none). */
    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Membership of the monitor service is paid: "not a member" unless a test sets it. */
    public static synchronized void setMember(boolean isMember) {
        member = isMember;
    }

    /** The latest request whose path ends with pathEnd (null if none). */
    public static synchronized Server.Request lastRequest(String pathEnd) {
        return requests.stream().filter(r -> r.path.endsWith(pathEnd)).findFirst().orElse(null);
    }

    /** The live data (a test may change it; reset() reloads the file). */
    public static synchronized JsonObject data() {
        return data;
    }

    public static String base() {
        return base;
    }

    /** A token for an account of the data file, as its login would issue it (tests that start logged in). */
    public static synchronized String tokenFor(String account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        data.getAsJsonArray("accounts").forEach(a -> {
            if (s(a.getAsJsonObject(), "account").equals(account)) tokens.put(token, a.getAsJsonObject());
        });
        return token;
    }

    // ============================【请求分发】============================

    /** The state of one request: its parameters (query, form or JSON body), its city and its session. */
    static final class Call {
        final Server.Request req;
        final Map<String, String> p = new HashMap<>();
        int city;
        String session;

        Call(Server.Request r) {
            req = r;
            if (r.query != null) p.putAll(Server.decode(r.query));
            String type = String.valueOf(r.header("content-type"));
            if (type.startsWith("application/json") && r.body.length > 0) {
                JsonElement e = JsonParser.parseString(r.text());
                if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(kv -> p.put(kv.getKey(),
                        kv.getValue().isJsonPrimitive() ? kv.getValue().getAsString() : kv.getValue().toString()));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                p.putAll(r.form());
            }
        }

        String p(String k) {
            return p.getOrDefault(k, "");
        }

        /** The area: the areaId parameter, else the city of the address. */
        int area() {
            return p("areaId").matches("\\d+") ? Integer.parseInt(p("areaId")) : city;
        }

        /** An RSA field of the app, decrypted with the private key (null if it is not one). */
        String dec(String k) {
            try {
                Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                c.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
                return new String(c.doFinal(Base64.getMimeDecoder().decode(p(k))), UTF_8);
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                return null;
            }
        }

        /** The account of the token parameter (null if the token was not issued here). */
        JsonObject user() {
            return tokens.get(p("token"));
        }
    }

    static Server.Response handle(Server.Request r) {
        String path = r.path.replaceAll("/{2,}", "/");
        System.out.println("stand-in: " + r.method + " " + r.scheme + "://" + r.host + r.path);
        if (path.startsWith("/img/")) return new Server.Response(200, "image/png", PNG);
        if (path.startsWith("/apk/")) return new Server.Response(200, "application/vnd.android.package-archive", PNG);
        if (path.startsWith("/h5/") || path.endsWith(".html")) return page(path);
        synchronized (AppServer.class) {
            requests.addFirst(r);
            if (requests.size() > 100) requests.removeLast();
            Call c = new Call(r);
            Matcher m = CITY.matcher(path);
            String name = path.startsWith("/app/app/") ? path.substring(9) : path.substring(1);
            if (m.matches()) {
                c.city = Integer.parseInt(m.group(2));
                name = m.group(3);
            }
            c.session = r.cookie("JSESSIONID");
            boolean newSession = c.session == null || !sessions.contains(c.session);
            if (newSession) c.session = UUID.randomUUID().toString().replace("-", "");
            Function<Call, Object> f = ROUTES.get(name);
            Server.Response resp = f == null ? new Server.Response(404, "application/json; charset=utf-8",
                    GSON.toJson(fail("no such endpoint: " + path)).getBytes(UTF_8))
                    : Server.Response.json(GSON.toJson(f.apply(c)));
            if (newSession && r.method.equals("POST")) {
                sessions.add(c.session);
                resp.headers.put("Set-Cookie", "JSESSIONID=" + c.session + "; Path=/");
            }
            return resp;
        }
    }

    static {
        // 地区、公钥、登录、注册
        ROUTES.put("getAllArea", c -> ok("areaList", data.get("areas")));
        ROUTES.put("getpublickey", AppServer::publicKey);
        ROUTES.put("select/sendMessage", AppServer::sendMessage);
        ROUTES.put("select/checkMessageCode", AppServer::checkMessageCode);
        ROUTES.put("select/userLoginByPhone", AppServer::userLoginByPhone);
        ROUTES.put("select/checkInputComInfo", AppServer::checkInputComInfo);
        ROUTES.put("select/resetPwd", AppServer::resetPwd);
        ROUTES.put("loginByUsername", c -> login(c, false));
        ROUTES.put("loginByAccount", c -> login(c, true));
        ROUTES.put("userregister", AppServer::register);
        ROUTES.put("verifyLogin", c -> c.user() == null ? fail("登录已失效，请重新登录") : ok());
        // 首页
        ROUTES.put("getByAreaBanner", c -> ok("areaBannerList", list("banners", c,
                b -> s(b, "type").equals(c.p("type")) && s(b, "userSourceType").equals(c.p("userSourceType")))));
        ROUTES.put("getUserServiceByAreaId", c -> ok("userServiceList", list("services", c,
                b -> s(b, "role").equals("1".equals(c.p("userSourceType")) ? "1" : "7"))));
        ROUTES.put("getServicePhoneByAreaId", c -> ok("servicePhone", first(list("servicePhones", c, b -> true))));
        ROUTES.put("getCardByAreaId", c -> ok("cardList", list("cards", c, b -> true)));
        ROUTES.put("getNoticeByAreaId", c -> ok("noticeList", list("notices", c, b -> true)));
        ROUTES.put("closeNotice/selectNewCloseNotice", c -> ok("notice", data.get("closeNotice")));
        ROUTES.put("getMyByAreaId", c -> ok("myList", list("myList", c, b -> s(b, "userSourceType").equals(c.p("userSourceType")))));
        ROUTES.put("getMyByAreaIdAndType", AppServer::myByType);
        ROUTES.put("getVersionsListByType", AppServer::versions);
        ROUTES.put("information/getNginxAddress", c -> ok("data", base + "/img/"));
        ROUTES.put("index/selectFiActivityList", c -> ok("data", pageResult(list("events", c, b -> true), c)));
        ROUTES.put("index/selectNewsList", c -> ok("data", pageResult(list("news", c, b -> true), c)));
        ROUTES.put("product/list", c -> ok("data", page(list("products", c, b -> true), c)));
        ROUTES.put("policy/list", c -> ok("data", page(list("policies", c,
                b -> c.p("category").isEmpty() || s(b, "category").equals(c.p("category"))), c)));
        ROUTES.put("getUnreadMessageNum", c -> c.user() == null ? fail("请先登录") : ok("data", unread(c.user())));
        ROUTES.put("isTeamCom", c -> c.user() == null ? fail("请先登录") : ok("data", s(c.user(), "inCoachTeam")));
        ROUTES.put("isTeamMember", c -> c.user() == null ? fail("请先登录") : ok("data", s(c.user(), "coachTeam")));
        ROUTES.put("riskManager", AppServer::riskManager);
        ROUTES.put("getPersonMessage", AppServer::personMessage);
        // 金融机构
        ROUTES.put("getAppToken", AppServer::appToken);
        ROUTES.put("getMyMessage", AppServer::myMessage);
        ROUTES.put("getDemandRecommendByAreaId", c -> ok("comLoanDemandList", list("demands", c, b -> s(b, "fiId").isEmpty())));
        ROUTES.put("demand/list", c -> c.user() == null ? fail("请先登录") : ok("comLoanDemandList", list("demands", c,
                b -> s(b, "fiId").equals(s(c.user(), "fiId")) && s(b, "type").equals(c.p("type")))));
        ROUTES.put("alert/company/statistics", AppServer::monitorCount);
        ROUTES.put("alert/company/list", AppServer::monitorList);
        ROUTES.put("gmDemand/bankSelectList", c -> c.user() == null ? fail("请先登录") : ok("data",
                page(list("creditOrders", c, b -> s(b, "fiId").equals(s(c.user(), "fiId"))), c)));
    }

    // ============================【接口】============================

    /** Both forms: app/app/getpublickey reads "key", the city's getpublickey reads "data". */
    static Object publicKey(Call c) {
        String key = Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());
        return ok("key", key, "data", key);
    }

    /** api "register": the phone must be new; "forget": it must be known; otherwise (login) any phone. */
    static Object sendMessage(Call c) {
        String phone = c.p("phone");
        if (!phone.matches("1\\d{10}")) return fail("手机号格式不正确");
        boolean known = !accounts(c, a -> s(a, "phone").equals(phone)).isEmpty();
        if ("register".equals(c.p("api")) && known) return fail("该手机号已注册");
        if ("forget".equals(c.p("api")) && !known) return fail("该手机号未注册");
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        codes.put(phone, code);
        codePhone.put(c.session, phone);
        System.out.println("stand-in: SMS to " + phone + " (api=" + c.p("api") + "): " + code);
        return ok();
    }

    static Object checkMessageCode(Call c) {
        String phone = codePhone.get(c.session);
        if (phone == null) return fail("请先获取验证码");
        if (!useCode(phone, c.p("messagecode"))) return fail("验证码错误");
        verified.put(c.session, phone);
        return ok();
    }

    /** The accounts of a phone whose code this session has checked; the password goes out as its SHA-256. */
    static Object userLoginByPhone(Call c) {
        String phone = c.p("phone");
        if (!phone.equals(verified.get(c.session))) return fail("请先验证手机号");
        JsonArray list = new JsonArray();
        for (JsonObject a : accounts(c, a -> s(a, "phone").equals(phone))) {
            JsonObject o = new JsonObject();
            for (String k : new String[] {"account", "userType", "userName", "comName"}) o.addProperty(k, s(a, k));
            o.addProperty("password", sha256(s(a, "password")));
            list.add(o);
        }
        return ok("data", obj("list", list));
    }

    static Object checkInputComInfo(Call c) {
        JsonObject u = c.user();
        if (u == null) return fail("登录已失效，请重新登录");
        return ok("data", obj("resetPwd", s(u, "resetPwd"), "signAgreement", s(u, "signAgreement"),
                "companyId", s(u, "companyId"), "phone", s(u, "phone")));
    }

    /** loginByUsername: account + password; loginByAccount: account + SHA-256 of the password (from userLoginByPhone). */
    static Object login(Call c, boolean byHash) {
        String account = c.dec("account");
        String password = c.dec("password");
        if (account == null || password == null) return fail("参数错误");
        JsonObject u = first(accounts(c, a -> s(a, "account").equals(account)));
        if (u == null) return fail("该账户不存在");
        if (!(byHash ? sha256(s(u, "password")) : s(u, "password")).equals(password)) return fail("用户名或密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return ok("token", token, "userType", s(u, "userType"), "account", s(u, "account"),
                "promotionCode", s(u, "promotionCode"));
    }

    /** phone and pwd RSA-encrypted, messagecode, promotionCode (optional, must exist): a new enterprise account = phone. */
    static Object register(Call c) {
        String phone = c.dec("phone");
        String pwd = c.dec("pwd");
        if (phone == null || pwd == null) return fail("参数错误");
        if (!accounts(c, a -> s(a, "phone").equals(phone) || s(a, "account").equals(phone)).isEmpty()) {
            return fail("该手机号已注册");
        }
        String promotion = c.p("promotionCode");
        if (!promotion.isEmpty() && StreamSupport.stream(data.getAsJsonArray("accounts").spliterator(), false)
                .noneMatch(a -> s(a.getAsJsonObject(), "promotionCode").equals(promotion))) {
            return fail("邀请码不存在");
        }
        if (!useCode(phone, c.p("messagecode"))) return fail("验证码错误");
        JsonObject a = obj("account", phone, "password", pwd, "userType", "7", "phone", phone, "userName", "",
                "comName", "", "companyId", "", "companyStatus", "1", "inCoachTeam", "否", "resetPwd", "0", "signAgreement", "0",
                "promotionCode", Long.toString(RANDOM.nextInt(Integer.MAX_VALUE), 36).toUpperCase(), "invitedBy", promotion);
        a.addProperty("areaId", c.area());
        data.getAsJsonArray("accounts").add(a);
        return ok();
    }

    /** phone and pwd (RSA), messagecode (sent with api "forget"): new password for every account of the phone. */
    static Object resetPwd(Call c) {
        String phone = c.dec("phone");
        String pwd = c.dec("pwd");
        if (phone == null || pwd == null) return fail("参数错误");
        if (pwd.isEmpty()) return fail("请输入新密码");
        List<JsonObject> list = accounts(c, a -> s(a, "phone").equals(phone));
        if (list.isEmpty()) return fail("该手机号未注册");
        if (!useCode(phone, c.p("messagecode"))) return fail("验证码错误");
        list.forEach(a -> {
            a.addProperty("password", pwd);
            a.addProperty("resetPwd", "0");
        });
        return ok();
    }

    static Object myByType(Call c) {
        JsonObject o = first(list("myList", c, b -> s(b, "type").equals(c.p("type"))
                && s(b, "userSourceType").equals(c.p("userSourceType"))));
        return o == null ? fail("该服务未开通") : ok("url", s(o, "url"));
    }

    /** The versions of a type, newest first. */
    static Object versions(Call c) {
        List<JsonObject> list = list("versions", c, b -> s(b, "type").equals(c.p("type")));
        list.sort((a, b) -> Arrays.compare(version(s(b, "versionsNum")), version(s(a, "versionsNum"))));
        return ok("versionsList", GSON.toJsonTree(list));
    }

    /** The entry of service 21: msg carries the company's risk page address, or "" when it has none. */
    static Object riskManager(Call c) {
        JsonObject u = first(accounts(c, a -> s(a, "account").equals(c.p("account"))));
        return u == null ? fail("该账户不存在") : ok("msg", s(u, "riskUrl"));
    }

    static Object personMessage(Call c) {
        JsonObject u = c.user();
        if (u == null) return fail("登录已失效，请重新登录");
        JsonObject d = u.deepCopy();
        d.remove("password");
        return ok("data", d);
    }

    /** The risk search tokens of the logged-in account; the appToken is kept for getMyMessage. */
    static Object appToken(Call c) {
        JsonObject u = c.user();
        if (u == null || !s(u, "account").equals(c.p("account"))) return fail("请先登录");
        String appToken = "app-" + UUID.randomUUID();
        appTokens.put(s(u, "account"), appToken);
        return ok("appToken", appToken, "ssoToken", "sso-" + UUID.randomUUID());
    }

    /** token and the appToken issued to its account by getAppToken. */
    static Object myMessage(Call c) {
        JsonObject u = c.user();
        if (u == null) return fail("登录已失效，请重新登录");
        if (!c.p("appToken").equals(appTokens.get(s(u, "account")))) return fail("appToken 无效");
        long monitor = monitors(u, "1").size();
        return ok("num", String.valueOf(unread(u)), "integral", s(u, "integral"), "signIn", s(u, "signIn"),
                "monitor", String.valueOf(monitor), "attention", s(u, "attention"));
    }

    static Object monitorCount(Call c) {
        JsonObject u = c.user();
        if (u == null) return fail("登录已失效，请重新登录");
        List<JsonObject> on = monitors(u, "1");
        JsonObject d = obj("member", member);
        d.addProperty("total_count", on.size());
        d.addProperty("surplusCom", monitors(u, "3").size());
        d.addProperty("history_total", monitors(u, "2").size());
        d.addProperty("level_count", on.stream().filter(m -> !s(m, "level").isEmpty()).count());
        d.addProperty("high_count", on.stream().filter(m -> s(m, "level").equals("高")).count());
        d.addProperty("middle_count", on.stream().filter(m -> s(m, "level").equals("中")).count());
        d.addProperty("low_count", on.stream().filter(m -> s(m, "level").equals("低")).count());
        return ok("data", d);
    }

    /** type "1" monitoring, "2" history, "3" waiting; level 高/中/低 optional; a non-member sees at most 3 rows. */
    static Object monitorList(Call c) {
        JsonObject u = c.user();
        if (u == null) return fail("登录已失效，请重新登录");
        List<JsonObject> rows = monitors(u, c.p("type")).stream()
                .filter(m -> c.p("level").isEmpty() || s(m, "level").equals(c.p("level"))).collect(Collectors.toList());
        return ok("data", page(member ? rows : rows.subList(0, Math.min(3, rows.size())), c));
    }

    // ============================【工具】============================

    static JsonObject ok(Object... kv) {
        JsonObject o = obj("code", 0, "msg", "成功");
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonObject fail(String msg) {
        return obj("code", 1, "msg", msg);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /** The records of a data list that belong to the call's area (or to no area) and pass the test. */
    static List<JsonObject> list(String name, Call c, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) {
            JsonObject o = e.getAsJsonObject();
            if ((!o.has("areaId") || o.get("areaId").getAsInt() == c.area()) && test.test(o)) out.add(o);
        }
        return out;
    }

    static List<JsonObject> accounts(Call c, Predicate<JsonObject> test) {
        return list("accounts", c, test);
    }

    static List<JsonObject> monitors(JsonObject u, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("monitors")) {
            JsonObject m = e.getAsJsonObject();
            if (s(m, "fiId").equals(s(u, "fiId")) && s(m, "type").equals(type)) out.add(m);
        }
        return out;
    }

    static long unread(JsonObject u) {
        return StreamSupport.stream(data.getAsJsonArray("messages").spliterator(), false).map(JsonElement::getAsJsonObject)
                .filter(m -> s(m, "account").equals(s(u, "account")) && !m.get("read").getAsBoolean()).count();
    }

    /** One page: {rows, total, pageNum, pageSize}; pageNum|page from 1, pageSize|rows (default 10). */
    static JsonObject page(List<JsonObject> all, Call c) {
        int num = Math.max(1, num(c.p("pageNum").isEmpty() ? c.p("page") : c.p("pageNum"), 1));
        int size = Math.max(1, num(c.p("pageSize").isEmpty() ? c.p("rows") : c.p("pageSize"), 10));
        int from = Math.min(all.size(), (num - 1) * size);
        JsonObject o = obj("rows", all.subList(from, Math.min(all.size(), from + size)), "total", all.size());
        o.addProperty("pageNum", num);
        o.addProperty("pageSize", size);
        return o;
    }

    /** The events/news form: {nginxAddress, pageResult: page}. */
    static JsonObject pageResult(List<JsonObject> all, Call c) {
        return obj("nginxAddress", base + "/img/", "pageResult", page(all, c));
    }

    static int[] version(String v) {
        return Arrays.stream(v.split("\\D+")).filter(x -> !x.isEmpty()).mapToInt(Integer::parseInt).toArray();
    }

    static int num(String s, int def) {
        return s.matches("\\d{1,9}") ? Integer.parseInt(s) : def;
    }

    /** A code is good once: for the phone it was last sent to. */
    static boolean useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    /** The terms, share and service pages the app opens: a small HTML page each. */
    static Server.Response page(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        JsonElement title = data.getAsJsonObject("pages").get(name);
        String t = title == null ? name : title.getAsString();
        return new Server.Response(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + t + "</title></head><body><h1>" + t + "</h1><p>" + path + "</p></body></html>").getBytes(UTF_8));
    }

    static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyPair rsa() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            return g.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
