/*
 * Runs on each countdown tick and turns the tick count into a spoken and displayed 3, 2, 1, then
 * the localized go string. The go string is handed to the count-down view's a_4 object through a
 * posted b.j.a.b.c task.
 */
package app.core.picker;

import com.hanks.htextview.evaporate.EvaporateTextView;
import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.function.main.startSport.GpsSportActivity;

import app.core.ViewIds;

public final class CountdownConsumer<T> implements q.a.n0.g {
    public final GpsSportActivity activity;

    @Override
    public void accept(Object that) {
        Long it = (Long) that;
        // Ticks 0, 1, 2 and 3 give 3, 2, 1 and 0. Values 1 to 3 are spoken and set on the view; 0
        // takes the go branch instead. A tick above 3 gives a negative value and falls through
        // both branches.
        long remaining = 3 - it;
        String parseText = String.valueOf(remaining);
        if (remaining == 0) {
            String go = this.activity.getString(R.string.gpssport_go);
            activity.speak(go);
            b.j.a.b.d animator = ((EvaporateTextView) this.activity.findView(ViewIds.ttv_count_down)).a_4;
            animator.e.post(new b.j.a.b.c(animator, go));
        }

        if (1L <= remaining && 3 >= remaining) {
            activity.speak(parseText);
            ((EvaporateTextView) this.activity.findView(ViewIds.ttv_count_down)).a(parseText);
        }
    }

    public CountdownConsumer(GpsSportActivity activity) {
        this.activity = activity;
    }
}
