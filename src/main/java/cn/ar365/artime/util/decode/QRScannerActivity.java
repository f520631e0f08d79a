/*
 * Opens the default camera once the preview surface exists, runs a ZXing QR decode on every
 * preview frame, and hands the first decoded text to shared state before finishing. Camera release
 * goes through closeCamera, reached from onPause, from surface destruction or after a successful
 * decode; it clears mCamera, so repeated calls do nothing.
 */
package cn.ar365.artime.util.decode;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import cn.ar365.artime.R;
import cn.ar365.artime.static_variable.Constant;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Scans a QR code with the camera: each preview frame (NV21) is decoded from its luminance plane;
 * the first text found goes to Constant.QrString, which MainActivity reads, and the screen closes.
 */
public class QRScannerActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera mCamera;
    /**
     * One reader serves every frame; the reset after each attempt clears what it kept from the
     * previous frame.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scanner);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        // The camera is opened only in surfaceCreated, because setPreviewDisplay needs a live
        // surface holder.
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() gives the first back-facing camera or null when there is none; null
            // makes the next line throw, and the catch below shows the error and closes the
            // screen.
            mCamera = Camera.open();
            // Rotates only the on-screen preview by 90 degrees; the bytes passed to onPreviewFrame
            // keep the sensor orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.camera_error, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The callback is cleared before stopping so no further frame reaches onPreviewFrame
            // for a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Reading the size for each frame keeps it matched to data. NV21 begins with width*height
        // luminance bytes, e.g. 640*480 = 307200, and that plane is all the source reads.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // decode throws NotFoundException when no code is seen, so most frames end in the
            // empty catch.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            Constant.QrString = result.getText();
            // Closing before finish stops further frames from arriving once a result is stored.
            closeCamera();
            finish();
        } catch (Exception e) {
            // no code in this frame: wait for the next one
        } finally {
            reader.reset();
        }
    }
}
