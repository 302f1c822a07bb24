package com.quadarix.bobbleapp.nativeapi.mat;

/**
 * An image matrix owned by the native Bobble library, known by its native handle.
 */
public class BobbleMat {

    private final long reference;

    public BobbleMat(long reference) {
        this.reference = reference;
    }

    public long getReference() {
        return reference;
    }
}
