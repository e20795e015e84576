package video.plugin.felink.com.lib_core_extend.mvp.callback;

/**
 * Why a request failed: the server's status code and message, or -1 when no answer came.
 */
public class RequestError {

    private final int code;
    private final String message;

    public RequestError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
