package com.dalneno.foregroundpaper.mainbundle.search.newresult;

/**
 * Holds the keyword of the search on screen. SearchResultActivity sets it before it starts each
 * search; the result tabs and their adapters read it for every page they load.
 */
public class SearchResultView {
    public static String keyword;
}
