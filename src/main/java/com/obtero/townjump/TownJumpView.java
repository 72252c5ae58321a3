/*
 * Sets up a GLES 2 surface, RGBA 8888 when translucent and RGB 565 otherwise, and hands renderer
 * callbacks and input to TownJumpJNILib. Each touch goes first to a GestureDetector, whose tap,
 * scroll and fling callbacks queue their own calls, then each affected pointer is queued as a raw
 * touch; queueEvent runs them in order on the GL thread, where the renderer calls the engine too.
 */
package com.obtero.townjump;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The OpenGL ES 2 view the engine draws into. Its renderer drives the engine on the GL thread, and
 * touches are queued to that thread too.
 */
class TownJumpView extends GLSurfaceView {
	final Renderer mRenderer = new Renderer();
	private final GestureDetector mGestureDetector;

	TownJumpView(Context context, boolean translucent, int depth, int stencil) {
		super(context);
		setEGLContextClientVersion(2);
		if (translucent) {
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
			setEGLConfigChooser(8, 8, 8, 8, depth, stencil);
		} else {
			setEGLConfigChooser(5, 6, 5, 0, depth, stencil);
		}
		setRenderer(mRenderer);

		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Coordinates are copied before queueing, since the MotionEvent is recycled after
				// dispatch and may have changed by the time the runnable runs.
				final float x = e.getX(), y = e.getY();
				queueEvent(new Runnable() {
					public void run() {
						TownJumpJNILib.OnTap(x, y);
					}});
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent start, MotionEvent e, float distanceX, float distanceY) {
				queueScroll(start, e, distanceX, distanceY, 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent start, MotionEvent e, float velocityX, float velocityY) {
				// Speed combines both velocity components: 300 and 400 px/s give 500.
				queueScroll(start, e, start.getX() - e.getX(), start.getY() - e.getY(), (float) Math.hypot(velocityX, velocityY));
				return true;
			}
		});
	}

	/**
	 * A scroll's distance is the last step, a fling's the whole way; both as start minus end. The
	 * angle is the direction from the start point to the current one, in degrees.
	 */
	private void queueScroll(MotionEvent start, MotionEvent e, final float distanceX, final float distanceY, final float velocity) {
		final int pointerId = e.getPointerId(0);
		final float startX = start.getX(), startY = start.getY();
		// A drag from (100,100) straight down to (100,200) gives atan2(100, 0), 90 degrees,
		// because screen y grows downward.
		final float angle = (float) Math.toDegrees(Math.atan2(e.getY() - startY, e.getX() - startX));
		queueEvent(new Runnable() {
			public void run() {
				// The Y distance is passed before the X distance.
				TownJumpJNILib.OnScroll(pointerId, distanceY, distanceX, startX, startY, velocity, angle);
			}});
	}

	/**
	 * The pointer that acts goes to the engine, or every pointer on a move.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Its result is ignored, so raw touches are always forwarded as well.
		mGestureDetector.onTouchEvent(event);

		final int action = event.getActionMasked();
		boolean move = action == MotionEvent.ACTION_MOVE;
		// ACTION_POINTER_DOWN at index 1 sends only pointer 1; a MOVE with two pointers sends
		// indices 0 and 1.
		int last = move ? event.getPointerCount() - 1 : event.getActionIndex();
		for (int i = move ? 0 : last; i <= last; i++) {
			final float x = event.getX(i), y = event.getY(i);
			final int pointerId = event.getPointerId(i);
			queueEvent(new Runnable() {
				public void run() {
					TownJumpJNILib.OnTouch(action, x, y, pointerId);
				}});
		}
		return true;
	}

	static class Renderer implements GLSurfaceView.Renderer {
		/**
		 * The first surface starts the game with what onCreate stored; a later one, after the GL
		 * context was lost, only tells the engine.
		 */
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			if (TownJumpJNILib.IsGameInited())
				TownJumpJNILib.OnSurfaceCreated();
			else
				TownJumpJNILib.InitGame();
		}

		public void onSurfaceChanged(GL10 gl, int width, int height) {
			TownJumpJNILib.SetScreenSize(width, height);
			TownJumpJNILib.OnSurfaceChanged(width, height, TownJumpJNILib.m_nOrientation);
		}

		public void onDrawFrame(GL10 gl) {
			// setRenderer leaves the view rendering continuously, so Tick runs once per frame
			// while the surface exists.
			TownJumpJNILib.Tick();
		}
	}
}
