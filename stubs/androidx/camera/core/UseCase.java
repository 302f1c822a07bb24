// Stand-in for androidx.camera (camera-core, camera-lifecycle, camera-view: not served by the
// registry). A camera is a device that is not rebuilt: no camera is ever found; see ProcessCameraProvider.
package androidx.camera.core;

public abstract class UseCase {
}
