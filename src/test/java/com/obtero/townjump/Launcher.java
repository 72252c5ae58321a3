/*
 * Walks the app once through start and shutdown with a store present, chiefly so its log lines can
 * be read; it checks only that the shop is applied and the engine shut down.
 */
package com.obtero.townjump;

import org.junit.Test;

/**
 * The start: plays the host's part. It puts a store on the device, builds the activity, plays the
 * GL thread for a surface, its size and some frames, lets the SDKs' callbacks run, then pauses and
 * destroys the activity. Run with -Drobolectric.logging=stdout to see the engine's lines.
 */
public class Launcher extends ActivityFixture {
	@Test
	public void start() throws InterruptedException {
		storeOnDevice();
		launch();
		TownJumpView.Renderer renderer = view().mRenderer;
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 320, 470);
		for (int frame = 0; frame < 3; frame++)
			renderer.onDrawFrame(null);
		awaitEngine("ApplyShopDP");

		controller.pause().stop().destroy();
		awaitEngine("ShutDownGE20");
	}
}
