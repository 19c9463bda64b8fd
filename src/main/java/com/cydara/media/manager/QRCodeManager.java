/*
 * Renders a string as an opaque black-and-white QR code bitmap of the requested width and height
 * using ZXing. The singleton's instance method only forwards to the static method with a null
 * logo, so callers can use either one.
 */
package com.cydara.media.manager;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QRCodeManager {
    private static QRCodeManager mQRCodeManager;

    private QRCodeManager() {

    }

    /**
     * Takes the lock on every call, not only on the first, before it checks or creates the
     * instance.
     */
    public static QRCodeManager getInstance() {
        synchronized (QRCodeManager.class) {
            if (mQRCodeManager == null) {
                mQRCodeManager = new QRCodeManager();
            }
        }
        return mQRCodeManager;
    }


    /**
     * 生成二维码图片
     * @return Bitmap
     */
    public Bitmap createQRCode(String url, int widthPix, int heightPix){
        return createQRCode(url, widthPix, heightPix, null);
    }

    /**
     * @param str 二维码包含的文字或URL地址
     * @param widthPix 宽度，单位为像素
     * @param heightPix 高度，单位为像素
     * @param logoBm 未使用
     * @return 返回Bitmap图片，出现异常时返回null。
     */
    public static Bitmap createQRCode(String str,int widthPix, int heightPix, Bitmap logoBm) {
        try {
            // Null or empty text gives null before any encoding is done, the same result as an
            // encode failure.
            if (str == null || "".equals(str)) {
                return null;
            }

            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.MARGIN, 2); //设置边框
            QRCodeWriter writer = new QRCodeWriter();
            // The matrix has the requested width and height, so the loops below can index it with
            // x and y up to those limits.
            BitMatrix matrix = writer.encode(str, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);

            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[widthPix * heightPix];

            // Set modules become opaque black and clear ones opaque white, stored row-major. With
            // widthPix 200, the module at x=5, y=3 goes to index 3*200+5 = 605.
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
                    Bitmap.Config.ARGB_8888);
            // The stride equals widthPix, so each row of the array fills exactly one bitmap row.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
