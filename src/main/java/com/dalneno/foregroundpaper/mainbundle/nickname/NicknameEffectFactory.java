/*
 * Turns either a tool-list entry or a recommendation into a NickNameEffect that holds an id, a
 * title and a text style. Each public overload reads its own fields and passes them to one private
 * builder.
 */
package com.dalneno.foregroundpaper.mainbundle.nickname;

import android.content.Context;

import com.dalneno.corelib.bean.ItemBean;
import com.dalneno.corelib.bean.RecommendItem;

import felinkad.text.TextStyler;

/** Makes the effect of a nickname tool, from the tool list's entry or a DIY recommendation. */
public class NicknameEffectFactory {
    public NicknameEffectFactory(Context context) {
    }

    public INicknameEffectModel.NickNameEffect createEffect(ItemBean item, TextStyler.Style style) {
        return create(item.id, item.title, style);
    }

    public INicknameEffectModel.NickNameEffect createEffect(RecommendItem item, TextStyler.Style style) {
        return create(item.toolId, item.name, style);
    }

    /**
     * Each call returns a new effect, so callers can change it without touching one another's.
     */
    private INicknameEffectModel.NickNameEffect create(int id, String title, TextStyler.Style style) {
        INicknameEffectModel.NickNameEffect effect = new INicknameEffectModel.NickNameEffect();
        effect.id = id;
        effect.title = title;
        effect.style = style;
        return effect;
    }
}
