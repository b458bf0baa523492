/*
 * Downscales the source by 8 on each side, to at least 1×1. It then runs three passes, each a
 * horizontal box blur followed by a vertical one, over the ARGB ints. The result keeps the reduced
 * size, not the source size.
 */
package cn.prirarel.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 高斯模糊的近似：先缩小 8 倍，再做三次盒式模糊
 */
public class BlurTool {
    private static final int SCALE = 8;
    private static final int RADIUS = 4;

    public static Bitmap getBlurImage(Context context, Bitmap source) {
        // For example, a 1080×720 source becomes 135×90. A 5 px side becomes 1 instead of 0.
        int width = Math.max(1, source.getWidth() / SCALE);
        int height = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[pixels.length];
        // Each pass blurs rows from pixels into temp, then columns from temp back into pixels, so
        // pixels holds the output after the loop. Repeating the box blur brings it closer to a
        // Gaussian.
        for (int i = 0; i < 3; i++) {
            boxBlur(pixels, temp, width, height, true);
            boxBlur(temp, pixels, width, height, false);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Each output value is the mean of up to 2 × RADIUS + 1 = 9 neighbours on the same row or
     * column. At the edges the window is clipped and count shrinks; at i = 0 it averages only 5
     * samples.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int p = horizontal ? in[line * width + k] : in[k * width + line];
                    // The unsigned shift keeps alpha from being sign-extended. Each channel is
                    // averaged separately, and the integer division truncates.
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    count++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                out[index] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
