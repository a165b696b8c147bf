// Stand-in for the outside services the app calls (their addresses are read from endpoints.properties):
// RapidAPI's translate281 and translate-plus, translateplus.io, Youdao's ocrapi and Huoshan's
// (Volcengine visual) OCRNormal. Translation is word by word from glossary.txt beside this file (a word
// it lacks is kept as it is); OCR runs Debian's Tesseract on the uploaded image. Each checks the key or
// signature the app sends against the credentials StubServer handed out in trans_config.
package com.jalretec.stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

final class OutsideServices {
    private static final Pattern VOLC_AUTH = Pattern.compile(
            "HMAC-SHA256 Credential=([^/]*)/(\\d{8})/([^/]*)/([^/]*)/request, SignedHeaders=([^,]*), Signature=(\\w+)");
    private final StubServer server;
    private final Map<String, String> enZh = new HashMap<>(), zhEn = new HashMap<>();
    private int longestZh = 1;

    /** One recognised line: its paragraph, box and text. */
    record Line(String paragraph, int x, int y, int w, int h, StringBuilder text) {
        String box() {
            return x + "," + y + "," + (x + w) + "," + y + "," + (x + w) + "," + (y + h) + "," + x + "," + (y + h);
        }
    }

    OutsideServices(StubServer server, String glossary) {
        this.server = server;
        for (String line : glossary.split("\n")) {
            String[] pair = line.split("\t");
            if (pair.length == 2 && !line.startsWith("#")) {
                enZh.put(pair[0].trim().toLowerCase(), pair[1].trim());
                zhEn.putIfAbsent(pair[1].trim(), pair[0].trim());
                longestZh = Math.max(longestZh, pair[1].trim().length());
            }
        }
    }

    /** Answers a request to one of the outside services; false when it is for the app's own server. */
    boolean handle(StubServer.Req r) throws Exception {
        switch (r.path) {
            case "trans281/":
                if (!salt("a").equals(r.header("x-rapidapi-key"))) return reply(r, 403, Map.of("message", "You are not subscribed to this API."));
                return reply(r, 200, Map.of("from", r.get("from"), "to", r.get("to"), "text", r.get("text"),
                        "response", translate(r.get("text"), r.get("to")), "ok", true));
            case "transplus/translate":
            case "translateplus/v1/translate": {
                boolean rapid = r.path.startsWith("transplus");
                if (!salt(rapid ? "f" : "g").equals(r.header(rapid ? "x-rapidapi-key" : "X-API-KEY"))) return reply(r, 401, Map.of("message", "Invalid API key"));
                return reply(r, 200, Map.of("translations", Map.of("text", r.get("text"), "source", r.get("source"),
                        "target", r.get("target"), "translation", translate(r.get("text"), r.get("target")))));
            }
            case "youdao/ocrapi": {
                String img = r.get("img");
                // A wrong appKey also gets 202 here, while Youdao answers an unknown appKey with
                // 108.
                if (!salt("b").equals(r.get("appKey")) || !youdaoSign(img, r.get("salt"), r.get("curtime")).equalsIgnoreCase(r.get("sign"))) {
                    return reply(r, 200, Map.of("errorCode", "202", "msg", "签名检验失败"));
                }
                // Parameters such as langType and detectType are ignored, orientation is always
                // UP, and Tesseract always reads English and simplified Chinese.
                return reply(r, 200, Map.of("errorCode", "0", "Result", Map.of("orientation", "UP", "regions", regions(Base64.getMimeDecoder().decode(img), null))));
            }
            case "huoshan/": {
                if (!"OCRNormal".equals(r.get("Action"))) return reply(r, 400, Map.of("code", 50400, "message", "InvalidAction"));
                if (!volcSigned(r)) return reply(r, 401, Map.of("code", 50401, "message", "SignatureDoesNotMatch"));
                List<Object> texts = new ArrayList<>(), rects = new ArrayList<>(), polygons = new ArrayList<>();
                for (Line l : ocr(Base64.getMimeDecoder().decode(r.get("image_base64")))) {
                    texts.add(l.text().toString());
                    rects.add(Map.of("x", l.x(), "y", l.y(), "width", l.w(), "height", l.h()));
                    polygons.add(List.of(List.of(l.x(), l.y()), List.of(l.x() + l.w(), l.y()), List.of(l.x() + l.w(), l.y() + l.h()), List.of(l.x(), l.y() + l.h())));
                }
                return reply(r, 200, Map.of("code", 10000, "message", "Success", "request_id", UUID.randomUUID().toString(),
                        "data", Map.of("line_texts", texts, "line_rects", rects, "polygons", polygons)));
            }
            default:
                return false;
        }
    }

    /** api/users/sign: Youdao's v3 sign of an (already shortened) input, with the credentials of salt_b and salt_c. */
    Map<String, Object> youdaoSign(String input) throws Exception {
        String salt = UUID.randomUUID().toString(), curtime = String.valueOf(System.currentTimeMillis() / 1000);
        return StubServer.ok("appKey", salt("b"), "salt", salt, "curtime", curtime,
                "sign", sha256((salt("b") + input + salt + curtime + salt("c")).getBytes(UTF_8)), "ocr_url", server.baseUrl() + "/youdao/ocrapi");
    }

    private String youdaoSign(String img, String salt, String curtime) throws Exception {
        String input = img.length() <= 20 ? img : img.substring(0, 10) + img.length() + img.substring(img.length() - 10);
        return sha256((salt("b") + input + salt + curtime + salt("c")).getBytes(UTF_8));
    }

    /** Checks Volcengine's HMAC-SHA256 request signature, made with the key pair of salt_d and salt_e. */
    private boolean volcSigned(StubServer.Req r) throws Exception {
        Matcher m = VOLC_AUTH.matcher(String.valueOf(r.header("Authorization")));
        if (!m.matches() || !m.group(1).equals(salt("d"))) return false;
        StringBuilder headers = new StringBuilder();
        for (String name : m.group(5).split(";")) headers.append(name).append(':').append(String.valueOf(r.header(name)).trim()).append('\n');
        TreeMap<String, String> query = new TreeMap<>();
        for (String pair : r.ex.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        StringBuilder canonicalQuery = new StringBuilder();
        for (Map.Entry<String, String> e : query.entrySet()) {
            canonicalQuery.append(canonicalQuery.length() > 0 ? "&" : "").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        String bodyHash = sha256(r.body);
        String canonical = r.ex.getRequestMethod() + "\n" + r.ex.getRequestURI().getRawPath() + "\n" + canonicalQuery + "\n"
                + headers + "\n" + m.group(5) + "\n" + bodyHash;
        String scope = m.group(2) + "/" + m.group(3) + "/" + m.group(4) + "/request";
        byte[] key = salt("e").getBytes(UTF_8);
        for (String part : new String[] {m.group(2), m.group(3), m.group(4), "request"}) key = hmac(key, part);
        String toSign = "HMAC-SHA256\n" + r.header("X-Date") + "\n" + scope + "\n" + sha256(canonical.getBytes(UTF_8));
        return bodyHash.equals(r.header("X-Content-Sha256")) && StubServer.hex(hmac(key, toSign)).equals(m.group(6));
    }

    /** Recognised paragraphs as Youdao's regions, each with its lines; with a target language, each line's translation. */
    List<Map<String, Object>> regions(byte[] image, String to) throws Exception {
        Map<String, List<Line>> paragraphs = new LinkedHashMap<>();
        for (Line l : ocr(image)) paragraphs.computeIfAbsent(l.paragraph(), k -> new ArrayList<>()).add(l);
        List<Map<String, Object>> regions = new ArrayList<>();
        for (List<Line> lines : paragraphs.values()) {
            int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = 0, bottom = 0;
            List<Map<String, Object>> items = new ArrayList<>();
            for (Line l : lines) {
                left = Math.min(left, l.x());
                top = Math.min(top, l.y());
                right = Math.max(right, l.x() + l.w());
                bottom = Math.max(bottom, l.y() + l.h());
                Map<String, Object> item = new LinkedHashMap<>(Map.of("boundingBox", l.box(), "text", l.text().toString(), "text_height", l.h()));
                if (to != null) item.put("trans_text", translate(l.text().toString(), to));
                items.add(item);
            }
            Line union = new Line("", left, top, right - left, bottom - top, null);
            // lang is zh-CHS when the region's first character is at or above U+2E80 and en
            // otherwise, with no other languages, while Youdao reports the language it detected.
            regions.add(Map.of("boundingBox", union.box(), "dir", "h", "lang", cjk(lines.get(0).text().charAt(0)) ? "zh-CHS" : "en", "lines", items));
        }
        return regions;
    }

    /** Word by word from the glossary, into Chinese or English by the target's code; a word it lacks is kept. */
    String translate(String text, String to) {
        String target = to.toLowerCase();
        Map<String, String> words = target.startsWith("zh") || target.contains("chinese") ? enZh
                : target.startsWith("en") || target.contains("english") ? zhEn : Map.of();
        StringBuilder out = new StringBuilder();
        for (int i = 0, end; i < text.length(); i = end) {
            char c = text.charAt(i);
            String found = null;
            end = i + 1;
            if (cjk(c)) {
                for (end = Math.min(text.length(), i + longestZh); end > i + 1 && !words.containsKey(text.substring(i, end)); end--) ;
                found = words.get(text.substring(i, end));
                if (found != null && out.length() > 0 && Character.isLetterOrDigit(out.charAt(out.length() - 1))) out.append(' ');
            } else if (Character.isLetter(c)) {
                while (end < text.length() && (Character.isLetter(text.charAt(end)) || text.charAt(end) == '\'') && !cjk(text.charAt(end))) end++;
                found = words.get(text.substring(i, end).toLowerCase());
            }
            out.append(found != null ? found : text.substring(i, end));
        }
        return out.toString();
    }

    /** Tesseract's lines (TSV level 4) with their words (level 5) joined, for a picture composited onto white. */
    static List<Line> ocr(byte[] image) throws Exception {
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(image));
        if (picture == null) throw new IOException("not a picture");
        BufferedImage white = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = white.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, white.getWidth(), white.getHeight());
        g.drawImage(picture, 0, 0, null);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(white, "png", png);
        ProcessBuilder builder = new ProcessBuilder("tesseract", "stdin", "-", "-l", "eng+chi_sim", "--psm", "3",
                "-c", "preserve_interword_spaces=1", "-c", "debug_file=/dev/null", "tsv").redirectError(ProcessBuilder.Redirect.DISCARD);
        builder.environment().put("OMP_THREAD_LIMIT", "1");
        Process process = builder.start();
        try (OutputStream in = process.getOutputStream()) {
            in.write(png.toByteArray());
        }
        String tsv = new String(process.getInputStream().readAllBytes(), UTF_8);
        process.waitFor();
        Map<String, Line> lines = new LinkedHashMap<>();
        for (String row : tsv.split("\n")) {
            String[] c = row.split("\t", -1);
            if (c.length < 12 || !c[0].matches("[45]")) continue;
            String key = c[2] + "." + c[3] + "." + c[4], word = c[11].trim();
            if (c[0].equals("4")) {
                lines.put(key, new Line(c[2] + "." + c[3], Integer.parseInt(c[6]), Integer.parseInt(c[7]),
                        Integer.parseInt(c[8]), Integer.parseInt(c[9]), new StringBuilder()));
            } else if (!word.isEmpty()) {
                StringBuilder text = lines.get(key).text();
                if (text.length() > 0 && !(cjk(text.charAt(text.length() - 1)) && cjk(word.charAt(0)))) text.append(' ');
                text.append(word);
            }
        }
        lines.values().removeIf(l -> l.text().length() == 0);
        return new ArrayList<>(lines.values());
    }

    private static boolean cjk(char c) {
        return c >= 0x2E80;
    }

    private String salt(String letter) {
        return server.salts.get("salt_" + letter);
    }

    private static boolean reply(StubServer.Req r, int status, Object body) throws IOException {
        StubServer.send(r.ex, status, "application/json; charset=utf-8", StubServer.GSON.toJson(body).getBytes(UTF_8));
        return true;
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    static String sha256(byte[] bytes) throws Exception {
        return StubServer.hex(MessageDigest.getInstance("SHA-256").digest(bytes));
    }

    private static byte[] hmac(byte[] key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(text.getBytes(UTF_8));
    }
}
