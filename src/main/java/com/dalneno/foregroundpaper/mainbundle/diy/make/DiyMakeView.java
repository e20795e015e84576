/*
 * Callbacks the DIY make screen implements: user actions raised by its edit panel (make now, pick
 * media, confirm giving up), results of loading templates and template works, template download
 * progress, and the progress and outcome of turning the edit into a video. Error paths arrive as
 * ErrorInfo or as an Exception with the template id.
 */
package com.dalneno.foregroundpaper.mainbundle.diy.make;

import com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks.TemplateWorkDetail;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import java.util.ArrayList;

import video.plugin.felink.com.lib_core_extend.mvp.model.ErrorInfo;

/** The DIY make screen as its presenter and its edit panel see it. */
public interface DiyMakeView {

    void onMakeNow(boolean isSuperPalace, boolean nativeMode);

    void pickMedia();

    void confirmGiveUp();

    void setTemplate(TemplateBean template);

    void showTemplateList(ArrayList<TemplateBean> list);

    void onDataError(ErrorInfo error);

    void showTemplateWorks(TemplateWorkDetail detail);

    void onDownloadStart(String templateId);

    void onDownloadProgress(long downloaded, long total, String templateId);

    void onTemplateReady(TemplateBean template);

    /**
     * The template id arrives as an int here, while the download callbacks take it as a String.
     */
    void onMakeFailed(int templateId, Exception e);

    void onConvertProgress(String progress);

    void onVideoReady(String url);

    void onVideoError(ErrorInfo error);
}
