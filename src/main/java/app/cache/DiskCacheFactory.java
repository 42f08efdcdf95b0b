/*
 * Stores byte arrays on disk under one directory, a file per key, and keeps the directory near a
 * byte budget. The factory builds the store from the config. put writes a file and then trims the
 * oldest files by modification time. get reads a file and refreshes its time, so recently read
 * entries outlast trimming. One instance's lock serializes every put, get and trim.
 */
package app.cache;

import app.api.DiskCache;
import app.api.Storage;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Makes the default disk cache: one file per key in the config's directory, the least recently
 * used files deleted once the directory holds more than the config's size.
 */
public final class DiskCacheFactory {

    private DiskCacheFactory() {
    }

    public static DiskCache create(Storage.CacheConfig config) {
        // Only the config's directory and size are used here; its largest-image width and height
        // play no part in the disk cache.
        return new FileDiskCache(config.directory, config.maxSize);
    }

    private static final class FileDiskCache implements DiskCache {
        private final File directory;
        private final long maxSize;

        FileDiskCache(File directory, long maxSize) {
            this.directory = directory;
            this.maxSize = maxSize;
        }

        @Override
        public synchronized boolean put(String key, byte[] value) {
            // The directory is created on the first put; if it cannot be made, nothing is stored
            // and false is returned.
            if (!directory.isDirectory() && !directory.mkdirs()) {
                return false;
            }
            File file = fileFor(key);
            // Writing to a sibling .tmp file and then moving it onto the target means get never
            // reads a half-written file; an existing entry for the same key is replaced.
            File tmp = new File(directory, file.getName() + ".tmp");
            try {
                Files.write(tmp.toPath(), value);
                Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                // The partial temporary file is removed on failure so it does not count toward the
                // total in trim.
                tmp.delete();
                return false;
            }
            trim();
            return true;
        }

        @Override
        public synchronized byte[] get(String key) {
            File file = fileFor(key);
            if (!file.isFile()) {
                return null;
            }
            try {
                byte[] data = Files.readAllBytes(file.toPath());
                // Touching the time marks the entry as recently used for trim's oldest-first
                // order; a failed read returns null, just like a missing file.
                file.setLastModified(System.currentTimeMillis());
                return data;
            } catch (IOException e) {
                return null;
            }
        }

        private void trim() {
            File[] files = directory.listFiles();
            if (files == null) {
                return;
            }
            long total = 0;
            for (File f : files) {
                total += f.length();
            }
            // Oldest first, and deletion stops once the running total is at or below maxSize: with
            // 60 MB of files and a 50 MB limit, the oldest go until at least 10 MB is gone.
            Arrays.sort(files, Comparator.comparingLong(File::lastModified));
            for (int i = 0; total > maxSize && i < files.length; i++) {
                total -= files[i].length();
                files[i].delete();
            }
        }

        private File fileFor(String key) {
            try {
                // Hashing turns any key into a fixed-length name that is safe for the file system;
                // %032x pads with zeros, so a digest with leading zero bits still gives 32 hex
                // digits.
                byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
                return new File(directory, String.format("%032x", new BigInteger(1, digest)));
            } catch (NoSuchAlgorithmException e) {
                // Java platforms are required to provide MD5, so this is not expected to happen.
                throw new IllegalStateException(e);
            }
        }
    }
}
