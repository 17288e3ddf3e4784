package com.telnotra.bcreader.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.telnotra.bcreader.components.BusinessCardApplication;
import com.telnotra.bcreader.handler.AnalyticsHandler;

import javax.inject.Inject;

/**
 * Blurs bitmaps in plain Java: the image is scaled down, then given three passes of a box blur
 * (close to a Gaussian blur), horizontal and vertical. The result keeps the smaller size; an
 * ImageView scales it back up, which softens it further.
 */
public class BlurBuilder {

    private static final float BITMAP_SCALE = 0.4f;
    private static final float BLUR_RADIUS_DP = 8f;
    private static final int PASSES = 3;

    @Inject AnalyticsHandler analyticsHandler;

    private final int radius;

    public BlurBuilder(Context context) {
        BusinessCardApplication.component().inject(this);
        // The radius is given in dp of the original image and applied to the scaled-down copy.
        float density = context.getResources().getDisplayMetrics().density;
        radius = Math.max(1, Math.round(BLUR_RADIUS_DP * density * BITMAP_SCALE));
    }

    /**
     * Returns a new blurred bitmap and leaves image untouched. Returns null for a null image (a
     * view without a drawing cache) or when there is not enough memory; the failure is reported
     * to analytics.
     */
    public Bitmap blur(Bitmap image) {
        if (image == null) {
            return null;
        }

        try {
            int width = Math.max(1, Math.round(image.getWidth() * BITMAP_SCALE));
            int height = Math.max(1, Math.round(image.getHeight() * BITMAP_SCALE));

            Bitmap scaled = Bitmap.createScaledBitmap(image, width, height, true);
            int[] pixels = new int[width * height];
            scaled.getPixels(pixels, 0, width, 0, 0, width, height);

            int[] buffer = new int[pixels.length];
            for (int i = 0; i < PASSES; i++) {
                boxBlur(pixels, buffer, width, height, radius, true);
                boxBlur(buffer, pixels, width, height, radius, false);
            }

            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            output.setPixels(pixels, 0, width, 0, 0, width, height);
            if (scaled != image) {
                scaled.recycle();
            }
            return output;
        } catch (OutOfMemoryError e) {
            analyticsHandler.error("Blur failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * One box blur pass along rows (horizontal) or columns, from in to out. Each output pixel is
     * the mean of the 2 * radius + 1 pixels around it on its row or column, with the edge pixels
     * repeated past the border. A running sum keeps the cost independent of the radius.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius,
                                boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        int window = radius * 2 + 1;

        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            int a = 0;
            int r = 0;
            int g = 0;
            int b = 0;

            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }

            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16)
                        | ((g / window) << 8) | (b / window);

                int leaving = in[start + clamp(i - radius, length) * step];
                int entering = in[start + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                g += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                b += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }

    private static int clamp(int index, int length) {
        return Math.max(0, Math.min(length - 1, index));
    }
}
