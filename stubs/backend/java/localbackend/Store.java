package localbackend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

/** The local backend's records. */
public class Store {
    static class User {
        long uid;
        String nickName = "";
        String avatarUrl = "";
        int sex;
        String sign = "";
        String birthday = "";
        String location = "";
        int level;
        int experience;
        String webUrl = "";
        int type;
        int worksCount;
        boolean superUser;
        boolean official;
        int adSwitch;
        int protectSwitch;
    }

    static class Message {
        long toUid;
        int type;
        long time;
        long id;
        long fromUid;
        String text;
        long resId;
    }

    static class VipOrder {
        long orderId;
        String productName;
        String time;
        double price;
    }

    static class Report {
        String kind;
        String resId;
        String reason;
    }

    static class WindowConfig {
        long uid;
        long id;
        String name;
        String thumbUrl;
    }

    static class Video {
        long id;
        long userId;
        String title = "";
        String description = "";
        String format = "mp4";
        String thumb = "";
        String video = "";
        int resType = 80030;
        int duration = 15;
        long playCount;
        long upvoteCount;
        String publishTime = "";
        boolean isFree;
        boolean vipFree;
        double price;
        double salePrice;
        long diyTemplateId;
        int diyTemplateType;
        List<Commodity> commodities = new ArrayList<>();
        String musicId = "";
        int musicStart;
        String topicId = "";
        String templateId = "";
        List<Integer> pageTypes = new ArrayList<>();
    }

    static class Commodity {
        int type;
        String jumpUrl;
        String title;
    }

    static class Topic {
        String id;
        String name;
        String detail;
        String desc;
        String image;
        String icon;
        String startTime;
        String endTime;
    }

    static class TopicSeeds {
        List<Topic> topics;
        Map<Long, Integer> bans;
    }

    static class CircleCover {
        String id;
        String title;
        String description;
        String image;
        boolean isFree = true;
        double price;
        boolean isVip;
    }

    static class Music {
        int id;
        String name;
        long authorId;
        String authorName;
        String cover;
        long useCount;
        long collectCount;
        boolean recommend;

        String file() {
            return "audio_" + id + ".wav";
        }
    }

    static class Template {
        int id;
        String name;
        int type;
        int scene;
        String thumb;
        String preview;
        String video;
        String zip;
        boolean hasMusic;
        boolean vipOnly;
        boolean onlyPicture;
        boolean multiPick;
        int materialCount;
        int cropWidth;
        int cropHeight;
        Object danmuTexts;
        long useCount;
        long time;
        Object nineGrid;
        Object cover;
        Object header;
        int bitmapBackground;
    }

    static class TemplateSeeds {
        Map<Integer, JsonObject> kinds;
        List<JsonObject> templates;
    }

    static class DiyEntry {
        int type;
        int toolId;
        int tagId;
        int id;
        int status = 1;
        String name;
        String title;
        String icon = "diy_icon_tool.png";
    }

    static class RecommendCard {
        int collectionType;
        String id;
        String name;
        String thumb;
    }

    static class Comment {
        long id;
        long videoId;
        long userId;
        long replyUserId;
        String content;
        List<Long> mentions = new ArrayList<>();
        String time;
    }

    static class CommentSettings {
        Set<Long> mutualOnlyAuthors;
        Set<Long> mutedUsers;
    }

    static class ChargingItem {
        int id;
        int version;
        String key;
        String name;
    }

    static final Comparator<Video> NEWEST = (a, b) -> b.publishTime.compareTo(a.publishTime);
    static final Comparator<Video> MOST_PLAYED = (a, b) -> Long.compare(b.playCount, a.playCount);
    private static final User BLANK = new User();

    final TreeMap<Long, User> users = index(loadList("users", User.class), user -> user.uid);
    final Map<String, Long> sessions = new HashMap<>();
    final Map<Long, Set<Long>> follows = load("follows", new TypeToken<Map<Long, HashSet<Long>>>() {
    }.getType());
    final List<Message> messages = loadList("messages", Message.class);
    final Map<Long, String[]> vip = new HashMap<>();
    final Map<Long, List<VipOrder>> orders = new HashMap<>();
    final CouponBook coupons = load("coupons", CouponBook.class);
    final List<Report> reports = new ArrayList<>();
    final List<WindowConfig> windowConfigs = loadList("wallpaper_windows", WindowConfig.class);
    final TreeMap<Long, Video> videos = index(loadList("videos", Video.class), video -> video.id);
    final TopicSeeds topics = load("topics", TopicSeeds.class);
    final List<CircleCover> circleCovers = loadList("circle_covers", CircleCover.class);
    final Map<Long, Set<Long>> likes = load("likes", new TypeToken<Map<Long, LinkedHashSet<Long>>>() {
    }.getType());
    final Set<Long> privateVideos = new HashSet<>();
    final Map<Long, String> uploadKeys = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final WallpaperBook wallpapers = load("wallpapers", WallpaperBook.class);
    final TreeMap<Integer, Music> music = index(loadList("music", Music.class), item -> item.id);
    final Map<Long, Set<Integer>> musicCollects = new HashMap<>();
    final List<Template> templates = new ArrayList<>();
    final List<RecommendCard> recommendCards = loadList("recommend_cards", RecommendCard.class);
    final List<DiyEntry> diyRecommends = loadList("diy_recommends", DiyEntry.class);
    final List<DiyEntry> nicknameTools = loadList("nickname_tools", DiyEntry.class);
    final List<Comment> comments = loadList("comments", Comment.class);
    final CommentSettings commentSettings = load("comment_settings", CommentSettings.class);
    final Set<Long> teenagers = new HashSet<>();
    final List<ChargingItem> chargingEffects = loadList("charging_effects", ChargingItem.class);
    final List<ChargingItem> chargingProgressBars = loadList("charging_progress_bars", ChargingItem.class);
    private long nextOrderId = 100001;

    Store() {
        TemplateSeeds seeds = load("templates", TemplateSeeds.class);
        for (JsonObject record : seeds.templates) {
            JsonObject template = seeds.kinds.get(record.get("type").getAsInt()).deepCopy();
            record.entrySet().forEach(field -> template.add(field.getKey(), field.getValue()));
            templates.add(new Gson().fromJson(template, Template.class));
        }
    }

    private static <K, T> TreeMap<K, T> index(List<T> items, Function<T, K> key) {
        TreeMap<K, T> map = new TreeMap<>();
        items.forEach(item -> map.put(key.apply(item), item));
        return map;
    }

    static <T> List<T> loadList(String name, Class<T> type) {
        return load(name, TypeToken.getParameterized(List.class, type).getType());
    }

    static <T> T load(String name, Type type) {
        InputStream in = Store.class.getResourceAsStream("/backend/" + name + ".json");
        return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
    }

    /** A user, or a blank one (uid 0, empty texts) when there is none. */
    User userOrBlank(long uid) {
        return users.getOrDefault(uid, BLANK);
    }

    User userOrFail(long uid) {
        return LocalBackend.found(users.get(uid), "user: " + uid);
    }

    User addUser(String nickName) {
        User user = new User();
        user.uid = users.isEmpty() ? 10001 : users.lastKey() + 1;
        user.nickName = nickName;
        users.put(user.uid, user);
        return user;
    }

    Set<Long> following(long uid) {
        return follows.computeIfAbsent(uid, k -> new HashSet<>());
    }

    int followerCount(User user) {
        return (int) follows.values().stream().filter(set -> set.contains(user.uid)).count();
    }

    int followingCount(User user) {
        return following(user.uid).size();
    }

    int followState(User viewer, User user) {
        return viewer != null && following(viewer.uid).contains(user.uid) ? 1 : 0;
    }

    void addVipOrder(long uid, String productName, double price) {
        VipOrder order = new VipOrder();
        order.orderId = nextOrderId++;
        order.productName = productName;
        order.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        order.price = price;
        orders.computeIfAbsent(uid, k -> new ArrayList<>()).add(0, order);
    }

    /** A user's VIP terms, each empty when not held. */
    Map<String, Object> vipInfo(long uid) {
        String[] terms = vip.getOrDefault(uid, new String[]{"", ""});
        return LocalBackend.map("generalTerm", terms[0], "notGeneral", terms[0].isEmpty(),
                "superTerm", terms[1], "notSuper", terms[1].isEmpty());
    }

    Video videoOrFail(long id) {
        return LocalBackend.found(videos.get(id), "video: " + id);
    }

    boolean isVip(long uid) {
        String[] terms = vip.get(uid);
        return terms != null && (!terms[0].isEmpty() || !terms[1].isEmpty());
    }

    Topic topicOrFail(String id) {
        return LocalBackend.find(topics.topics, topic -> topic.id.equals(id), "topic: " + id);
    }

    Set<Long> liked(long uid) {
        return likes.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    /** The videos by the list's sort parameter: newest first (1) or most played first. */
    static List<Video> sorted(List<Video> videos, Call call) {
        videos.sort(call.intParam("sort", 0) == 1 ? NEWEST : MOST_PLAYED);
        return videos;
    }

    /** How many users made the videos and how often they were played. */
    static Map<String, Object> reach(List<Video> videos) {
        return LocalBackend.map("userCount", videos.stream().map(video -> video.userId).distinct().count(),
                "playCount", videos.stream().mapToLong(video -> video.playCount).sum());
    }

    boolean likes(User viewer, long videoId) {
        return viewer != null && liked(viewer.uid).contains(videoId);
    }

    List<Comment> commentsOf(long videoId) {
        List<Comment> list = LocalBackend.filter(comments, comment -> comment.videoId == videoId);
        Collections.reverse(list);
        return list;
    }
}
