/*
 * Builds a three-segment selector bar. The inflating constructor wires each segment's tap to
 * report its index 0, 1 or 2 to the registered SelectBar.OnClickListener. It then restyles the bar
 * so the tapped segment gets the green shape and primary text color while the other two turn gray.
 * The listener is one shared field, read at tap time and replaced by whichever of
 * setOnClickListener or setClickListener ran last, so it can be set at any point after
 * construction. Every access to the three segments is null-checked because the one-argument
 * constructor never inflates them.
 */
package com.dradanor.orunningplus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.util.AppContext;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.view.them.ThemeTextView;

import kotlin.jvm.internal.Intrinsics;

public final class SelectBar extends RelativeLayout {

    /**
     * Single receiver for segment taps; while null, a tap only restyles the bar.
     */
    private OnClickListener onClickListener;
    private ThemeTextView left;
    private ThemeTextView center;
    private ThemeTextView reight;
    /**
     * Resolved once at construction from the app-wide holder, not from this view's context;
     * colorprimary marks the selected segment's text and colorblack the unselected ones.
     */
    private final int colorGreen;
    private final int colorprimary;
    private final int colorblack;

    public final int getColorprimary() {
        return colorprimary;
    }

    public final int getColorblack() {
        return colorblack;
    }

    public final int getColorGreen() {
        return colorGreen;
    }

    // Code-only constructor: resolves the colors but does not inflate the layout.
    public SelectBar(Context context) {
        // The segments stay null here, so setText and taps do nothing until views are supplied
        // through setLeft, setCenter and setReight, and even then those setters attach no tap
        // handlers.
        super(context);
        Intrinsics.checkNotNull(context);
        colorGreen = AppContext.AppHolder.getColor(R.color.icon_green_color);
        colorprimary = AppContext.AppHolder.getColor(R.color.colorPrimary);
        colorblack = AppContext.AppHolder.getColor(R.color.white_date_text_color);
    }

    public SelectBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // A null attributeSet is rejected with an exception, though only after the superclass
        // constructor has already received it.
        Intrinsics.checkNotNullParameter(attributeSet, "attributeSet");
        Intrinsics.checkNotNull(context);
        colorGreen = AppContext.AppHolder.getColor(R.color.icon_green_color);
        colorprimary = AppContext.AppHolder.getColor(R.color.colorPrimary);
        colorblack = AppContext.AppHolder.getColor(R.color.white_date_text_color);
        // Inflating with this bar as the root returns the bar itself, so the three lookups search
        // the inflated children; an id missing from the layout leaves that field null.
        View v = RelativeLayout.inflate(context, R.layout.view_select_bar, this);
        left = (ThemeTextView) v.findViewById(R.id.tv_left);
        center = (ThemeTextView) v.findViewById(R.id.tv_center);
        reight = (ThemeTextView) v.findViewById(R.id.tv_right);
        if (left != null) {
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The listener is notified before the restyle, so it still sees the previous
                    // highlighting; the center and right handlers below follow the same order with
                    // indices 1 and 2.
                    SelectBar.OnClickListener onClickListener = SelectBar.this.getOnClickListener();
                    if (onClickListener != null) {
                        onClickListener.onClick(0);
                    }

                    SelectBar.this.showView(0);
                }
            });
        }

        if (center != null) {
            center.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SelectBar.OnClickListener onClickListener = SelectBar.this.getOnClickListener();
                    if (onClickListener != null) {
                        onClickListener.onClick(1);
                    }

                    SelectBar.this.showView(1);
                }
            });
        }

        if (reight != null) {
            reight.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SelectBar.OnClickListener onClickListener = SelectBar.this.getOnClickListener();
                    if (onClickListener != null) {
                        onClickListener.onClick(2);
                    }

                    SelectBar.this.showView(2);
                }
            });
        }

    }

    /**
     * Overloads View.setOnClickListener by parameter type; it has the same effect as
     * setClickListener but returns this bar, typed as RelativeLayout, for chaining.
     */
    public final RelativeLayout setOnClickListener(SelectBar.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * Only the tap handlers call this, so until the first tap the segments keep the styling from
     * the layout. Each case sets all three segments, so exactly one is highlighted afterwards
     * whatever the prior state; a position other than 0, 1 or 2 changes nothing. Example:
     * showView(1) gives left and right the gray shapes with colorblack text and center the green
     * line shape with colorprimary text.
     */
    private void showView(int position) {
        switch (position) {
            case 0:
                if (left != null) {
                    left.setBackgroundResource(R.drawable.shape_button_left_green);
                }

                if (left != null) {
                    left.setTextColor2(colorprimary);
                }

                if (center != null) {
                    center.setBackgroundResource(R.drawable.shape_button_line_gray);
                }

                if (center != null) {
                    center.setTextColor2(colorblack);
                }

                if (reight != null) {
                    reight.setBackgroundResource(R.drawable.shape_button_reight_gray);
                }

                if (reight != null) {
                    this.reight.setTextColor2(colorblack);
                }
                break;
            case 1:
                if (left != null) {
                    left.setBackgroundResource(R.drawable.shape_button_left_gray);
                }

                if (left != null) {
                    left.setTextColor2(colorblack);
                }

                if (center != null) {
                    center.setBackgroundResource(R.drawable.shape_button_line_green);
                }

                if (center != null) {
                    center.setTextColor2(colorprimary);
                }

                if (reight != null) {
                    reight.setBackgroundResource(R.drawable.shape_button_reight_gray);
                }

                if (reight != null) {
                    this.reight.setTextColor2(colorblack);
                }
                break;
            case 2:
                if (left != null) {
                    left.setBackgroundResource(R.drawable.shape_button_left_gray);
                }

                if (left != null) {
                    left.setTextColor2(colorblack);
                }

                if (center != null) {
                    center.setBackgroundResource(R.drawable.shape_button_line_gray);
                }

                if (center != null) {
                    center.setTextColor2(colorblack);
                }

                if (reight != null) {
                    reight.setBackgroundResource(R.drawable.shape_button_reight_green);
                }

                if (reight != null) {
                    this.reight.setTextColor2(colorprimary);
                }
                break;
        }

    }

    /**
     * A null argument is rejected with an exception before any segment changes; otherwise each
     * segment that exists gets its label.
     */
    public final void setText(String leftText, String centerText, String reightText) {
        Intrinsics.checkNotNullParameter(leftText, "leftText");
        Intrinsics.checkNotNullParameter(centerText, "centerText");
        Intrinsics.checkNotNullParameter(reightText, "reightText");
        if (left != null) {
            left.setText(leftText);
        }

        if (center != null) {
            center.setText(centerText);
        }

        if (reight != null) {
            reight.setText(reightText);
        }

    }

    /**
     * The resource ids are resolved through the app-wide holder rather than this view's context.
     */
    public final void setText(@StringRes int left, @StringRes int center, @StringRes int reight) {
        if (this.left != null) {
            this.left.setText(AppContext.AppHolder.getString(left));
        }

        if (this.center != null) {
            this.center.setText(AppContext.AppHolder.getString(center));
        }

        if (this.reight != null) {
            this.reight.setText(AppContext.AppHolder.getString(reight));
        }

    }

    @Nullable
    public final SelectBar.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public final void setClickListener(@Nullable SelectBar.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Nullable
    public final ThemeTextView getLeftView() {
        return left;
    }

    /**
     * Replacing a segment view does not move click handlers onto it, because only the inflating
     * constructor attaches them; a swapped-in view is restyled by showView, but its own taps
     * report nothing.
     */
    public final void setLeft(@Nullable ThemeTextView left) {
        this.left = left;
    }

    @Nullable
    public final ThemeTextView getCenter() {
        return center;
    }

    public final void setCenter(@Nullable ThemeTextView center) {
        this.center = center;
    }

    @Nullable
    public final ThemeTextView getReight() {
        return reight;
    }

    public final void setReight(@Nullable ThemeTextView reight) {
        this.reight = reight;
    }

    /**
     * Receives the tapped segment's index: 0 for left, 1 for center, 2 for right.
     */
    public interface OnClickListener {
        void onClick(int position);
    }
}
