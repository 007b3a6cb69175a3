// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif): its native decoder can't
// load under Robolectric, so this one shows the GIF's first frame, decoded by BitmapFactory.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        super(res, firstFrame(res, id));
    }

    private static Bitmap firstFrame(Resources res, int id) throws IOException {
        InputStream in = res.openRawResource(id);
        Bitmap frame;
        try {
            frame = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        // Any BitmapFactory format passes; the real class rejects non-GIF data.
        if (frame == null) {
            throw new IOException("not an image: " + res.getResourceName(id));
        }
        return frame;
    }
}
