/*
 * Keeps received-gift records as one JSON array in PreferenceStore; save() reads the whole list,
 * prepends the new record stamped with the current time, and writes the list back.
 */
package felinkad.record;

import com.dalneno.corelib.common.PreferenceStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The wallpapers the user received as gifts (redeemed present codes), newest first. */
public class ReceiveRecordStore {
    private static final String KEY = "received_gifts";
    private static final Gson gson = new Gson();

    public static class Record {
        public long resId;
        public int resType;
        public long time;
    }

    /**
     * Synchronized on the class together with getRecords, so concurrent saves do not lose each
     * other's records. Duplicates are kept: the same resId saved twice appears twice.
     */
    public static synchronized void save(long resId, int resType) {
        List<Record> records = getRecords();
        Record record = new Record();
        record.resId = resId;
        record.resType = resType;
        record.time = System.currentTimeMillis();
        records.add(0, record);
        PreferenceStore.getInstance().putString(KEY, gson.toJson(records));
    }

    public static synchronized List<Record> getRecords() {
        // A missing key parses the default "[]" into an empty list.
        return gson.fromJson(PreferenceStore.getInstance().getString(KEY, "[]"), new TypeToken<List<Record>>() {}.getType());
    }
}
