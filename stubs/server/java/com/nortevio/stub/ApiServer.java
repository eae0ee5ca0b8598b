// Stand-in for the app's API server: a loopback HTTP server that keeps its state in memory, seeded from api-data.json.
package com.nortevio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers POST /app/index.html (the form's "method" names the call) with {"code":0,"item":X} or
 * {"code":N,"message":"..."}, and serves GET /img/* (placeholder image), /download/app.apk,
 * /page/{label}, /coupon/{num_iid} and /share/{n}. Members, sessions, SMS codes, favourites and
 * shares live in memory; every answer is computed from that state.
 */
public class ApiServer {

    private static final int NOT_LOGGED_IN = 101;

    private final HttpServer server;
    private final JSONObject data;
    private final byte[] placeholder;
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final List<JSONObject> shares = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    /** An answer that is not code 0. */
    private static class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private ApiServer() throws Exception {
        data = new JSONObject(new String(resource("api-data.json"), StandardCharsets.UTF_8));
        placeholder = resource("placeholder.png");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static ApiServer start() {
        try {
            ApiServer apiServer = new ApiServer();
            apiServer.server.start();
            return apiServer;
        } catch (Exception e) {
            throw new IllegalStateException("API stand-in could not start", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String apiUrl() {
        return baseUrl() + "/app/index.html";
    }

    public void stop() {
        server.stop(0);
    }

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public JSONObject data() {
        return data;
    }

    private void write(String line) {
        log.add(line);
        System.out.println(line);
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = ApiServer.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) throw new IOException("missing resource " + name);
            return in.readAllBytes();
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String type = "text/html; charset=utf-8";
        byte[] body;
        try {
            if ("POST".equals(exchange.getRequestMethod()) && path.equals("/app/index.html")) {
                Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONObject answer = answer(form);
                write("API " + form.get("method") + fields(form) + " -> " + answer.getInt("code"));
                type = "application/json; charset=utf-8";
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                String name = path.substring(path.lastIndexOf('/') + 1);
                if (path.startsWith("/img/")) {
                    type = "image/png";
                    body = placeholder;
                } else if (path.equals("/download/app.apk")) {
                    type = "application/vnd.android.package-archive";
                    body = ("stand-in package " + data.getJSONObject("version").getString("version_name")).getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/page/") && data.getJSONObject("pages").has(name)) {
                    JSONObject page = data.getJSONObject("pages").getJSONObject(name);
                    body = html(page.getString("name"), page.getString("content"));
                } else if (path.startsWith("/coupon/") && findGoods(number(name, 0)) != null) {
                    JSONObject goods = findGoods(number(name, 0));
                    body = html(goods.getString("title"), "<p>" + escape(goods.getString("coupon_info")) + "，有效期至 "
                            + escape(goods.getString("coupon_end_time")) + "</p><p><a href=\"" + itemUrl(goods) + "\">去淘宝领券购买</a></p>");
                } else if (path.startsWith("/share/") && number(name, 0) >= 1 && number(name, 0) <= shares.size()) {
                    body = sharePage(shares.get((int) number(name, 0) - 1));
                } else {
                    status = 404;
                    body = html("404", "<p>" + escape(path) + " 不存在</p>");
                }
                write(exchange.getRequestMethod() + " " + path + " -> " + status);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            write("ERROR " + path + " " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int at = pair.indexOf('=');
            String key = URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), StandardCharsets.UTF_8);
            form.put(key, at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    /** The call's own fields for the log line, each after a space (method, platform and device_id left out). */
    private static String fields(Map<String, String> form) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (field.getKey().equals("method") || field.getKey().equals("platform") || field.getKey().equals("device_id")) continue;
            text.append(' ').append(field.getKey()).append('=').append(field.getValue());
        }
        return text.toString();
    }

    private JSONObject answer(Map<String, String> form) throws Exception {
        try {
            Object item = call(String.valueOf(form.get("method")), form);
            return new JSONObject().put("code", 0).put("item", item == null ? JSONObject.NULL : item);
        } catch (ApiError e) {
            return new JSONObject().put("code", e.code).put("message", e.getMessage());
        }
    }

    /** The item of one call; null becomes JSON null. */
    private Object call(String method, Map<String, String> form) throws Exception {
        switch (method) {
            case "site.banner": {
                JSONArray banners = new JSONArray();
                JSONArray all = data.getJSONArray("banners");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject banner = all.getJSONObject(i);
                    banners.put(new JSONObject().put("thumb", absolute(banner.getString("thumb"))).put("url", absolute(banner.getString("url"))));
                }
                return banners;
            }
            case "goods.types": {
                long parent = number(form.get("parent"), 0);
                JSONArray types = new JSONArray();
                JSONArray all = data.getJSONArray("types");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject type = all.getJSONObject(i);
                    if (type.getLong("parent") == parent) {
                        types.put(new JSONObject(type, new String[]{"cid", "name", "parent"}).put("icon", absolute(type.getString("icon"))));
                    }
                }
                return types;
            }
            case "goods.top": {
                String label = String.valueOf(form.get("label"));
                List<Object> items = new ArrayList<>();
                if (label.equals("brand_temai")) {
                    JSONArray brands = data.getJSONArray("brands");
                    for (int i = 0; i < brands.length(); i++) items.add(brands.get(i));
                } else {
                    for (JSONObject goods : allGoods()) {
                        if (contains(goods.getJSONArray("labels"), label)) items.add(goodsOut(goods));
                    }
                }
                return page(items, form);
            }
            case "goods.list": {
                List<Object> items = new ArrayList<>();
                for (JSONObject goods : allGoods()) {
                    boolean match;
                    if (form.containsKey("type")) {
                        long type = number(form.get("type"), -1);
                        match = goods.getLong("type") == type || parentOf(goods.getLong("type")) == type;
                    } else if (form.containsKey("brand")) {
                        match = goods.optLong("brand", 0) == number(form.get("brand"), -1);
                    } else {
                        match = goods.getString("title").contains(form.containsKey("keywords") ? form.get("keywords").trim() : "");
                    }
                    if (match) items.add(goodsOut(goods));
                }
                return page(items, form);
            }
            case "goods.detail": {
                if (form.containsKey("id")) return goodsOut(goods(form.get("id")));
                JSONObject goods = goods(form.containsKey("itemId") ? form.get("itemId") : form.get("goodsId"));
                StringBuilder description = new StringBuilder("<p>" + escape(goods.getString("title")) + "</p>");
                JSONArray images = goods.getJSONArray("small_images");
                for (int i = 0; i < images.length(); i++) {
                    description.append("<p><img src=\"").append(absolute(images.getString(i))).append("\"/></p>");
                }
                return description.toString();
            }
            case "top.detail": {
                String label = String.valueOf(form.get("label"));
                if (!data.getJSONObject("tops").has(label)) throw new ApiError(206, "没有这个榜单");
                return new JSONObject().put("label", label).put("name", data.getJSONObject("tops").getString(label));
            }
            case "keywords.hot": {
                List<Object> items = new ArrayList<>();
                JSONArray keywords = data.getJSONArray("keywords");
                for (int i = 0; i < keywords.length(); i++) items.add(new JSONObject().put("keywords", keywords.getString(i)));
                return page(items, form);
            }
            case "content.page": {
                String label = String.valueOf(form.get("label"));
                if (!data.getJSONObject("pages").has(label)) throw new ApiError(207, "页面不存在");
                JSONObject page = data.getJSONObject("pages").getJSONObject(label);
                return new JSONObject().put("label", label).put("name", page.getString("name")).put("content", page.getString("content"));
            }
            case "version.newVersion": {
                JSONObject version = data.getJSONObject("version");
                if (version.getInt("version_code") <= number(form.get("old_version"), 0)) return null;
                JSONObject newer = new JSONObject(version, new String[]{"version_name", "version_code", "update_type"});
                return newer.put("download_url", absolute(version.getString("download_url")));
            }
            case "sms.send": {
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(form.get("mobile"), code);
                write("SMS " + form.get("mobile") + ": code " + code);
                return randomToken();
            }
            case "member.register": {
                if (member(form.get("mobile")) != null) throw new ApiError(202, "该手机号已注册");
                checkSmsCode(form);
                return session(newMember(form.get("mobile")).put("password", form.get("password")));
            }
            case "member.login": {
                JSONObject member = member(form.get("mobile"));
                if (member == null || !member.has("password") || !member.getString("password").equals(form.get("password"))) {
                    throw new ApiError(203, "手机号或密码错误");
                }
                return session(member);
            }
            case "member.findPasswd": {
                checkSmsCode(form);
                JSONObject member = member(form.get("mobile"));
                if (member == null) throw new ApiError(204, "该手机号未注册");
                member.put("password", form.get("password"));
                return null;
            }
            case "member.info": {
                JSONObject member = loggedIn(form);
                return new JSONObject().put("user_id", member.getLong("user_id")).put("username", member.getString("mobile")).put("mobile", member.getString("mobile"));
            }
            case "member.logout":
                sessions.remove(form.get("token"));
                return null;
            case "member.wxLogin": {
                JSONArray members = data.getJSONArray("members");
                for (int i = 0; i < members.length(); i++) {
                    String openid = members.getJSONObject(i).optString("openid", null);
                    if (openid != null && openid.equals(form.get("openid"))) return session(members.getJSONObject(i));
                }
                return null;
            }
            case "member.wxBind": {
                checkSmsCode(form);
                JSONObject member = member(form.get("mobile"));
                if (member == null) member = newMember(form.get("mobile"));
                return session(member.put("openid", form.get("openid")));
            }
            case "favorite.lists": {
                JSONArray favorites = loggedIn(form).getJSONArray("favorites");
                List<Object> items = new ArrayList<>();
                for (int i = favorites.length() - 1; i >= 0; i--) items.add(goodsOut(findGoods(favorites.getLong(i))));
                return page(items, form);
            }
            case "favorite.to": {
                JSONArray favorites = loggedIn(form).getJSONArray("favorites");
                long id = goods(form.get("goodsId")).getLong("num_iid");
                for (int i = 0; i < favorites.length(); i++) {
                    if (favorites.getLong(i) == id) {
                        favorites.remove(i);
                        return "0";
                    }
                }
                favorites.put(id);
                return "1";
            }
            case "favorite.status": {
                JSONObject member = sessions.get(form.get("token"));
                return member != null && contains(member.getJSONArray("favorites"), form.get("goodsId")) ? "1" : "0";
            }
            case "share.create": {
                shares.add(new JSONObject().put("imgs", String.valueOf(form.get("imgs"))).put("text", String.valueOf(form.get("text")))
                        .put("itemid", number(form.get("itemid"), 0)));
                return baseUrl() + "/share/" + shares.size();
            }
            default:
                throw new ApiError(404, "未知的方法: " + method);
        }
    }

    /** One page of items: page and size default to 1 and 20; totals counts all items. */
    private static JSONObject page(List<Object> items, Map<String, String> form) throws Exception {
        long page = Math.max(1, number(form.get("page"), 1));
        long size = Math.max(1, number(form.get("size"), 20));
        JSONArray list = new JSONArray();
        for (long i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) list.put(items.get((int) i));
        return new JSONObject().put("list", list).put("page", page).put("totals", items.size());
    }

    private static long number(String text, long fallback) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static boolean contains(JSONArray array, String value) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) return true;
        }
        return false;
    }

    private String absolute(String path) {
        return path.startsWith("/") ? baseUrl() + path : path;
    }

    private static String itemUrl(JSONObject goods) throws Exception {
        return "https://item.taobao.com/item.htm?id=" + goods.getLong("num_iid");
    }

    private List<JSONObject> allGoods() throws Exception {
        List<JSONObject> goods = new ArrayList<>();
        JSONArray all = data.getJSONArray("goods");
        for (int i = 0; i < all.length(); i++) goods.add(all.getJSONObject(i));
        return goods;
    }

    private JSONObject findGoods(long id) throws Exception {
        for (JSONObject goods : allGoods()) {
            if (goods.getLong("num_iid") == id) return goods;
        }
        return null;
    }

    private JSONObject goods(String id) throws Exception {
        JSONObject goods = findGoods(number(id, -1));
        if (goods == null) throw new ApiError(205, "商品不存在");
        return goods;
    }

    private long parentOf(long cid) throws Exception {
        JSONArray types = data.getJSONArray("types");
        for (int i = 0; i < types.length(); i++) {
            if (types.getJSONObject(i).getLong("cid") == cid) return types.getJSONObject(i).getLong("parent");
        }
        return -1;
    }

    /**
     * A goods as the app reads it (ShopCoupon fields): image paths made absolute, small_images as
     * the text of {"string":[urls]} (the form the app's readers take), the Taobao item page and the
     * stand-in's coupon page added (coupon_click_url, also as coupon_share_url); labels and brand
     * left out.
     */
    private JSONObject goodsOut(JSONObject goods) throws Exception {
        JSONObject out = new JSONObject(goods.toString());
        out.remove("labels");
        out.remove("brand");
        JSONArray images = new JSONArray();
        JSONArray paths = goods.getJSONArray("small_images");
        for (int i = 0; i < paths.length(); i++) images.put(absolute(paths.getString(i)));
        out.put("small_images", new JSONObject().put("string", images).toString());
        out.put("pict_url", absolute(goods.getString("pict_url")));
        out.put("item_url", itemUrl(goods));
        out.put("coupon_click_url", baseUrl() + "/coupon/" + goods.getLong("num_iid"));
        out.put("coupon_share_url", out.getString("coupon_click_url"));
        return out;
    }

    private JSONObject member(String mobile) throws Exception {
        JSONArray members = data.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).getString("mobile").equals(mobile)) return members.getJSONObject(i);
        }
        return null;
    }

    private JSONObject newMember(String mobile) throws Exception {
        JSONArray members = data.getJSONArray("members");
        JSONObject member = new JSONObject().put("user_id", members.length() + 1).put("mobile", mobile).put("favorites", new JSONArray());
        members.put(member);
        return member;
    }

    /** The SMS code sent to this mobile must match; a matched code is used up. */
    private void checkSmsCode(Map<String, String> form) throws ApiError {
        String code = smsCodes.get(form.get("mobile"));
        if (code == null || !code.equals(form.get("smscode"))) throw new ApiError(201, "验证码错误");
        smsCodes.remove(form.get("mobile"));
    }

    private JSONObject session(JSONObject member) throws Exception {
        String sessionId = randomToken();
        sessions.put(sessionId, member);
        return new JSONObject().put("session_id", sessionId);
    }

    private JSONObject loggedIn(Map<String, String> form) throws ApiError {
        JSONObject member = sessions.get(form.get("token"));
        if (member == null) throw new ApiError(NOT_LOGGED_IN, "请先登录");
        return member;
    }

    private String randomToken() {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 16; i++) token.append(String.format("%02x", random.nextInt(256)));
        return token.toString();
    }

    private byte[] sharePage(JSONObject share) throws Exception {
        StringBuilder content = new StringBuilder("<p>" + escape(share.getString("text")) + "</p>");
        for (String image : share.getString("imgs").split(",")) {
            if (!image.isEmpty()) content.append("<p><img src=\"").append(escape(image)).append("\"/></p>");
        }
        JSONObject goods = findGoods(share.getLong("itemid"));
        if (goods != null) content.append("<p><a href=\"").append(itemUrl(goods)).append("\">").append(escape(goods.getString("title"))).append("</a></p>");
        return html("分享", content.toString());
    }

    private static byte[] html(String title, String content) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body>"
                + content + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
