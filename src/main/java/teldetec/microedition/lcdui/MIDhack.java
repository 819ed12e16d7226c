/*
 * MIDlet base whose constructor publishes the instance and its Display in static fields.
 */
package teldetec.microedition.lcdui;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class MIDhack extends MIDlet {
   public static MIDhack m;
   public static Display d;

   public MIDhack() {
      m = this;
      d = Display.getDisplay(this);
   }
}
