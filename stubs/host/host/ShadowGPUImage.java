// Host stand-in, compiled with the tests only: the GPU render of GPUImage 2.1.0
// (jp.co.cyberagent.android.gpuimage.GPUImage.getBitmapWithFilterApplied), which needs OpenGL ES and EGL
// that Robolectric lacks, and the OpenGL ES 2.0 a device reports. It renders on the CPU: the plain
// GPUImageFilter copies the picture, GPUImageToneCurveFilter does its shader's per-channel lookup in the
// tone-curve texture it builds from the curves the real filter computed. Everything else of GPUImage runs
// as it is. Use: @Config(shadows = ShadowGPUImage.class, instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
// and ShadowGPUImage.reportGles2(context) before a GPUImage is made.
package host;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

@Implements(value = GPUImage.class, isInAndroidSdk = false)
public class ShadowGPUImage {
    @RealObject private GPUImage gpuImage;

    /** Makes the device configuration report OpenGL ES 2.0, which GPUImage's constructor checks. */
    public static void reportGles2(Context context) {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        Shadows.shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
        GPUImageFilter filter = ReflectionHelpers.getField(gpuImage, "filter");
        int[][] texture = {identity(), identity(), identity()};
        if (filter instanceof GPUImageToneCurveFilter) {
            // The GL render initialises the filter first; that computes the curves (offsets from the diagonal).
            filter.onInitialized();
            List<Float> all = ReflectionHelpers.getField(filter, "rgbCompositeCurve");
            String[] curves = {"redCurve", "greenCurve", "blueCurve"};
            for (int c = 0; c < 3; c++) {
                List<Float> curve = ReflectionHelpers.getField(filter, curves[c]);
                for (int i = 0; i < 256; i++) {
                    texture[c][i] = (int) Math.min(Math.max(i + curve.get(i) + all.get(i), 0), 255);
                }
            }
        } else if (filter.getClass() != GPUImageFilter.class) {
            // Any other filter class throws here, while GPUImage renders every filter through its
            // shader on the GPU.
            throw new UnsupportedOperationException("no CPU render for " + filter.getClass().getName());
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xff000000) | texture[0][(p >> 16) & 0xff] << 16 | texture[1][(p >> 8) & 0xff] << 8
                    | texture[2][p & 0xff];
        }
        if (recycle) {
            bitmap.recycle();
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int[] identity() {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = i;
        }
        return table;
    }
}
