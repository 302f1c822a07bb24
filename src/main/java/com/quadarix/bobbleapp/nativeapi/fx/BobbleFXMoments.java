/*
 * Wraps a native effects renderer whose constructor flag selects a video or an image renderer. The
 * public methods pass its handle to native setters and getters for size, matrix, external texture,
 * presentation time, filter parameters, GIF frames and errors. Before effect or overlay JSON
 * reaches native code, it is rewritten in Java. Each image it names is decoded from app assets or
 * the file system and uploaded as a GLES20 texture, and its texture id and pixel size are written
 * back into the JSON. Overlay images and sprites also get a position and size in the -1..1
 * coordinate range, computed from their anchor, center and scale fields. Because those uploads run
 * on the calling thread, setFX and setOverlay need a current GL context whenever the JSON names
 * images.
 */
package com.quadarix.bobbleapp.nativeapi.fx;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.quadarix.bobbleapp.nativeapi.graphics.BobbleGraphicsTexture;
import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java Interface class to represent fxMoments object.
 * This also has utilities functions for native to allow loading of arguments for fx
 */
public class BobbleFXMoments extends BobbleNativeObject {

    public static final int SV = 1;

    /**
     * Guards mIsDisposed together with the native delete calls, so the check and the delete happen
     * as one step.
     */
    private final Object  mLock       = new Object();
    private       boolean mIsDisposed = false;

    public BobbleFXMoments( boolean videoRenderer ) {
        super();
        setReference( nativeCreateInstance( videoRenderer ) );
    }

    @Override
    protected void deleteNative( long reference ) {
        // Skips the native delete once dispose has run, so the instance is not freed a second time
        // through this path.
        synchronized (mLock){
            if(!mIsDisposed) {
                nativeDelete( reference );
            }
        }
    }

    @Override
    public void dispose() {
        synchronized (mLock){
            if ( !mIsDisposed ) {
                // The flag is set before the delete inside the lock, so a repeated or concurrent
                // dispose call finds it true and does nothing.
                mIsDisposed = true;
                nativeDelete( getReference() );
            }
        }
    }

    /**
     * Initialize fxMoments
     *
     * @param width  fxMoments width
     * @param height fxMoments height
     */
    public void init( int width, int height ) {
        nativeInit( getReference(), width, height );
    }

    /**
     * @return error message
     */
    public String getErrorMessage() {
        return nativeGetErrorMessage( getReference() );
    }

    /**
     * Pass an external matrix to fxMoments.
     */
    public void setExternalMatrix( float[] mat ) {
        nativeSetExternalMatrix( getReference(), mat );
    }

    /**
     * Inject texture to fxMoments.
     */
    public void setExternalTexture( BobbleGraphicsTexture texture ) {
        // Only the texture's native handle is passed, and a null texture throws here before any
        // native call is made.
        nativeSetExternalTexture( getReference(), texture.getReference() );
    }

    /**
     * Set the presentation time of fxMoments.
     */
    public void setPresentationTime( int ms ) {
        nativeSetPresentationTime( getReference(), ms );
    }

    /**
     * @return fxMoments texture
     */
    public BobbleGraphicsTexture getTexture() {
        // Each call wraps the handle that native code returns in a new BobbleGraphicsTexture, and
        // getMat does the same with a BobbleMat.
        return new BobbleGraphicsTexture( nativeGetTexture( getReference() ) );
    }

    /**
     * @return fxMoments mat
     */
    public BobbleMat getMat() {
        return new BobbleMat( nativeGetMat( getReference() ) );
    }

    /**
     * @return true if moments has error
     */
    public boolean hasError() {
        return nativeHasError( getReference() );
    }

    /**
     * Set fxMoments to process on image.
     *
     * @param fx : fx data json
     *
     * @throws IOException
     */
    public void setFX( AssetManager manager, BobbleFXJSONResource fx ) throws IOException, JSONException {
        // The JSON is parsed and its image textures are uploaded first. A JSON or IO error is
        // therefore thrown before native code receives anything.
        nativeSetFX( getReference(), getPreloadedFXJson( manager, fx ) );
    }

    /**
     * Set overlays. Watermark overlays are replaced by the watermark of packData when it is not null.
     */
    public void setOverlay( AssetManager manager, BobbleFXJSONResource overlay, BobbleFXJSONResource packData, int width, int height ) throws IOException, JSONException {
        // width and height are the frame size in pixels, used to place overlays. packData may be
        // null, and then watermark entries keep their own image.
        nativeSetOverlay( getReference(), getPreloadedOverlayJson( manager, overlay, packData, width, height ) );
    }

    /**
     * Set a filter parameter in native code.
     * @param filter Filter name
     * @param param Param name
     * @param value Param value
     */
    public void setFilterParameter(
            String filter,
            String param,
            final float value) {
        nativeSetFilterParameter(getReference(), filter, param, value);
    }

    /**
     * Get the GIF frame at the given time.
     * @param timeSeconds Time in seconds
     */
    public BobbleMat getGIFFrame(final float timeSeconds){
        return new BobbleMat( nativeGetGIFFrame( getReference(), timeSeconds ) );
    }

    // --------------------------------------------------------------------------------------------
    //  Utility functions.
    // --------------------------------------------------------------------------------------------

    private String getPreloadedFXJson( AssetManager manager, BobbleFXJSONResource json ) throws IOException, JSONException {
        // When the JSON has no "assets" array it is only reparsed and reserialized. Otherwise
        // entries keep their order, and only entries with both "type" and "asset", whose type is
        // "image", gain tex, width and height fields.
        JSONObject fx = new JSONObject( json.resource );
        if ( fx.has("assets") ) {
            JSONArray assets = fx.getJSONArray( "assets" );
            JSONArray updatedAssets = new JSONArray();
            for ( int i = 0; i < assets.length(); i++ ) {
                JSONObject asset = assets.getJSONObject( i );
                if (asset.has( "type" ) && asset.has( "asset" ) ) {
                    if ( asset.getString( "type" ).equals( "image" ) ) {
                        // The image name is resolved against the resource's path, so path
                        // "fx/rain" and asset "drop.png" give "fx/rain/drop.png". isAsset decides
                        // whether that path is opened through AssetManager or as a file.
                        BobbleFXAssetResource assetToBeLoaded = new BobbleFXAssetResource( json.isAsset
                                , new File( json.path, asset.getString( "asset" ) ).getPath() );
                        TextureData textureData = loadTexture( manager, assetToBeLoaded );
                        asset.put( "tex", textureData.ID );
                        asset.put( "width", textureData.Width );
                        asset.put( "height", textureData.Height );
                        updatedAssets.put( asset );
                    } else {
                        updatedAssets.put( asset );
                    }
                } else {
                    updatedAssets.put( asset );
                }
            }
            fx.put( "assets", updatedAssets );
        }
        return fx.toString();
    }
    private String getPreloadedOverlayJson( AssetManager manager, BobbleFXJSONResource json, BobbleFXJSONResource watermark, int width, int height ) throws IOException, JSONException {
        JSONObject fx = new JSONObject( json.resource );
        if ( fx.has( "overlay" ) ) {
            JSONArray assets = fx.getJSONArray( "overlay" );
            JSONArray updatedAssets = new JSONArray();
            for ( int i = 0; i < assets.length(); i++ ) {
                JSONObject asset = assets.getJSONObject( i );
                // These defaults come from the overlay resource and are switched to the watermark
                // resource when an entry is replaced below, so the textures load from the right
                // place.
                boolean isAsset = json.isAsset;
                String path = json.path;
                // replace watermark if available
                if ( asset.has( "watermark" ) && asset.getBoolean( "watermark" ) ) {
                    if ( watermark != null ) {
                        JSONObject watermarkJSON = new JSONObject( watermark.resource );
                        if ( watermarkJSON.has( "overlay" ) ) {
                            JSONArray array = watermarkJSON.getJSONArray( "overlay" );
                            for ( int j = 0; j < array.length(); j++ ) {
                                JSONObject watermarkAsset = array.getJSONObject( j );
                                if ( watermarkAsset.has( "watermark" ) && watermarkAsset.getBoolean( "watermark" ) )
                                {
                                    asset = watermarkAsset;
                                    isAsset = watermark.isAsset;
                                    path = watermark.path;
                                    break;
                                }
                            }
                        }
                    }
                }
                if ( asset.has( "type" ) ) {
                    switch ( asset.getString( "type" ) ) {
                        case "sprite":
                            // For a sprite, each batch entry must be an object with an "asset"
                            // name. Each one gets its own texture id and pixel size.
                            if ( asset.has( "batch" ) ) {
                                JSONArray batch = asset.getJSONArray( "batch" );
                                JSONArray updatedBatch = new JSONArray();
                                for ( int j = 0; j < batch.length(); j++ ) {
                                    JSONObject image = batch.optJSONObject( j );
                                    BobbleFXAssetResource assetToBeLoaded = new BobbleFXAssetResource( isAsset
                                            , new File( path, image.getString( "asset" ) ).getPath() );
                                    TextureData textureData = loadTexture( manager, assetToBeLoaded );
                                    image.put( "tex", textureData.ID );
                                    image.put( "width", textureData.Width );
                                    image.put( "height", textureData.Height );
                                    updatedBatch.put( image );
                                }
                                asset.put( "batch", updatedBatch );
                                // Placement is computed from the sprite object itself, not from
                                // its batch entries. The sprite therefore needs its own width,
                                // height, scale, aax, aay and fill fields, or a JSONException is
                                // thrown.
                                asset = updateOverlayForNative( asset, width, height );
                                updatedAssets.put( asset );
                            } else {
                                updatedAssets.put( asset );
                            }
                            break;
                        case "image":
                            // Same texture loading as in getPreloadedFXJson, followed by placement
                            // from the image's own decoded size.
                            BobbleFXAssetResource assetToBeLoaded = new BobbleFXAssetResource( isAsset
                                    , new File( path, asset.getString( "asset" ) ).getPath() );
                            TextureData textureData = loadTexture( manager, assetToBeLoaded );
                            asset.put( "tex", textureData.ID );
                            asset.put( "width", textureData.Width );
                            asset.put( "height", textureData.Height );
                            asset = updateOverlayForNative( asset, width, height );
                            updatedAssets.put( asset );
                            break;
                        default:
                            // Entries of other types are passed through with no texture and no
                            // position or size.
                            updatedAssets.put( asset );
                    }
                } else {
                    updatedAssets.put( asset );
                }
            }
            fx.put( "overlay", updatedAssets );
        }
        return fx.toString();
    }
    /**
     * Turns a pixel placement into the -1..1 range and writes it to "position" and "size". Worked
     * example with frame 800x600, asset 200x100, scale 0.5, no cax or cay, fill "none", aax
     * "center" and aay "bottom": the scaled size is 100x50. The anchor starts at 400,300 and
     * becomes 350,250. The size is then 2*100/800=0.25 by 2*50/600≈0.167, and the position is
     * -1+700/800=-0.125 by -1+500/600≈-0.167.
     */
    private JSONObject updateOverlayForNative( JSONObject overlay, double width, double height ) throws JSONException {
        double scale, xScale, yScale, xTranslation, yTranslation, x, y;
        int assetWidth  = overlay.getInt( "width" );
        int assetHeight = overlay.getInt( "height" );
        scale = overlay.getDouble( "scale" );
        xScale = assetWidth * scale;
        yScale = assetHeight * scale;
        String aax = overlay.getString( "aax" );
        String aay = overlay.getString( "aay" );
        x = width / 2.0;
        y = height / 2.0;
        // cax and cay are read as ints. A negative value counts back from the far edge, so cax -20
        // on a width of 800 becomes 780.
        if ( overlay.has( "cax" ) ) x = overlay.getInt( "cax" );
        if ( overlay.has( "cay" ) ) y = overlay.getInt( "cay" );
        String fill = overlay.getString( "fill" );
        if ( x < 0 ) x = width + x;
        if ( y < 0 ) y = height + y;
        // Any fill other than "none" sets both size and anchor to zero, which gives size 0,0 at
        // position -1,-1.
        switch ( fill ) {
            case "none":
                switch ( aax ) {
                    case "left":
                        xTranslation = 0;
                        break;
                    case "center":
                        xTranslation = -( xScale / 2.0 );
                        break;
                    case "right":
                        xTranslation = -xScale;
                        break;
                    // An unrecognised aax value moves the anchor to x 0 and ignores cax. The same
                    // happens for aay on the y axis.
                    default:
                        x = 0;
                        xTranslation = 0;
                }
                switch ( aay ) {
                    case "top":
                        yTranslation = 0;
                        break;
                    case "center":
                        yTranslation = -( yScale / 2.0 );
                        break;
                    case "bottom":
                        yTranslation = -yScale;
                        break;
                    default:
                        y = 0;
                        yTranslation = 0;
                }
                // The translation moves the point from the anchor to the overlay's lowest-x,
                // lowest-y corner, which is the corner the position refers to.
                x += xTranslation;
                y += yTranslation;
                break;
            default:
                xScale = 0;
                yScale = 0;
                x = 0;
                y = 0;
        }
        // The size ratios are doubled because the target range -1..1 spans 2. Since the math is
        // double, a width or height of 0 gives infinite or NaN values instead of an exception.
        double widthRatio      = xScale / width;
        double double_xScale   = 2 * widthRatio;
        double heightRatio     = yScale / height;
        double double_yScale   = 2 * heightRatio;
        double xNdc            = -1 + ( ( 2 * x ) / width );
        double yNdc            = -1 + ( ( 2 * y ) / height );
        JSONArray position = new JSONArray();
        position.put( xNdc );
        position.put( yNdc );
        JSONArray size = new JSONArray();
        size.put( double_xScale );
        size.put( double_yScale );
        // The overlay object is changed in place, and the same instance is returned.
        overlay.put( "position", position );
        overlay.put( "size", size );
        return overlay;
    }

    private TextureData loadTexture( AssetManager manager, BobbleFXAssetResource resource ) throws IOException {
        int[] textureID = new int[ 1 ];
        // isAsset chooses AssetManager or a plain file. The finally block closes the stream even
        // when decoding throws.
        InputStream stream = ( resource.isAsset ? manager.open( resource.resource ) : new FileInputStream( new File( resource.resource ) ) );
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream( stream );
        } finally {
            stream.close();
        }
        // These GLES20 calls act on the GL context that is current on the calling thread. The new
        // texture is left bound to GL_TEXTURE_2D.
        GLES20.glGenTextures( 1, textureID, 0 );
        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, textureID[ 0 ] );
        GLUtils.texImage2D( GLES20.GL_TEXTURE_2D, 0, bitmap, 0 );
        // Linear filtering with clamp-to-edge wrapping is applied to every uploaded image.
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );
        // The pixels have already been copied into the GL texture, so the bitmap's memory is
        // released before its width and height are copied out.
        bitmap.recycle();
        TextureData textureData = new TextureData();
        textureData.ID = textureID[ 0 ];
        textureData.Width = bitmap.getWidth();
        textureData.Height = bitmap.getHeight();
        return textureData;
    }
    /**
     * Holds the GL texture id and the decoded pixel size that are written into the JSON as tex,
     * width and height.
     */
    private static class TextureData {

        public int ID;
        public int Width;
        public int Height;
    }

    // --------------------------------------------------------------------------------------------
    //  native methods
    // --------------------------------------------------------------------------------------------

    private native long nativeCreateInstance(boolean isVideoRenderer);


    private native void nativeInit( long reference, int width, int height );
    private native String nativeGetErrorMessage( long reference );

    private native void nativeSetExternalMatrix( long reference, float[] mat );
    private native void nativeSetExternalTexture( long reference, long texture );

    private native void nativeSetPresentationTime( long reference, int ms );
    private native long nativeGetTexture( long reference );
    private native long nativeGetMat( long reference );

    private native boolean nativeHasError( long reference );
    private native void nativeDelete( long reference );
    /**
     * These receive the rewritten JSON strings, which already hold the uploaded texture ids and
     * the computed positions and sizes.
     */
    private native void nativeSetFX( long reference, String fx );
    private native void nativeSetOverlay( long reference, String overlay );

    private native void nativeSetFilterParameter( long reference, String filter, String param, final float value );

    private native long nativeGetGIFFrame(final long reference, final float timeSeconds );
}
