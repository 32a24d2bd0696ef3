// Stand-in for PictureSelector 2: one picked picture. b is the shrunk name of its path (the content
// Uri it was picked as); compressPath is the file it was cropped and compressed into, if it was.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    public String b;
    private String compressPath;

    public LocalMedia(String path, String compressPath) {
        this.b = path;
        this.compressPath = compressPath;
    }

    public String getPath() {
        return b;
    }

    public String getCompressPath() {
        return compressPath;
    }

    @Override
    public String toString() {
        return "LocalMedia{path=" + b + ", compressPath=" + compressPath + "}";
    }
}
