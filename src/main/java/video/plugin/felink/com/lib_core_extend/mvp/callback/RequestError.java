/*
 * Pairs a failure code with its message; BasePresenter fills it from the result's status, or with
 * -1 when the request stream itself failed.
 */
package video.plugin.felink.com.lib_core_extend.mvp.callback;

/** Why a request failed. */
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
