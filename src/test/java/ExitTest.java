/*
 * Starts the MIDlet and checks that pressing key code -7 destroys it: its MIDlet context exists
 * before the press and is gone after.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

import teldetec.microedition.lcdui.Phone;

public class ExitTest {

   @Test
   public void rightSoftKeyEndsTheMidlet() throws Exception {
      CountdownCanvas canvas = (CountdownCanvas)Phone.start();
      assertNotNull(MIDletBridge.getMIDletContext(Main.instance));
      canvas.keyPressed(-7);
      assertEquals(null, MIDletBridge.getMIDletContext(Main.instance));
   }
}
