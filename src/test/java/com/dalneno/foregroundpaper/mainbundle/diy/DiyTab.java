/*
 * Reaches the DIY screens by tapping through the app like a user, so tests start from real
 * navigation instead of hand-built intents. open starts the main screen on the DIY tab and waits
 * for its recommendation grid; tap clicks a recommendation by name; templates goes through the
 * "更多" entry to the template list; make searches that list for a template id and opens its maker.
 */
package com.dalneno.foregroundpaper.mainbundle.diy;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.dalneno.corelib.bean.RecommendItem;
import com.dalneno.foregroundpaper.mainbundle.R;
import com.dalneno.foregroundpaper.mainbundle.activity.FPMainActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.MainScreen;
import com.dalneno.foregroundpaper.mainbundle.diy.make.DiyMakeActivity;
import com.dalneno.foregroundpaper.mainbundle.diy.template.DiyTemplateTagAdapter;
import com.dalneno.foregroundpaper.mainbundle.diy.template.DiyTemplateTagListActivity;

import localbackend.BackendRule;

/** The DIY screens as a user reaches them. */
final class DiyTab {
    private DiyTab() {
    }

    /**
     * Waits until the DIY fragment's view exists and its grid has an adapter, since
     * recommendations load after the tab opens.
     */
    static FPMainActivity open() throws Exception {
        FPMainActivity main = MainScreen.startOn(R.id.fp_tv_v8_diy);
        BackendRule.await(() -> grid(main) != null && grid(main).getAdapter() != null);
        return main;
    }

    /**
     * Returns null until a DIY fragment has a view, which is why open checks for null before using
     * the result.
     */
    static GridView grid(FPMainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainDiyFragment && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.diy_recommend_view).findViewById(R.id.grid_view);
            }
        }
        return null;
    }

    static Intent tap(FPMainActivity main, String name) {
        GridView grid = grid(main);
        // Matches recommendations by their name, clicks the first match and returns the intent it
        // started; no match fails the test with an AssertionError.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((RecommendItem) grid.getAdapter().getItem(i)).name)) {
                grid.performItemClick(null, i, i);
                return MainScreen.nextStarted();
            }
        }
        throw new AssertionError("no recommendation " + name);
    }

    static DiyTemplateTagListActivity templates() throws Exception {
        DiyTemplateTagListActivity list = MainScreen.show(DiyTemplateTagListActivity.class, tap(open(), "更多"));
        DiyTemplateTagAdapter adapter = (DiyTemplateTagAdapter) ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter();
        // The list is returned only once at least one template has loaded.
        BackendRule.await(() -> adapter.getDataList().size() > 0);
        return list;
    }

    static DiyMakeActivity make(int templateId) throws Exception {
        DiyTemplateTagListActivity list = templates();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        DiyTemplateTagAdapter adapter = (DiyTemplateTagAdapter) rows.getAdapter();
        // Checks rows in order with no upper bound; the loop ends only when a matching id is found
        // and returned, or when row or await fails.
        for (int i = 0; ; i++) {
            // The lambda below needs an effectively final copy of the index.
            final int position = i;
            // Fetching the row scrolls it into view so the adapter loads its template.
            MainScreen.row(rows, position);
            BackendRule.await(() -> adapter.getTemplate(position) != null);
            if (adapter.getTemplate(position).id == templateId) {
                MainScreen.row(rows, position).findViewById(R.id.diy_thumb_view).performClick();
                DiyMakeActivity make = MainScreen.next(DiyMakeActivity.class);
                TextView charge = make.findViewById(R.id.diy_template_charge_view);
                // The maker counts as loaded once the charge view shows text or a left drawable,
                // whichever this template uses.
                BackendRule.await(() -> charge.length() > 0 || charge.getCompoundDrawables()[0] != null);
                return make;
            }
        }
    }
}
