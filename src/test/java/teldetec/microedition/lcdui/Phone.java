package teldetec.microedition.lcdui;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless host the way the emulator starts it, presses its
 * keys, and records what a paint draws. Surefire gives each test class its own JVM, so each
 * starts one MIDlet.
 */
public final class Phone extends Graphics {
   public final List<String> strings = new ArrayList<String>();
   public final List<Integer> colors = new ArrayList<Integer>();
   public final List<Object[]> images = new ArrayList<Object[]>();
   private int color;

   public static Canvas start() throws InterruptedException {
      Headless.main(new String[] {"--usesystemclassloader", "--impl", "SmsCentre", "Main", "--propertiesjad",
            "src/main/resources/META-INF/MANIFEST.MF"});
      return (Canvas)shown(Canvas.class);
   }

   /** Waits up to 5 s for the display to show a screen of that type. */
   public static Displayable shown(Class type) throws InterruptedException {
      // 100 tries of 50 ms gives 5 s.
      for (int i = 0; i < 100 && !type.isInstance(MIDhack.d.getCurrent()); i++) {
         Thread.sleep(50);
      }
      if (!type.isInstance(MIDhack.d.getCurrent())) {
         // The message names the screen actually shown.
         throw new AssertionError("shown: " + MIDhack.d.getCurrent());
      }
      return MIDhack.d.getCurrent();
   }

   /** Presses and releases each key of the text, as the phone's keypad sends them. */
   public static void type(Canvas canvas, String keys) {
      for (int i = 0; i < keys.length(); i++) {
         // A char widens to its code, which MIDP uses as the key code: '6' is KEY_NUM6 (54) and
         // '#' is KEY_POUND (35).
         canvas.keyPressed(keys.charAt(i));
         canvas.keyReleased(keys.charAt(i));
      }
   }

   /** Chooses the screen's command with that label, as its soft key or menu item does. */
   public static void command(Displayable screen, String label) throws Exception {
      Method commands = Displayable.class.getDeclaredMethod("getCommands");
      Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
      commands.setAccessible(true);
      listener.setAccessible(true);
      for (Object command : (Vector)commands.invoke(screen)) {
         if (((Command)command).getLabel().equals(label)) {
            ((CommandListener)listener.invoke(screen)).commandAction((Command)command, screen);
            return;
         }
      }
      throw new AssertionError("no command " + label);
   }

   public static Phone paint(Canvas canvas) {
      Phone screen = new Phone();
      // Paints on the caller's thread into this recorder, and nothing reaches a real screen.
      canvas.paint(screen);
      return screen;
   }

   public static int pixel(Image image, int x, int y) {
      int[] rgb = new int[1];
      image.getRGB(rgb, 0, 1, x, y, 1, 1);
      // The mask drops alpha, so colours compare as 0xRRGGBB.
      return rgb[0] & 0xFFFFFF;
   }

   public void setColor(int rgb) {
      this.color = rgb;
   }

   public int getColor() {
      return this.color;
   }

   /**
    * Fonts are ignored.
    */
   public void setFont(Font font) {
   }

   public void drawString(String text, int x, int y, int anchor) {
      // Position and anchor are not kept. colors stays parallel to strings, one entry per draw.
      this.strings.add(text);
      this.colors.add(this.color);
   }

   public void drawImage(Image image, int x, int y, int anchor) {
      // Each entry is {image, x, y}, with x and y boxed as Integer. The anchor is not kept.
      this.images.add(new Object[] {image, x, y});
   }
}
