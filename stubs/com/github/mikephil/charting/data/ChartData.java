// Stand-in for MPAndroidChart: the data sets of one chart. i is the shrunk name of the list; c, b,
// a and j of getDataSetCount, getDataSetByIndex, notifyDataChanged and setDrawValues.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    public List<T> i;
    private float valueTextSize = 9f;

    @SuppressWarnings("unchecked")
    protected ChartData(List<? extends T> dataSets) {
        i = dataSets == null ? new ArrayList<>() : (List<T>) dataSets;
    }

    @SafeVarargs
    protected ChartData(T... dataSets) {
        i = new ArrayList<>(Arrays.asList(dataSets));
    }

    public List<T> getDataSets() {
        return i;
    }

    public int getDataSetCount() {
        return i.size();
    }

    public T getDataSetByIndex(int index) {
        return index >= 0 && index < i.size() ? i.get(index) : null;
    }

    /** Nothing is cached: the chart reads the entries each time it draws. */
    public void notifyDataChanged() {
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setDrawValues(boolean enabled) {
        for (T set : i) set.setDrawValues(enabled);
    }

    /** getDataSetCount */
    public int c() {
        return getDataSetCount();
    }

    /** getDataSetByIndex */
    public T b(int index) {
        return getDataSetByIndex(index);
    }

    /** notifyDataChanged */
    public void a() {
        notifyDataChanged();
    }

    /** setDrawValues */
    public void j(boolean enabled) {
        setDrawValues(enabled);
    }

    /** The smallest and largest x and y over all entries: {xMin, xMax, yMin, yMax}. */
    public float[] getRange() {
        float[] r = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
        for (T set : i) {
            for (Entry e : set.getValues()) {
                r[0] = Math.min(r[0], e.getX());
                r[1] = Math.max(r[1], e.getX());
                r[2] = Math.min(r[2], e.getY());
                r[3] = Math.max(r[3], e.getY());
            }
        }
        return r[0] > r[1] ? new float[]{0, 1, 0, 1} : r;
    }
}
