/*
 * Fetches the paid record for a template and returns it only when the request succeeded and the
 * record passes a time filter and a fake filter.
 */
package com.dalneno.foregroundpaper.mainbundle.logic.paid;

import android.content.Context;

import com.dalneno.foregroundpaper.mainbundle.model.PaidRecord;
import com.dalneno.foregroundpaper.mainbundle.network.TemplateWorkApi;

import felinkad.data.DataResult;

/** Looks up whether a template was paid for. */
public class PaidRecordHelper {

    public static PaidRecord query(Context context, long templateId, int templateType, boolean withUrl,
                                   long tillTime, boolean showFakeRecords) {
        DataResult<PaidRecord> result = TemplateWorkApi.fetchPaidRecord(context, templateId, templateType, withUrl);
        PaidRecord record = result.getStatus().isSuccess() ? (PaidRecord) result.data : null;
        // Returns null when no record came back, or when tillTime is positive and the payment was
        // later (tillTime 1000 with payTime 1001 is dropped), or when the record is fake and fakes
        // were not asked for. A tillTime of 0 or below turns the time filter off.
        if (record == null || (tillTime > 0 && record.payTime > tillTime) || (record.fake && !showFakeRecords)) {
            return null;
        }
        return record;
    }
}
