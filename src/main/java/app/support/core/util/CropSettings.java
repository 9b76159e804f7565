package app.support.core.util;

import java.io.File;

import app.lyrical.ui.AppUtils;

/**
 * The size one cropped photo is saved at and where it goes: a file of the given name in the crop
 * folder (AppUtils.cropDir), which the photo and share screens empty again.
 */
public class CropSettings {
    public final int height;
    public final String fileName;
    public final int width;

    /**
     * The height comes before the file name and the width; callers must keep this order.
     */
    public CropSettings(int height, String fileName, int width) {
        this.height = height;
        this.fileName = fileName;
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFilePath() {
        // Makes the crop folder on each call, since the photo and share screens may have emptied
        // it.
        AppUtils.cropDir.mkdirs();
        return new File(AppUtils.cropDir, fileName).getAbsolutePath();
    }
}
