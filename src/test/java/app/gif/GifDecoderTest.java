/*
 * Checks the GIF decoder against a seed file. It tests the header fields and a frame delay, then
 * compares every pixel of all three frames with the JDK's ImageIO GIF reader, and finally checks
 * that malformed inputs make load throw.
 */
package app.gif;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {
    @Test
    public void decodesSeedGifFramesAndRejectsCorrupt() throws Exception {
        byte[] gif = Files.readAllBytes(Paths.get("stubs/server/data/000004.gif"));
        GifDecoder d = new GifDecoder();
        d.load(gif);
        assertEquals(64, d.header.width);
        assertEquals(48, d.header.height);
        assertEquals(3, d.header.frameCount);
        assertEquals(-1, d.header.loopCount);
        assertEquals(200, d.header.frames.get(1).delay);
        ImageReader r = ImageIO.getImageReadersByFormatName("gif").next();
        r.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(gif)));
        for (int f = 0; f < 3; f++) {
            // Setting frameIndex before nextFrame pins which frame is compared, so the loop does
            // not depend on how nextFrame advances.
            d.frameIndex = f;
            Bitmap b = d.nextFrame();
            BufferedImage ref = r.read(f);
            for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) assertEquals(f + ":" + x + "," + y, ref.getRGB(x, y), b.getPixel(x, y));
        }
        // Three inputs that must each make load throw: a bare header, the seed file cut to 800
        // bytes, and text that is not a GIF.
        for (byte[] bad : new byte[][] {"GIF89a".getBytes(), Arrays.copyOf(gif, 800), "PNG not a gif at all".getBytes()}) {
            try {
                new GifDecoder().load(bad);
                fail();
            } catch (Exception expected) {
            }
        }
    }
}
