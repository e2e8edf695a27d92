/*
 * Stand-in for the platform SDK's server (sign-in, app settings, captcha, binding, real name, order,
 * its result and pay page; the log routes are ReportRoutes'): answers the sdk/ paths the SDK's UrlBuilder
 * names (the account's changes to PATCH only), {"result": ..., "message": ...} on success and
 * {"errorCode": n, "message": ...} with a non-200 status on failure. It keeps the accounts it
 * registered, signs in with JWT-shaped access tokens carrying the claims the SDK reads, reads the
 * AES fields with the device key the client uses, and sends captchas to an inbox the tests read
 * (lastCaptcha). Every order stays unpaid unless a test calls markPaid(orderNo).
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class SdkRoutes {

    private static final String CONFIG_FILE = "stubs/data/config-entity.json";
    private static final long TOKEN_LIFETIME_SECONDS = 7 * 24 * 3600;

    // errorCode values of this stand-in (2 and 3 are left out: the SDK gives them a meaning).
    static final int BAD_REQUEST = 1;
    static final int NO_ACCOUNT = 10;
    static final int WRONG_PASSWORD = 11;
    static final int ACCOUNT_EXISTS = 12;
    static final int WRONG_CAPTCHA = 13;
    static final int NO_CARRIER = 14;
    static final int NO_MOBILE = 15;
    static final int BAD_ID_NUMBER = 16;
    static final int MOBILE_TAKEN = 17;
    static final int SESSION_INVALID = 18;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] TOKEN_KEY = new byte[32];

    static {
        RANDOM.nextBytes(TOKEN_KEY);
    }

    private static final Map<Integer, Account> ACCOUNTS = new HashMap<>();
    private static final Map<String, Integer> GUESTS = new HashMap<>();
    private static final Map<String, Integer> REFRESH_TOKENS = new HashMap<>();
    private static final Map<String, String> CAPTCHAS = new HashMap<>();
    private static final Map<String, Map<String, String>> ORDERS = new LinkedHashMap<>();
    private static final Map<String, Boolean> PAID = new HashMap<>();
    private static final Map<String, Integer> SETTINGS = new HashMap<>();
    private static final Map<String, String> CARRIER_TOKENS = new HashMap<>();
    private static int sNextUserId = 100001;
    private static String sBaseUrl;

    private SdkRoutes() {
    }

    private static final class Account {
        int userId;
        String account;
        String password;
        String mobile;
        boolean visitor;
        String realName;
        String idNumber;
    }

    /** Thrown by a route to answer {"errorCode", "message"} with the HTTP status. */
    private static final class Failure extends Exception {
        final int status;
        final int errorCode;

        Failure(int status, int errorCode, String message) {
            super(message);
            this.status = status;
            this.errorCode = errorCode;
        }
    }

    public static void install(LocalServer server) {
        sBaseUrl = server.baseUrl() + "/";
        server.route("/sdk/", SdkRoutes::handle);
    }

    // ---- test-only calls ----

    /** The last captcha sent to the mobile or account (the player's inbox), or null. */
    public static synchronized String lastCaptcha(String mobileOrAccount) {
        return CAPTCHAS.get(mobileOrAccount);
    }

    /** Marks the order paid: only a test's own call does this. */
    public static synchronized void markPaid(String orderNo) {
        PAID.put(orderNo, true);
    }

    /** The order's parameters as the SDK sent them (order request or pay page), or null. */
    public static synchronized Map<String, String> order(String orderNo) {
        Map<String, String> order = ORDERS.get(orderNo);
        return order == null ? null : new LinkedHashMap<>(order);
    }

    /** Overrides one number of the app settings file (e.g. "isVisitorRegisterUpdate") until reset(). */
    public static synchronized void setting(String name, int value) {
        SETTINGS.put(name, value);
    }

    /** An account that signed up earlier, with its password and bound mobile (null: none). */
    public static synchronized void addAccount(String name, String password, String mobile) {
        Account account = newAccount();
        account.account = name;
        account.password = password;
        account.mobile = mobile;
    }

    /** A one-key sign-in token the carrier gives for the mobile (the test plays the carrier). */
    public static synchronized String carrierToken(String mobile) {
        String token = UUID.randomUUID().toString();
        CARRIER_TOKENS.put(token, mobile);
        return token;
    }

    /** Forgets every account, token, captcha, order and setting override. */
    public static synchronized void reset() {
        SETTINGS.clear();
        CARRIER_TOKENS.clear();
        ACCOUNTS.clear();
        GUESTS.clear();
        REFRESH_TOKENS.clear();
        CAPTCHAS.clear();
        ORDERS.clear();
        PAID.clear();
    }

    // ---- dispatch ----

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/sdk/".length());
        Map<String, String> query = LocalServer.params(exchange.getRequestURI().getRawQuery());
        String rawBody = LocalServer.body(exchange);
        try {
            if (path.equals("pay/page")) {
                LocalServer.send(exchange, 200, "text/html; charset=utf-8",
                        payPage(query).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("web/")) {
                LocalServer.send(exchange, 200, "text/html; charset=utf-8",
                        ("<html><head><title>" + path.substring(4) + "</title></head><body></body></html>")
                                .getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("pay/order")) {
                LocalServer.sendJson(exchange, 200, GSON.toJson(createOrder(query)));
                return;
            }
            if (path.equals("pay/result")) {
                LocalServer.sendJson(exchange, 200, GSON.toJson(orderResult(query)));
                return;
            }
            if (path.equals("user/info")) {
                Account user = userOfToken(query.get("session"));
                JsonObject info = new JsonObject();
                info.addProperty("userId", user.userId);
                info.addProperty("userName", name(user));
                LocalServer.sendJson(exchange, 200, info.toString());
                return;
            }
            // The account's changes are PATCH routes.
            if (path.matches("account/(realname|password(/find)?|mobile)")
                    && !"PATCH".equals(exchange.getRequestMethod())) {
                throw new Failure(405, BAD_REQUEST, "method not allowed: " + exchange.getRequestMethod());
            }
            JsonObject body = parseBody(rawBody);
            Request request = new Request(query, body, exchange.getRequestHeaders().getFirst("Authorization"));
            JsonElement result;
            synchronized (SdkRoutes.class) {
                result = route(path, request);
            }
            if (result == null) {
                throw new Failure(404, BAD_REQUEST, "not found: " + path);
            }
            JsonObject response = new JsonObject();
            response.add("result", result);
            // The SDK shows the message of a "name is taken" answer to the player.
            response.addProperty("message", path.equals("account/exists") && result.getAsBoolean()
                    ? "账号已存在" : "success");
            LocalServer.sendJson(exchange, 200, response.toString());
        } catch (Failure failure) {
            JsonObject error = new JsonObject();
            error.addProperty("errorCode", failure.errorCode);
            error.addProperty("message", failure.getMessage());
            LocalServer.sendJson(exchange, failure.status, error.toString());
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("errorCode", 500);
            error.addProperty("message", String.valueOf(e));
            LocalServer.sendJson(exchange, 500, error.toString());
        }
    }

    private static JsonElement route(String path, Request r) throws Failure, IOException {
        switch (path) {
            case "app/settings": {
                JsonObject settings = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(CONFIG_FILE)),
                        StandardCharsets.UTF_8).replace("{base}", sBaseUrl)).getAsJsonObject();
                SETTINGS.forEach(settings::addProperty);
                return settings;
            }
            case "account/exists":
                return new JsonPrimitive(findAccount(r.query("account")) != null);
            case "auth/refresh":
                return refresh(r);
            case "auth/guest":
                return guestLogin(r);
            case "auth/account":
                return accountLogin(r);
            case "account/register":
                return register(r);
            case "auth/mobile":
                return mobileLogin(r);
            case "auth/onekey": {
                // Only a carrier token a test handed out (carrierToken) names a number here.
                String carrierMobile = CARRIER_TOKENS.get(r.field("token"));
                if (carrierMobile == null) {
                    throw new Failure(400, NO_CARRIER, "一键登录不可用");
                }
                return mobileLogin(r, carrierMobile);
            }
            case "captcha/mobile":
                return sendCaptcha(r.aes("mobile"), r.aes("mobile"));
            case "captcha/account":
                return sendCaptcha(r.field("account"), mobileOf(r.field("account")));
            case "captcha/check":
                checkCaptcha(r.field("account"), r.field("captcha"), false);
                return new JsonPrimitive("");
            case "account/binding":
                return binding(r);
            case "account/bind/captcha":
                checkCaptcha(r.field("account"), r.field("captcha"), true);
                return bindGuest(r, existing(r.field("account")));
            case "account/bind/password":
                return bindGuest(r, withPassword(r.field("account"), r.aes("password")));
            case "mobile/check":
                // 1 when the number is the one the carrier token was issued for (the device's own).
                return new JsonPrimitive(r.aes("mobile").equals(CARRIER_TOKENS.get(r.field("token"))) ? 1 : 0);
            case "account/realname":
                return realName(r);
            case "account/password/find": {
                Account account = existing(r.field("account"));
                checkCaptcha(r.field("account"), r.field("captcha"), true);
                account.password = r.aes("password");
                return new JsonPrimitive("");
            }
            case "account/mobile":
                return bindMobile(r);
            case "account/password":
                r.user().password = r.aes("password");
                return new JsonPrimitive("");
            default:
                return null;
        }
    }

    // ---- sign-in ----

    private static JsonElement refresh(Request r) throws Failure {
        String refreshToken = r.field("refreshtoken");
        Integer userId = REFRESH_TOKENS.get(refreshToken);
        if (userId == null || !ACCOUNTS.containsKey(userId)) {
            throw new Failure(401, SESSION_INVALID, "登录已失效，请重新登录");
        }
        return login(ACCOUNTS.get(userId), false, refreshToken);
    }

    private static JsonElement guestLogin(Request r) throws Failure {
        String uuid = r.query("uuid");
        Integer userId = GUESTS.get(uuid);
        if (userId != null) {
            return login(ACCOUNTS.get(userId), false, null);
        }
        Account guest = newAccount();
        guest.visitor = true;
        GUESTS.put(uuid, guest.userId);
        return login(guest, true, null);
    }

    private static JsonElement accountLogin(Request r) throws Failure {
        return login(withPassword(r.field("account"), r.aes("password")), false, null);
    }

    private static JsonElement register(Request r) throws Failure {
        String name = r.field("account");
        String password = r.aes("password");
        if (name.isEmpty() || password.isEmpty()) {
            throw new Failure(400, BAD_REQUEST, "账号或密码不能为空");
        }
        if (findAccount(name) != null) {
            throw new Failure(400, ACCOUNT_EXISTS, "账号已存在");
        }
        Account guest = r.bindingGuest();
        Account account = guest != null ? upgrade(guest) : newAccount();
        account.account = name;
        account.password = password;
        return login(account, guest == null, null);
    }

    private static JsonElement mobileLogin(Request r) throws Failure {
        String mobile = r.aes("mobile");
        checkCaptcha(mobile, r.field("captcha"), true);
        return mobileLogin(r, mobile);
    }

    /** Signs in the number's account, or makes one (from the signed-in guest with isbind). */
    private static JsonElement mobileLogin(Request r, String mobile) {
        Account account = findAccount(mobile);
        if (account != null) {
            return login(account, false, null);
        }
        Account guest = r.bindingGuest();
        account = guest != null ? upgrade(guest) : newAccount();
        account.mobile = mobile;
        return login(account, guest == null, null);
    }

    /** Answers a LoginEntity: a fresh signed access token, and the refresh token. */
    private static JsonElement login(Account account, boolean isNew, String refreshToken) {
        if (refreshToken == null) {
            refreshToken = UUID.randomUUID().toString();
            REFRESH_TOKENS.put(refreshToken, account.userId);
        }
        JsonObject claims = new JsonObject();
        claims.addProperty("UserId", account.userId);
        claims.addProperty("UserName", name(account));
        claims.addProperty("IsVisitor", account.visitor);
        claims.addProperty("IsBindMobile", account.mobile != null);
        claims.addProperty("IsPassWord", account.password != null);
        claims.addProperty("RealNameStatus", account.idNumber != null ? 1 : 0);
        claims.addProperty("NoneKid", account.idNumber != null && age(account.idNumber) >= 18 ? 1 : 0);
        claims.addProperty("MobileNumber", account.mobile == null ? "" : account.mobile);
        claims.addProperty("IsNewUser", isNew);
        claims.addProperty("exp", System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS);
        JsonObject entity = new JsonObject();
        entity.addProperty("accessToken", jwt(claims));
        entity.addProperty("refreshToken", refreshToken);
        entity.addProperty("realName", account.realName);
        entity.addProperty("mobile", account.mobile);
        return entity;
    }

    // ---- captcha, binding, real name ----

    /** Sends a new 6-digit code to the target's inbox; answers the masked number it went to. */
    private static JsonElement sendCaptcha(String target, String mobile) throws Failure {
        if (mobile == null || mobile.isEmpty()) {
            throw new Failure(400, NO_MOBILE, "该账号未绑定手机，无法发送验证码");
        }
        CAPTCHAS.put(target, String.format("%06d", RANDOM.nextInt(1000000)));
        return new JsonPrimitive(mask(mobile));
    }

    private static void checkCaptcha(String target, String captcha, boolean consume) throws Failure {
        String sent = CAPTCHAS.get(target);
        if (sent == null || !sent.equals(captcha)) {
            throw new Failure(400, WRONG_CAPTCHA, "验证码错误");
        }
        if (consume) {
            CAPTCHAS.remove(target);
        }
    }

    private static JsonElement binding(Request r) throws Failure {
        Account account = existing(r.field("account"));
        if (account.mobile != null) {
            // The code screen opens with its countdown running: the code goes out with this answer.
            sendCaptcha(r.field("account"), account.mobile);
        }
        JsonObject entity = new JsonObject();
        entity.addProperty("isBindMobile", account.mobile != null);
        entity.addProperty("mobile", account.mobile == null ? "" : mask(account.mobile));
        return entity;
    }

    /** The signed-in guest becomes the account: its refresh tokens now sign in to the account. */
    private static JsonElement bindGuest(Request r, Account target) throws Failure {
        Account guest = r.user();
        if (!guest.visitor) {
            throw new Failure(400, BAD_REQUEST, "只有游客可以绑定账号");
        }
        if (guest.userId != target.userId) {
            for (Map.Entry<String, Integer> entry : REFRESH_TOKENS.entrySet()) {
                if (entry.getValue() == guest.userId) {
                    entry.setValue(target.userId);
                }
            }
            ACCOUNTS.remove(guest.userId);
            GUESTS.values().remove(guest.userId);
        }
        return new JsonPrimitive("");
    }

    private static JsonElement realName(Request r) throws Failure {
        Account user = r.user();
        String realName = r.aes("realname");
        String idNumber = r.aes("identitynumber");
        if (realName.isEmpty() || age(idNumber) < 0) {
            throw new Failure(400, BAD_ID_NUMBER, "身份证号码错误");
        }
        user.realName = realName;
        user.idNumber = idNumber;
        return new JsonPrimitive("");
    }

    private static JsonElement bindMobile(Request r) throws Failure {
        Account user = r.user();
        String mobile = r.aes("mobile");
        checkCaptcha(mobile, r.field("captcha"), true);
        Account owner = findAccount(mobile);
        if (owner != null && owner != user) {
            throw new Failure(400, MOBILE_TAKEN, "该手机号已绑定其他账号");
        }
        user.mobile = mobile;
        return new JsonPrimitive("");
    }

    // ---- payment ----

    /** Keeps the order unpaid and answers {code 1, message, url of the pay page}. */
    private static synchronized Map<String, Object> createOrder(Map<String, String> query) throws Failure {
        String orderNo = query.get("OrderNO");
        if (orderNo == null || orderNo.isEmpty()) {
            throw new Failure(400, BAD_REQUEST, "缺少订单号");
        }
        ORDERS.put(orderNo, new LinkedHashMap<>(query));
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("code", 1);
        entity.put("message", "success");
        entity.put("url", sBaseUrl + "sdk/pay/page?OrderNO=" + orderNo);
        return entity;
    }

    /** The order's result once its pay page closes: code 0 after markPaid, else 1001 (not paid). */
    private static synchronized Map<String, Object> orderResult(Map<String, String> query) {
        boolean paid = PAID.containsKey(query.getOrDefault("OrderNO", ""));
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("code", paid ? 0 : 1001);
        entity.put("message", paid ? "支付成功" : "订单未支付");
        return entity;
    }

    /** The pay page: its title and #result read "paid" only after markPaid, else "unpaid". */
    private static synchronized String payPage(Map<String, String> query) {
        String orderNo = query.getOrDefault("OrderNO", "");
        if (!ORDERS.containsKey(orderNo)) {
            ORDERS.put(orderNo, new LinkedHashMap<>(query));
        }
        String result = PAID.containsKey(orderNo) ? "paid" : "unpaid";
        return "<html><head><title>" + result + "</title></head><body>"
                + "<p id=\"order\">" + orderNo + "</p><p id=\"result\">" + result + "</p></body></html>";
    }

    // ---- accounts ----

    private static Account newAccount() {
        Account account = new Account();
        account.userId = sNextUserId++;
        ACCOUNTS.put(account.userId, account);
        return account;
    }

    /** The guest keeps its user id and becomes a full account. */
    private static Account upgrade(Account guest) {
        guest.visitor = false;
        GUESTS.values().remove(guest.userId);
        return guest;
    }

    private static Account findAccount(String nameOrMobile) {
        if (nameOrMobile == null || nameOrMobile.isEmpty()) {
            return null;
        }
        for (Account account : ACCOUNTS.values()) {
            if (nameOrMobile.equals(account.account) || nameOrMobile.equals(account.mobile)) {
                return account;
            }
        }
        return null;
    }

    private static Account existing(String nameOrMobile) throws Failure {
        Account account = findAccount(nameOrMobile);
        if (account == null) {
            throw new Failure(400, NO_ACCOUNT, "账号不存在");
        }
        return account;
    }

    private static Account withPassword(String nameOrMobile, String password) throws Failure {
        Account account = existing(nameOrMobile);
        if (account.password == null || !account.password.equals(password)) {
            throw new Failure(400, WRONG_PASSWORD, "账号或密码错误");
        }
        return account;
    }

    private static String mobileOf(String nameOrMobile) {
        Account account = findAccount(nameOrMobile);
        return account == null ? null : account.mobile;
    }

    private static String name(Account account) {
        if (account.account != null) {
            return account.account;
        }
        return account.mobile != null ? account.mobile : "guest" + account.userId;
    }

    private static String mask(String mobile) {
        return mobile.length() < 7 ? mobile
                : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /** Age in years from an 18-digit ID number's birth date, or -1 when it is not one. */
    private static int age(String idNumber) {
        if (idNumber == null || !idNumber.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        int year = Integer.parseInt(idNumber.substring(6, 10));
        int monthDay = Integer.parseInt(idNumber.substring(10, 14));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay) {
            age--;
        }
        return age;
    }

    // ---- tokens ----

    private static String jwt(JsonObject claims) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String header = encoder.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String payload = encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        return header + "." + payload + "." + encoder.encodeToString(hmac(header + "." + payload));
    }

    /** The account of a valid, unexpired access token this server signed, else a 403. */
    private static Account userOfToken(String token) throws Failure {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length == 3 && Base64.getUrlEncoder().withoutPadding()
                .encodeToString(hmac(parts[0] + "." + parts[1])).equals(parts[2])) {
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (SdkRoutes.class) {
                Account account = ACCOUNTS.get(claims.get("UserId").getAsInt());
                if (account != null && claims.get("exp").getAsLong() > System.currentTimeMillis() / 1000) {
                    return account;
                }
            }
        }
        throw new Failure(403, SESSION_INVALID, "登录已失效");
    }

    private static byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(TOKEN_KEY, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- request reading ----

    private static JsonObject parseBody(String body) {
        if (body == null || body.trim().isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(body);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static final class Request {
        final Map<String, String> query;
        final JsonObject body;
        final String authorization;

        Request(Map<String, String> query, JsonObject body, String authorization) {
            this.query = query;
            this.body = body;
            this.authorization = authorization;
        }

        String query(String name) {
            return query.getOrDefault(name, "");
        }

        /** A body field as text ("" when absent). */
        String field(String name) {
            JsonElement value = body.get(name);
            return value == null || value instanceof JsonNull ? "" : value.getAsString();
        }

        /**
         * An AES field: AES/ECB, no padding, key = the query's uuid cut or right-padded with '0'
         * to 32 bytes, plaintext zero-padded, Base64 (the client's AesUtils).
         */
        String aes(String name) throws Failure {
            String text = field(name);
            if (text.isEmpty()) {
                return "";
            }
            StringBuilder key = new StringBuilder(query("uuid"));
            while (key.length() < 32) {
                key.append('0');
            }
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
                        key.substring(0, 32).getBytes(StandardCharsets.UTF_8), "AES"));
                byte[] plain = cipher.doFinal(Base64.getDecoder().decode(text));
                int end = plain.length;
                while (end > 0 && plain[end - 1] == 0) {
                    end--;
                }
                return new String(plain, 0, end, StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new Failure(400, BAD_REQUEST, "加密字段无法解密: " + name);
            }
        }

        /** The signed-in user (Authorization: Bearer <accessToken>), else a 403. */
        Account user() throws Failure {
            String token = authorization != null && authorization.startsWith("Bearer ")
                    ? authorization.substring("Bearer ".length()) : null;
            return userOfToken(token);
        }

        /** With isbind true and a signed-in guest, that guest; else null (a new account). */
        Account bindingGuest() {
            JsonElement isBind = body.get("isbind");
            if (isBind == null || !isBind.getAsBoolean()) {
                return null;
            }
            try {
                Account user = user();
                return user.visitor ? user : null;
            } catch (Failure notSignedIn) {
                return null;
            }
        }
    }
}
