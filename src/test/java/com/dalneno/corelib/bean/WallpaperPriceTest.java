package com.dalneno.corelib.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperPriceTest {

    @Test
    public void priceLabelPrefersTheDiscountAndShowsFreeWithoutAPrice() {
        WallpaperWXCircleCoverBean bean = new WallpaperWXCircleCoverBean();
        assertEquals("免费", bean.getPriceText());
        bean.originalPrice = 1990;
        bean.price = 1234;
        assertEquals("￥12.34", bean.getPriceText());
        bean.discount = new WallpaperDiscountBean();
        bean.discount.discountPrice = 1250;
        assertEquals(12.5, bean.getFinalPrice(), 0);
        bean.isFree = true;
        assertEquals(0, bean.getFinalPrice(), 0);
    }
}
