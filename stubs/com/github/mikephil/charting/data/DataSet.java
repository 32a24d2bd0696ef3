// Stand-in for MPAndroidChart: a labelled list of entries with its colours. o is the shrunk name of
// the entry list, U0 of notifyDataSetChanged.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    public List<T> o;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true;
    private boolean highlightEnabled = true;

    protected DataSet(List<T> values, String label) {
        o = values == null ? new ArrayList<>() : values;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    @Override
    public List<T> getValues() {
        return o;
    }

    public void setValues(List<T> values) {
        o = values;
    }

    /**
     * Empty in this stub, whereas MPAndroidChart recomputes the set's minimum and maximum from its
     * entries here.
     */
    public void notifyDataSetChanged() {
    }

    /** notifyDataSetChanged */
    public void U0() {
        notifyDataSetChanged();
    }

    @Override
    public String getLabel() {
        return label;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setColors(int... colors) {
        this.colors = new ArrayList<>();
        for (int color : colors) this.colors.add(color);
    }

    public void setColor(int color) {
        setColors(color);
    }

    @Override
    public int getColor(int index) {
        // With no colours this stub gives gray, where MPAndroidChart's modulo by a zero size
        // throws.
        return colors.isEmpty() ? Color.GRAY : colors.get(index % colors.size());
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public void F0(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    @Override
    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }
}
