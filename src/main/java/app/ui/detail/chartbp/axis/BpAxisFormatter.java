/*
 * Turns a chart axis value into a label from the supplied array, using the value as the index.
 */
package app.ui.detail.chartbp.axis;

import b.h.a.a.e.e;

public final class BpAxisFormatter extends e {
    public final String[] labels;

    public BpAxisFormatter(String[] strArr) {
        this.labels = strArr;
    }

    @Override
    public String a(float value, b.h.a.a.c.a axis) {
        // 下标越界时显示原始数值
        String label = q.a.s0.a.x(labels, (int) value);
        // The cast truncates, so 2.7 reads index 2; a null label prints the raw float, such as
        // 7.0.
        return label == null ? String.valueOf(value) : label;
    }
}
