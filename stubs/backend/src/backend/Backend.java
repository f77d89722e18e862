// Stand-in for the app's HTTPS backend (stubs/: the real one can't be had here): a small working
// replacement on 127.0.0.1:8801 that computes every answer from its data file and the request.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLContext;

/**
 * Serves POST /home/api100 (the envelope {"status","retData","message"}, always HTTP 200), the
 * about page, the weekly-report pages and the update file. TLS uses the JVM's default key store
 * (-Djavax.net.ssl.keyStore, made by the build with keytool). Temporary tokens, session tokens
 * and SMS codes live in memory; password changes are written back to the data file.
 */
public class Backend {
    /** Folder of the default data file and of the update file. */
    static final Path HOME = Paths.get("stubs", "backend");
    private static final List<String> TMP_TOKEN_CALLS = Arrays.asList("user_login", "mobile_user",
            "post_sms", "compare_sms", "update_password_by_mobile", "update_user");
    private static final long CODE_VALIDITY_MS = 5 * 60 * 1000;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpsServer server;
    private static volatile Backend current;

    private final Path dataFile;
    private final JsonObject data;
    private final Reports reports;
    /** Temporary token → the mobile phone whose SMS code it has confirmed ("" before that). */
    private final Map<String, String> tmpTokens = new HashMap<String, String>();
    private final Map<String, JsonObject> sessions = new HashMap<String, JsonObject>();
    /** Mobile phone → {code, expiry time in ms}. */
    private final Map<String, String[]> codes = new HashMap<String, String[]>();

    private Backend(Path dataFile) throws IOException {
        this.dataFile = dataFile;
        try (Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        reports = new Reports(data);
    }

    /**
     * Serves the given data file from now on, with no tokens or codes yet; the server starts on
     * the first call.
     */
    public static synchronized void start(Path dataFile) throws Exception {
        current = new Backend(dataFile);
        if (server == null) {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8801), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
            server.createContext("/", exchange -> current.handle(exchange));
            server.start();
        }
    }

    public static void main(String[] args) throws Exception {
        Path file = Paths.get(System.getProperty("backend.data", HOME.resolve("data.json").toString()));
        start(file);
        System.out.println("[backend] https://127.0.0.1:8801 serving " + file.toAbsolutePath());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String update = URI.create(data.getAsJsonObject("version").get("path").getAsString()).getPath();
            if (path.equals("/home/api100") && "POST".equals(exchange.getRequestMethod())) {
                JsonObject request;
                try (Reader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                    request = new JsonParser().parse(in).getAsJsonObject();
                }
                reply(exchange, 200, "application/json", GSON.toJson(answer(request)).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/Home/Aboutus/index")) {
                JsonObject about = data.getAsJsonObject("about");
                reply(exchange, 200, "text/html", Reports.page(about.get("title").getAsString(),
                        about.get("text").getAsString()));
            } else if (path.startsWith("/Home/Promotion/deanWeeklyDetail/id/")) {
                byte[] page = reports.weeklyPage(path.substring(path.lastIndexOf('/') + 1));
                reply(exchange, page == null ? 404 : 200, "text/html",
                        page == null ? Reports.page("404", "周报不存在") : page);
            } else if (path.equals(update)) {
                reply(exchange, 200, "application/octet-stream",
                        Files.readAllBytes(HOME.resolve(path.substring(path.lastIndexOf('/') + 1))));
            } else {
                reply(exchange, 404, "text/html", Reports.page("404", "页面不存在"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 200, "application/json", GSON.toJson(fail("400", "请求格式错误")).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + ";charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(JsonObject request) throws IOException {
        String name = Reports.text(request, "name");
        String token = Reports.text(request, "token");
        JsonObject para = request.has("para") ? request.getAsJsonObject("para") : new JsonObject();
        if ("get_tmp_token".equals(name)) {
            String tmp = newToken();
            tmpTokens.put(tmp, "");
            return ok(new JsonPrimitive(tmp));
        }
        if ("mobile_version".equals(name)) {
            return ok(data.get("version"));
        }
        if (TMP_TOKEN_CALLS.contains(name)) {
            return tmpTokens.containsKey(token) ? account(name, token, para) : expired();
        }
        JsonObject user = sessions.get(token);
        if (user == null) {
            return expired();
        }
        JsonElement result = reports.answer(name, Reports.text(request, "methodName"), user, para);
        return result == null ? fail("400", "未知的请求") : ok(result);
    }

    /** The calls made with a temporary token: login, password recovery and password change. */
    private JsonObject account(String name, String token, JsonObject para) throws IOException {
        String mobile = Reports.text(para, "mobile");
        String code = Reports.text(para, "verifyCode");
        JsonObject user = find("username", Reports.text(para, "username"));
        switch (name) {
            case "user_login":
                if (user == null || !Reports.text(user, "password").equals(Reports.text(para, "password"))) {
                    return fail("401", "用户名或密码错误");
                }
                String session = newToken();
                sessions.put(session, user);
                JsonObject info = new JsonObject();
                for (String key : new String[]{"id", "username", "password", "mobilePhone"}) {
                    info.add(key, user.get(key));
                }
                info.addProperty("token", session);
                info.addProperty("sessionId", newToken());
                return ok(info);
            case "mobile_user":
                if (user == null) {
                    return fail("404", "用户不存在");
                }
                JsonObject phone = new JsonObject();
                phone.add("mobilePhone", user.get("mobilePhone"));
                return ok(phone);
            case "post_sms":
                if (find("mobilePhone", mobile) == null) {
                    return fail("404", "该手机号未注册");
                }
                String sms = String.format("%06d", RANDOM.nextInt(1000000));
                codes.put(mobile, new String[]{sms, String.valueOf(System.currentTimeMillis() + CODE_VALIDITY_MS)});
                String line = mobile + " " + sms;
                System.out.println("[backend] SMS " + line);
                Path outbox = Paths.get("target", "sms-outbox.txt");
                Files.createDirectories(outbox.toAbsolutePath().getParent());
                Files.write(outbox, (line + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                return ok(new JsonPrimitive("验证码已发送"));
            case "compare_sms":
                if (!validCode(mobile, code)) {
                    return fail("400", "短信验证码错误或已失效");
                }
                tmpTokens.put(token, mobile);
                return ok(new JsonPrimitive("验证成功"));
            case "update_password_by_mobile":
                if (user == null || !mobile.equals(Reports.text(user, "mobilePhone"))) {
                    return fail("400", "用户名与手机号不符");
                }
                if (!validCode(mobile, code)) {
                    return fail("400", "短信验证码错误或已失效");
                }
                codes.remove(mobile);
                return changePassword(user, para);
            default: // update_user: only after compare_sms confirmed this phone with this token
                String confirmed = tmpTokens.get(token);
                user = find("mobilePhone", Reports.text(para, "mobilePhone"));
                if (user == null || confirmed.isEmpty() || !confirmed.equals(Reports.text(para, "mobilePhone"))) {
                    return fail("403", "请先验证短信验证码");
                }
                tmpTokens.put(token, "");
                codes.remove(confirmed);
                return changePassword(user, para);
        }
    }

    private JsonObject changePassword(JsonObject user, JsonObject para) throws IOException {
        user.addProperty("password", Reports.text(para, "password"));
        Files.write(dataFile, GSON.toJson(data).getBytes(StandardCharsets.UTF_8));
        return ok(new JsonPrimitive("密码修改成功"));
    }

    private boolean validCode(String mobile, String code) {
        String[] sent = codes.get(mobile);
        return sent != null && sent[0].equals(code) && System.currentTimeMillis() < Long.parseLong(sent[1]);
    }

    private JsonObject find(String key, String value) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (!value.isEmpty() && value.equals(Reports.text(user.getAsJsonObject(), key))) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static JsonObject ok(JsonElement retData) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "200");
        reply.add("retData", retData);
        reply.addProperty("message", "成功");
        return reply;
    }

    private static JsonObject expired() {
        return fail("515", "登录已失效，请重新登录");
    }

    /** A refusal: the reason both in retData.reason and in message, as the screens read either. */
    private static JsonObject fail(String status, String reason) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        JsonObject retData = new JsonObject();
        retData.addProperty("reason", reason);
        reply.add("retData", retData);
        reply.addProperty("message", reason);
        return reply;
    }
}
