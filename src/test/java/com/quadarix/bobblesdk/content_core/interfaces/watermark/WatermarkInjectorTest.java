package com.quadarix.bobblesdk.content_core.interfaces.watermark;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.quadarix.bobblesdk.content_core.interfaces.bobble_native_api.BobbleNativeApiModule;
import com.quadarix.bobblesdk.content_core.interfaces.bobble_native_api.NativeHeadProcessor;
import com.quadarix.bobblesdk.content_core.interfaces.bobble_native_api.NativeWebpConvertor;
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig;

import java.io.File;
import java.util.Collections;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The animated watermark, which the native converter writes to the destination file.
 */
@RunWith(RobolectricTestRunner.class)
public class WatermarkInjectorTest {

    /** A WebP sticker is watermarked into the destination that the result names. */
    @Test
    public void webpIsWatermarkedIntoTheDestination() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String input = new File(context.getCacheDir(), "sticker.webp").getPath();
        String destination = new File(context.getCacheDir(), "sticker_marked.webp").getPath();
        String[] written = new String[1];
        BobbleNativeApiModule nativeModule = new ConverterModule(written);
        BobbleCoreSDK.getModules().add(nativeModule);
        try {
            WatermarkDetails details = new WatermarkDetails.AnimatedWaterMarkDetails(
                    "watermark.png", Collections.emptyList(), "watermark", "http://localhost/watermark.png", 1f);

            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) ->
                    ContentCoreSDK.INSTANCE.getWatermarkInjectorModule()
                            .applyWatermarkToAnimatedContent(details, input, destination, done));

            assertEquals(destination, written[0]);
        } finally {
            BobbleCoreSDK.getModules().remove(nativeModule);
        }
    }

    /** The native module with a converter that only notes where it was told to write. */
    private static final class ConverterModule extends BobbleNativeApiModule {
        private final NativeWebpConvertor converter;

        ConverterModule(String[] written) {
            converter = new NativeWebpConvertor() {
                @Override
                public String getWebpFromGif(String path, float quality, int compressionLevel) {
                    return null;
                }

                @Override
                public boolean getWebpFromWebpResize(String path, String outputPath, float quality,
                        int compressionLevel, JSONArray watermarkAssets) {
                    return false;
                }

                @Override
                public boolean getWebpFromGif(String path, String outputPath, float quality,
                        int compressionLevel, JSONArray watermarkAssets) {
                    return false;
                }

                @Override
                public boolean getGifFromWebP(String inputPath, String outputPath, int skipAlternativeFrameCount) {
                    return false;
                }

                @Override
                public Boolean isAnimatedWebp(String inputPath) {
                    return true;
                }

                @Override
                public Object applyWatermarkToWebP(String inputPath, String outputPath, int outputHeight,
                        int outputWidth, int compressionLevel,
                        WatermarkDetails.AnimatedWaterMarkDetails waterMarkDetails,
                        Continuation<? super Boolean> completion) {
                    written[0] = outputPath;
                    return true;
                }

                @Override
                public Object applyWatermarkToGIF(String inputPath, String outputPath, int outputHeight,
                        int outputWidth, WatermarkDetails.AnimatedWaterMarkDetails waterMarkDetails,
                        Continuation<? super Boolean> completion) {
                    written[0] = outputPath;
                    return true;
                }
            };
        }

        @Override
        public NativeWebpConvertor getWebpConvertor() {
            return converter;
        }

        @Override
        public NativeHeadProcessor getHeadProcessor() {
            return null;
        }

        @Override
        public String getCodeName() {
            return "native-api";
        }

        @Override
        public void initialise(Context applicationContext, BobbleCoreConfig config) {
        }
    }
}
