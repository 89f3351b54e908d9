// Stands in for the app's own server (/baiduai/...) and the Baidu AI cloud (aip.baidubce.com) on a loopback port.
package com.veltero.zhinenghuohua.server;

import com.alibaba.fastjson.*;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.*;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import javax.imageio.ImageIO;

public class StandInServer {
    private static final String[] KEYWORDS = "黑色物体 白色背景 灰色物体 红色物体 橙色物体 黄色物体 绿色植物 青色物体 蓝天 蓝色物体 紫色物体".split(" ");
    private static final String[] ROOTS = "颜色-黑 颜色-白 颜色-灰 颜色-红 颜色-橙 颜色-黄 植物-绿植 颜色-青 自然风景-天空 颜色-蓝 颜色-紫".split(" ");
    private static final String[] PLANTS = "绿萝 月季 向日葵 银杏 薄荷 仙人掌".split(" ");
    private static final String[] ANIMALS = "猫 狗 兔子 熊猫 老虎 金鱼".split(" ");
    private static final String[] CARS = "大众朗逸 丰田卡罗拉 本田雅阁 比亚迪秦 日产轩逸".split(" ");

    private final HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    private final List<JSONObject> teachers, groups;
    private final Map<String, List<JSONObject>> faces = new HashMap<>(), yuku = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private int nextId;

    private StandInServer() throws IOException {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"));
        teachers = seed.getJSONArray("teachers").toJavaList(JSONObject.class);
        groups = seed.getJSONArray("groups").toJavaList(JSONObject.class);
        for (JSONObject t : teachers) yuku.put(t.getString("teacher_code"), new ArrayList<>());
        for (JSONObject g : groups) faces.put(g.getString("group_id"), new ArrayList<>());
        for (JSONObject q : seed.getJSONArray("yuku").toJavaList(JSONObject.class)) {
            yuku.get(q.getString("teacher_code")).add(o("id", String.valueOf(++nextId), "wen", q.get("wen"), "da", q.get("da")));
        }
        http.createContext("/", this::handle);
        http.start();
    }

    public static StandInServer start() throws IOException {
        return new StandInServer();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new BufferedReader(new InputStreamReader(ex.getRequestBody(), "UTF-8")).readLine();
        Map<String, String> p = parse(ex.getRequestURI().getRawQuery() + "&" + body);
        byte[] img = images.get(path);
        JSONObject reply = path.startsWith("/baiduai/img/") ? null : path.startsWith("/baiduai/") ? app(path.substring(9), p)
                : path.equals("/oauth/2.0/token") ? token(p) : cloud(path, p);
        byte[] out = img != null ? img : reply != null ? JSON.toJSONBytes(reply, SerializerFeature.WriteMapNullValue) : new byte[0];
        ex.getResponseHeaders().set("Content-Type", img != null ? "image/jpeg" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(out.length > 0 ? 200 : 404, out.length > 0 ? out.length : -1);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JSONObject app(String op, Map<String, String> p) {
        if (empty(p.get("appkey"))) return fail("appkey无效");
        String g = p.get("group_id");
        if (op.equals("login")) {
            for (JSONObject t : teachers) {
                if (!t.getString("account").equals(p.get("account"))) continue;
                if (!t.getString("password").equals(p.get("password"))) return fail("密码错误");
                return ok("登录成功", o("teacher", o("teacher_name", t.get("teacher_name"), "teacher_code", t.get("teacher_code")),
                        "groupcode", o("group_code", t.get("group_code"))));
            }
            return fail("账号不存在");
        }
        if (op.equals("getgrouplist")) {
            JSONArray a = new JSONArray();
            for (JSONObject gr : groups) {
                if (!gr.getString("teacher_code").equals(p.get("teacher_code"))) continue;
                a.add(o("group_id", gr.get("group_id"), "group_code", gr.get("group_id"), "group_name", gr.get("group_name")));
            }
            return a.isEmpty() ? fail("没有找到分组") : ok("获取成功", a);
        }
        if (op.matches("getimgurl|deleteface")) {
            for (JSONObject f : faces.getOrDefault(g, new ArrayList<>())) {
                if (!f.getString("user_id").equals(p.get("user_id"))) continue;
                if (op.equals("getimgurl")) return ok("获取成功", Arrays.asList(f));
                faces.get(g).remove(f);
                images.remove(imgPath(g, f.getString("user_id")));
                return ok("删除成功", null);
            }
            return fail("人脸不存在");
        }
        if (op.matches("getfacelist|addface")) {
            if (!faces.containsKey(g)) return fail("分组不存在");
            if (op.equals("getfacelist")) return faces.get(g).isEmpty() ? fail("该分组还没有人脸") : ok("获取成功", faces.get(g));
            if (empty(p.get("user_info"))) return fail("姓名不能为空");
            byte[] b = base64(p.get("image"));
            if (decode(b) == null) return fail("图片格式错误");
            String u = "u" + (++nextId);
            images.put(imgPath(g, u), b);
            faces.get(g).add(o("user_id", u, "user_info", p.get("user_info"), "group_id", g, "img_url", baseUrl() + imgPath(g, u)));
            return ok("入库成功", null);
        }
        if (!op.matches("getyukulist|addyuku|deleteyuku|getanswer")) return null;
        List<JSONObject> qa = yuku.get(p.get("teacher_code"));
        if (qa == null) return fail("教师不存在");
        String wen = p.getOrDefault("wen", "").trim();
        if (op.equals("getyukulist")) return ok("获取成功", qa);
        if (op.equals("addyuku")) {
            if (wen.isEmpty() || empty(p.get("da"))) return fail("问题和答案不能为空");
            qa.add(o("id", String.valueOf(++nextId), "wen", wen, "da", p.get("da").trim()));
            return ok("添加成功", null);
        }
        for (JSONObject q : qa) {
            if (op.equals("deleteyuku") && q.getString("id").equals(p.get("id"))) {
                qa.remove(q);
                return ok("删除成功", null);
            }
            if (op.equals("getanswer") && q.getString("wen").trim().equals(wen)) {
                return ok("获取成功", o("wen", q.get("wen"), "da", q.get("da"), "wenda_type", "1"));
            }
        }
        return fail(op.equals("getanswer") ? "没有找到这个问题的答案" : "问答不存在");
    }

    private JSONObject token(Map<String, String> p) {
        // Any non-empty client id and secret get a token, unlike the Baidu AI cloud, which issues
        // one only for a registered application's key pair.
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
        long logId = (long) (Math.random() * Long.MAX_VALUE);
        String faceToken = UUID.nameUUIDFromBytes(b).toString().replace("-", "");
        if (path.equals("/rest/2.0/face/v3/detect")) {
            // Unlike Baidu's face detection, no face is looked for: every decodable image yields
            // one face covering its middle half. Age, gender, race, expression, glasses and
            // emotion come from the mean colours, the brightness spread and a hash of them. For
            // example, a mean luminance of 127.5 gives age 5 + round(127.5 / 255 * 60) = 35.
            double prob = round(0.5 + s.hash % 50 / 100.0, 2);
            String race = s.lum < 70 ? "black" : s.r > s.g && s.r > s.b && s.lum > 170 ? "white" : s.r > s.b ? "yellow" : "arabs";
            JSONObject f = o("face_token", faceToken, "location", o("left", s.w / 4.0, "top", s.h / 4.0, "width", s.w / 2, "height", s.h / 2, "rotation", 0),
                    "face_probability", 1, "age", 5 + (int) Math.round(s.lum / 255 * 60), "beauty", round(Math.min(100, s.std / 128 * 100), 2),
                    "expression", o("type", "none smile laugh".split(" ")[s.hash / 9 % 3], "probability", prob),
                    "gender", o("type", s.r > s.b ? "female" : "male", "probability", round(0.5 + Math.min(Math.abs(s.r - s.b) / 255, 0.49), 2)),
                    "glasses", o("type", "none common sun".split(" ")[s.hash / 27 % 3], "probability", prob), "race", o("type", race, "probability", prob),
                    "emotion", o("type", "angry disgust fear happy sad surprise neutral pouty grimace".split(" ")[s.hash % 9], "probability", prob));
            return o("error_code", 0, "error_msg", "SUCCESS", "log_id", logId, "result", o("face_num", 1, "face_list", Arrays.asList(f)));
        }
        if (path.equals("/rest/2.0/face/v3/search")) {
            // Unlike Baidu's face search, which compares face features, scores here come from
            // 32×32 thumbnails of the whole images. Two identical images give an ssim of 1 and a
            // squared difference of 0, so they score 100.
            int[] pixels = rgb32(img);
            List<JSONObject> users = new ArrayList<>();
            for (String g : p.getOrDefault("group_id_list", "").split(",")) {
                for (JSONObject f : faces.getOrDefault(g.trim(), new ArrayList<>())) {
                    int[] other = rgb32(decode(images.get(imgPath(g.trim(), f.getString("user_id")))));
                    double n = pixels.length, mx = 0, my = 0, vx = 0, vy = 0, cov = 0, sq = 0;
                    for (int i = 0; i < n; i++) { mx += pixels[i] / n; my += other[i] / n; }
                    for (int i = 0; i < n; i++) {
                        vx += (pixels[i] - mx) * (pixels[i] - mx) / n;
                        vy += (other[i] - my) * (other[i] - my) / n;
                        cov += (pixels[i] - mx) * (other[i] - my) / n;
                        sq += (pixels[i] - other[i]) * (pixels[i] - other[i]) / n;
                    }
                    // SSIM of the two colour thumbnails, times their colour closeness
                    double ssim = (2 * mx * my + 6.5) * (2 * cov + 58.5) / ((mx * mx + my * my + 6.5) * (vx + vy + 58.5));
                    users.add(o("group_id", f.get("group_id"), "user_id", f.get("user_id"), "user_info", f.get("user_info"),
                            "score", round(100 * Math.max(0, ssim) * (1 - Math.sqrt(sq) / 255), 2)));
                }
            }
            if (users.isEmpty()) return o("error_code", 222207, "error_msg", "match user is not found", "log_id", logId, "result", null);
            users.sort((x, y) -> Double.compare(y.getDoubleValue("score"), x.getDoubleValue("score")));
            int max = empty(p.get("max_user_num")) ? 1 : Integer.parseInt(p.get("max_user_num"));
            return o("error_code", 0, "error_msg", "SUCCESS", "log_id", logId, "result",
                    o("face_token", faceToken, "user_list", users.subList(0, Math.min(max, users.size()))));
        }
        if (path.equals("/rest/2.0/image-classify/v2/advanced_general")) {
            JSONArray a = new JSONArray();
            // Unlike Baidu's object recognition, the keywords are the image's leading colour
            // classes: up to five, taken in order of pixel share. After the first, any class below
            // 5% is dropped. For example, shares 0.6, 0.3 and 0.04 give two keywords.
            for (int k = 0; k < 5; k++) {
                int i = s.order[k];
                if (a.isEmpty() || s.share[i] >= 0.05) a.add(o("keyword", KEYWORDS[i], "score", round(s.share[i], 4), "root", ROOTS[i]));
            }
            return o("log_id", logId, "result_num", a.size(), "result", a);
        }
        if (path.equals("/rest/2.0/ocr/v1/general_basic")) {
            JSONArray a = new JSONArray();
            // No text is read. Each run of consecutive rows that contains a pixel darker than
            // luminance 96 becomes one placeholder line stating the run's width in pixels.
            for (int w : s.bands) a.add(o("words", "第" + (a.size() + 1) + "行文字（宽" + w + "像素）"));
            return o("log_id", logId, "words_result_num", a.size(), "words_result", a);
        }
        // Plant, animal and car names are not recognised as Baidu does. Once the relevant colour
        // share reaches the threshold, a name is picked from a fixed list by a hash of the image
        // stats. For example, an image that is 40% green is a plant, and because it is at least
        // 30% green it is never an animal.
        double animal = s.share[6] >= 0.3 ? 0 : s.share[0] + s.share[2] + s.share[3] + s.share[4] + s.share[5];
        if (path.equals("/rest/2.0/image-classify/v1/plant")) return named(s, p, logId, s.share[6], 0.3, PLANTS, "非植物", "绿色");
        if (path.equals("/rest/2.0/image-classify/v1/animal")) return named(s, p, logId, animal, 0.5, ANIMALS, "非动物", "毛色");
        if (path.equals("/rest/2.0/image-classify/v1/car")) return named(s, p, logId, s.share[0] + s.share[1] + s.share[2], 0.4, CARS, "非车类", "金属色");
        return null;
    }

    private JSONObject named(Stats s, Map<String, String> p, long logId, double fit, double min, String[] names, String none, String what) {
        String name = fit >= min ? names[s.hash % names.length] : none;
        JSONObject item = o("name", name, "score", round(fit >= min ? fit : 1 - fit, 4));
        if (names == CARS) item.put("year", fit >= min ? String.valueOf(2010 + s.hash % 12) : "无年份信息");
        if (!empty(p.get("baike_num"))) {
            item.put("baike_info", o("description", String.format("%s：图片主色为%s，%s约占%.0f%%，平均亮度%.0f，尺寸%d×%d像素。",
                    name, KEYWORDS[s.order[0]], what, fit * 100, s.lum, s.w, s.h)));
        }
        return o("log_id", logId, "result", Arrays.asList(item));
    }

    private static class Stats {
        int w, h, hash;
        double r, g, b, lum, std;
        double[] share = new double[KEYWORDS.length];
        Integer[] order = new Integer[KEYWORDS.length];
        List<Integer> bands = new ArrayList<>();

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
                    r += cr;
                    g += cg;
                    b += cb;
                    lum += l;
                    sq += l * l;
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
            r /= n;
            g /= n;
            b /= n;
            lum /= n;
            std = Math.sqrt(Math.max(0, sq / n - lum * lum));
            for (int i = 0; i < share.length; i++) {
                share[i] /= n;
                order[i] = i;
            }
            Arrays.sort(order, (x, y) -> Double.compare(share[y], share[x]));
            hash = Objects.hash((int) r, (int) g, (int) b, (int) std, w, h) & Integer.MAX_VALUE;
        }
    }

    private static int colour(int r, int g, int b, double l) {
        if (l < 50) return 0;
        if (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) < 30) return l > 200 ? 1 : 2;
        float hue = Color.RGBtoHSB(r, g, b, null)[0] * 360;
        if (hue < 20 || hue >= 340) return 3;
        if (hue < 45) return 4;
        if (hue < 70) return 5;
        if (hue < 160) return 6;
        if (hue < 200) return 7;
        if (hue < 260) return l > 150 ? 8 : 9;
        return 10;
    }

    private static int[] rgb32(BufferedImage img) {
        BufferedImage s = new BufferedImage(32, 32, BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D gr = s.createGraphics();
        gr.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        gr.drawImage(img, 0, 0, 32, 32, null);
        return s.getRaster().getPixels(0, 0, 32, 32, (int[]) null);
    }

    private static byte[] base64(String s) {
        try {
            return Base64.getMimeDecoder().decode(s.replace(' ', '+'));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static BufferedImage decode(byte[] b) {
        try {
            return ImageIO.read(new ByteArrayInputStream(b));
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, String> parse(String s) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return p;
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

    private static JSONObject ok(String msg, Object data) {
        return o("ret", "1", "msg", msg, "data", data);
    }

    private static JSONObject fail(String msg) {
        return o("ret", "0", "msg", msg, "data", null);
    }

    private static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }
}
