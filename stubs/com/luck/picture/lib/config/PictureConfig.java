// Stand-in for PictureSelector 2: the request code a picture selection answers to.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
}
