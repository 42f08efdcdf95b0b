/*
 * Checks FileUtils against Robolectric's external storage directory. It covers making nested
 * directories, copying packaged assets into a model cache under xmodels, and writing then reading
 * files as UTF-8 text. The asset tests build a real package file holding the wanted assets. They
 * hand FileUtils a context whose AssetManager reads that package, so the copy runs on real asset
 * streams.
 */
package com.aliyun.identity.ocr.algorithm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void mkDirMakesMissingParentsAndFailsUnderAFile() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "a/b/c");
        assertTrue(FileUtils.mkDir(dir));
        assertTrue(dir.isDirectory());

        File file = new File(dir, "plain");
        Files.write(file.toPath(), new byte[]{1});
        // A regular file cannot hold a directory, so making d/e beneath it must return false.
        assertFalse(FileUtils.mkDir(new File(file, "d/e")));
    }

    @Test
    public void copiesAssetsToTheModelCache() throws Exception {
        Context context = withAssets("models/1_det.bin", "weights", "models/5_cfg.json", "{\"k\":1}");
        File cache = new File(Environment.getExternalStorageDirectory(), "xmodels/models");

        String path = FileUtils.getFilePath(context, "models", "1_det.bin");
        // The copy lands in xmodels/models, keeping the asset folder's name, and the returned path
        // is absolute.
        assertEquals(new File(cache, "1_det.bin").getAbsolutePath(), path);
        assertEquals("weights", FileUtils.getFileContent(path));
        // A missing asset yields an empty string.
        assertEquals("", FileUtils.getFilePath(context, "models", "missing.bin"));

        String[] paths = FileUtils.getFilePaths(context, "models");
        // getFilePaths copies each asset in the folder and returns their cache paths, which the
        // test expects in this order.
        assertArrayEquals(new String[]{path, new File(cache, "5_cfg.json").getAbsolutePath()}, paths);
        assertEquals("{\"k\":1}", FileUtils.getFileContent(paths[1]));
    }

    @Test
    public void savesAndReadsFiles() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        // three bytes a character, so one is split by the 1024-byte reads
        StringBuilder text = new StringBuilder("行".repeat(500));
        // The 300 numbered lines add newlines and make the text span several more reads.
        for (int i = 0; i < 300; i++) {
            text.append("line ").append(i).append('\n');
        }
        byte[] data = text.toString().getBytes(StandardCharsets.UTF_8);
        String path = new File(dir, "saved.txt").getAbsolutePath();
        new FileUtils().saveFile(path, data);
        assertEquals(text.toString(), FileUtils.getFileContent(path));

        // Reading a file that does not exist gives an empty string.
        assertEquals("", FileUtils.getFileContent(new File(dir, "missing.txt").getAbsolutePath()));
    }

    /** The app's context, reading its assets from a package the test makes (name, content, name, content...). */
    static Context withAssets(String... entries) throws Exception {
        File apk = File.createTempFile("assets", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // Entries come in name and content pairs, so an odd count throws at entries[i + 1].
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry("assets/" + entries[i]));
                zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        // The AssetManager constructor and addAssetPath are not in the public SDK, hence
        // reflection; the path must point at the package just written.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // Only getAssets is overridden; everything else goes to the Robolectric application.
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }
}
