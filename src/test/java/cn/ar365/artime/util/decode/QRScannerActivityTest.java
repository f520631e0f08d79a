package cn.ar365.artime.util.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.ar365.artime.R;
import cn.ar365.artime.static_variable.Constant;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QRScannerActivityTest {

    @Test
    public void frameWithOrderCodeSetsQrStringAndCloses() throws Exception {
        Constant.QrString = "";
        QRScannerActivity a = Robolectric.buildActivity(QRScannerActivity.class).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) a.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        Camera camera = ReflectionHelpers.getField(a, "mCamera");
        ShadowCamera shadow = shadowOf(camera);
        assertTrue(shadow.isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;

        // NV21: a luminance byte per pixel, then the colour plane (neutral here).
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, w * h, (byte) 255);
        shadow.invokePreviewCallback(frame);
        assertFalse(a.isFinishing());

        String text = "https://api.timelens.example?unique_code=K7P3QX";
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, h * 3 / 4, h * 3 / 4);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++)
                if (m.get(x, y)) frame[(y + h / 8) * w + x + (w - m.getWidth()) / 2] = 0;
        shadow.invokePreviewCallback(frame);
        assertEquals(text, Constant.QrString);
        assertTrue(a.isFinishing());
        assertTrue(shadow.isReleased());
    }
}
