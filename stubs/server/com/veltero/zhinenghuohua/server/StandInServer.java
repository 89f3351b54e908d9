// Stands in for the app's own server (/baiduai/...) and the Baidu AI cloud (aip.baidubce.com) on a loopback port.
package com.veltero.zhinenghuohua.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import javax.imageio.ImageIO;

public class StandInServer {
    private static final String[] EMOTIONS = {"angry", "disgust", "fear", "happy", "sad", "surprise", "neutral", "pouty", "grimace"};
    private static final String[] EXPRESSIONS = {"none", "smile", "laugh"};
    private static final String[] GLASSES = {"none", "common", "sun"};
    private static final String[][] COLOURS = {{"黑色物体", "颜色-黑"}, {"白色背景", "颜色-白"}, {"灰色物体", "颜色-灰"},
            {"红色物体", "颜色-红"}, {"橙色物体", "颜色-橙"}, {"黄色物体", "颜色-黄"}, {"绿色植物", "植物-绿植"},
            {"青色物体", "颜色-青"}, {"蓝天", "自然风景-天空"}, {"蓝色物体", "颜色-蓝"}, {"紫色物体", "颜色-紫"}};
    private static final String[] PLANTS = {"绿萝", "月季", "向日葵", "银杏", "薄荷", "仙人掌"};
    private static final String[] ANIMALS = {"猫", "狗", "兔子", "熊猫", "老虎", "金鱼"};
    private static final String[] CARS = {"大众朗逸", "丰田卡罗拉", "本田雅阁", "比亚迪秦", "日产轩逸"};

    private final HttpServer http;
    private final JSONArray teachers;
    private final JSONArray groups;
    private final Map<String, List<JSONObject>> faces = new HashMap<>();
    private final Map<String, List<JSONObject>> yuku = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, int[]> grays = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private final Random random = new Random();
    private int nextId;

    private StandInServer() throws IOException {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        teachers = seed.getJSONArray("teachers");
        groups = seed.getJSONArray("groups");
        for (int i = 0; i < teachers.size(); i++) {
            yuku.put(teachers.getJSONObject(i).getString("teacher_code"), new ArrayList<JSONObject>());
        }
        for (int i = 0; i < groups.size(); i++) {
            faces.put(groups.getJSONObject(i).getString("group_id"), new ArrayList<JSONObject>());
        }
        for (Object o : seed.getJSONArray("yuku")) {
            JSONObject q = (JSONObject) o;
            yuku.get(q.getString("teacher_code")).add(o("id", String.valueOf(++nextId), "wen", q.get("wen"), "da", q.get("da")));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer();
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        parse(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
        byte[] img = images.get(path);
        JSONObject reply = path.startsWith("/baiduai/img/") ? null : path.startsWith("/baiduai/") ? app(path.substring(9), p)
                : path.equals("/oauth/2.0/token") ? token(p) : cloud(path, p);
        byte[] out = img != null ? img : reply != null ? JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8) : new byte[0];
        ex.getResponseHeaders().set("Content-Type", img != null ? "image/jpeg" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(out.length > 0 ? 200 : 404, out.length > 0 ? out.length : -1);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject app(String op, Map<String, String> p) {
        if (empty(p.get("appkey"))) return ret(false, "appkey无效", null);
        String g = p.get("group_id");
        switch (op) {
            case "login":
                for (int i = 0; i < teachers.size(); i++) {
                    JSONObject t = teachers.getJSONObject(i);
                    if (!t.getString("account").equals(p.get("account"))) continue;
                    if (!t.getString("password").equals(p.get("password"))) return ret(false, "密码错误", null);
                    return ret(true, "登录成功", o("teacher", o("teacher_name", t.get("teacher_name"), "teacher_code", t.get("teacher_code")),
                            "groupcode", o("group_code", t.get("group_code"))));
                }
                return ret(false, "账号不存在", null);
            case "getgrouplist": {
                JSONArray a = new JSONArray();
                for (int i = 0; i < groups.size(); i++) {
                    JSONObject gr = groups.getJSONObject(i);
                    if (gr.getString("teacher_code").equals(p.get("teacher_code"))) {
                        a.add(o("group_id", gr.get("group_id"), "group_code", gr.get("group_id"), "group_name", gr.get("group_name")));
                    }
                }
                return a.isEmpty() ? ret(false, "没有找到分组", null) : ret(true, "获取成功", a);
            }
            case "getfacelist":
                if (!faces.containsKey(g)) return ret(false, "分组不存在", null);
                return faces.get(g).isEmpty() ? ret(false, "该分组还没有人脸", null) : ret(true, "获取成功", new JSONArray(new ArrayList<Object>(faces.get(g))));
            case "getimgurl":
            case "deleteface":
                for (JSONObject f : faces.containsKey(g) ? faces.get(g) : new ArrayList<JSONObject>()) {
                    if (!f.getString("user_id").equals(p.get("user_id"))) continue;
                    if (op.equals("getimgurl")) return ret(true, "获取成功", list(f));
                    faces.get(g).remove(f);
                    images.remove(imgPath(g, f.getString("user_id")));
                    grays.remove(imgPath(g, f.getString("user_id")));
                    return ret(true, "删除成功", null);
                }
                return ret(false, "人脸不存在", null);
            case "addface": {
                if (!faces.containsKey(g)) return ret(false, "分组不存在", null);
                if (empty(p.get("user_info"))) return ret(false, "姓名不能为空", null);
                byte[] b = base64(p.get("image"));
                BufferedImage img = decode(b);
                if (img == null) return ret(false, "图片格式错误", null);
                String u = "u" + (++nextId);
                images.put(imgPath(g, u), b);
                grays.put(imgPath(g, u), gray32(img));
                faces.get(g).add(o("user_id", u, "user_info", p.get("user_info"), "group_id", g, "img_url", baseUrl() + imgPath(g, u)));
                return ret(true, "入库成功", null);
            }
            case "getyukulist":
            case "addyuku":
            case "deleteyuku":
            case "getanswer": {
                List<JSONObject> qa = yuku.get(p.get("teacher_code"));
                if (qa == null) return ret(false, "教师不存在", null);
                String wen = p.get("wen") == null ? "" : p.get("wen").trim();
                if (op.equals("getyukulist")) return ret(true, "获取成功", new JSONArray(new ArrayList<Object>(qa)));
                if (op.equals("addyuku")) {
                    if (wen.isEmpty() || empty(p.get("da"))) return ret(false, "问题和答案不能为空", null);
                    qa.add(o("id", String.valueOf(++nextId), "wen", wen, "da", p.get("da").trim()));
                    return ret(true, "添加成功", null);
                }
                for (JSONObject q : qa) {
                    if (op.equals("deleteyuku") && q.getString("id").equals(p.get("id"))) {
                        qa.remove(q);
                        return ret(true, "删除成功", null);
                    }
                    if (op.equals("getanswer") && q.getString("wen").trim().equals(wen)) {
                        return ret(true, "获取成功", o("wen", q.get("wen"), "da", q.get("da"), "wenda_type", "1"));
                    }
                }
                return ret(false, op.equals("getanswer") ? "没有找到这个问题的答案" : "问答不存在", null);
            }
            default:
                return null;
        }
    }

    private JSONObject token(Map<String, String> p) {
        if (!"client_credentials".equals(p.get("grant_type")) || empty(p.get("client_id")) || empty(p.get("client_secret"))) {
            return o("error", "invalid_client", "error_description", "unknown client id");
        }
        String t = "24." + UUID.randomUUID().toString().replace("-", "") + ".2592000." + System.currentTimeMillis() / 1000;
        tokens.add(t);
        return o("access_token", t, "expires_in", 2592000);
    }

    private JSONObject cloud(String path, Map<String, String> p) {
        if (!tokens.contains(p.get("access_token"))) return o("error_code", 110, "error_msg", "Access token invalid or no longer valid");
        byte[] b = base64(p.get("image"));
        BufferedImage img = decode(b);
        if (img == null) return o("error_code", path.contains("/face/") ? 222203 : 216201, "error_msg", "image format error");
        Stats s = new Stats(img);
        long logId = random.nextLong() & Long.MAX_VALUE;
        String dominant = COLOURS[s.top(1)[0]][0];
        switch (path) {
            case "/rest/2.0/face/v3/detect": {
                double prob = round(0.5 + s.hash % 50 / 100.0, 2);
                String race = s.lum < 70 ? "black" : s.r > s.g && s.r > s.b && s.lum > 170 ? "white" : s.r > s.b ? "yellow" : "arabs";
                JSONObject f = o("face_token", UUID.nameUUIDFromBytes(b).toString().replace("-", ""),
                        "location", o("left", s.w / 4.0, "top", s.h / 4.0, "width", s.w / 2, "height", s.h / 2, "rotation", 0),
                        "face_probability", 1, "age", 5 + (int) Math.round(s.lum / 255 * 60),
                        "beauty", round(Math.min(100, s.std / 128 * 100), 2),
                        "expression", o("type", EXPRESSIONS[s.hash / 9 % 3], "probability", prob),
                        "gender", o("type", s.r > s.b ? "female" : "male", "probability", round(0.5 + Math.min(Math.abs(s.r - s.b) / 255, 0.49), 2)),
                        "glasses", o("type", GLASSES[s.hash / 27 % 3], "probability", prob),
                        "race", o("type", race, "probability", prob),
                        "emotion", o("type", EMOTIONS[s.hash % 9], "probability", prob));
                return o("error_code", 0, "error_msg", "SUCCESS", "log_id", logId, "result", o("face_num", 1, "face_list", list(f)));
            }
            case "/rest/2.0/face/v3/search": {
                int[] gray = gray32(img);
                List<JSONObject> users = new ArrayList<>();
                for (String g : (p.get("group_id_list") == null ? "" : p.get("group_id_list")).split(",")) {
                    for (JSONObject f : faces.containsKey(g.trim()) ? faces.get(g.trim()) : new ArrayList<JSONObject>()) {
                        int[] other = grays.get(imgPath(f.getString("group_id"), f.getString("user_id")));
                        double diff = 0;
                        for (int i = 0; i < gray.length; i++) diff += Math.abs(gray[i] - other[i]);
                        users.add(o("group_id", f.get("group_id"), "user_id", f.get("user_id"), "user_info", f.get("user_info"),
                                "score", round(100 * (1 - diff / gray.length / 255), 2)));
                    }
                }
                if (users.isEmpty()) return o("error_code", 222207, "error_msg", "match user is not found", "log_id", logId, "result", null);
                users.sort((x, y) -> Double.compare(y.getDoubleValue("score"), x.getDoubleValue("score")));
                int max = empty(p.get("max_user_num")) ? 1 : Integer.parseInt(p.get("max_user_num"));
                return o("error_code", 0, "error_msg", "SUCCESS", "log_id", logId, "result",
                        o("face_token", UUID.nameUUIDFromBytes(b).toString().replace("-", ""), "user_list", new JSONArray(new ArrayList<Object>(users.subList(0, Math.min(max, users.size()))))));
            }
            case "/rest/2.0/image-classify/v2/advanced_general": {
                JSONArray a = new JSONArray();
                for (int i : s.top(5)) {
                    if (a.isEmpty() || s.share[i] >= 0.05) a.add(o("keyword", COLOURS[i][0], "score", round(s.share[i], 4), "root", COLOURS[i][1]));
                }
                return o("log_id", logId, "result_num", a.size(), "result", a);
            }
            case "/rest/2.0/image-classify/v1/plant":
                return named(s, p, logId, s.share[6], 0.3, PLANTS, "非植物", "绿色", dominant, false);
            case "/rest/2.0/image-classify/v1/animal":
                return named(s, p, logId, s.share[6] >= 0.3 ? 0 : s.share[0] + s.share[2] + s.share[3] + s.share[4] + s.share[5], 0.5, ANIMALS, "非动物", "毛色", dominant, false);
            case "/rest/2.0/image-classify/v1/car":
                return named(s, p, logId, s.share[0] + s.share[1] + s.share[2], 0.4, CARS, "非车类", "金属色", dominant, true);
            case "/rest/2.0/ocr/v1/general_basic": {
                JSONArray a = new JSONArray();
                for (int w : s.bands) a.add(o("words", "第" + (a.size() + 1) + "行文字（宽" + w + "像素）"));
                return o("log_id", logId, "words_result_num", a.size(), "words_result", a);
            }
            default:
                return null;
        }
    }

    private JSONObject named(Stats s, Map<String, String> p, long logId, double fit, double min, String[] names, String none, String what, String dominant, boolean car) {
        String name = fit >= min ? names[s.hash % names.length] : none;
        JSONObject item = o("name", name, "score", round(fit >= min ? fit : 1 - fit, 4));
        if (car) item.put("year", fit >= min ? String.valueOf(2010 + s.hash % 12) : "无年份信息");
        if (!empty(p.get("baike_num"))) {
            item.put("baike_info", o("description", String.format("%s：图片主色为%s，%s约占%.0f%%，平均亮度%.0f，尺寸%d×%d像素。",
                    name, dominant, what, fit * 100, s.lum, s.w, s.h)));
        }
        return o("log_id", logId, "result", list(item));
    }

    private static final class Stats {
        final int w, h;
        double r, g, b, lum, std;
        final double[] share = new double[COLOURS.length];
        final List<Integer> bands = new ArrayList<>();
        final int hash;

        Stats(BufferedImage img) {
            w = img.getWidth();
            h = img.getHeight();
            double n = (double) w * h, sq = 0;
            int minX = w, maxX = -1;
            for (int y = 0; y < h; y++) {
                boolean dark = false;
                for (int x = 0; x < w; x++) {
                    int c = img.getRGB(x, y), cr = c >> 16 & 255, cg = c >> 8 & 255, cb = c & 255;
                    double l = 0.299 * cr + 0.587 * cg + 0.114 * cb;
                    r += cr; g += cg; b += cb; lum += l; sq += l * l;
                    share[colour(cr, cg, cb, l)]++;
                    if (l < 96) {
                        dark = true;
                        minX = Math.min(minX, x);
                        maxX = Math.max(maxX, x);
                    }
                }
                if ((!dark || y == h - 1) && maxX >= 0) {
                    bands.add(maxX - minX + 1);
                    minX = w;
                    maxX = -1;
                }
            }
            r /= n; g /= n; b /= n; lum /= n;
            std = Math.sqrt(Math.max(0, sq / n - lum * lum));
            for (int i = 0; i < share.length; i++) share[i] /= n;
            hash = Objects.hash((int) r, (int) g, (int) b, (int) std, w, h) & Integer.MAX_VALUE;
        }

        int[] top(int k) {
            Integer[] idx = new Integer[share.length];
            for (int i = 0; i < idx.length; i++) idx[i] = i;
            Arrays.sort(idx, (x, y) -> Double.compare(share[y], share[x]));
            int[] out = new int[k];
            for (int i = 0; i < k; i++) out[i] = idx[i];
            return out;
        }
    }

    private static int colour(int r, int g, int b, double l) {
        int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        if (l < 50) return 0;
        if (max - min < 30) return l > 200 ? 1 : 2;
        float hue = Color.RGBtoHSB(r, g, b, null)[0] * 360;
        if (hue < 20 || hue >= 340) return 3;
        if (hue < 45) return 4;
        if (hue < 70) return 5;
        if (hue < 160) return 6;
        if (hue < 200) return 7;
        if (hue < 260) return l > 150 ? 8 : 9;
        return 10;
    }

    private static int[] gray32(BufferedImage img) {
        BufferedImage s = new BufferedImage(32, 32, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D gr = s.createGraphics();
        gr.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        gr.drawImage(img, 0, 0, 32, 32, null);
        gr.dispose();
        return s.getRaster().getPixels(0, 0, 32, 32, (int[]) null);
    }

    private static byte[] base64(String s) {
        try {
            return s == null ? null : Base64.getMimeDecoder().decode(s.replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static BufferedImage decode(byte[] b) {
        try {
            return b == null || b.length == 0 ? null : ImageIO.read(new ByteArrayInputStream(b));
        } catch (IOException e) {
            return null;
        }
    }

    private static void parse(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static String imgPath(String group, String user) {
        return "/baiduai/img/" + group + "/" + user + ".jpg";
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static double round(double v, int digits) {
        double f = Math.pow(10, digits);
        return Math.round(v * f) / f;
    }

    private static JSONArray list(Object item) {
        JSONArray a = new JSONArray();
        a.add(item);
        return a;
    }

    private static JSONObject ret(boolean ok, String msg, Object data) {
        return o("ret", ok ? "1" : "0", "msg", msg, "data", data);
    }

    private static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }
}
