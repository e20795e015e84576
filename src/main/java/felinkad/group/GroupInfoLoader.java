/*
 * Requests group info from the server's group/info call on a pool thread and delivers the item to
 * the callback on the main thread. A result without data arrives as null.
 */
package felinkad.group;

import com.dalneno.foregroundpaper.mainbundle.model.QQGroupItem;
import com.dalneno.http.HttpClient;

import felinkad.app.AppContext;
import felinkad.util.ThreadPool;

/** Loads the QQ group named on the gift screens from the server. */
public class GroupInfoLoader {

    public interface GroupInfoCallback {
        void onLoaded(QQGroupItem item);
    }

    public static void load(GroupInfoCallback callback) {
        ThreadPool.execute(() -> {
            QQGroupItem item = (QQGroupItem) HttpClient.url("group/info").build().executeResult(QQGroupItem.class).data;
            AppContext.runOnUiThread(() -> callback.onLoaded(item));
        });
    }
}
