// Stand-in for PictureSelector 2: the options of one selection, as the shrunk public fields the code
// sets. The picking itself is handed to Android's own content picker, so only these are used: E the
// most pictures, D the mode (2: several), n0 crop to the aspect Q:R and to S x T pixels, c0 write a
// compressed copy, and the suffix; the others belong to the library's own gallery screen and are kept.
package com.luck.picture.lib.config;

import java.io.Serializable;

public class PictureSelectionConfig implements Serializable {
    public int mimeType;
    public String suffix = ".jpg";
    public int overrideWidth, overrideHeight;
    public boolean openClickSound;

    public int E = 9, F, P = 4, D = 2, Q, R, O = 100, S, T, I, K, L, M;
    public boolean i0, j0, k0, e0, b0, n0, c0, v0, f0, o0, p0, t0, u0_2, y0, z0, w0, x0, B0;
    public float K0 = 1f;
    public String V0;
}
