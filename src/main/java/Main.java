import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import teldetec.microedition.lcdui.MIDhack;

public final class Main extends MIDhack implements CommandListener
{

	
    public Main()
    {
        // Kept in a static field so the canvas can end the MIDlet through
        // Main.instance2.destroyApp when the exit key is pressed.
        instance2 = this;
    }

    public final void startApp()
    {
        // display2 is set first because the canvas's worker runs while it is set.
        display2 = Display.getDisplay(this);
        canvas = new CountdownCanvas();
        display2.setCurrent(canvas);
    }

    public final void pauseApp()
    {
		System.gc();
    }

    public final void destroyApp(boolean flag)
    {
        // References are dropped before notifyDestroyed so the canvas and its images can be
        // collected, and the snow and countdown threads end.
        SnowCanvas.running = false;
        canvas = null;
        display2 = null;
		System.gc();
        notifyDestroyed();
    }

    public final void commandAction(Command command, Displayable displayable)
    {
    }
	
	CountdownCanvas canvas;
    Display display2;
    public static Main instance2;
}
