// Stand-in for PictureSelector 2 under its shrunk name: PictureSelector.
package b.l.a.a;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;

public class q0 extends PictureSelector {
    public q0(Activity activity) {
        super(activity);
    }
}
