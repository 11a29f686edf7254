// Stand-in for the box server (account, order and upgrade services, not available here): a small HTTP
// server on 127.0.0.1 that answers the app's requests in the {"rc":0,"msg":..,"data":{..}} shape.
// Run by itself: java -cp <classes and gson> box.BoxServer [port] [latestVersionCode]
package box;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BoxServer {
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    private volatile int latestVerCode;
    private volatile int enforce;
    private volatile Path apk;

    public BoxServer(int port, int latestVerCode) throws IOException {
        this.latestVerCode = latestVerCode;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BoxServer box = new BoxServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? Integer.parseInt(args[1]) : 1);
        System.out.println("box server at " + box.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void addAccount(String email, String password) {
        passwords.put(email, password);
    }

    /** The code last sent to that telephone (what the user reads in the SMS). */
    public String codeFor(String telephone) {
        return codes.get(telephone);
    }

    public Map<String, JsonObject> orders() {
        return orders;
    }

    /** The upgrade on offer: its version, whether it is forced and the APK served at /box/app/latest.apk. */
    public void offerUpgrade(int latestVerCode, int enforce, Path apk) {
        this.latestVerCode = latestVerCode;
        this.enforce = enforce;
        this.apk = apk;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/box/app/latest.apk") && apk != null) {
                send(exchange, 200, Files.readAllBytes(apk));
                return;
            }
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            JsonObject reply = answer(path, body);
            if (reply == null) {
                send(exchange, 404, new byte[0]);
            } else {
                send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String path, JsonObject body) {
        switch (path) {
            case "/box/account/get_verify_code": {
                String telephone = string(body, "telephone");
                if (telephone.isEmpty()) {
                    return reply(1, "telephone missing", null);
                }
                codes.put(telephone, String.format("%06d", random.nextInt(1000000)));
                return reply(0, "ok", new JsonObject());
            }
            case "/box/account/login":
                return login(body);
            case "/box/account/reset_password": {
                String email = string(body, "email");
                if (!string(body, "oldPassword").equals(passwords.get(email))) {
                    return reply(1, "wrong password", shown("原密码错误"));
                }
                passwords.put(email, string(body, "newPassword"));
                return reply(0, "ok", shown("密码已修改"));
            }
            case "/box/account/back_password":
                return passwords.containsKey(string(body, "email"))
                        ? reply(0, "ok", shown("找回密码邮件已发送")) : reply(1, "unknown email", shown("邮箱未注册"));
            case "/box/charge/create_order":
                return createOrder(body);
            case "/box/app/get_upgrade_info": {
                JsonObject data = new JsonObject();
                data.addProperty("latestVerCode", latestVerCode);
                data.addProperty("latestVerName", "v" + latestVerCode);
                data.addProperty("latestUrl", url() + "/box/app/latest.apk");
                data.addProperty("latestDes", "新版本 v" + latestVerCode);
                data.addProperty("enforce", enforce);
                return reply(0, "ok", data);
            }
            default:
                return null;
        }
    }

    private JsonObject login(JsonObject body) {
        String type = string(body, "type");
        String account;
        if (type.equals("telephone")) {
            account = string(body, "telephone");
            String code = codes.get(account);
            if (code == null || !code.equals(string(body, "verifyCode"))) {
                return reply(1, "wrong code", shown("验证码错误"));
            }
            codes.remove(account);
        } else if (type.equals("email")) {
            account = string(body, "email");
            if (!string(body, "password").equals(passwords.get(account))) {
                return reply(1, "wrong password", shown("邮箱或密码错误"));
            }
        } else if ((type.equals("wechat") || type.equals("qq")) && !string(body, "authCode").isEmpty()) {
            account = type + "_" + string(body, "authCode");
        } else {
            return reply(1, "bad login", shown("登录失败"));
        }
        JsonObject data = shown(null);
        data.addProperty("token", UUID.randomUUID().toString());
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("accountName", account);
        data.add("userInfo", userInfo);
        return reply(0, "ok", data);
    }

    private JsonObject createOrder(JsonObject body) {
        String platform = string(body, "platform");
        String orderId = UUID.randomUUID().toString().replace("-", "");
        String nonce = Long.toHexString(random.nextLong());
        JsonObject params = new JsonObject();
        switch (platform) {
            case "alipay":
                params.addProperty("orderInfo", "out_trade_no=" + orderId + "&total_amount=" + string(body, "amount")
                        + "&subject=" + string(body, "body"));
                break;
            case "wechat":
                params.addProperty("appId", "wx-box");
                params.addProperty("partnerId", "box-partner");
                params.addProperty("prepayId", "prepay-" + orderId);
                params.addProperty("packageValue", "Sign=WXPay");
                params.addProperty("nonceStr", nonce);
                params.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                params.addProperty("sign", Integer.toHexString((orderId + nonce).hashCode()));
                break;
            case "qq":
                params.addProperty("appId", "qq-box");
                params.addProperty("tokenId", "token-" + orderId);
                params.addProperty("pubAcc", "");
                params.addProperty("nonce", nonce);
                params.addProperty("bargainorId", "box-bargainor");
                params.addProperty("sig", Integer.toHexString((orderId + nonce).hashCode()));
                break;
            default:
                return reply(1, "unknown platform " + platform, null);
        }
        orders.put(orderId, body);
        JsonObject data = new JsonObject();
        data.addProperty("orderId", orderId);
        data.add("orderInfo", params);
        return reply(0, "ok", data);
    }

    private static String string(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject shown(String msg) {
        JsonObject showMsg = new JsonObject();
        showMsg.addProperty("isShow", msg != null);
        showMsg.addProperty("msg", msg);
        JsonObject data = new JsonObject();
        data.add("showMsg", showMsg);
        return data;
    }

    private static JsonObject reply(int rc, String msg, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("rc", rc);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }
}
