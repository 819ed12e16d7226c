/*
 * Base canvas that intercepts two configurable key codes, jiekey and setkey. Pressing either
 * paints the current frame into a shared off-screen image and starts a KeyThread with that image,
 * the canvas and the key. Releasing the key interrupts that thread. All other keys go to the
 * overridable KeyPressed and KeyReleased hooks.
 */
package teldetec.microedition.lcdui;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class Canvas extends GameCanvas {
   protected static Image SaveImage;
   public static int jiekey;
   public static int setkey;
   private KeyThread keyThread;
   public static long wait;

   protected Canvas() {
      super(false);
      this.initSaveImage();
   }

   protected Canvas(boolean suppressKeyEvents) {
      super(suppressKeyEvents);
      this.initSaveImage();
   }

   public void keyPressed(int key) {
      if (key != jiekey && key != setkey) {
         this.KeyPressed(key);
      } else {
         this.paint(SaveImage.getGraphics());
         this.keyThread = new KeyThread(SaveImage, this, key);
         this.keyThread.start();
      }

   }

   protected void KeyPressed(int key) {
   }

   protected void KeyReleased(int key) {
   }

   protected void keyReleased(int key) {
      if ((key == jiekey || key == setkey) && this.keyThread != null) {
         this.keyThread.interrupt();
         this.keyThread = null;
      } else {
         this.KeyReleased(key);
      }

   }

   /**
    * The shared image is made once per run after the settings load. It is sized in full-screen
    * mode so it holds a whole frame, and full-screen is then turned off again.
    */
   private void initSaveImage() {
      if (SaveImage == null) {
         ScreenshotForm.loadSettings();
         super.setFullScreenMode(true);
         SaveImage = Image.createImage(super.getWidth(), super.getHeight());
         super.setFullScreenMode(false);
      }

   }
}
