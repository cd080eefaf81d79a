package com.obvofen.cmmbphone1;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.obvofen.phware.MTEngine;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The player's video surface: each GL callback goes to the engine's video renderer, and a frame
 * is drawn only when the engine reports a new one.
 */
public class VideoView extends GLSurfaceView {

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRenderer(new Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				MTEngine.VROGLonSurfaceCreated();
			}

			public void onSurfaceChanged(GL10 gl, int width, int height) {
				MTEngine.VROGLonSurfaceChanged(width, height);
			}

			public void onDrawFrame(GL10 gl) {
				MTEngine.VROGLonDrawFrame();
			}
		});
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * Called for each decoded frame (PE data 260).
	 */
	public void onVideoFrame() {
		requestRender();
	}
}
