/*
 * Stand-in for TakePhoto's TImage (not served by any registry): one picked picture, its file and
 * its compressed copy (the same file when compression is off).
 */
package com.jph.takephoto.model;

public class TImage {

    private final String originalPath;
    private final String compressPath;

    public TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
