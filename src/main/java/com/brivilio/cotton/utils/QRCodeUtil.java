/*
 * Renders a string as a QR code and saves it as a JPEG file. createQRImage checks its arguments,
 * has zxing encode the text into a bit matrix and copies the matrix into a black-and-white bitmap.
 * addLogo then paints an optional logo in the centre, and the image is written to disk. addLogo
 * recycles the bitmap it is given and returns a new one. Every failure is logged and reported as
 * false, and the stream and bitmap are released on every path.
 */
package com.brivilio.cotton.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码生成（zxing）
 */
public class QRCodeUtil {
    private static final String TAG = QRCodeUtil.class.getSimpleName();

    /**
     * logo 边长占二维码边长的比例
     */
    private static final float LOGO_RATIO = 0.2f;

    private QRCodeUtil() {
    }

    /**
     * 生成二维码图片（中间可带 logo）并以 JPEG 保存到 dirPath + fileName。耗时操作，须在子线程调用。
     *
     * @param content  二维码内容
     * @param width    宽（像素）
     * @param height   高（像素）
     * @param logo     中间的 logo，可为 null
     * @param dirPath  保存目录，以 "/" 结尾
     * @param fileName 文件名
     * @return 是否保存成功
     */
    public static boolean createQRImage(String content, int width, int height, Bitmap logo,
                                        String dirPath, String fileName) {
        // An empty text, directory or file name, or a non-positive size, fails at once without
        // touching the disk.
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0
                || TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        Bitmap bitmap = null;
        FileOutputStream out = null;
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 带 logo 时遮住了中间一部分，用最高容错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // Sets a quiet zone of 2 modules around the code.
            hints.put(EncodeHintType.MARGIN, 2);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);

            // Pixels are laid out row by row at index y * width + x, matching the stride width
            // passed to setPixels. With width 300, point (5, 2) lands at index 605.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                // addLogo recycles the plain bitmap and returns a new one, so bitmap must be
                // reassigned here for the finally block to recycle the right object.
                bitmap = addLogo(bitmap, logo);
            }

            File dir = new File(dirPath);
            // An existing directory is reused, and mkdirs also creates missing parents. File(dir,
            // fileName) inserts the path separator itself.
            if (!dir.exists() && !dir.mkdirs()) {
                MycsLog.i(TAG, "mkdirs failed:" + dirPath);
                return false;
            }
            out = new FileOutputStream(new File(dir, fileName));
            // Quality 100 is the highest JPEG setting. The image is fully opaque, so nothing is
            // lost by JPEG having no alpha channel.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return ok;
        } catch (WriterException e) {
            MycsLog.i(TAG, "encode failed:" + e.toString());
            return false;
        } catch (IOException e) {
            MycsLog.i(TAG, "save failed:" + e.toString());
            return false;
        } catch (OutOfMemoryError e) {
            MycsLog.i(TAG, "out of memory");
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (bitmap != null) {
                // The bitmap is recycled even on success, so the saved file is the method's only
                // output.
                bitmap.recycle();
            }
        }
    }

    /**
     * 把 logo 缩放后画在二维码正中间
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (logoWidth <= 0 || logoHeight <= 0) {
            return src;
        }
        // The scale makes the drawn logo's width LOGO_RATIO of the code's width. The height is
        // scaled by the same factor, which keeps the logo's shape. For example, a 500-pixel code
        // and a 250-pixel logo give scale 0.4, so the logo is drawn 100 pixels wide.
        float scale = srcWidth * LOGO_RATIO / logoWidth;
        Bitmap result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        canvas.save();
        // The canvas is scaled about the centre and the logo is drawn at its centred offset, so
        // the scaled logo stays centred on the code.
        canvas.scale(scale, scale, srcWidth / 2f, srcHeight / 2f);
        canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2f, (srcHeight - logoHeight) / 2f, null);
        canvas.restore();
        // The input is recycled here, so the caller must use only the returned bitmap.
        src.recycle();
        return result;
    }
}
