/*
 * Prepares comment text. formatContent trims it. buildMentionText turns each "@name" of a listed
 * mention into a coloured, non-underlined link that opens that user's PersonalCenterMainActivity.
 */
package com.dalneno.videopaper.activity.comment;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dalneno.corelib.bean.CommentBean;
import com.dalneno.foregroundpaper.mainbundle.personalcenter.PersonalCenterMainActivity;

import java.util.List;

/** Comment text. */
public class CommentTextHelper {

    public static String formatContent(String content, List<CommentBean.Mention> mentions) {
        // Null content becomes an empty string.
        return content == null ? "" : content.trim();
    }

    public static SpannableStringBuilder buildMentionText(String text, List<CommentBean.Mention> mentions) {
        // Returns null both when there are no mentions and when none of them occurs in the text,
        // so callers must fall back to the plain text.
        if (mentions == null || mentions.isEmpty()) {
            return null;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        boolean found = false;
        for (CommentBean.Mention mention : mentions) {
            String name = "@" + mention.userName;
            // Each search resumes after the previous match. Example: "hi @ann and @ann" with
            // mention ann gets spans 3 to 7 and 12 to 16.
            for (int at = text.indexOf(name); at >= 0; at = text.indexOf(name, at + name.length())) {
                sb.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#ff3f6ea8"));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        PersonalCenterMainActivity.launch(widget.getContext(), mention.userId);
                    }
                }, at, at + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                found = true;
            }
        }
        return found ? sb : null;
    }
}
