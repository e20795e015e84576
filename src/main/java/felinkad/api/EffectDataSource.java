package felinkad.api;

import com.dalneno.corelib.bean.ItemBean;
import com.dalneno.http.HttpClient;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;

import felinkad.app.AppContext;
import felinkad.data.DataResult;

/**
 * Server calls for DIY templates and effect lists. All block: call them off the main thread.
 * Pages are 1-based.
 */
public class EffectDataSource {

    /**
     * A page of templates of a type ("" all, else 80028 / 80029 / 80039) and a scene tag ("" all),
     * newest first or, with hottest, most used first; totalCount is how many match.
     */
    public static DataResult<TemplateBean> getTemplateList(String resType, String scene, boolean hottest, int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("template/list").param("resType", resType)
                .param("scene", scene).param("hot", hottest ? 1 : 0).param("page", page).param("size", size)
                .build().executeList(TemplateBean.class);
    }

    /** A page of the rank of a template category (80028 static, 80029 dynamic, 80039 WeChat circle). */
    public static DataResult<TemplateBean> getRankTemplates(int categoryId, int page, int size) {
        return HttpClient.with(AppContext.getContext()).url("template/rank").param("category", categoryId)
                .param("page", page).param("size", size).build().executeList(TemplateBean.class);
    }

    /** The entries of an effect list (type 42: the nickname tools) for the app's feature bits. */
    public static DataResult<ItemBean> fetch(int type, int bitCode) {
        return HttpClient.with(AppContext.getContext()).url("effect/list").param("type", type)
                .param("bit", bitCode).build().executeList(ItemBean.class);
    }
}
