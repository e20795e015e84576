/*
 * Keeps download records as a JSON list in the download_records SharedPreferences file. Every call
 * loads and parses the whole list, and add() rewrites it. All public methods lock the singleton,
 * so the read-modify-write in add() is not interleaved with other calls.
 */
package felinkad.record;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalneno.corelib.bean.DownloadRecord;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import felinkad.app.AppContext;

/** The records of downloaded and locally made wallpapers, newest first. */
public class RecordManager {
    private static final RecordManager instance = new RecordManager();
    private static final String KEY = "records";
    private final Gson gson = new Gson();

    public static RecordManager getInstance() {
        return instance;
    }

    /**
     * Removes older entries with the same type and resId before prepending, so each resource
     * appears once per type, newest at index 0. Example: [A(type 1, id 5), B] plus a new A' (type
     * 1, id 5) becomes [A', B].
     */
    public synchronized void add(DownloadRecord record) {
        List<DownloadRecord> records = load();
        // Walks backwards so removing an entry does not shift indexes not yet visited.
        for (int i = records.size() - 1; i >= 0; i--) {
            DownloadRecord old = records.get(i);
            if (old.type == record.type && old.resId != null && old.resId.equals(record.resId)) {
                records.remove(i);
            }
        }
        record.time = System.currentTimeMillis();
        records.add(0, record);
        // apply() writes to disk asynchronously, but the in-memory preferences already hold the
        // new value, so an immediate load() sees it.
        prefs().edit().putString(KEY, gson.toJson(records)).apply();
    }

    /**
     * Matches resId across all types and returns the first hit, which is the newest; returns null
     * when nothing matches or resId is null.
     */
    public synchronized DownloadRecord findRecord(String resId) {
        for (DownloadRecord record : load()) {
            if (record.resId != null && record.resId.equals(resId)) {
                return record;
            }
        }
        return null;
    }

    public synchronized List<DownloadRecord> getRecordsByType(int type) {
        List<DownloadRecord> found = new ArrayList<>();
        for (DownloadRecord record : load()) {
            if (record.type == type) {
                found.add(record);
            }
        }
        return found;
    }

    private List<DownloadRecord> load() {
        return gson.fromJson(prefs().getString(KEY, "[]"), new TypeToken<List<DownloadRecord>>() {}.getType());
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("download_records", Context.MODE_PRIVATE);
    }
}
