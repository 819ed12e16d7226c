/*
 * Starts the MIDlet and checks KeyThread's PNG screenshots and the settings form, reading saved
 * files from MicroEmulator's folder for drive c under the user's home. The starting path and
 * interval are copied in start(), before any test can change them through the form, because every
 * test shares these static settings.
 */
package teldetec.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScreenshotTest {
   private static Canvas canvas;
   private static String startPath;
   private static long startWait;
   private static final File folder = new File(System.getProperty("user.home"), ".microemulator/filesystem/c");

   @BeforeClass
   public static void start() throws Exception {
      canvas = Phone.start();
      startPath = KeyThread.path;
      startWait = Canvas.wait;
   }

   @Test
   public void firstStartTakesTheSettingsFromTheManifest() {
      assertEquals("file:///c/NewYearScreenshot_", startPath);
      assertEquals(1000, startWait);
   }

   @Test
   public void screenshotKeySavesANewPngEachPressAndEachIntervalWhileHeld() throws Exception {
      List<String> before = shots();
      canvas.keyPressed(Canvas.jiekey);
      canvas.keyReleased(Canvas.jiekey);
      // One press and release saves exactly one new file.
      List<String> one = waitForShots(before.size() + 1);
      BufferedImage png = ImageIO.read(new File(folder, one.get(one.size() - 1)));
      // Decoding with ImageIO checks the written header and chunks, and the size must equal the
      // frame that was saved.
      assertEquals(Canvas.SaveImage.getWidth(), png.getWidth());
      assertEquals(Canvas.SaveImage.getHeight(), png.getHeight());
      canvas.keyPressed(Canvas.jiekey);
      canvas.keyReleased(Canvas.jiekey);
      waitForShots(before.size() + 2);
      canvas.keyPressed(Canvas.jiekey);
      // Holding for one and a half intervals allows a save at the press and one more after the
      // first interval, before the release interrupts the sleep: two files, four in all.
      Thread.sleep(Canvas.wait * 3 / 2);
      canvas.keyReleased(Canvas.jiekey);
      waitForShots(before.size() + 4);
   }

   @Test
   public void settingsKeyOpensTheFormWhoseSaveLastsAndAnEmptyKeyCodeKeepsIt() throws Exception {
      canvas.keyPressed(Canvas.setkey);
      canvas.keyReleased(Canvas.setkey);
      Form form = (Form)Phone.shown(ScreenshotForm.class);
      ((TextField)form.get(0)).setString("file:///c/saved_");
      ((TextField)form.get(1)).setString("51");
      ((TextField)form.get(3)).setString("500");
      ((TextField)form.get(4)).setString("9");
      Phone.command(form, "Сохранить");
      Phone.shown(Canvas.class);
      assertEquals(51, Canvas.jiekey);
      // Zeroing the statics first shows that loadSettings reads the values back from stored
      // settings rather than leaving old ones in place.
      Canvas.jiekey = 0;
      Canvas.wait = 0;
      KeyThread.quality = 0;
      KeyThread.path = null;
      ScreenshotForm.loadSettings();
      // Field 2 was left untouched, so the settings key keeps -5, and the interval comes back as a
      // long.
      assertEquals(Arrays.asList("file:///c/saved_", 51, -5, 500L, 9),
            Arrays.asList(KeyThread.path, Canvas.jiekey, Canvas.setkey, Canvas.wait, KeyThread.quality));

      canvas.keyPressed(Canvas.setkey);
      form = (Form)Phone.shown(ScreenshotForm.class);
      ((TextField)form.get(0)).setString("file:///c/other_");
      ((TextField)form.get(1)).setString("");
      try {
         // An empty key code makes Save throw NumberFormatException out of the command handler.
         Phone.command(form, "Сохранить");
         fail("an empty key code was taken");
      } catch (NumberFormatException expected) {
      }
      Phone.command(form, "Отмена");
      Phone.shown(Canvas.class);
      // After Cancel, reloading gives the earlier saved path and key code, so the failed save
      // stored nothing.
      ScreenshotForm.loadSettings();
      assertEquals("file:///c/saved_", KeyThread.path);
      assertEquals(51, Canvas.jiekey);
   }

   @Test
   public void fullScreenCommandTogglesTheCanvasMode() throws Exception {
      int fullHeight = canvas.getHeight();
      for (int i = 0; i < 2; i++) {
         canvas.keyPressed(Canvas.setkey);
         Phone.command(Phone.shown(ScreenshotForm.class), "Полный экран");
         Phone.shown(Canvas.class);
         // The first toggle makes the canvas shorter than at start and the second restores the
         // full height.
         assertEquals(i == 0, canvas.getHeight() < fullHeight);
      }
   }

   private static List<String> shots() {
      // The file prefix is the part of the path after its last '/', e.g. NewYearScreenshot_ for
      // the default path.
      String prefix = KeyThread.path.substring(KeyThread.path.lastIndexOf('/') + 1);
      String[] names = folder.list();
      List<String> shots = new ArrayList<String>();
      for (int i = 0; names != null && i < names.length; i++) {
         if (names[i].startsWith(prefix) && names[i].endsWith(".png")) {
            shots.add(names[i]);
         }
      }
      Collections.sort(shots);
      return shots;
   }

   private static List<String> waitForShots(int count) throws InterruptedException {
      // Polls up to 100 × 50 ms; the exact count below also fails if more files appear than
      // expected.
      for (int i = 0; i < 100 && shots().size() < count; i++) {
         Thread.sleep(50);
      }
      assertEquals(count, shots().size());
      return shots();
   }
}
