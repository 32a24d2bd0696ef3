// Stand-in for PictureSelector 2 under its shrunk name: the callback an image engine is given while
// a preview loads (its implementation, PictureExternalPreviewActivity.b_2.a, shows and hides the
// preview's progress).
package b.l.a.a.q1;

public interface b_2 {
}
