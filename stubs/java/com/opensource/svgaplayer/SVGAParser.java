package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalneno.corelib.util.StreamUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import felinkad.app.AppContext;
import felinkad.util.ThreadPool;

/** Stand-in for the SVGA player's parser (the real SVGAPlayer is not served by any registry). */
public class SVGAParser {
    public static final Companion Companion = new Companion();

    private static final SVGAParser shared = new SVGAParser();

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public static final class Companion {
        public SVGAParser shareParser() {
            return shared;
        }
    }

    public void init(Context context) {
    }

    /**
     * The cacheKey is ignored, and the stream is always closed by the try-with-resources whatever
     * closeInputStream says; the SVGAPlayer parser leaves the stream open when that flag is false.
     */
    public void decodeFromInputStream(InputStream inputStream, String cacheKey,
                                      ParseCompletion callback, boolean closeInputStream) {
        ThreadPool.execute(() -> {
            SVGAVideoEntity entity;
            try (InputStream in = inputStream) {
                entity = decode(in);
            } catch (IOException | JSONException | RuntimeException e) {
                entity = null;
            }
            SVGAVideoEntity result = entity;
            AppContext.post(() -> {
                if (result != null) {
                    callback.onComplete(result);
                } else {
                    callback.onError();
                }
            });
        });
    }

    private static SVGAVideoEntity decode(InputStream in) throws IOException, JSONException {
        Map<String, byte[]> entries = new HashMap<>();
        ZipInputStream zip = new ZipInputStream(in);
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            if (!entry.isDirectory()) {
                entries.put(entry.getName(), StreamUtil.readBytes(zip));
            }
        }
        // Only the JSON movie.spec form is read, and an archive without it ends in onError;
        // SVGAPlayer also decodes the protobuf movie.binary form.
        byte[] spec = entries.get("movie.spec");
        if (spec == null) {
            return null;
        }
        JSONObject json = new JSONObject(new String(spec, "UTF-8"));
        JSONObject movie = json.getJSONObject("movie");
        JSONObject viewBox = movie.getJSONObject("viewBox");
        SVGAVideoEntity entity = new SVGAVideoEntity((float) viewBox.getDouble("width"),
                (float) viewBox.getDouble("height"), movie.optInt("fps", 20), movie.getInt("frames"));
        JSONObject images = json.optJSONObject("images");
        if (images != null) {
            for (Iterator<String> keys = images.keys(); keys.hasNext(); ) {
                String key = keys.next();
                String name = images.getString(key);
                byte[] data = entries.containsKey(name) ? entries.get(name) : entries.get(name + ".png");
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    entity.images.put(key, bitmap);
                }
            }
        }
        JSONArray sprites = json.optJSONArray("sprites");
        for (int i = 0; sprites != null && i < sprites.length(); i++) {
            JSONObject item = sprites.getJSONObject(i);
            SVGAVideoEntity.Sprite sprite = new SVGAVideoEntity.Sprite();
            sprite.imageKey = item.optString("imageKey");
            sprite.frames = new SVGAVideoEntity.Frame[entity.frames];
            JSONArray frames = item.optJSONArray("frames");
            for (int f = 0; frames != null && f < frames.length() && f < entity.frames; f++) {
                sprite.frames[f] = frame(frames.getJSONObject(f));
            }
            entity.sprites.add(sprite);
        }
        return entity;
    }

    private static SVGAVideoEntity.Frame frame(JSONObject json) {
        SVGAVideoEntity.Frame frame = new SVGAVideoEntity.Frame();
        frame.alpha = (float) json.optDouble("alpha", 0);
        JSONObject layout = json.optJSONObject("layout");
        if (layout != null) {
            frame.x = (float) layout.optDouble("x", 0);
            frame.y = (float) layout.optDouble("y", 0);
            frame.width = (float) layout.optDouble("width", 0);
            frame.height = (float) layout.optDouble("height", 0);
        }
        JSONObject t = json.optJSONObject("transform");
        if (t != null) {
            frame.transform.setValues(new float[]{
                    (float) t.optDouble("a", 1), (float) t.optDouble("c", 0), (float) t.optDouble("tx", 0),
                    (float) t.optDouble("b", 0), (float) t.optDouble("d", 1), (float) t.optDouble("ty", 0),
                    0, 0, 1});
        }
        return frame;
    }
}
