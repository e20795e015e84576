/*
 * Turns a nickname into a styled string; NickNameEffect applies one TextStyler style and carries
 * an id and title for screens.
 */
package com.dalneno.foregroundpaper.mainbundle.nickname;

import java.io.Serializable;

import felinkad.text.TextStyler;

/** A nickname effect. */
public interface INicknameEffectModel {

    String apply(String nickname);

    /**
     * Serializable so that NicknameEffectActivity can pass it through an Intent extra.
     */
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
