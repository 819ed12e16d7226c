/*
 * Starts the MIDlet once for the whole class through Phone and checks the countdown screen by
 * painting it into Phone's recorder, then reading back the strings, colours and images drawn. All
 * tests share the one canvas, so state set by a typed code, such as the target year, carries into
 * later tests; the year test types the next year's code again at its end. The helpers poll
 * repeated paints because the fade, backgrounds, snow and photo change on the canvas's own timing.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import teldetec.microedition.lcdui.Phone;

public class CountdownTest {
   private static CountdownCanvas canvas;
   /**
    * Fixed when the class loads; the title and day counts are expected to aim at January 1 of this
    * year.
    */
   private static final int nextYear = LocalDate.now().getYear() + 1;
   private static final List<Integer> backgrounds = new ArrayList<Integer>();

   @BeforeClass
   public static void start() throws Exception {
      canvas = (CountdownCanvas)Phone.start();
      for (int i = 0; i < 6; i++) {
         // The top-left colour of each of the six backgrounds, which background() matches against
         // the middle of the drawn strip.
         backgrounds.add(Phone.pixel(Image.createImage("/bg/" + i + ".jpg"), 0, 0));
      }
   }

   @Test
   public void showsTheTimeToNewYearInFourNotationsInFadingOutlinedText() throws Exception {
      Phone screen = Phone.paint(canvas);
      String title = "До Нового " + nextYear + " Года";
      // String 0 is the title's first draw and the last string is the credit line.
      assertEquals(title, screen.strings.get(0));
      assertEquals("(r) Петров Иван", screen.strings.get(screen.strings.size() - 1));
      // Each line is drawn six times in the outline colour, then once in the text colour.
      String[] count = screen.strings.get(20).split(":");
      // With seven draws per line, index 20 is the text-coloured draw of the third line (7 × 2 +
      // 6), and 27, 34 and 41 are the last draws of the next three lines. The loop rebuilds the
      // expected Roman, hex and binary forms of the same four numbers.
      int[] parts = new int[4];
      String roman = "", hex = "", binary = "";
      for (int i = 0; i < 4; i++) {
         parts[i] = Integer.parseInt(count[i]);
         roman += (i > 0 ? ":" : "") + roman(parts[i]);
         hex += (i > 0 ? ":0x" : "0x") + Integer.toHexString(parts[i]);
         binary += (i > 0 ? ":" : "") + Integer.toBinaryString(parts[i]);
      }
      // Today is not counted in the days, since its remainder sits in the hours, minutes and
      // seconds; on December 30 this gives 2 - 1 = 1.
      assertEquals(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(nextYear, 1, 1)) - 1, parts[0]);
      int secondsLeftToday = parts[1] * 3600 + parts[2] * 60 + parts[3];
      // 86399 is the last second of a day, so the seconds shown should match those left today
      // within 2 s of paint-to-check delay.
      assertTrue(Math.abs(86399 - LocalTime.now().toSecondOfDay() - secondsLeftToday) <= 2);
      assertEquals(roman, screen.strings.get(27));
      assertEquals(hex, screen.strings.get(34));
      assertEquals(binary, screen.strings.get(41));
      // Colour 0 is the title's first outline draw and colour 6 its text draw, matching the title
      // string found again at index 6.
      int outline = screen.colors.get(0);
      int text = screen.colors.get(6);
      assertEquals(title, screen.strings.get(6));
      assertNotEquals(outline, text);
      // After 300 ms the text colour must have moved on, which shows it fades.
      Thread.sleep(300);
      assertNotEquals(text, (int)Phone.paint(canvas).colors.get(6));
   }

   @Test
   public void theDayCountFollowsTheDateWhenMidnightPasses() throws Exception {
      TimeZone zone = TimeZone.getDefault();
      // GMT+14 and GMT-12 are 26 hours apart, so the clock of one of them is on another date.
      boolean sameDate = LocalDate.now(ZoneId.of("GMT+14")).equals(LocalDate.now());
      // Switching the default zone moves the local date by a day without waiting for real
      // midnight.
      TimeZone.setDefault(TimeZone.getTimeZone(sameDate ? "GMT-12" : "GMT+14"));
      try {
         Thread.sleep(100);
         // Computed under the new default zone, so it expects the count for the shifted date.
         long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(nextYear, 1, 1)) - 1;
         assertTrue(text().get(20).startsWith(days + ":"));
      } finally {
         // Restored so later tests count from the real date.
         TimeZone.setDefault(zone);
      }
   }

   @Test
   public void slidesInADifferentBackgroundEvery15Seconds() throws Exception {
      int first = background();
      long start = System.currentTimeMillis();
      // Polls every 100 ms for up to 25 s until the middle of the screen shows another background.
      while (background() == first && System.currentTimeMillis() - start < 25000) {
         Thread.sleep(100);
      }
      assertNotEquals(first, background());
   }

   @Test
   public void snowFallsAndRestartsAboveTheTop() throws Exception {
      List<Integer> first = flakes();
      // One flake per 4 pixels of width, so a 240-pixel-wide screen has 60.
      assertEquals(canvas.getWidth() / 4, first.size());
      boolean restarted = false;
      for (int i = 0; i < 20 && !restarted; i++) {
         Thread.sleep(100);
         for (Integer y : flakes()) {
            // A negative y means a flake was put back above the top; 20 rounds of 100 ms give this
            // 2 s to happen.
            restarted |= y < 0;
         }
      }
      assertTrue(restarted);
      assertNotEquals(first, flakes());
   }

   @Test
   public void badgeCodesShowAndHideTheZodiacOfTheTargetYear() throws Exception {
      // The badge is recognised by the top-left colour of /N.png with N = (nextYear - 1900) % 12;
      // for 2027 that is 127 % 12 = 7.
      int color = Phone.pixel(Image.createImage("/" + (nextYear - 1900) % 12 + ".png"), 0, 0);
      Phone.type(canvas, "6399327#");
      Object[] badge = drawn(Phone.paint(canvas), color);
      Image image = (Image)badge[0];
      // Entries are {image, x, y}, so these check that the badge's right and bottom edges meet the
      // screen's.
      assertEquals(canvas.getWidth() - image.getWidth(), badge[1]);
      assertEquals(canvas.getHeight() - image.getHeight(), badge[2]);
      Phone.type(canvas, "73738#");
      // After the second code no drawn image has the badge's colour.
      assertEquals(null, drawn(Phone.paint(canvas), color));
   }

   @Test
   public void yearCodeSetsALaterTargetYearAndRefusesThisYear() throws Exception {
      Phone.type(canvas, "7389327#" + (nextYear - 1) + "#");
      // Typing the year already passed leaves the title on the default target.
      assertEquals("До Нового " + nextYear + " Года", text().get(0));
      Phone.type(canvas, "7389327#" + (nextYear + 3) + "#");
      List<String> strings = text();
      assertEquals("До Нового " + (nextYear + 3) + " Года", strings.get(0));
      long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(nextYear + 3, 1, 1)) - 1;
      // The title changes at once but the day count may lag, so it polls up to 50 × 20 ms.
      for (int i = 0; i < 50 && !strings.get(20).startsWith(days + ":"); i++) {
         Thread.sleep(20);
         strings = text();
      }
      assertTrue(strings.get(20).startsWith(days + ":"));
      Phone.type(canvas, "7389327#" + nextYear + "#");
      // text() waits until the countdown is drawn again, so the next test does not start while a
      // photo is shown.
      text();
   }

   @Test
   public void otherDigitsShowThePhotoForTwoSeconds() throws Exception {
      Phone.type(canvas, "12345#");
      Phone screen = Phone.paint(canvas);
      // While the photo is up no strings are drawn at all.
      assertTrue(screen.strings.isEmpty());
      Image photo = (Image)screen.images.get(0)[0];
      assertEquals(canvas.getWidth(), photo.getWidth());
      assertEquals(Phone.pixel(Image.createImage("/use.jpg"), 0, 0), Phone.pixel(photo, 0, 0));
      // At 1.5 s the photo is still shown; by 2.5 s the countdown's strings are back.
      Thread.sleep(1500);
      assertTrue(Phone.paint(canvas).strings.isEmpty());
      Thread.sleep(1000);
      assertTrue(!Phone.paint(canvas).strings.isEmpty());
   }

   @Test
   public void scalesImagesByNearestNeighbourKeepingAlpha() {
      int[] argb = {0x80FF0000, 0xFF00FF00, 0x400000FF, 0xFFFFFFFF};
      Image scaled = ImageScaler.scaleImage(Image.createRGBImage(argb, 2, 2, true), 4, 2);
      int[] wide = new int[8];
      scaled.getRGB(wide, 0, 4, 0, 0, 4, 2);
      // Doubling the width repeats each source pixel once, and the 0x80 and 0x40 alpha values come
      // through unchanged.
      assertArrayEquals(new int[] {argb[0], argb[0], argb[1], argb[1], argb[2], argb[2], argb[3], argb[3]}, wide);
      int[] one = new int[1];
      ImageScaler.scaleImage(Image.createRGBImage(argb, 2, 2, true), 1, 1).getRGB(one, 0, 1, 0, 0, 1, 1);
      // A 1×1 result samples the top-left source pixel.
      assertEquals(argb[0], one[0]);
   }

   /** The colour of the background shown in the middle of the screen, one of /bg/0..5.jpg. */
   private static int background() {
      Object[] drawn = Phone.paint(canvas).images.get(0);
      Image strip = (Image)drawn[0];
      // The strip holds two backgrounds side by side; drawn[1] is its x offset.
      assertEquals(2 * canvas.getWidth(), strip.getWidth());
      // The screen's middle column maps to strip column width / 2 - x; for width 240 and x = -100
      // that is column 220.
      int color = Phone.pixel(strip, canvas.getWidth() / 2 - (Integer)drawn[1], canvas.getHeight() / 2);
      assertTrue(backgrounds.contains(color));
      return color;
   }

   /** The heights of the white snow flakes drawn. */
   private static List<Integer> flakes() {
      List<Integer> heights = new ArrayList<Integer>();
      for (Object[] image : Phone.paint(canvas).images) {
         // Images whose top-left pixel is pure white, with alpha dropped by Phone.pixel, are taken
         // as flakes, and entry 2 is their y.
         if (Phone.pixel((Image)image[0], 0, 0) == 0xFFFFFF) {
            heights.add((Integer)image[2]);
         }
      }
      return heights;
   }

   private static Object[] drawn(Phone screen, int color) {
      for (Object[] image : screen.images) {
         // Returns the first drawn entry whose top-left colour matches, or null when none does.
         if (Phone.pixel((Image)image[0], 0, 0) == color) {
            return image;
         }
      }
      return null;
   }

   /** The strings of the countdown screen, once a photo shown by a code has gone. */
   private static List<String> text() throws InterruptedException {
      List<String> strings = Phone.paint(canvas).strings;
      // Polls up to 60 × 50 ms, 3 s in all, for a paint that draws any string.
      for (int i = 0; i < 60 && strings.isEmpty(); i++) {
         Thread.sleep(50);
         strings = Phone.paint(canvas).strings;
      }
      return strings;
   }

   private static String roman(int number) {
      // Greedy over values that include the subtractive pairs, so 49 gives XL then IX, XLIX; 0
      // gives an empty string, which matches a zero part of the count.
      int[] values = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
      String[] numerals = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};
      String roman = "";
      for (int i = 0; i < values.length; i++) {
         for (; number >= values[i]; number -= values[i]) {
            roman += numerals[i];
         }
      }
      return roman;
   }
}
