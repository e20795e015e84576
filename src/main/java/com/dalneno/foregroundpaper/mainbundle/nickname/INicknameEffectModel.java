package com.dalneno.foregroundpaper.mainbundle.nickname;

import java.io.Serializable;

import felinkad.text.TextStyler;

/**
 * A nickname effect: what a nickname screen applies to the user's text.
 */
public interface INicknameEffectModel {

    String apply(String nickname);

    /** A tool's effect: its id and title from the tool list, and the text style it applies. */
    class NickNameEffect implements INicknameEffectModel, Serializable {
        public int id;
        public String title;
        public TextStyler.Style style;

        @Override
        public String apply(String nickname) {
            return TextStyler.apply(style, nickname);
        }
    }
}
