/*
 * Stateless singleton created once in the static block. On every call, a(...) looks up the i_2
 * entry in the given container and wraps it in a new d_2.
 */
package app.face;

import com.google.mlkit.vision.face.internal.d_2;

import le.i_2;

import pc.e_2;
import pc.h_2;

public final class FaceDetectorRegistrar implements h_2 {
    public static final FaceDetectorRegistrar INSTANCE;

    @Override
    public final java.lang.Object a(final e_2 container) {
        return new d_2(container.a(i_2.class));
    }

    private FaceDetectorRegistrar() {
        super();
    }

    static {
        final var instance = new FaceDetectorRegistrar();
        INSTANCE = instance;
    }
}
