package com.quadarix.bobbleapp.nativeapi.object;

/**
 * Java side of an object of the native Bobble library: it holds the native instance's handle and
 * frees that instance once, on dispose.
 */
public abstract class BobbleNativeObject {

    private long reference;

    protected void setReference(long reference) {
        this.reference = reference;
    }

    public long getReference() {
        return reference;
    }

    public abstract String getErrorMessage();

    public abstract boolean hasError();

    /** Frees the native instance behind reference. */
    protected abstract void deleteNative(long reference);

    public void dispose() {
        if (reference != 0) {
            deleteNative(reference);
            reference = 0;
        }
    }
}
