/*
 * Carries two independent flags for whether memory and disk caching are enabled.
 */
package app.image;

public class CacheOptions {
    public boolean memoryEnabled;
    public boolean diskEnabled;

    public CacheOptions(boolean memoryEnabled, boolean diskEnabled) {
        this.memoryEnabled = memoryEnabled;
        this.diskEnabled = diskEnabled;
    }

    /**
     * Both layers on; ImageRequest uses this when its builder supplies no options.
     */
    public static CacheOptions createDefault() {
        return new CacheOptions(true, true);
    }
}
