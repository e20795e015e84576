package com.dalneno.corelib.bean;

/** An entry of the mine page's item list (MineItemView.setData). */
public class MineItemData {
}
