package app.cache;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.soloader.nativeloader.NativeLoader;

import java.util.HashSet;

/**
 * Keeps the image pipeline settings given at start-up, as the Fresco configuration that the
 * drawee controllers' pipeline is initialized with.
 */
public class AdvertCacheInit {

    public static ActivationTracker config;
    public static ImagePipelineConfig pipelineConfig;

    public static synchronized void initialize(ActivationTracker tracker) {
        config = tracker;
        int chunks = memoryChunkType();
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(tracker.context)
                .setDownsampleEnabled(tracker.enabled)
                .setMainDiskCacheConfig(tracker.diskCacheSettings.config)
                .setCacheKeyFactory(tracker.cacheSupplier)
                .setBitmapMemoryCacheParamsSupplier(tracker.cacheSizeSupplier)
                .setMemoryChunkType(chunks)
                // Resized JPEGs go through the native transcoder only where its library loads too.
                .setImageTranscoderType(chunks == MemoryChunkType.NATIVE_MEMORY
                        ? ImageTranscoderType.NATIVE_TRANSCODER : ImageTranscoderType.JAVA_TRANSCODER);
        if (tracker.requestListeners != null) {
            builder.setRequestListeners(new HashSet<RequestListener>(tracker.requestListeners));
        }
        pipelineConfig = builder.build();
    }

    /** Native memory where the pipeline's native library loads, else Java buffers. */
    private static int memoryChunkType() {
        try {
            NativeLoader.loadLibrary("imagepipeline");
            return MemoryChunkType.NATIVE_MEMORY;
        } catch (Throwable e) {
            return MemoryChunkType.BUFFER_MEMORY;
        }
    }
}
