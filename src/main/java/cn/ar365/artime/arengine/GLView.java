package cn.ar365.artime.arengine;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import cn.easyar.Engine;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The camera preview of the AR screen. It starts HelloAR when attached to the window and
 * renders a frame on every draw.
 */
public class GLView extends GLSurfaceView {
    private HelloAR helloAR;

    public GLView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        helloAR = new HelloAR();
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                GLES20.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                helloAR.render();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without a licence the camera does not open, and nothing is started.
        if (helloAR.initialize()) {
            helloAR.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        helloAR.stop();
        helloAR.dispose();
        super.onDetachedFromWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        Engine.onResume();
    }

    @Override
    public void onPause() {
        Engine.onPause();
        super.onPause();
    }
}
