/*
 * Holds the process-wide singleton that gives image requests their collaborators: storage,
 * decoder, disk and memory caches, transformer, scheduler and executor. init must run before
 * getInstance, which otherwise throws, and each later init replaces the instance. Each
 * collaborator is built on first access, taking the one set in ImageSettings when present and
 * otherwise a default, which for the decoder and caches is built from the Storage configuration.
 * The tag map is shared with ImageRequest, which adds itself under its tag on submit, while cancel
 * removes a tag's requests and flags them canceled.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import app.api.Decoder;
import app.api.DiskCache;
import app.api.ImageSettings;
import app.api.MemoryCache;
import app.api.Scheduler;
import app.api.Storage;
import app.api.Transformer;
import app.cache.DecoderFactory;
import app.cache.DiskCacheFactory;
import app.memory.DefaultMemoryCache;
import app.request.RequestData;
import app.thread.DefaultScheduler;
import app.thread.ExecutorFactory;
import app.transform.DefaultTransformer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public class ImageFactory {

    /**
     * volatile so that getInstance on another thread sees the instance published by init.
     */
    private static volatile ImageFactory instance;

    private final ImageSettings settings;

    /**
     * Comes from settings when given, otherwise is created from the context; the default decoder,
     * disk cache and memory cache read their configs from it.
     */
    private Storage storage;

    private Decoder decoder;

    private Transformer transformer;

    private MemoryCache memoryCache;

    private DiskCache diskCache;

    private Scheduler scheduler;

    private ExecutorService executor;

    /**
     * Filled by ImageRequest.submit, one list per tag that may hold several requests, and emptied
     * per tag by cancel.
     */
    private Map<String, List<ImageRequest>> requestsByTag = new ConcurrentHashMap<>();


    /**
     * A null settings throws NullPointerException before any field is set.
     */
    private ImageFactory(Context context, ImageSettings settings) {
        this.settings = Preconditions.checkNotNull(settings);
        if ((storage = settings.getStorage()) == null) {
            storage = Storage.create(context);
        }
    }

    /**
     * Replaces any earlier instance, so caches, executor and tag map built by it are not carried
     * over; the global logger is then taken from the new settings.
     */
    public static synchronized void init(Context context, ImageSettings settings) {
        instance = new ImageFactory(context, settings);
        ImageLog.setLogger(settings.getLogger());
    }

    public static ImageFactory getInstance() {
        return Preconditions.checkNotNullWithMessage(instance, "ImageFactory was not initialized!");
    }

    /**
     * Built on the first call and reused afterwards; a cache set in settings takes precedence over
     * the factory default.
     */
    public DiskCache getDiskCache() {
        if (diskCache == null) {
            diskCache = createDiskCache();
        }
        return diskCache;
    }

    /**
     * The first call can also build the executor, because the default memory cache is given it.
     */
    public MemoryCache getMemoryCache() {
        if (memoryCache == null) {
            memoryCache = createMemoryCache();
        }
        return memoryCache;
    }

    public Transformer getTransformer() {
        if (transformer == null) {
            transformer = createTransformer();
        }
        return transformer;
    }


    public Scheduler getScheduler() {
        if (scheduler == null) {
            scheduler = createScheduler();
        }
        return scheduler;
    }

    public ExecutorService getExecutor() {
        if (executor == null) {
            executor = createExecutor();
        }
        return executor;
    }

    public Map<String, List<ImageRequest>> getRequestsByTag() {
        return requestsByTag;
    }

    /**
     * Cancels the requests tracked under the tag; each stops before its next step and reports
     * error 1003.
     */
    public void cancel(String tag) {
        // Removing the list first means a request submitted later under the same tag starts a new
        // list and is not touched by this call; the flag makes enqueue refuse new actions and ends
        // the run loop after its current action.
        List<ImageRequest> requests = requestsByTag.remove(tag);
        if (requests != null) {
            for (ImageRequest request : requests) {
                request.canceled = true;
            }
        }
    }

    /**
     * Unlike the other collaborators, a decoder from settings is still passed through
     * DecoderFactory instead of being returned as is.
     */
    private final Decoder createDecoder() {
        Decoder userDecoder = settings.getDecoder();
        if (userDecoder != null) {
            return DecoderFactory.create(userDecoder);
        }
        return DecoderFactory.create(storage.getCacheConfig());
    }

    private final DiskCache createDiskCache() {
        DiskCache cache = settings.getDiskCache();
        if (cache != null) {
            return cache;
        }
        return DiskCacheFactory.create(storage.getCacheConfig());
    }

    private final MemoryCache createMemoryCache() {
        MemoryCache cache = settings.getMemoryCache();
        if (cache != null) {
            return cache;
        }
        return new DefaultMemoryCache(storage.getPrimaryMemoryConfig(), storage.getSecondaryMemoryConfig(), getExecutor());
    }

    private final Transformer createTransformer() {
        Transformer t = settings.getTransformer();
        if (t != null) {
            return t;
        }
        return DefaultTransformer.create();
    }

    private final Scheduler createScheduler() {
        Scheduler s = settings.getScheduler();
        if (s != null) {
            return s;
        }
        return DefaultScheduler.create();
    }

    private final ExecutorService createExecutor() {
        ExecutorService executor = settings.getExecutor();
        if (executor != null) {
            return executor;
        }
        return ExecutorFactory.create();
    }

    public Decoder getDecoder() {
        if (decoder == null) {
            decoder = createDecoder();
        }
        return decoder;
    }

    /**
     * A null scale type or config falls back to the RequestData defaults, while width and height
     * pass through unchanged, so a 0 stays 0.
     */
    public RequestData createRequestData(ImageRequest req) {
        ImageView.ScaleType scaleType = req.getScaleType();
        if (scaleType == null) {
            scaleType = RequestData.DEFAULT_SCALE_TYPE;
        }
        Bitmap.Config config = req.getConfig();
        if (config == null) {
            config = RequestData.DEFAULT_CONFIG;
        }
        return new RequestData(req.getWidth(), req.getHeight(), scaleType, config);
    }

}
