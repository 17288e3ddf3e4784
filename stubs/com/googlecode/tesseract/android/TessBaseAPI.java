// Stand-in for tess-two's com.googlecode.tesseract.android.TessBaseAPI (tess-two's native code runs on
// Android devices only). This stand-in hands the OCR on to the system's libtesseract through tess4j.
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import com.sun.jna.Pointer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.TessAPI1;

/**
 * One Tesseract engine. Use it in this order: init, setImage, getHOCRText (which runs the
 * recognition and reports its progress to the notifier), getUTF8Text, end.
 */
public class TessBaseAPI {

    private final ProgressNotifier progressNotifier;
    private final ITessAPI.TessBaseAPI handle;

    /**
     * Kept as a field so that the callback is not garbage collected while Tesseract holds it.
     */
    private final ITessAPI.TessProgressFunc progressFunc = new ITessAPI.TessProgressFunc() {
        @Override
        public boolean apply(ITessAPI.ETEXT_DESC monitor, int left, int right, int top, int bottom) {
            notifyProgress(monitor.progress);
            // false: do not cancel
            return false;
        }
    };

    public TessBaseAPI(ProgressNotifier progressNotifier) {
        this.progressNotifier = progressNotifier;
        handle = TessAPI1.TessBaseAPICreate();
    }

    /**
     * Loads the language from datapath/tessdata/language.traineddata, as tess-two does: datapath
     * is the folder that holds the tessdata folder. Returns false if that file is missing or the
     * engine cannot load it.
     */
    public boolean init(String datapath, String language) {
        File tessdata = new File(datapath, "tessdata");
        if (!new File(tessdata, language + ".traineddata").exists()) {
            return false;
        }
        return TessAPI1.TessBaseAPIInit3(handle, tessdata.getPath(), language) == 0;
    }

    /**
     * Copies the bitmap's pixels into the engine, so the bitmap may be recycled afterwards.
     */
    public void setImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);

        // Tesseract takes 24-bit pixels as R, G, B bytes.
        ByteBuffer rgb = ByteBuffer.allocateDirect(width * height * 3);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = image.getRGB(x, y);
                rgb.put((byte) (pixel >> 16));
                rgb.put((byte) (pixel >> 8));
                rgb.put((byte) pixel);
            }
        }
        rgb.flip();
        TessAPI1.TessBaseAPISetImage(handle, rgb, width, height, 3, width * 3);
    }

    /**
     * Recognizes the image and returns the result as hOCR, page being the 0-based page number
     * written into it. While recognizing, the notifier gets the engine's progress, and 100 once
     * it is done. Returns null if the engine has no language or no image.
     */
    public String getHOCRText(int page) {
        ITessAPI.ETEXT_DESC monitor = TessAPI1.TessMonitorCreate();
        TessAPI1.TessMonitorSetProgressFunc(monitor, progressFunc);
        int recognized = TessAPI1.TessBaseAPIRecognize(handle, monitor);
        TessAPI1.TessMonitorDelete(monitor);
        if (recognized == 0) {
            notifyProgress(100);
        }
        return takeText(TessAPI1.TessBaseAPIGetHOCRText(handle, page));
    }

    /**
     * The recognized text (recognizing first if that has not happened yet), or null if the engine
     * has no language or no image.
     */
    public String getUTF8Text() {
        return takeText(TessAPI1.TessBaseAPIGetUTF8Text(handle));
    }

    /**
     * Frees the engine; this object cannot be used afterwards.
     */
    public void end() {
        TessAPI1.TessBaseAPIEnd(handle);
        TessAPI1.TessBaseAPIDelete(handle);
    }

    private void notifyProgress(int percent) {
        progressNotifier.onProgressValues(new ProgressValues(percent));
    }

    /**
     * Reads a text that Tesseract allocated and frees it.
     */
    private static String takeText(Pointer text) {
        if (text == null) {
            return null;
        }
        String result = text.getString(0, "UTF-8");
        TessAPI1.TessDeleteText(text);
        return result;
    }

    public interface ProgressNotifier {
        void onProgressValues(ProgressValues progressValues);
    }

    /**
     * How far the recognition has got, in percent.
     */
    public static class ProgressValues {
        private final int percent;

        ProgressValues(int percent) {
            this.percent = percent;
        }

        public int getPercent() {
            return percent;
        }
    }
}
