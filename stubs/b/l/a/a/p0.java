// Stand-in for PictureSelector 2 under its shrunk name: PictureSelectionModel.
package b.l.a.a;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;

public class p0 extends PictureSelectionModel {
    public p0(PictureSelector selector, int mimeType) {
        super(selector, mimeType);
    }
}
