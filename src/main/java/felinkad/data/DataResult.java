/*
 * Carries a server call's outcome: a list of items or a single data object, plus status and paging
 * info. The status code starts at -1, so isSuccess stays false until a caller sets the code to 0.
 */
package felinkad.data;

import java.util.ArrayList;
import java.util.List;

/** What a server call gives back. */
public class DataResult<T> {
    public List<T> items = new ArrayList<>();
    public Object data;
    public String date;

    private final Status status = new Status();
    private final PageInfo pageInfo = new PageInfo();

    public Status getStatus() {
        return status;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setHasMore(boolean hasMore) {
        pageInfo.hasMore = hasMore;
    }

    /**
     * The class is non-static, so its setHasMore writes the enclosing result's PageInfo, exactly
     * as DataResult.setHasMore does.
     */
    public class Status {
        private int code = -1;
        private String message;

        public boolean isSuccess() {
            return code == 0;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setHasMore(boolean hasMore) {
            pageInfo.hasMore = hasMore;
        }
    }

    /**
     * PageInfo is static, and its public fields default to false, null and zero until set.
     */
    public static class PageInfo {
        public boolean hasMore;
        public String nextCursor;
        public int totalCount;

        public String getNextCursor() {
            return nextCursor;
        }
    }
}
