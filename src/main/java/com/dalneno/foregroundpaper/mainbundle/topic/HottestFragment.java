/*
 * Topic tab that reuses NewestFragment's grid, retry and click handling. It replaces only the
 * adapter, which gets its own channel id and a loader that calls getTopicWorks with 0 as the
 * second argument.
 */
package com.dalneno.foregroundpaper.mainbundle.topic;

import android.os.Bundle;

import com.dalneno.corelib.bean.ResourceBean;
import com.dalneno.foregroundpaper.mainbundle.network.TemplateWorkApi;

import felinkad.data.DataResult;

/** The "hottest" tab of a topic page. */
public class HottestFragment extends NewestFragment {
    /**
     * Channel id passed to the adapter in place of the newest tab's id.
     */
    static final int CHANNEL_TOPIC_HOTTEST = 25700002;

    public static HottestFragment newInstance(String tagId, String tagName, int fromType) {
        HottestFragment fragment = new HottestFragment();
        fragment.setArguments(arguments(tagId, tagName, fromType));
        return fragment;
    }

    @Override
    protected TopicNewestAdapter createAdapter() {
        return new TopicNewestAdapter(getContext(), CHANNEL_TOPIC_HOTTEST, tagId) {
            @Override
            protected DataResult<ResourceBean> loadData(Bundle parameter) {
                // tagId is the outer fragment's field, already set in onCreateView before
                // createAdapter runs.
                return TemplateWorkApi.getTopicWorks(tagId, 0, pageIndex, pageSize);
            }
        };
    }
}
