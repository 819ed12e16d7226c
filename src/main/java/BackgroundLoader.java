/*
 * Slides a new background onto the canvas on its own thread. It toggles the shared flip, has the
 * canvas build a double-width image of the old and new pictures, then moves the shared offset 10
 * pixels per frameDelay so paint scrolls the new half into view.
 */
import java.util.Random;

final class BackgroundLoader extends Thread
{


	public final void run()
    {
        int i;
        do
        {
            i = (new Random()).nextInt(2);
            try
            {
                Thread.sleep(100L);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        } while(CountdownCanvas.flip == i);
        // i can only leave the loop unequal to flip, so flip toggles between 0 and 1.
        CountdownCanvas.flip = i;
        CountdownCanvas.background = canvas.loadBackground();
        if(CountdownCanvas.flip == 1)
        {
            for(CountdownCanvas.offset = 0 - canvas.width; CountdownCanvas.offset <= 0; CountdownCanvas.offset += 10)
                try
                {
                    Thread.sleep(CountdownCanvas.frameDelay);
                }
                catch(Exception e) { }

            // Steps of 10 can overshoot: width 176 ends the loop at 4, so offset is pinned to 0.
            CountdownCanvas.offset = 0;
        } else
        if(CountdownCanvas.flip == 0)
        {
            for(CountdownCanvas.offset = 0; CountdownCanvas.offset >= 0 - canvas.width; CountdownCanvas.offset -= 10)
                try
                {
                    Thread.sleep(CountdownCanvas.frameDelay);
                }
                catch(Exception ex) { }

            CountdownCanvas.offset = 0 - canvas.width;
        }
        canvas.lastTick = (int) System.currentTimeMillis();
    }

	
 
	BackgroundLoader(CountdownCanvas countdowncanvas)
    {canvas = countdowncanvas;}
    private CountdownCanvas canvas;
}
