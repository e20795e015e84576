package localbackend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The local backend's music endpoints. */
class MusicRoutes {
    static void register(LocalBackend backend) {
        Store store = backend.store;

        backend.get("music/detail", call -> {
            Store.Music music = musicOrFail(store, call.intParam("id", 0));
            return LocalBackend.map("id", String.valueOf(music.id), "name", music.name,
                    "useCount", useCount(store, music), "authorId", store.userOrBlank(music.authorId).uid,
                    "authorName", authorName(store, music),
                    "coverUrl", backend.fileUrl(music.cover), "downloadUrl", backend.fileUrl(music.file()),
                    "collected", collected(store, call.user()).contains(music.id));
        });
        backend.post("music/collect", call -> {
            Store.User me = call.requireUser();
            Store.Music music = musicOrFail(store, call.intParam("id", 0));
            Set<Integer> mine = collected(store, me);
            if (call.intParam("collect", 1) == 1) {
                mine.add(music.id);
            } else {
                mine.remove(music.id);
            }
            return true;
        });
        backend.get("music/videos", call -> {
            List<Store.Video> videos = videos(store, call.param("musicId", ""));
            Store.Video firstUse = videos.isEmpty() ? null : videos.get(0);
            videos.sort(Store.MOST_PLAYED);
            return LocalBackend.page(videos, call, v -> LocalBackend.map("id", String.valueOf(v.id), "title", v.title,
                    "thumbUrl", backend.fileUrl(v.thumb), "coverUrl", backend.fileUrl(v.thumb),
                    "videoUrl", backend.fileUrl(v.video), "firstLauncher", v == firstUse ? 1 : 0));
        });
        backend.get("audio/recommend", call -> {
            List<Store.Music> found = LocalBackend.filter(store.music.values(), music -> music.recommend);
            Store.User me = call.user();
            return LocalBackend.page(found, call, m -> audio(backend, me, m));
        });
        backend.get("audio/collected", call -> {
            Store.User me = call.requireUser();
            List<Store.Music> found = new ArrayList<>();
            for (int id : collected(store, me)) {
                found.add(0, store.music.get(id));
            }
            return LocalBackend.page(found, call, m -> audio(backend, me, m));
        });
        backend.get("audio/rank", call -> {
            int category = call.intParam("cateId", -3);
            if (category != -3 && category != -4) {
                throw new LocalBackend.ApiError(400, "no such ranking: " + category);
            }
            List<Store.Music> found = new ArrayList<>(store.music.values());
            found.sort(Comparator.comparingLong((Store.Music m) -> category == -3 ? useCount(store, m)
                    : collectCount(store, m)).reversed());
            Store.User me = call.user();
            return LocalBackend.page(found, call, m -> audio(backend, me, m));
        });
        backend.get("topic/tags", call -> {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            List<Store.Topic> open = LocalBackend.filter(store.topics.topics,
                    topic -> topic.startTime.compareTo(now) <= 0 && now.compareTo(topic.endTime) <= 0);
            return LocalBackend.page(open, call, t -> TopicRoutes.topicInfo(backend, t));
        });
    }

    private static Map<String, Object> audio(LocalBackend backend, Store.User me, Store.Music music) {
        return LocalBackend.map("id", music.id, "name", music.name, "authorName", authorName(backend.store, music),
                "coverUrl", backend.fileUrl(music.cover), "downloadUrl", backend.fileUrl(music.file()),
                "useCount", useCount(backend.store, music), "collectCount", collectCount(backend.store, music),
                "collected", collected(backend.store, me).contains(music.id));
    }

    static String musicName(Store store, String musicId) {
        Store.Music music = musicId == null || !musicId.matches("\\d+") ? null : store.music.get(Integer.parseInt(musicId));
        return music == null ? "" : music.name;
    }

    private static Store.Music musicOrFail(Store store, int id) {
        return LocalBackend.found(store.music.get(id), "music: " + id);
    }

    private static String authorName(Store store, Store.Music music) {
        return store.users.containsKey(music.authorId) ? store.users.get(music.authorId).nickName : music.authorName;
    }

    private static Set<Integer> collected(Store store, Store.User user) {
        if (user == null) {
            return Collections.emptySet();
        }
        return store.musicCollects.computeIfAbsent(user.uid, k -> new LinkedHashSet<>());
    }

    private static List<Store.Video> videos(Store store, String musicId) {
        return LocalBackend.filter(store.videos.values(),
                video -> musicId.equals(video.musicId) && !store.privateVideos.contains(video.id));
    }

    private static long useCount(Store store, Store.Music music) {
        return music.useCount + videos(store, String.valueOf(music.id)).size();
    }

    private static long collectCount(Store store, Store.Music music) {
        long count = music.collectCount;
        for (Set<Integer> set : store.musicCollects.values()) {
            count += set.contains(music.id) ? 1 : 0;
        }
        return count;
    }
}
