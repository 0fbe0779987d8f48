package com.lorretra.xysdk.bean;

/**
 * One pay mode of the pay page's list: its fixed mode id, icon drawable id and label, and
 * whether it is the selected one.
 */
public class PayModeUIData {

    private final int modeId;
    private final int iconId;
    private final String text;
    private boolean selected;

    public PayModeUIData(int modeId, int iconId, String text) {
        this.modeId = modeId;
        this.iconId = iconId;
        this.text = text;
    }

    public int getModeId() {
        return modeId;
    }

    public int getIconId() {
        return iconId;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
