/*
 * Robolectric tests for the camera overlay service. Each test builds and creates the service,
 * calls its texture callbacks by hand, then checks the window manager and the shadow camera. One
 * test covers the overlay's window settings and how destroy tears it down. One covers preview-size
 * changes. One swaps in a shadow where Camera.open() returns null, so the service has to run
 * without a camera.
 */
package eu.telvobex.screen.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FlyingCameraApi14Test {

	/**
	 * JUnit makes a new instance for each test, so each test gets a freshly created service;
	 * create() has already run onCreate, and the overlay is in place before the test body starts.
	 */
	private final ServiceController<FlyingCameraApi14> controller =
			Robolectric.buildService(FlyingCameraApi14.class).create();
	private final FlyingCameraApi14 service = controller.get();
	/**
	 * One texture per test, handed both to the view and to the service callbacks, so both work on
	 * the same object.
	 */
	private final SurfaceTexture texture = new SurfaceTexture(0);

	@Test
	public void startedServiceOverlaysHalfTransparentPreviewUntilStopped() {
		// The shadow of the service's window manager exposes the added views; a count of one means
		// onCreate added the overlay once.
		ShadowWindowManagerImpl wm = Shadow.extract(service.wm);
		assertEquals(1, wm.getViews().size());
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) service.myView.getLayoutParams();
		assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, lp.type);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, lp.width);
		assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
		assertTrue(FlyingCameraApi14.textureView instanceof TextureViewCustom);
		assertEquals(0.5f, FlyingCameraApi14.textureView.getAlpha(), 0f);

		// Stands in for the renderer, which gives the attached view its texture.
		FlyingCameraApi14.textureView.setSurfaceTexture(texture);
		// Calling the listener directly opens the camera and starts preview, which the shadow
		// camera then reports.
		service.onSurfaceTextureAvailable(texture, 480, 800);
		ShadowCamera camera = shadowOf(service.camera);
		assertTrue(camera.isPreviewing());
		assertEquals(90, camera.getDisplayOrientation());

		// The shadows captured above stay valid after destroy, so they show whether onDestroy
		// removed the view, stopped preview and released the camera.
		controller.destroy();

		assertTrue(wm.getViews().isEmpty());
		assertFalse(camera.isPreviewing());
		assertTrue(camera.isReleased());
	}

	@Test
	public void sizeChangeSetsOnlySupportedPreviewSizesAndKeepsPreviewing() {
		service.onSurfaceTextureAvailable(texture, 480, 800);

		service.onSurfaceTextureSizeChanged(texture, 320, 240);
		// The 1280x720 request does not replace the earlier 320x240, and preview keeps running
		// through both changes.
		service.onSurfaceTextureSizeChanged(texture, 1280, 720);

		Camera.Size size = service.camera.getParameters().getPreviewSize();
		assertEquals(320, size.width);
		assertEquals(240, size.height);
		assertTrue(shadowOf(service.camera).isPreviewing());
	}

	@Test
	@Config(shadows = NoBackCamera.class)
	public void withoutBackCameraTheOverlayStillStartsAndStops() {
		FlyingCameraApi14.textureView.setSurfaceTexture(texture);
		service.onSurfaceTextureAvailable(texture, 480, 800);
		service.onSurfaceTextureSizeChanged(texture, 320, 240);

		controller.destroy();

		assertNull(service.camera);
	}

	/** A device whose Camera.open() finds no back-facing camera. */
	@Implements(Camera.class)
	public static class NoBackCamera extends ShadowCamera {
		/**
		 * Only the static factory is replaced; all other camera behaviour comes from ShadowCamera.
		 */
		@Implementation
		protected static Camera open() {
			return null;
		}
	}
}
