/*
 * Robolectric tests for the live wallpaper engine. One test checks the manifest entry the
 * wallpaper host looks up. The others build the engine by hand and drive its visibility and
 * destroy callbacks, reading the private camera field through reflection. Showing the engine
 * starts a camera preview on its holder, and hiding or destroying it stops the preview and
 * releases the camera. createEngine must run first in every test, because it stands in for the
 * host's attach step that onCreate depends on.
 */
package eu.telvobex.screen.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.hardware.Camera;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.android.internal.os.HandlerCaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyWallpaperServiceTest {

	/**
	 * Set by createEngine, so each test works on its own engine.
	 */
	private MyWallpaperService.MovieLiveWallpeperEngine engine;

	/** Creates the service and its engine as the wallpaper host would. */
	private void createEngine(Class<? extends WallpaperService> serviceClass) {
		WallpaperService service = Robolectric.buildService(serviceClass).create().get();
		// onCreateEngine is called directly, and the cast expects the service to return this
		// engine type.
		engine = (MyWallpaperService.MovieLiveWallpeperEngine) service.onCreateEngine();
		// The host's attach sets mCaller, which the engine's surface holder posts to.
		ReflectionHelpers.setField(engine, "mCaller",
				new HandlerCaller(service, Looper.getMainLooper(), msg -> { }, true));
		engine.onCreate(engine.getSurfaceHolder());
	}

	private Camera camera() {
		// Reads the private mCamera field; null means the engine holds no camera.
		return ReflectionHelpers.getField(engine, "mCamera");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void chosenWallpaperPreviewsCameraOnItsSurfaceWhileVisible() throws Exception {
		// Uses the first service that answers the wallpaper intent, so this relies on the
		// wallpaper being the first match.
		ServiceInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA)
				.get(0).serviceInfo;
		assertEquals(Manifest.permission.BIND_WALLPAPER, info.permission);
		assertEquals(R.xml.wallpaper, info.metaData.getInt(WallpaperService.SERVICE_META_DATA));
		// The engine is built from the class named in the manifest, which checks that the entry
		// points to a real wallpaper service.
		createEngine((Class<? extends WallpaperService>) Class.forName(info.name));

		engine.onVisibilityChanged(true);

		ShadowCamera camera = shadowOf(camera());
		assertTrue(camera.isPreviewing());
		assertEquals(90, camera.getDisplayOrientation());
		// assertSame shows the preview is drawn on the engine's hold wrapper and not on the raw
		// surface holder.
		assertSame(engine.hold, camera.getPreviewDisplay());
		// The wrapper ignores this; the wallpaper's own holder throws on it.
		engine.hold.setKeepScreenOn(true);
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeRotatesPreviewByZero() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// A back camera mounted at 270 degrees is registered as camera 0 before the engine opens
		// it.
		info.orientation = 270;
		ShadowCamera.addCameraInfo(0, info);
		createEngine(MyWallpaperService.class);

		engine.onVisibilityChanged(true);

		// The shadow writes the rotation set into the registered camera info.
		assertEquals(0, info.orientation);
	}

	@Test
	public void hidingReleasesCameraAndHidingAgainIsHarmless() {
		createEngine(MyWallpaperService.class);
		engine.onVisibilityChanged(true);
		ShadowCamera camera = shadowOf(camera());

		engine.onVisibilityChanged(false);
		// The second hide finds the camera already released and must do nothing more.
		engine.onVisibilityChanged(false);

		assertFalse(camera.isPreviewing());
		assertTrue(camera.isReleased());
		// A null field shows the engine dropped its reference after releasing the camera.
		assertNull(camera());
	}

	@Test
	public void destroyWhileVisibleReleasesCamera() {
		createEngine(MyWallpaperService.class);
		engine.onVisibilityChanged(true);
		ShadowCamera camera = shadowOf(camera());

		// onDestroy runs while the camera is still open, with no hide before it, so destroy alone
		// has to stop the preview and release the camera.
		engine.onDestroy();

		assertFalse(camera.isPreviewing());
		assertTrue(camera.isReleased());
	}
}
