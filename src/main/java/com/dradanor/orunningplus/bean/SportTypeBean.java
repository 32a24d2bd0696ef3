package com.dradanor.orunningplus.bean;

/**
 * A workout type tab of the start screen (1 walk, 2 run, ...), and whether it is the selected one.
 */
public class SportTypeBean {
    private final int type;
    private boolean select;

    public SportTypeBean(int type, boolean select) {
        this.type = type;
        this.select = select;
    }

    public int getType() {
        return type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
