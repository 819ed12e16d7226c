/*
 * Resizes an image by nearest-neighbour sampling. Every source pixel is read into an ARGB array,
 * and each target pixel copies one source pixel. A new image of the requested size is then built
 * from that array with alpha kept.
 */
import javax.microedition.lcdui.Image;

public final class ImageScaler {
   public static final Image scaleImage(Image srcImage, int destWidth, int destHeight) {
      int[] srcRgb = null;
      int srcWidth = 0;
      int srcHeight = 0;
      int[] destRgb = null;
      srcWidth = srcImage.getWidth();
      srcHeight = srcImage.getHeight();
      srcRgb = new int[srcWidth * srcHeight];
      srcImage.getRGB(srcRgb, 0, srcWidth, 0, 0, srcWidth, srcHeight);
      destRgb = new int[destWidth * destHeight];

      // Nearest-neighbour sampling
      for(int y = 0; y < destHeight; ++y) {
         // Integer division maps each target row to a source row. Scaling height 100 to 40, target
         // row 39 reads source row 39*100/40 = 97.
         int srcY = y * srcHeight / destHeight;

         for(int x = 0; x < destWidth; ++x) {
            int srcX = x * srcWidth / destWidth;
            int pixel = srcRgb[srcX + srcWidth * srcY];
            int destIndex = x + y * destWidth;
            destRgb[destIndex] = pixel;
         }
      }

      return Image.createRGBImage(destRgb, destWidth, destHeight, true);
   }
}
