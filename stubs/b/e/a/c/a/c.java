// Stand-in for BaseRecyclerViewAdapterHelper 2 under its shrunk name: BaseViewHolder with the shrunk
// member names the code calls.
package b.e.a.c.a;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class c extends BaseViewHolder {
    public c(View view) {
        super(view);
    }

    /** addOnClickListener */
    public c a(int viewId) {
        addOnClickListener(viewId);
        return this;
    }

    /** getView */
    public <T extends View> T b(int viewId) {
        return getView(viewId);
    }

    /** setImageResource */
    public c d(int viewId, int imageResId) {
        setImageResource(viewId, imageResId);
        return this;
    }

    /** setText from a string resource */
    public c e(int viewId, int strId) {
        setText(viewId, strId);
        return this;
    }

    /** setText */
    public c f(int viewId, CharSequence value) {
        setText(viewId, value);
        return this;
    }
}
