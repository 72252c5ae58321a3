/*
 * Plays the GL thread and the touch system by hand to check what the view and activity send to the
 * engine. Renderer methods are called straight on the test thread, while touches go through the
 * view and are queued to the GL thread, so those checks wait with awaitEngine.
 */
package com.obtero.townjump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class LaunchTest extends ActivityFixture {
	@Before
	public void setUp() {
		launch();
		TownJumpJNILib.ShutDownGE20(); // the engine stand-in outlives each test's activity
	}

	private String initLine(String size) {
		return "InitGE20 " + size + " " + activity.getFilesDir().getAbsolutePath() + " "
				+ activity.getExternalFilesDir(null).getAbsolutePath() + " en";
	}

	@Test
	public void launchHandsTheEngineItsStartValues() {
		view().mRenderer.onSurfaceCreated(null, null);

		assertTrue(engine().contains(initLine("320 470 2 false")));
		assertTrue(lines("Adjust").contains("onCreate YOUR_ADJUST_APP_TOKEN production sendInBackground=true logLevel=INFO"));
		assertTrue(lines("GameAnalytics").contains("initialize YOUR_GAMEANALYTICS_GAME_KEY"));
	}

	@Test
	@Config(qualifiers = "w1536dp-h800dp-land-mdpi")
	public void aLandscapeScreenWithALongSideOf1536IsRetina() {
		view().mRenderer.onSurfaceCreated(null, null);

		// The long side 1536 sets the last flag, and 1 is the landscape m_nOrientation value seen
		// in lifecycleEventsReachTheEngine, against 2 for the default portrait screen.
		assertTrue(engine().contains(initLine("1536 800 1 true")));
	}

	@Test
	public void laterSurfacesAndSizesReachTheStartedGame() {
		TownJumpView.Renderer renderer = view().mRenderer;
		renderer.onSurfaceCreated(null, null);
		// A second surface, as after a lost GL context, gives only OnSurfaceCreated, so InitGE20
		// appears once.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 640, 480);
		renderer.onDrawFrame(null);

		assertEquals(1, engine().stream().filter(line -> line.startsWith("InitGE20")).count());
		assertTrue(engine().containsAll(java.util.List.of("OnSurfaceCreated", "OnSurfaceChanged 640 480 2", "Tick")));
	}

	private void touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// After the coordinates come meta and button state 0, precision 1 by 1, then device, edge
		// flags, source and flags, all 0.
		view().dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void tapsAndEachPointerOfAMoveReachTheEngine() throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, 100, 200);
		touch(MotionEvent.ACTION_UP, 100, 200);
		// OnTouch gives MotionEvent's action code (0 down, 1 up, 2 move, 5 pointer down), x, y and
		// pointer id.
		awaitEngine("OnTouch 0 100 200 0");
		awaitEngine("OnTouch 1 100 200 0");
		awaitEngine("OnTap 100 200");

		touch(MotionEvent.ACTION_DOWN, 10, 20);
		// Index 1 in the bits above ACTION_POINTER_INDEX_SHIFT makes getActionIndex 1, so only the
		// new pointer is sent: OnTouch 5 30 40 1.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 30, 40);
		touch(MotionEvent.ACTION_MOVE, 12, 22, 32, 42);
		awaitEngine("OnTouch 5 30 40 1");
		awaitEngine("OnTouch 2 12 22 0");
		awaitEngine("OnTouch 2 32 42 1");
	}

	@Test
	public void scrollsAndFlingsReachTheEngine() throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// SystemClock.sleep moves Robolectric's clock, so the events get distinct times for the
		// fling's velocity.
		SystemClock.sleep(10);
		touch(MotionEvent.ACTION_MOVE, 100, 200);
		SystemClock.sleep(10);
		touch(MotionEvent.ACTION_UP, 100, 300);

		// The move from y 100 to 200 scrolls start minus end, -100, Y before X, and straight down
		// is 90 degrees.
		awaitEngine("OnScroll 0 -100 0 100 100 0 90");
		// The fling covers the whole way, 100 to 300, so -200; its speed depends on event times,
		// so only its sign is checked.
		String fling = awaitEngine(line -> line.startsWith("OnScroll 0 -200 0 100 100 "));
		String[] velocityAndAngle = fling.substring("OnScroll 0 -200 0 100 100 ".length()).split(" ");
		assertTrue(fling, Float.parseFloat(velocityAndAngle[0]) > 0);
		assertEquals("90", velocityAndAngle[1]);
	}

	@Test
	public void lifecycleEventsReachTheEngine() throws InterruptedException {
		awaitEngine("OnResume");
		controller.pause();
		awaitEngine("OnPause");
		activity.onLowMemory();
		awaitEngine("OnLowMemory");
		controller.resume();

		RuntimeEnvironment.setQualifiers("+land");
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		assertEquals(1, TownJumpJNILib.m_nOrientation);

		activity.onBackPressed();
		assertFalse(activity.isFinishing());

		// Clearing the log makes sure the ShutDownGE20 found is from this destroy and not from
		// setUp.
		org.robolectric.shadows.ShadowLog.clear();
		controller.pause().stop().destroy();
		awaitEngine("ShutDownGE20");
	}
}
