/*
 * Animates falling snow on a full-screen canvas. The constructor loads three flake images,
 * scatters a number of flakes that grows with screen width, and starts a thread that calls
 * update() in a loop until the static running flag is cleared. update() moves each flake down and
 * respawns any that pass the bottom above the top edge with a random image and column. paint()
 * draws each flake with its image's right edge at its x. The flake arrays share one index and one
 * length.
 */
import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import teldetec.microedition.lcdui.Canvas;

public final class SnowCanvas extends Canvas implements Runnable {
	static boolean running = true;

	private Image[] flakeImages;

	private Image baseImage;

	private Image[] snowFrames = new Image[3];

	private Image currentImage;

	private int[] seedX;

	private int[] seedY;

	private int[] flakeX;

	private int[] flakeY;

	private int[] flakeFrame;

	private int spare;

	private int speed;

	private int width;

	private int height;

	private int maxX;

	private int bottom;

	private Random random;

	public final void paint(Graphics graphics) {
		try {
			for (int index = 0; index < this.flakeX.length; index++) {
				// The image is taken per flake index, so a flake keeps the frame it was given
				// until it respawns.
				this.currentImage = this.flakeImages[index];
				graphics.drawImage(this.currentImage,
						this.flakeX[index] - this.currentImage.getWidth(),
						this.flakeY[index], 20);
			}
		} catch (Exception exception) {
			// Any exception while drawing, such as a flake image left null because a resource
			// failed to load, replaces the flakes with its text in white (16777215 is 0xFFFFFF)
			// halfway down the screen.
			graphics.setColor(16777215);
			graphics.drawString("drop: "
					+ String.valueOf(exception.toString()), 0,
					this.bottom / 2, 20);
		}
	}

	public final void update() {
		for (int index = 0; index < this.flakeX.length; index++) {
			// Flake i falls 1+i pixels per tick, so higher indices fall faster; with 60 flakes the
			// last one moves 60 pixels a tick.
			this.flakeY[index] = this.flakeY[index] + 1 + index;

			// A flake that left the screen restarts above the top edge
			if (this.flakeY[index] > this.bottom) {
				int frame = Math.abs(this.random.nextInt(3));
				this.flakeImages[index] = this.snowFrames[frame];
				this.flakeFrame[index] = frame;
				this.flakeX[index] = Math.abs(this.random
						.nextInt(this.maxX));
				// The restart height uses the frame just chosen for this flake.
				this.flakeY[index] = 0 - this.flakeImages[index].getHeight()
						- Math.abs(this.random.nextInt(this.flakeImages[index].getHeight()));
			}
		}
	}

	public final void run() {
		int speed = this.speed;

		while (running) {
			this.update();

			try {
				// With speed 2 the pause is 1000/(2*10) = 50 ms, about 20 updates a second. speed
				// is read once, when the thread starts.
				Thread.sleep(1000 / (speed * 10));
			} catch (Exception exception) {
			}
		}
	}

	public SnowCanvas() {
		this.setFullScreenMode(true);
		this.baseImage = null;
		this.currentImage = null;
		this.seedX = new int[4];
		this.seedY = new int[4];
		this.spare = 0;
		this.speed = 0;
		this.width = 0;
		this.height = 0;
		this.maxX = 0;
		this.bottom = 0;
		this.random = new Random();
		Calendar.getInstance();
		running = false;
		this.width = this.getWidth();
		this.height = this.getHeight();
		this.bottom = this.height;
		this.maxX = this.width;

		int index;
		for (index = 0; index < this.seedX.length; ++index) {
			this.seedX[index] = Math.abs(this.random.nextInt(this.width));
		}

		for (index = 0; index < this.seedY.length; ++index) {
			this.seedY[index] = Math.abs(this.random.nextInt(this.height));
		}

		try {
			this.speed = 2;
			// currentImage starts as the first snow frame; paint() sets it to each flake's frame.
			this.snowFrames[0] = this.currentImage = Image
					.createImage("/weather/snow_1.png");
			this.snowFrames[1] = Image.createImage("/weather/snow_2.png");
			this.snowFrames[2] = Image.createImage("/weather/snow_3.png");
		} catch (Exception exception) {
		}

		// The flake count is width*speed/8; a 240-pixel-wide screen with speed 2 gives 60 flakes.
		this.flakeX = new int[this.width * this.speed / 8];
		this.flakeY = new int[this.flakeX.length];
		this.flakeFrame = new int[this.flakeX.length];
		this.flakeImages = new Image[this.flakeX.length];

		for (index = 0; index < this.flakeX.length; ++index) {
			this.flakeX[index] = Math.abs(this.random.nextInt(this.width));
			// Initial heights cover the whole screen, so the first frame already shows snow
			// everywhere instead of waiting for flakes to enter from the top.
			this.flakeY[index] = Math.abs(this.random.nextInt(this.height));
			this.flakeFrame[index] = Math.abs(this.random.nextInt(3));
			this.flakeImages[index] = this.snowFrames[this.flakeFrame[index]];
		}

		// running is set true only after all flake arrays are filled, just before the animation
		// thread starts.
		running = true;
		(new Thread(this)).start();
	}
}
