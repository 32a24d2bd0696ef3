package com.dradanor.orunningplus.bean;

import java.util.Date;

/**
 * A month tab of the workout history, and whether it is the selected one.
 */
public class SportMonthBean {
    private final Date date;
    private boolean select;

    public SportMonthBean(Date date, boolean select) {
        this.date = date;
        this.select = select;
    }

    public Date getDate() {
        return date;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
