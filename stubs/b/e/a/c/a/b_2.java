// Stand-in for BaseRecyclerViewAdapterHelper 2 under its shrunk name: BaseQuickAdapter whose rows are
// b.e.a.c.a.c holders, with the shrunk listener names (h: child click, j_2: item click).
package b.e.a.c.a;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public abstract class b_2<T, K extends c> extends BaseQuickAdapter<T, K> {
    public interface h extends OnItemChildClickListener {
        void a(b_2<Object, c> adapter, View view, int position);

        @SuppressWarnings("unchecked")
        @Override
        default void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            a((b_2<Object, c>) adapter, view, position);
        }
    }

    public interface j_2 extends OnItemClickListener {
        void onItemClick(b_2<Object, c> adapter, View view, int position);

        @SuppressWarnings("unchecked")
        @Override
        default void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            onItemClick((b_2<Object, c>) adapter, view, position);
        }
    }

    public b_2(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected abstract void convert(K helper, T item);

    /**
     * Always builds a plain c, whatever K is, whereas the library's createBaseViewHolder creates
     * the adapter's own K class by reflection.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected K createBaseViewHolder(View view) {
        return (K) new c(view);
    }
}
