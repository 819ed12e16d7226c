package teldetec.microedition.lcdui;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

/**
 * Started by Canvas when a screenshot or settings key goes down. The settings key opens
 * ScreenshotForm; the screenshot key saves the frame as path + number + ".png", the first number
 * whose file does not exist yet, and again every Canvas.wait ms until the key is released.
 */
final class KeyThread extends Thread {
   static String path;
   // Deflate level of the PNG data, 0 to 9.
   static int quality;
   private Image image;
   private Canvas canvas;
   private int key;

   KeyThread(Image image, Canvas canvas, int key) {
      this.image = image;
      this.canvas = canvas;
      this.key = key;
   }

   public void run() {
      // The settings key only opens the form and writes no file.
      if (this.key == Canvas.setkey) {
         new ScreenshotForm(this.canvas);
         return;
      }

      try {
         int number = 0;
         while (true) {
            // The number starts at 0 and is kept across the held-key loop, so each later shot
            // skips past the files already written.
            FileConnection file = (FileConnection)Connector.open(path + number + ".png");
            if (file.exists()) {
               file.close();
               number++;
               continue;
            }

            int width = this.image.getWidth();
            int height = this.image.getHeight();
            int[] rgb = new int[width * height];
            this.image.getRGB(rgb, 0, width, 0, 0, width, height);
            // Each row is filter byte 0 followed by the red, green and blue bytes of its pixels.
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(pixels, new Deflater(quality));
            for (int i = 0; i < rgb.length; i++) {
               // A new row begins every width pixels, so its filter byte must come before its
               // first pixel.
               if (i % width == 0) {
                  deflater.write(0);
               }
               // write keeps only the low 8 bits, so the shifts give red, green and blue in turn.
               // Alpha is dropped.
               deflater.write(rgb[i] >> 16);
               deflater.write(rgb[i] >> 8);
               deflater.write(rgb[i]);
            }
            // Closing finishes the deflate stream. Before this, pixels lacks the end of the
            // compressed data.
            deflater.close();

            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(header);
            data.writeInt(width);
            data.writeInt(height);
            // Bit depth 8, colour type 2 (RGB), default compression, filter and no interlace.
            data.write(new byte[] {8, 2, 0, 0, 0});

            file.create();
            DataOutputStream out = file.openDataOutputStream();
            // The fixed eight-byte PNG signature.
            out.write(new byte[] {(byte)137, 80, 78, 71, 13, 10, 26, 10});
            String[] types = {"IHDR", "IDAT", "IEND"};
            // IEND carries no data, so its length is written as 0.
            byte[][] chunks = {header.toByteArray(), pixels.toByteArray(), new byte[0]};
            for (int i = 0; i < types.length; i++) {
               byte[] type = types[i].getBytes();
               // The CRC covers the chunk type and data but not the length, as PNG requires.
               CRC32 crc = new CRC32();
               crc.update(type);
               crc.update(chunks[i]);
               out.writeInt(chunks[i].length);
               out.write(type);
               out.write(chunks[i]);
               out.writeInt((int)crc.getValue());
            }
            out.close();
            file.close();

            // Released keys interrupt this sleep, which ends the thread.
            Thread.sleep(Canvas.wait);
            // Redraws the frame into the image so the next shot shows the current screen.
            this.canvas.paint(this.image.getGraphics());
         }
      } catch (Exception exception) {
      }
   }
}
