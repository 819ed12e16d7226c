/*
 * Starts the MIDlet once and drives the SMS form opened by key code -6, with SmsCentre printing
 * each delivered message to standard output. send() swaps System.out for a stream whose println
 * blocks until the command handler has returned, so a message printed while the handler is still
 * running times out after 5 s and fails the test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.LocalDate;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import teldetec.microedition.lcdui.Phone;

public class SmsTest {
   private static CountdownCanvas canvas;

   @BeforeClass
   public static void start() throws Exception {
      canvas = (CountdownCanvas)Phone.start();
   }

   @Test
   public void leftSoftKeySendsTheCountdownToTheNumberEntered() throws Exception {
      Form form = open();
      String text = ((TextField)form.get(1)).getString();
      // The message text comes prefilled with the countdown title for next year.
      assertTrue(text, text.startsWith("До Нового " + (LocalDate.now().getYear() + 1) + " Года осталось "));
      ((TextField)form.get(0)).setString("+79001234567");
      // The expected line is exactly SmsCentre's format followed by the line separator that
      // println adds.
      assertEquals("SMS to +79001234567: " + text + System.lineSeparator(), send(form));
   }

   @Test
   public void anEmptyNumberSendsNothing() throws Exception {
      // With the number field left empty nothing may reach standard output; SmsCentre refuses an
      // empty number before printing.
      assertEquals("", send(open()));
   }

   @Test
   public void backReturnsToTheCountdown() throws Exception {
      Phone.command(open(), "Назад");
      // Phone.shown throws unless the countdown is back within 5 s.
      Phone.shown(CountdownCanvas.class);
   }

   private static Form open() throws InterruptedException {
      canvas.keyPressed(-6);
      Form form = (Form)Phone.shown(Form.class);
      assertEquals("Отправить SMS", form.getTitle());
      return form;
   }

   /**
    * Sends the form and returns what the SMS centre printed meanwhile. The centre answers only
    * once the key's handler has returned, as a slow network or a permission prompt would.
    */
   private static String send(Form form) throws Exception {
      PrintStream out = System.out;
      ByteArrayOutputStream delivered = new ByteArrayOutputStream();
      final CountDownLatch handled = new CountDownLatch(1);
      // Autoflush and UTF-8 let the Cyrillic text be decoded again by toString("UTF-8") at the
      // end.
      System.setOut(new PrintStream(delivered, true, "UTF-8") {
         public void println(String line) {
            try {
               assertTrue("the key waited for the send", handled.await(5, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
               throw new AssertionError(e);
            }
            super.println(line);
         }
      });
      try {
         Phone.command(form, "Послать SMS");
         // Counted down only after the handler returns, which releases any println waiting on the
         // latch.
         handled.countDown();
         // Waits for the countdown to be shown again before the real System.out is put back.
         Phone.shown(CountdownCanvas.class);
      } finally {
         System.setOut(out);
      }
      return delivered.toString("UTF-8");
   }
}
