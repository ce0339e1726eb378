// Stand-in for zuo.biao.library's CutPictureActivity (the library is served by no registry), written from its
// caller PhotoSelectWindow: cuts the picture at the given path to its centred square, scaled to size x size,
// writes it as a JPEG named outName into outDir and hands the new path back as RESULT_PICTURE_PATH.
package zuo.biao.library.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import zuo.biao.library.base.BaseActivity;

/**
 * Does all its work in onCreate and has no layout of its own: it passes the extras set by n0 to
 * cut and finishes at once, with RESULT_OK and the path, or with RESULT_CANCELED after h0 when cut
 * gives null.
 */
public class CutPictureActivity extends BaseActivity {

    public static final String INTENT_ORIGINAL_PICTURE_PATH = "INTENT_ORIGINAL_PICTURE_PATH";
    public static final String INTENT_CUTTED_PICTURE_PATH = "INTENT_CUTTED_PICTURE_PATH";
    public static final String INTENT_CUTTED_PICTURE_NAME = "INTENT_CUTTED_PICTURE_NAME";
    public static final String INTENT_CUT_SIZE = "INTENT_CUT_SIZE";
    public static final String RESULT_PICTURE_PATH = "RESULT_PICTURE_PATH";

    public static Intent n0(Context context, String originalPath, String outDir, String outName, int size) {
        return new Intent(context, CutPictureActivity.class)
                .putExtra(INTENT_ORIGINAL_PICTURE_PATH, originalPath)
                .putExtra(INTENT_CUTTED_PICTURE_PATH, outDir)
                .putExtra(INTENT_CUTTED_PICTURE_NAME, outName)
                .putExtra(INTENT_CUT_SIZE, size);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String path = cut(intent.getStringExtra(INTENT_ORIGINAL_PICTURE_PATH),
                intent.getStringExtra(INTENT_CUTTED_PICTURE_PATH),
                intent.getStringExtra(INTENT_CUTTED_PICTURE_NAME),
                intent.getIntExtra(INTENT_CUT_SIZE, 0));
        if (path == null) {
            h0("图片裁剪失败");
            setResult(RESULT_CANCELED);
        } else {
            o = new Intent().putExtra(RESULT_PICTURE_PATH, path);
            setResult(RESULT_OK, o);
        }
        finish();
    }

    /** @return the path of the written picture, or null if the source can't be read or the result can't be written */
    private static String cut(String src, String outDir, String outName, int size) {
        if (src == null || outDir == null || outName == null || size <= 0) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, bounds);
        int side = Math.min(bounds.outWidth, bounds.outHeight);
        if (side <= 0) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        // Doubles the sample size while the decoded short side would stay at or above size. For
        // example, with a short side of 4000 and a size of 500, the size goes 2, 4, 8 and stops
        // before 16, so the decode is 500 wide.
        while (side / (opts.inSampleSize * 2) >= size) {
            opts.inSampleSize *= 2;
        }
        Bitmap full = BitmapFactory.decodeFile(src, opts);
        if (full == null) {
            return null;
        }
        int s = Math.min(full.getWidth(), full.getHeight());
        Bitmap square = Bitmap.createBitmap(full, (full.getWidth() - s) / 2, (full.getHeight() - s) / 2, s, s);
        Bitmap scaled = Bitmap.createScaledBitmap(square, size, size, true);
        File dir = new File(outDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File out = new File(dir, outName.endsWith(".jpg") ? outName : outName + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            if (!scaled.compress(Bitmap.CompressFormat.JPEG, 90, os)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return out.getAbsolutePath();
    }
}
