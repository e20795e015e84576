/*
 * Turns the JSON rule text of an effect or progress-bar folder into SvgaConfig or ChargeResource,
 * and turns the saved offsets JSON into UserAction through Gson. Every file name is resolved
 * against the folder path. Required keys use get*, which throws, while optional keys use opt* with
 * fixed defaults. Each parse method catches any parse, color or type error at its top, so callers
 * get null instead of a partial object.
 */
package com.baidu.screenlock.charge;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads the JSON "rule" file of an effect or progress-bar folder, and the user's layer offsets. */
public class ChargeConfigParser {

    public static class UserAction {
        public float progressOffsetX;
        public float progressOffsetY;
        public float svgaOffsetX;
        public float svgaOffsetY;

        public String toJson() {
            return new Gson().toJson(this);
        }
    }

    /**
     * Malformed JSON gives null rather than an exception, so callers must handle a null result.
     */
    public static UserAction parseUserAction(String json) {
        try {
            return new Gson().fromJson(json, UserAction.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * svga, width and height are required. A missing one, or text that is not a JSON object,
     * yields null.
     */
    public static SvgaConfig parseSvgaConfig(String json, String dir) {
        try {
            JSONObject o = new JSONObject(json);
            SvgaConfig config = new SvgaConfig();
            config.path = file(dir, o.getString("svga"));
            config.width = (float) o.getDouble("width");
            config.height = (float) o.getDouble("height");
            config.bottomMargin = (float) o.optDouble("bottomMargin", 0);
            return config;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public static ChargeResource parseChargeResource(String json, String dir) {
        try {
            JSONObject o = new JSONObject(json);
            ChargeResource res = new ChargeResource();
            // An absent type means TYPE_PERCENT. An unknown name makes type() throw, and the whole
            // resource becomes null.
            res.type = type(o.optString("type", "percent"));
            res.width = (float) o.getDouble("width");
            res.height = (float) o.getDouble("height");
            res.bottomMargin = (float) o.optDouble("bottomMargin", 0);
            // An absent background or symbol stays null. A present object that lacks file, width
            // or height fails the whole parse.
            res.background = image(o.optJSONObject("background"), dir);
            res.symbol = image(o.optJSONObject("symbol"), dir);
            JSONArray animated = o.optJSONArray("animatedImages");
            if (animated != null) {
                res.animatedImages = new ChargeResource.AnimatedImage[animated.length()];
                for (int i = 0; i < animated.length(); i++) {
                    JSONObject a = animated.getJSONObject(i);
                    ChargeResource.AnimatedImage item = new ChargeResource.AnimatedImage();
                    item.image = image(a.optJSONObject("image"), dir);
                    item.animType = a.optInt("animType", 0);
                    item.direction = a.optInt("direction", 0);
                    // duration defaults to 1 when the key is absent.
                    item.duration = (float) a.optDouble("duration", 1);
                    res.animatedImages[i] = item;
                }
            }
            JSONObject text = o.optJSONObject("text");
            if (text != null) {
                ChargeResource.TextStyle style = new ChargeResource.TextStyle();
                style.textSize = (float) text.optDouble("textSize", 14);
                // optString gives an empty string for a missing key, so color() falls back. A
                // malformed value makes Color.parseColor throw, and the whole resource becomes
                // null.
                style.color = color(text.optString("color"), Color.WHITE);
                style.layout = text.optInt("layout", 0);
                style.top = (float) text.optDouble("top", 0);
                // A shadow color of 0 is fully transparent.
                style.shadowColor = color(text.optString("shadowColor"), 0);
                style.shadowRadius = (float) text.optDouble("shadowRadius", 0);
                style.font = text.has("font") ? file(dir, text.getString("font")) : null;
                res.textStyle = style;
            }
            JSONObject progress = o.optJSONObject("progress");
            if (progress != null) {
                ChargeResource.ProgressStyle style = new ChargeResource.ProgressStyle();
                style.width = (float) progress.optDouble("width", 0);
                style.height = (float) progress.optDouble("height", 0);
                style.top = (float) progress.optDouble("top", 0);
                style.diameter = (float) progress.optDouble("diameter", 0);
                style.ringRatio = (float) progress.optDouble("ringRatio", 0.1);
                style.color = color(progress.optString("color"), Color.WHITE);
                // This line must follow the one that sets style.color, because that value is the
                // fallback here.
                style.progressColor = color(progress.optString("progressColor"), style.color);
                style.backgroundColor = color(progress.optString("backgroundColor"), 0);
                style.cornerRadius = (float) progress.optDouble("cornerRadius", 0);
                JSONArray images = progress.optJSONArray("images");
                // A missing images array gives an empty array, never null, so readers can loop
                // without a check.
                style.images = new String[images == null ? 0 : images.length()];
                for (int i = 0; i < style.images.length; i++) {
                    style.images[i] = file(dir, images.getString(i));
                }
                res.progressStyle = style;
            }
            JSONArray frames = o.optJSONArray("frames");
            if (frames != null) {
                res.frames = new ChargeResource.ImageInfo[frames.length()];
                for (int i = 0; i < frames.length(); i++) {
                    // Each frames entry must be an object. Any other element throws JSONException
                    // and the parse returns null.
                    res.frames[i] = image(frames.getJSONObject(i), dir);
                }
            }
            return res;
        } catch (JSONException | IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Maps the rule's type name to a ChargeType. The match is exact and case-sensitive.
     */
    private static ChargeResource.ChargeType type(String name) {
        switch (name) {
            case "num":
                return ChargeResource.ChargeType.TYPE_NUM;
            case "ring":
                return ChargeResource.ChargeType.TYPE_RING;
            case "frame":
                return ChargeResource.ChargeType.TYPE_FRAME;
            case "bar":
                return ChargeResource.ChargeType.TYPE_BAR;
            case "percent":
                return ChargeResource.ChargeType.TYPE_PERCENT;
            default:
                throw new IllegalArgumentException("unknown charge type " + name);
        }
    }

    private static ChargeResource.ImageInfo image(JSONObject o, String dir) throws JSONException {
        if (o == null) {
            return null;
        }
        ChargeResource.ImageInfo image = new ChargeResource.ImageInfo();
        image.path = file(dir, o.getString("file"));
        image.width = (float) o.getDouble("width");
        image.height = (float) o.getDouble("height");
        image.top = (float) o.optDouble("top", 0);
        return image;
    }

    /**
     * For example, "#80FFFFFF" parses to a half-transparent white. Null or "" returns fallback.
     */
    private static int color(String value, int fallback) {
        return TextUtils.isEmpty(value) ? fallback : Color.parseColor(value);
    }

    /**
     * Joins by plain concatenation: dir "fx" and name "a.png" give "fx/a.png". No separator is
     * trimmed, so a dir ending in "/" gives a double slash.
     */
    private static String file(String dir, String name) {
        return dir + "/" + name;
    }
}
