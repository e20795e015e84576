package video.plugin.felink.com.lib_core_extend.mvp.model;

/** Why a presenter's work failed. */
public class ErrorInfo {
    public final int code;
    public final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
