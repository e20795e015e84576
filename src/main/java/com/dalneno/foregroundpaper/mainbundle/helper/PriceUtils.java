/*
 * Works out prices for display from the model getters. A promotion price counts only when it is
 * above zero and below the regular price. Free status comes from a flag, or for videos and general
 * resources also from a zero-sale discount. formatPrice turns an integer amount in hundredths into
 * a two-decimal string prefixed with ￥.
 */
package com.dalneno.foregroundpaper.mainbundle.helper;

import com.dalneno.foregroundpaper.mainbundle.model.DiscountModel;
import com.dalneno.foregroundpaper.mainbundle.model.GeneralResource;
import com.dalneno.foregroundpaper.mainbundle.model.ModuleResource;
import com.dalneno.foregroundpaper.mainbundle.model.Video;
import com.dalneno.foregroundpaper.mainbundle.model.Wallpaper;
import com.dalneno.foregroundpaper.mainbundle.model.combined.CombinedModel;

import java.text.DecimalFormat;

/**
 * 价格工具类.
 */
public class PriceUtils {

    /**
     * Price 300 with promotion 200 shows 200; a promotion of 0 or 300 shows 300. The cast drops
     * any fractional part.
     */
    public static int getDisplayPrice(GeneralResource model) {
        if (hasPromotion(model)) {
            return (int) model.getPromotionPrice();
        }
        return (int) model.getPrice();
    }

    public static boolean hasPromotion(GeneralResource model) {
        // Zero or a negative value means no promotion, and a promotion equal to or above the price
        // is ignored.
        return model.getPromotionPrice() > 0 && model.getPromotionPrice() < model
                .getPrice();
    }

    public static int getDisplayPrice(Wallpaper model) {
        if (hasPromotion(model)) {
            return (int) model.getPromotionPrice();
        }

        return (int) model.getPrice();
    }

    public static boolean hasPromotion(Wallpaper model) {
        return model.getPromotionPrice() > 0 && model.getPromotionPrice() < model
                .getPrice();
    }

    /**
     * Same rule as the other overloads, applied to Video.
     */
    public static int getDisplayPrice(Video model) {
        if (hasPromotion(model)) {
            return (int) model.getPromotionPrice();
        }

        return (int) model.getPrice();
    }

    public static boolean hasPromotion(Video model) {
        return model.getPromotionPrice() > 0 && model.getPromotionPrice() < model
                .getPrice();
    }

    public static int getDisplayPrice(ModuleResource model) {
        if (hasPromotion(model)) {
            // Same rule again, read through getPromationPrice.
            return (int) model.getPromationPrice();
        }

        return (int) model.getPrice();
    }

    public static boolean hasPromotion(ModuleResource model) {
        return model.getPromationPrice() > 0 && model
                .getPromationPrice() < model
                .getPrice();
    }

    public static boolean isFree(Video video) {
        // The item is free when its flag equals 1 or its discount info is a zero sale.
        return video.getFree() == 1 || DiscountModel.isZeroSale(video.getDisCountInfo());
    }

    public static boolean isFree(GeneralResource generalResource) {
        return generalResource.getFree() == 1 || DiscountModel.isZeroSale(generalResource.getDisCountInfo());
    }

    public static boolean isFree(CombinedModel combinedModel) {
        // Only the flag is checked; combined models have no discount check here.
        return combinedModel.getFree() == 1;
    }

    public static String formatPrice(double price) {
        DecimalFormat df = new DecimalFormat("#0.00");
        // The value is divided by 100 and always shows two decimals: 1999 gives "￥19.99", 5 gives
        // "￥0.05", and 0 gives "￥0.00".
        return "￥" + df.format((1.0 * price) / 100);
    }

}
