// Stand-in for ML Kit's InputImage: a bitmap, turned upright by its rotation.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class InputImage {
    private final Bitmap bitmap;

    private InputImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        if (rotationDegrees == 0) return new InputImage(bitmap);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        // Rotates now; ML Kit instead keeps rotationDegrees beside the bitmap.
        return new InputImage(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
