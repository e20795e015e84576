/*
 * An instance keeps neither argument, so only its type reaches the view.
 */
package video.plugin.felink.com.lib_core_extend.mvp.model;

/** Tells a view that a presenter's work failed (the views show no detail of why). */
public class ErrorInfo {

    public ErrorInfo(int code, String message) {
    }
}
