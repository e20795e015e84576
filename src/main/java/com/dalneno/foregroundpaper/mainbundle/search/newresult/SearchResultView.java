/*
 * Static slot for the current search keyword. SearchResultActivity.search writes it, and result
 * loaders such as SearchTemplateAdapter read it.
 */
package com.dalneno.foregroundpaper.mainbundle.search.newresult;

/** Holds the keyword of the search on screen. */
public class SearchResultView {
    public static String keyword;
}
