/*
 * Stand-in for the app's own server (its emotion library): see AppServer. A small in-memory list
 * of memes, each with the words it fits; the expression strip's search answers the memes whose
 * words match the word asked for. Each meme's picture is a small image the server makes and serves
 * at IMAGE_PATH + imgId + ".jpg" (or ".png"): a plain colour square with a circle, one colour per meme.
 */
package appserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class EmotionLibrary {

    /** Path prefix of the meme pictures. */
    static final String IMAGE_PATH = "/emotion/img/";

    private static final int SIZE = 120;

    private static final class Meme {
        final long imgId;
        final String name;
        final List<String> words;

        Meme(long imgId, String name, String... words) {
            this.imgId = imgId;
            this.name = name;
            this.words = Arrays.asList(words);
        }
    }

    private final List<Meme> memes = new ArrayList<>();

    EmotionLibrary() {
        add("你好", "你好", "您好", "hello", "hi", "嗨");
        add("你好呀", "你好", "你好呀", "hello");
        add("哈哈哈", "哈哈", "哈哈哈", "笑", "开心");
        add("笑死我了", "哈哈", "笑死", "笑");
        add("开心", "开心", "高兴", "快乐");
        add("难过", "难过", "伤心", "哭");
        add("晚安", "晚安", "睡觉", "good night");
        add("早安", "早安", "早上好", "早");
        add("谢谢", "谢谢", "感谢", "谢谢你", "thanks");
        add("加油", "加油", "努力", "奋斗");
        add("生气", "生气", "气死", "哼");
        add("爱你", "爱你", "喜欢你", "么么哒");
        add("再见", "再见", "拜拜", "bye");
        add("好的", "好的", "好", "ok", "收到");
        add("在吗", "在吗", "在不在", "有人吗");
        add("吃饭了吗", "吃饭", "吃了吗", "饿");
    }

    private void add(String name, String... words) {
        memes.add(new Meme(memes.size() + 1, name, words));
    }

    /** How many memes the library holds. */
    int size() {
        return memes.size();
    }

    /**
     * The memes matching a word (a meme word equal to it, contained in it, or containing it; case
     * ignored), best first; with no word, all of them. page is 1-based.
     */
    List<Map<String, Object>> search(String word, int page, int size, String baseUrl) {
        List<Meme> hits = new ArrayList<>();
        String w = word == null ? "" : word.trim().toLowerCase();
        if (w.isEmpty()) {
            hits.addAll(memes);
        } else {
            // Exact word first, then the word inside the typed text, then the typed text inside a word.
            for (int pass = 0; pass < 3; pass++) {
                for (Meme m : memes) {
                    if (hits.contains(m)) {
                        continue;
                    }
                    List<String> keys = new ArrayList<>(m.words);
                    keys.add(m.name);
                    for (String mw : keys) {
                        String k = mw.toLowerCase();
                        boolean match = pass == 0 ? k.equals(w) : pass == 1 ? w.contains(k) : k.contains(w);
                        if (match) {
                            hits.add(m);
                            break;
                        }
                    }
                }
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < hits.size() && out.size() < size; i++) {
            out.add(bean(hits.get(i), baseUrl));
        }
        return out;
    }

    /** The memes of the given ids, in that order (unknown ids left out). */
    List<Map<String, Object>> byIds(List<Long> ids, String baseUrl) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Long id : ids) {
            for (Meme m : memes) {
                if (m.imgId == id) {
                    out.add(bean(m, baseUrl));
                }
            }
        }
        return out;
    }

    /** The words of the library, one per meme (its first), as hot words. */
    List<String> hotWords() {
        List<String> l = new ArrayList<>();
        for (Meme m : memes) {
            String w = m.words.get(0);
            if (!l.contains(w)) {
                l.add(w);
            }
        }
        return l;
    }

    /**
     * EmotionBean as the expression strip and the keyboard's send read it: imgId (a string), imgName,
     * url (the full address of the picture, a JPEG), firstUrl (shown in the strip), weakUrl,
     * urlPrefix, isGif ("0"), gifUrl, aspectRatio (width / height), width, height, watermarkUrl,
     * start / end (the text area: none here).
     */
    private static Map<String, Object> bean(Meme m, String baseUrl) {
        String prefix = baseUrl + IMAGE_PATH;
        String url = prefix + m.imgId + ".jpg";
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("imgId", String.valueOf(m.imgId));
        b.put("uploadId", m.imgId);
        b.put("imgName", m.name);
        b.put("name", m.name);
        b.put("urlPrefix", prefix);
        b.put("url", url);
        b.put("firstUrl", url);
        b.put("weakUrl", url);
        b.put("thumbUrl", url);
        b.put("gifUrl", "");
        b.put("isGif", "0");
        b.put("aspectRatio", 1.0f);
        b.put("width", SIZE);
        b.put("height", SIZE);
        b.put("watermarkUrl", "");
        b.put("start", null);
        b.put("end", null);
        b.put("imgType", 1);
        b.put("tags", new ArrayList<>(m.words));
        return b;
    }

    /** The picture of a meme for a path under IMAGE_PATH ("7.jpg" or "7.png"), or null when there is none. */
    byte[] image(String path) {
        String format = path.endsWith(".jpg") ? "jpg" : path.endsWith(".png") ? "png" : null;
        if (!path.startsWith(IMAGE_PATH) || format == null) {
            return null;
        }
        long id;
        try {
            id = Long.parseLong(path.substring(IMAGE_PATH.length(), path.length() - 4));
        } catch (NumberFormatException e) {
            return null;
        }
        if (id < 1 || id > memes.size()) {
            return null;
        }
        BufferedImage img = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((id * 0.13f) % 1f, 0.6f, 0.95f));
        g.fillRect(0, 0, SIZE, SIZE);
        g.setColor(Color.WHITE);
        g.fillOval(SIZE / 4, SIZE / 4, SIZE / 2, SIZE / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }
}
