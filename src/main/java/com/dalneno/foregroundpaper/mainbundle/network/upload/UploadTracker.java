/*
 * Keeps upload records as one JSON array in SharedPreferences, newest first, and runs the uploads.
 * addTask stores a task as uploading (state 2) and hands it to the thread pool; upload reads and
 * Base64-encodes the file, posts it, and finish saves the final state (3, 4 or 5) before an event
 * announces success or failure. The query methods filter fresh loads by the current user id, state
 * and visibility. Every change is a load, edit and save done under the instance lock, and the
 * static source fields are stamped onto each new task.
 */
package com.dalneno.foregroundpaper.mainbundle.network.upload;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.baidu91.account.login.LoginManager;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.corelib.util.StreamUtil;
import com.dalneno.http.HttpClient;
import com.dalneno.http.exception.ProtocolException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import felinkad.app.AppContext;
import felinkad.util.ThreadPool;

/** The signed-in user's video uploads. */
public class UploadTracker {
    static final String FILE = "upload_records";
    static final String KEY_RECORDS = "tasks";
    /**
     * Sent as fail_code when the video file can't be read, which tells this apart from a server
     * failure, whose event carries fail_msg instead.
     */
    static final int CODE_NO_FILE = -11;
    private static final Gson gson = new Gson();
    private static UploadTracker instance;
    /**
     * Shared by all tasks: setSource must be called before addTask for a new upload to carry the
     * source, and it is read only when a task first gets its identifier.
     */
    private static String sourceKey = "";
    private static String sourceId = "";

    /**
     * Taken from AppContext when the tracker is built; the context passed to getInstance or
     * deleteRecord is never stored.
     */
    private final Context context = AppContext.getContext();

    public static synchronized UploadTracker getInstance(Context context) {
        // The tracker is rebuilt when the app context has changed, so preferences are never read
        // through an old context.
        if (instance == null || instance.context != AppContext.getContext()) {
            instance = new UploadTracker();
        }
        return instance;
    }

    public static void setSource(String key, String id) {
        sourceKey = key;
        sourceId = id;
    }

    public static void deleteRecord(Context context, UploadTask task) {
        UploadTracker tracker = getInstance(context);
        // Holding the instance lock across load, drop and save keeps the edit from interleaving
        // with addTask or finish, which would lose one of the writes.
        synchronized (tracker) {
            List<UploadTask> tasks = tracker.load();
            drop(tasks, task);
            tracker.save(tasks);
        }
    }

    public void addTask(final UploadTask task) {
        synchronized (this) {
            // A null identifier marks a new task, which gets a UUID and the current source; a
            // retried task keeps both, so its old record is replaced.
            if (task.identifier == null) {
                task.identifier = UUID.randomUUID().toString();
                task.sourceKey = sourceKey;
                task.sourceId = sourceId;
            }
            if (task.uid == 0) {
                task.uid = LoginManager.getInstance().getUserId(context);
            }
            List<UploadTask> tasks = load();
            // Dropping by identifier and then inserting at index 0 replaces any earlier record and
            // moves the task to the front.
            drop(tasks, task);
            // State 2 is saved before the upload starts, so isUploading and getUploadingTasks see
            // the task right away.
            task.state = 2;
            tasks.add(0, task);
            save(tasks);
        }
        // The upload runs on the pool after the lock is released, so the caller never waits on
        // file reading or the network.
        ThreadPool.execute(() -> upload(task));
    }

    private void upload(UploadTask task) {
        Bundle bundle = new Bundle();
        bundle.putString("identifier", task.identifier);
        String data;
        // The whole file is read into memory before encoding; a missing file or a null path
        // (NullPointerException is a RuntimeException) ends in the catch below.
        try (InputStream in = new FileInputStream(task.filePath)) {
            data = Base64.encodeToString(StreamUtil.readBytes(in), Base64.NO_WRAP);
        } catch (IOException | RuntimeException e) {
            // Failures are saved as state 4 before the event is posted, so listeners that reload
            // the lists already see the failure.
            finish(task, 4, null);
            bundle.putInt("fail_code", CODE_NO_FILE);
            EventCenter.getInstance().post("event_upload_fail", bundle);
            return;
        }
        try {
            JsonObject answer = (JsonObject) HttpClient.with(context).url("video/upload").param("title", task.title)
                    .param("isOpen", task.isOpen).param("sourceKey", task.sourceKey).param("sourceId", task.sourceId)
                    .param("musicId", task.musicId).param("musicStart", task.musicStart)
                    .param("data", data).post().build().parse(JsonObject.class).execute();
            // published true is stored as state 5, otherwise 3; finish also copies resId and
            // resourceKey from the reply.
            finish(task, answer.get("published").getAsBoolean() ? 5 : 3, answer);
            bundle.putInt("isOpen", task.isOpen);
            EventCenter.getInstance().post("event_upload_success", bundle);
        } catch (ProtocolException e) {
            finish(task, 4, null);
            bundle.putString("fail_msg", e.getMessage());
            EventCenter.getInstance().post("event_upload_fail", bundle);
        }
    }

    /**
     * Replaces the record with the same identifier in a fresh load; if deleteRecord removed it
     * during the upload, nothing is added back, so a deleted upload stays deleted.
     */
    private synchronized void finish(UploadTask task, int state, JsonObject answer) {
        task.state = state;
        if (answer != null) {
            task.resId = answer.get("resId").getAsString();
            task.resourceKey = answer.get("resourceKey").getAsString();
        }
        List<UploadTask> tasks = load();
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).identifier.equals(task.identifier)) {
                tasks.set(i, task);
            }
        }
        save(tasks);
    }

    public synchronized boolean isUploading() {
        // Passes 1 for includePrivate, so private uploads of the current user also count as in
        // progress.
        return !tasksIn(2, 1).isEmpty();
    }

    public List<UploadTask> getUploadingTasks(int includePrivate) {
        return tasksIn(2, includePrivate);
    }

    public List<UploadTask> getFailedTasks(int includePrivate) {
        return tasksIn(4, includePrivate);
    }

    public List<UploadTask> getUploadFinishedTasks(int includePrivate) {
        return tasksIn(3, includePrivate);
    }

    public List<UploadTask> getServerFinishedTasks(int includePrivate) {
        return tasksIn(5, includePrivate);
    }

    /**
     * Reads the user id on every call, so after an account switch only that account's records
     * appear. For example, a task with uid 7, state 4 and isOpen 0 is returned by
     * getFailedTasks(1) but not by getFailedTasks(0). The list holds newly parsed objects, so
     * editing them changes nothing stored.
     */
    private synchronized List<UploadTask> tasksIn(int state, int includePrivate) {
        long uid = LoginManager.getInstance().getUserId(context);
        List<UploadTask> found = new ArrayList<>();
        for (UploadTask task : load()) {
            if (task.uid == uid && task.state == state && (includePrivate == 1 || task.isOpen == 1)) {
                found.add(task);
            }
        }
        return found;
    }

    private static void drop(List<UploadTask> tasks, UploadTask task) {
        // Walks backwards so that removing an entry doesn't skip the next one; every duplicate
        // with the same identifier is removed.
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (tasks.get(i).identifier.equals(task.identifier)) {
                tasks.remove(i);
            }
        }
    }

    private List<UploadTask> load() {
        // A missing key reads as "[]" and gives an empty list; a stored text that parses to null
        // also gives an empty list.
        List<UploadTask> saved = gson.fromJson(context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
                .getString(KEY_RECORDS, "[]"), new TypeToken<List<UploadTask>>() {}.getType());
        return saved == null ? new ArrayList<UploadTask>() : saved;
    }

    private void save(List<UploadTask> tasks) {
        // commit writes synchronously, so a load on any thread right after this already sees the
        // new list.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(KEY_RECORDS, gson.toJson(tasks)).commit();
    }
}
