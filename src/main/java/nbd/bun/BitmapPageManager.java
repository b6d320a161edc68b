/*
 * Decodes images from resources or files, shows them in an ImageView, and remembers every bitmap
 * it decodes. When the page ends, onDestory recycles all of them at once. Neither the views nor
 * any other code may draw those bitmaps after that call.
 */
package nbd.bun;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 为页面解码并显示图片，页面销毁时回收
 */
public class BitmapPageManager {
    private List<Bitmap> bitmaps = new ArrayList<>();

    public void setImageBitmap(ImageView view, int resId) {
        show(view, BitmapFactory.decodeResource(view.getResources(), resId));
    }

    public void setImageBitmap(ImageView view, String url) {
        show(view, BitmapFactory.decodeFile(url));
    }

    /**
     * imageType为1时以RGB_565解码，节省内存
     */
    public void setImageBitmap(ImageView view, String url, int imageType) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel and drops alpha, against 4 for ARGB_8888; a 1000x1000
        // image needs about 2 MB instead of 4 MB. Any other imageType keeps alpha.
        options.inPreferredConfig = imageType == 1 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        show(view, BitmapFactory.decodeFile(url, options));
    }

    private void show(ImageView view, Bitmap bitmap) {
        // A failed decode returns null; it is not tracked, but it is still set, which clears the
        // view.
        if (bitmap != null) {
            bitmaps.add(bitmap);
        }
        view.setImageBitmap(bitmap);
    }

    public void onDestory() {
        for (Bitmap bitmap : bitmaps) {
            bitmap.recycle();
        }
        // Clearing drops the recycled bitmaps, so the manager can track new images afterwards.
        bitmaps.clear();
    }
}
