/*
 * Base for screens whose background is a blurred copy of a static bitmap shared by all subclasses.
 * After the layout is set, the view whose id the subclass returns gets either the blurred bitmap
 * or a translucent white colour. Finishing the screen recycles and clears that bitmap.
 */
package zuo.biao.library.base;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;

import blur.BitmapBlurrer;
import zuo.biao.library.R;

/**模糊处理的Activity基类
 */
public abstract class BlurActivity extends BaseActivity {

    /**待模糊的背景Bitmap
     */
    protected static Bitmap z;

    @Override
    public void finish() {
        // z is static, so recycling here affects every BlurActivity; the check avoids
        // recycling twice.
        if (z != null && z.isRecycled() == false) {
            z.recycle();
        }
        // Clearing the reference sends later screens to the fallback colour until a new bitmap is
        // set.
        z = null;
        super.finish();
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        int id =  n0();
        if (id == 0) {
            return;
        }
        View v = findView(id);
        // Blur is used only on API 19 or newer and only when a bitmap is set; otherwise the
        // fallback colour is applied.
        if (Build.VERSION.SDK_INT >= 19 && z != null) {
            Bitmap bit = new BitmapBlurrer().blur(this,  z, 4.0F);
            v.setBackground(new BitmapDrawable(context.getResources(), bit));
        } else {
            v.setBackgroundColor(context.getResources().getColor(R.color.white_alpha));
        }
    }


    /**获取模糊背景所在View的id
     * @return View的id，为0时不设置背景
     */
    protected abstract int n0();

}
