/*
 * Stand-in for uCrop's crop screen: no screen is shown. It crops the input image to the largest
 * centred frame of the asked aspect ratio (the whole image when none is asked), writes it to the
 * output URI in the asked format and quality, and answers with the output and the frame, as the
 * screen does when the user accepts its first frame. An image it can't read or write ends as a
 * cancel.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    public static final int ALL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri output = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        float aspectX = request.getFloatExtra("com.yalantis.ucrop.AspectRatioX", 0);
        float aspectY = request.getFloatExtra("com.yalantis.ucrop.AspectRatioY", 0);
        // Every failure ends as this cancel, while uCrop's own activity answers UCrop.RESULT_ERROR
        // with the error in the intent.
        setResult(RESULT_CANCELED);
        try (InputStream in = getContentResolver().openInputStream((Uri) request.getParcelableExtra(UCrop.EXTRA_INPUT_URI))) {
            Bitmap image = BitmapFactory.decodeStream(in);
            int width = image.getWidth();
            int height = image.getHeight();
            if (aspectX > 0 && aspectY > 0) {
                width = Math.min(width, Math.round(height * aspectX / aspectY));
                height = Math.min(height, Math.round(width * aspectY / aspectX));
            }
            int x = (image.getWidth() - width) / 2;
            int y = (image.getHeight() - height) / 2;
            // Only format and quality are read here; uCrop's screen also applies the toolbar,
            // colour, grid, frame and gesture options.
            String format = request.getStringExtra("com.yalantis.ucrop.CompressionFormatName");
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                Bitmap.createBitmap(image, x, y, width, height).compress(
                        format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format),
                        request.getIntExtra("com.yalantis.ucrop.CompressionQuality", 90), out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output)
                    .putExtra(UCrop.EXTRA_OUTPUT_OFFSET_X, x).putExtra(UCrop.EXTRA_OUTPUT_OFFSET_Y, y)
                    .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, width).putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, height));
        } catch (Exception e) {
            // unreadable input or unwritable output: the caller gets a cancel
        }
        finish();
    }
}
