package felinkad.data;

import java.util.ArrayList;
import java.util.List;

/**
 * What a server call gives back: the status, a list page (items and page info) or one record
 * (data).
 */
public class DataResult<T> {
    /** The list of a page; never null. */
    public List<T> items = new ArrayList<>();
    /** One record, for calls that return one. */
    public Object data;
    /** The date that a dated list (such as a weekly ranking) belongs to. */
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

    public class Status {
        /** 0 is success; any other code is an error code. */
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

    public static class PageInfo {
        public boolean hasMore;
        public String nextCursor;
        public int totalCount;

        public String getNextCursor() {
            return nextCursor;
        }
    }
}
