package com.quadarix.bobbleapp.nativeapi.graphics;

/**
 * A texture owned by the native Bobble library, known by its native handle.
 */
public class BobbleGraphicsTexture {

    private final long reference;

    public BobbleGraphicsTexture(long reference) {
        this.reference = reference;
    }

    public long getReference() {
        return reference;
    }
}
