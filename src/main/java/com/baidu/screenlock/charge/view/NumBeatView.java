/*
 * Shows one text built from a fixed prefix, a counter padded to three digits and a suffix. Every
 * setter rebuilds it.
 */
package com.baidu.screenlock.charge.view;

import android.content.Context;
import android.widget.TextView;

/** The "beating number" of the TYPE_NUM widget. */
public class NumBeatView extends TextView {
    private String staticSection = "";
    private int dynamicSection;
    private String symbol = "";

    public NumBeatView(Context context) {
        super(context);
        setIncludeFontPadding(false);
        update();
    }

    public void setStaticSection(String section) {
        staticSection = section;
        update();
    }

    public void setDynamicSection(int section) {
        dynamicSection = section;
        update();
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
        update();
    }

    private void update() {
        // Locale.US keeps ASCII digits. With symbol "%", 7 gives "007%", 1234 stays "1234" and -5
        // gives "-05".
        setText(staticSection + String.format(java.util.Locale.US, "%03d", dynamicSection) + symbol);
    }
}
