// Stand-in for MPAndroidChart: the colour key a chart draws under its data, one entry a data set.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
