/*
 * Does the DIY make screen's loading and file work for its DiyMakeView. Template and work lists
 * are fetched through subscribe, with callbacks that pass results to the view. A template's files
 * are downloaded as a zip, unpacked under the DIY templates folder and resolved into local paths
 * before the view gets onTemplateReady. Videos are rendered on the ThreadPool with
 * FrameVideoMaker, saved as a download record and announced with an event. Every background result
 * returns through onMain, which drops it once the view is gone.
 */
package com.dalneno.foregroundpaper.mainbundle.diy.make;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dalneno.corelib.bean.DownloadRecord;
import com.dalneno.corelib.event.EventCenter;
import com.dalneno.foregroundpaper.mainbundle.network.TemplateWorkApi;
import com.dalneno.foregroundpaper.mainbundle.wallpaper.templateworks.TemplateWorkDetail;
import com.dalneno.videopaper.maker.template.adapter.CircleBean;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.ryo.convert.FrameVideoMaker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import felinkad.api.EffectDataSource;
import felinkad.app.AppConfig;
import felinkad.app.AppContext;
import felinkad.data.DataResult;
import felinkad.record.RecordManager;
import felinkad.util.FileUtils;
import felinkad.util.ThreadPool;
import felinkad.zip.ZipUtils;
import io.reactivex.Observable;
import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;
import video.plugin.felink.com.lib_core_extend.mvp.callback.RequestCallback;
import video.plugin.felink.com.lib_core_extend.mvp.callback.RequestError;
import video.plugin.felink.com.lib_core_extend.mvp.model.ErrorInfo;

/** The DIY make screen's work. */
public class DiyMakePresenter extends BasePresenter<DiyMakeView> {

    public void loadTemplateById(Activity activity, String templateId, int listType) {
        // fromCallable wraps the blocking API call in an observable, and subscribe delivers its
        // result to the callback.
        subscribe(Observable.fromCallable(() -> TemplateWorkApi.getTemplate(templateId)), new ViewCallback<TemplateBean>() {
            @Override
            public void onSuccess(TemplateBean template) {
                // The view receives the template before any list.
                getView().setTemplate(template);
                List<TemplateBean> from = activity instanceof DiyMakeActivity ? ((DiyMakeActivity) activity).getTemplateList() : null;
                // The carried list is shown only when it has more than one entry. The loaded
                // template goes first, and any entry with the same id is left out so it isn't
                // shown twice.
                if (from != null && from.size() > 1) {
                    ArrayList<TemplateBean> list = new ArrayList<>();
                    list.add(template);
                    for (TemplateBean other : from) {
                        if (other != null && other.id != template.id) {
                            list.add(other);
                        }
                    }
                    getView().showTemplateList(list);
                }
            }
        });
    }

    public void loadTemplateList(Activity activity, int listType) {
        // Only the static and dynamic types filter by type; any other value requests the untyped
        // list with the third flag true. The request is for page 1 with 20 items.
        boolean typed = listType == TemplateBean.TYPE_STATIC || listType == TemplateBean.TYPE_DYNAMIC;
        subscribe(Observable.fromCallable(() -> asList(EffectDataSource.getTemplateList(typed ? String.valueOf(listType) : "",
                "", !typed, 1, 20))), new ViewCallback<ArrayList<TemplateBean>>() {
            @Override
            public void onSuccess(ArrayList<TemplateBean> list) {
                getView().showTemplateList(list);
            }
        });
    }

    public void loadTemplateWorks(String templateId) {
        subscribe(Observable.fromCallable(() -> TemplateWorkApi.getTemplateWorks(templateId, 0, 1, 10)),
                new RequestCallback<TemplateWorkDetail>() {
                    @Override
                    public void onSuccess(TemplateWorkDetail detail) {
                        getView().showTemplateWorks(detail);
                    }

                    @Override
                    public void onError(RequestError error) {
                        // A failed load shows an empty works section instead of an error.
                        getView().showTemplateWorks(null);
                    }
                });
    }

    /**
     * A template counts as ready once its unpacked folder contains template.json.
     */
    public boolean isTemplateReady(TemplateBean template) {
        return template != null && new File(templateDir(template), "template.json").isFile();
    }

    /**
     * For templates already on disk: fills in the local paths, then reports ready, all on the
     * calling thread.
     */
    public void prepareTemplate(TemplateBean template) {
        resolve(template);
        getView().onTemplateReady(template);
    }

    public void downloadTemplate(Activity activity, TemplateBean template) {
        String id = String.valueOf(template.id);
        getView().onDownloadStart(id);
        ThreadPool.execute(() -> {
            // The zip goes to templates/<id>.zip, next to the folder it unpacks into.
            File zip = new File(AppConfig.getDiyDir() + "templates/" + template.id + ".zip");
            try {
                download(template.zipUrl, zip, id);
                // A null result from unzip is treated as a failed download.
                if (ZipUtils.unzip(zip.getPath(), templateDir(template), true) == null) {
                    throw new IOException("bad template file");
                }
                // The zip is removed only after a successful unpack.
                zip.delete();
                resolve(template);
                onMain(() -> getView().onTemplateReady(template));
            } catch (IOException e) {
                // Any failure removes the partly unpacked folder, so isTemplateReady stays false
                // for this template.
                FileUtils.deleteDir(templateDir(template));
                onMain(() -> getView().onMakeFailed(template.id, e));
            }
        });
    }

    public void deleteTemplate(TemplateBean template) {
        FileUtils.deleteDir(templateDir(template));
        // Clearing localPath stops the bean from pointing at deleted files.
        template.localPath = null;
    }

    public void openPreview(Activity activity, TemplateBean template, DiyMakeEditInfo editInfo, boolean isSuperPalace,
                            boolean nativeMode, int req, String templateId) {
        Intent intent;
        // Super-palace makes and WeChat circle cover templates go to the circle preview, with the
        // first material as both the grid image and the pick path; everything else uses the
        // standard confirm intent.
        if (isSuperPalace || template.isWxCircleCover()) {
            String grid = editInfo.materials.isEmpty() ? null : editInfo.materials.get(0);
            intent = new Intent(activity, DiyPreviewActivityForCircle.class).putExtra("template", template)
                    .putExtra("extra_temp_id", templateId)
                    .putExtra(DiyPreviewActivityForCircle.PARAM_NINE_GIRD_IMAGE_PATH, grid)
                    .putExtra(DiyPreviewActivityForCircle.PARAM_NINE_GIRD_IMAGE_PICK_PATH, grid);
        } else {
            intent = DiyMakePreviewActivity.confirmIntent(activity, template, editInfo);
        }
        ((Fragment) getView()).startActivityForResult(intent, req);
    }

    public void convertVideo(Activity activity, TemplateBean template, DiyMakeEditInfo editInfo) {
        ThreadPool.execute(() -> {
            // The output name combines the template id and the time, so repeated renders don't
            // overwrite each other.
            String output = AppConfig.getDiyDir() + "works/" + template.id + "_" + System.currentTimeMillis() + ".mp4";
            try {
                FrameVideoMaker.make(templateDir(template), editInfo.materials, output,
                        percent -> onMain(() -> getView().onConvertProgress(String.valueOf(percent))));
                // The first material is the cover; with no materials, the template's preview URL
                // is used instead.
                String cover = editInfo.materials.isEmpty() ? template.previewUrl : editInfo.materials.get(0);
                DownloadRecord record = DownloadRecord.create(cover, output, String.valueOf(template.id));
                record.title = template.name;
                RecordManager.getInstance().add(record);
                // Tells other screens that a DIY work was saved.
                EventCenter.getInstance().post("event_diy_save", null);
                onMain(() -> getView().onVideoReady(output));
            } catch (IOException e) {
                // Only an IOException is reported here, with error code -1.
                onMain(() -> getView().onVideoError(new ErrorInfo(-1, e.getMessage())));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static DataResult<ArrayList<TemplateBean>> asList(DataResult<TemplateBean> result) {
        result.data = new ArrayList<>(result.items);
        return (DataResult<ArrayList<TemplateBean>>) (DataResult) result;
    }

    private void download(String url, File file, String id) throws IOException {
        // Creates the templates folder if it doesn't exist.
        file.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("download failed: " + connection.getResponseCode());
            }
            // The length is -1 when the server sends none, and it is passed to the view as it is.
            long total = connection.getContentLength();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                // Stops at the end of the stream, when read returns -1.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // An effectively final copy for the lambda; there is one progress post per
                    // chunk of up to 4096 bytes.
                    long now = done;
                    onMain(() -> getView().onDownloadProgress(now, total, id));
                }
            }
        } finally {
            // Runs on both success and failure.
            connection.disconnect();
        }
    }

    private static String templateDir(TemplateBean template) {
        return AppConfig.getDiyDir() + "templates/" + template.id;
    }

    /**
     * Sets localPath, then lets the nine-grid, cover and header parts resolve their files against
     * it; missing parts are skipped.
     */
    private static void resolve(TemplateBean template) {
        template.localPath = templateDir(template);
        for (CircleBean part : new CircleBean[]{template.nineGrid, template.cover, template.header}) {
            if (part != null) {
                part.resolve(template.localPath);
            }
        }
    }

    private void onMain(Runnable action) {
        AppContext.runOnUiThread(() -> {
            // Results that arrive after the view detaches are dropped.
            if (getView() != null) {
                action.run();
            }
        });
    }

    /**
     * The shared error path for the template loads: each error becomes an ErrorInfo with the same
     * code and message.
     */
    private abstract class ViewCallback<T> implements RequestCallback<T> {
        @Override
        public void onError(RequestError error) {
            getView().onDataError(new ErrorInfo(error.getCode(), error.getMessage()));
        }
    }
}
