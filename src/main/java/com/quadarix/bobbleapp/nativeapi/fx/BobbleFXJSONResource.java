package com.quadarix.bobbleapp.nativeapi.fx;

/**
 * An fx or overlay JSON text, with the folder its image files are resolved against (in the APK
 * assets when isAsset is true, otherwise on the file system).
 */
public class BobbleFXJSONResource {

    public final boolean isAsset;
    public final String  path;
    public final String  resource;

    public BobbleFXJSONResource( boolean isAsset, String path, String resource ) {
        this.isAsset = isAsset;
        this.path = path;
        this.resource = resource;
    }
}
