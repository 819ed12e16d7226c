import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.LocalDate;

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
      assertTrue(text, text.startsWith("До Нового " + (LocalDate.now().getYear() + 1) + " Года осталось "));
      ((TextField)form.get(0)).setString("+79001234567");
      assertEquals("SMS to +79001234567: " + text + System.lineSeparator(), send(form));
   }

   @Test
   public void anEmptyNumberSendsNothing() throws Exception {
      assertEquals("", send(open()));
   }

   @Test
   public void backReturnsToTheCountdown() throws Exception {
      Phone.command(open(), "Назад");
      Phone.shown(CountdownCanvas.class);
   }

   private static Form open() throws InterruptedException {
      canvas.keyPressed(-6);
      Form form = (Form)Phone.shown(Form.class);
      assertEquals("Отправить SMS", form.getTitle());
      return form;
   }

   /** Sends the form and returns what the SMS centre printed meanwhile. */
   private static String send(Form form) throws Exception {
      PrintStream out = System.out;
      ByteArrayOutputStream delivered = new ByteArrayOutputStream();
      System.setOut(new PrintStream(delivered, true, "UTF-8"));
      try {
         Phone.command(form, "Послать SMS");
      } finally {
         System.setOut(out);
      }
      Phone.shown(CountdownCanvas.class);
      return delivered.toString("UTF-8");
   }
}
