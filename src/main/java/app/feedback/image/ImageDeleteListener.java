package app.feedback.image;

import android.view.View;

import b.e.a.c.a.b_2;
import b.e.a.c.a.c;

import com.dradanor.orunningplus.function.help.feedback.FeedBackActivity;

import java.util.List;

public final class ImageDeleteListener implements b_2.h {

    public final FeedBackActivity activity;

    public ImageDeleteListener(FeedBackActivity feedBackActivity) {
        this.activity = feedBackActivity;
    }

    /**
     * Removes the tapped position and rebinds the adapter to the same list; the position must be
     * inside the list or remove throws.
     */
    @Override
    public final void a(b_2<Object, c> adapter, View view, int i) {
        if (!this.activity.selectedMedia.isEmpty()) {
            this.activity.selectedMedia.remove(i);
            adapter.setNewData((List<Object>) (List) this.activity.selectedMedia);
        }
    }
}
