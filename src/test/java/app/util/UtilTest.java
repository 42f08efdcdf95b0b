package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bitmapDecoderDecodesToRequestedSize() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] data = png.toByteArray();

        Bitmap crop = new BitmapDecoder(100, 100, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888).decode(data);
        assertEquals(200, crop.getWidth());
        assertEquals(100, crop.getHeight());
        Bitmap fit = new BitmapDecoder(100, 100, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888).decode(data);
        assertEquals(100, fit.getWidth());
        assertEquals(50, fit.getHeight());
        Bitmap widthOnly = new BitmapDecoder(100, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888).decode(data);
        assertEquals(50, widthOnly.getHeight());
        assertEquals(Bitmap.Config.RGB_565, new BitmapDecoder(400, 200, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.RGB_565).decode(data).getConfig());
        assertEquals(2, BitmapDecoder.computeSampleSize(1000, 800, 300, 300));
    }

    @Test
    public void urlBuilderAppendsEncodedParams() {
        UrlBuilder builder = new UrlBuilder("https://ad.example/show?slot=1");
        builder.addParam("q", "a b&c");
        builder.addParam("q", 2);
        builder.addParam("empty", "");
        assertEquals("https://ad.example/show?slot=1&q=a+b%26c&q=2&empty", builder.build());
        assertEquals("https://ad.example/show", new UrlBuilder("https://ad.example/show").build());
    }

    @Test
    public void weakHandlerDeliversToItsListener() {
        List<Integer> received = new ArrayList<>();
        WeakHandler.MessageListener listener = message -> received.add(message.what);
        WeakHandler handler = new WeakHandler(Looper.getMainLooper(), listener);
        handler.sendMessage(Message.obtain(handler, 7));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(7), received);
    }

    @Test
    public void processUtilNamesTheMainProcess() {
        ProcessUtil.processName = null;
        assertEquals(app.getPackageName(), ProcessUtil.getProcessName(app));
        assertTrue(ProcessUtil.isMainProcess(app));
        ProcessUtil.processName = app.getPackageName() + ":push";
        assertFalse(ProcessUtil.isMainProcess(app));
        ProcessUtil.processName = null;
    }

    @Test
    public void loggerPrintsThroughLogcatByLevel() {
        try {
            Logger.setLevel(Logger.LogLevel.DEBUG);
            Logger.debug("LoggerTest", "d1");
            Logger.setLevel(Logger.LogLevel.ERROR);
            Logger.debug("LoggerTest", "d2");
            Logger.error("LoggerTest", "e1");
            Logger.setLevel(Logger.LogLevel.OFF);
            Logger.error("LoggerTest", "e2");
        } finally {
            Logger.setLevel(Logger.LogLevel.OFF);
        }
        List<String> printed = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LoggerTest")) {
            assertEquals(Log.DEBUG, item.type);
            printed.add(item.msg);
        }
        assertEquals(List.of("d1", "e1"), printed);
    }
}
