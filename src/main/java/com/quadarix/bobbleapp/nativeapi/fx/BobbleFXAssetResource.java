package com.quadarix.bobbleapp.nativeapi.fx;

/**
 * An image file that an fx loads as a texture: read from the APK assets when isAsset is true,
 * otherwise from the file system.
 */
public class BobbleFXAssetResource {

    public final boolean isAsset;
    public final String  resource;

    public BobbleFXAssetResource( boolean isAsset, String resource ) {
        this.isAsset = isAsset;
        this.resource = resource;
    }
}
