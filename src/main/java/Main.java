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
        // Main.instance.destroyApp when the exit key is pressed.
        instance = this;
    }

    public final void startApp()
    {
        // display is set first because the canvas's worker runs while it is set.
        display = Display.getDisplay(this);
        canvas = new CountdownCanvas();
        display.setCurrent(canvas);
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
        display = null;
		System.gc();
        notifyDestroyed();
    }

    public final void commandAction(Command command, Displayable displayable)
    {
    }
	
	CountdownCanvas canvas;
    Display display;
    public static Main instance;
}
