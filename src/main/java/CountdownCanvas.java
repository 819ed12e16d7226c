/*
 * Draws a full-screen countdown to the next new-year date and keeps it moving. The constructor
 * sets up fonts, device key codes, the first background and a worker thread. run, on that worker,
 * recomputes the days and the time to midnight, fades the text colour and about every 15 s starts
 * a BackgroundLoader, which toggles the static flip and offset that loadBackground and paint read.
 * paint layers the photo or the background, the badge, the snow overlay, six outlined countdown
 * rows and a small footer. KeyPressed collects digits and acts on '#'. lastTick is shared by the
 * photo timeout, the background timer and BackgroundLoader.
 */
import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import teldetec.microedition.lcdui.Canvas;

public final class CountdownCanvas extends Canvas implements Runnable
{


    private static String noteToReader = "Ну и шо ты тут ищеш? Мама не учила не рыться в чужих вещах? Если чего надо,спроси у меня,я человек не жадный)";

    /**
     * Starts at 0, so the first updateFps call measures the whole clock value as its delta and
     * publishes at once.
     */
    private static long lastFrameTime = 0;
    private static int fps = 0;
    private static int frameCount = 0;
    private static long elapsedMs = 0; // Time accumulated since the last FPS update
    /**
     * Counts calls and adds up the time between them. Once at least 1000 ms have gathered, the
     * count becomes fps and both tallies restart, so the returned value changes only about once a
     * second. Example: 30 calls spread over 1010 ms publish fps 30.
     */
    private static int updateFps() {

        final long now = System.currentTimeMillis();
        final long delta = now - lastFrameTime; lastFrameTime = now;

        elapsedMs = elapsedMs + delta;
        frameCount++;

        if (elapsedMs >= 1000) {
        fps = frameCount;
        frameCount = 0;
        elapsedMs = 0; // Reset elapsed time
    }
        noteToReader += "";

        return fps;
    }


    public CountdownCanvas()
    {
        message = "";
        colorR = 0;
        colorG = 0;
        colorB = 0;
        fadeIn = true;
        showBadge = false;
        showPhoto = false;
        lastTick = (int) System.currentTimeMillis();
        bigFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        worker = new Thread(this);
        overlay = null;
		shadowEnabled = true;
        inputYearMode = false;
        previousImage = null;
        nextImage = null;
		calc = new DateCalculator();
        calendar = Calendar.getInstance();
        // The time left until midnight. For example, 22:15:40 gives 1:44:19.
        hoursLeft = 23 - calendar.get(Calendar.HOUR_OF_DAY);
        minutesLeft = 59 - calendar.get(Calendar.MINUTE);
        secondsLeft = 59 - calendar.get(Calendar.SECOND);
        calc.updateDate();
        currentDay = calc.day;
        calc.updateDate();
        currentMonth = calc.month;
        calc.updateDate();
        currentYear = calc.year;
        // The target date is day 1 of month 0 in targetYear.
        targetDay = 1;
        targetMonth = 0;
        targetYear = currentYear + 1;
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
        // Each probe that finds its class overwrites both keys, so on a device with several of
        // these classes the last match wins. With none of them, the defaults -6 and -7 stay.
        try
        {
            Class.forName("com.motorola.io.file.FileConnection");
            keySms = -21;
            keyExit = -22;
        }
        catch(Throwable throwable) { }
        try
        {
            Class.forName("com.motorola.io.FileConnection");
            keySms = 21;
            keyExit = 22;
        }
        catch(Throwable throwable) { }
        try
        {
            Class.forName("com.siemens.mp.io.File");
            keySms = -1;
            keyExit = -4;
        }
        catch(Throwable throwable) { }
        try
        {
            Class.forName("com.siemens.mp.io.file.FileConnection");
            keySms = -1;
            keyExit = -4;
        }
        catch(Throwable throwable) { }
        // A failure leaves overlay null, and paint then skips the snow.
        try {
            overlay = new SnowCanvas();
        } catch(Exception e)
        {
        }
        // All twelve paths, /bg/0.jpg to /bg/11.jpg, are filled, though the random picks here and
        // in loadBackground use only indices 0 to 5.
        for(int i = 0; i < backgroundPaths.length; i++)
            backgroundPaths[i] = "/bg/".concat(String.valueOf(i)).concat(".jpg");

        try
        {
            // This picture becomes the old half of the first composed background. If loading fails
            // it stays null.
            previousImage = ImageScaler.scaleImage(Image.createImage(backgroundPaths[new Random().nextInt(6)]), width, height);
        }
        catch(Exception e) { }
        // flip is still 1 here, so the new picture goes on the left half, and offset 0 shows it
        // straight away.
        background = loadBackground();
        // These ten calls only feed updateFps before the worker starts; repaint only requests a
        // paint.
        for(int i = 0; i < 10; i++)
        {
            updateFps();
            repaint();
        }

        // The first of the eleven calls publishes fps 1 (see lastFrameTime) and resets the count.
        // Unless the ten rapid calls span a full second, this call still returns 1, so frameDelay,
        // the BackgroundLoader step pause in ms, is normally 1.
        frameDelay = updateFps();
        // Until destroyApp drops the display, the worker recomputes the countdown and requests a
        // repaint about every 10 ms.
        worker.setPriority(Thread.MAX_PRIORITY);
        worker.start();
    }
	
	
	
	/**
	 * Picks a random picture index from 0 to 5 other than the previous one, waiting 100 ms per
	 * draw and 500 ms after each load, and retries while the scaled image is null. Any exception
	 * ends the search with nextImage as it stood. It then returns a 2*width image holding both
	 * pictures, ordered by flip, and makes the new picture the next call's old one.
	 */
	public final Image loadBackground()
    {
        try
        {
            nextImage = null;
            int i;
            do
            {
                do
                {
                    i = (new Random()).nextInt(6);
                    try
                    {
                        Thread.sleep(100L);
                    }
                    catch(InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                } while(lastIndex == i);
                lastIndex = i;
                nextImage = ImageScaler.scaleImage(Image.createImage(backgroundPaths[lastIndex]), width, height);
                try
                {
                    Thread.sleep(500L);
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
            } while(nextImage == null);
        }
        catch(Exception exception) { }
        // Each half starts exactly at x 0 or x width.
        if(flip == 0)
        {
			// With flip 0 the old picture is on the left and the new one on the right, so
			// BackgroundLoader slides offset from 0 to -width. flip 1 mirrors this and slides from
			// -width to 0. width << 1 is width*2, e.g. 240 pixels for a 120-wide screen.
			Image image = Image.createImage(width << 1, height);
            Graphics graphics = image.getGraphics();
            graphics.drawImage(previousImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(nextImage, width, 0, Graphics.TOP | Graphics.LEFT);
            previousImage = nextImage;
            return image;
        } else
        {
			Image image = Image.createImage(width << 1, height);
            Graphics graphics = image.getGraphics();
            graphics.drawImage(nextImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(previousImage, width, 0, Graphics.TOP | Graphics.LEFT);
            previousImage = nextImage;
            return image;
        }
    }
	

    public final void paint(Graphics graphics)
    {
        // While the photo is shown it replaces the whole frame.
        if(showPhoto && photo != null)
        {
            graphics.drawImage(photo, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
            return;
        }
        // Without a background image a vertical gradient is drawn instead.
        if(background == null)
        {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, width, height);
            int x1 = 0;
            int y1 = 0;
            int x2 = width;
            int y2 = height;
            int topColor = 0;
            int bottomColor = 0xFFFFFF;
            // These locals shadow the width and height fields until the end of this block.
            int width = x2 - x1;
            int height = y2 - y1;
            // Vertical gradient from black at the top to white at the bottom
            for(int i = 0; i < height; i++)
            {
                // ratio runs from height down to 0, which blends topColor into bottomColor. With height
                // 100, row 0 gets ratio 100 (pure black) and row 99 gets ratio 0 (pure white).
                int ratio = height * (height - 1 - i) / (height - 1);
                int lineColor = (((topColor >> 16 & 255) * ratio + (bottomColor >> 16 & 255) * (height - ratio)) / height << 16) | (((topColor >> 8 & 255) * ratio + (bottomColor >> 8 & 255) * (height - ratio)) / height << 8) | ((topColor & 255) * ratio + (bottomColor & 255) * (height - ratio)) / height;
                graphics.setColor(lineColor);
                graphics.drawLine(x1, y1 + i, x1 + width, y1 + i);
            }
        } else
        {
            // background is twice the screen width. offset, moved by BackgroundLoader, picks the
            // visible part; for example, -width shows the right half.
            graphics.drawImage(background, offset, 0, Graphics.TOP | Graphics.LEFT);
        }
        if(showBadge)
            graphics.drawImage(badge, width - badge.getWidth(), height - badge.getHeight(), 0);
        if(overlay != null)
        {
            overlay.paint(graphics);
            // update is called once per paint, so the snow advances at the repaint rate.
            overlay.update();
        }

        // The text colour comes from the fade in run.
        graphics.setColor(colorR, colorG, colorB);
        graphics.setFont(bigFont);
        // The six rows sit at k/7 of the height, raised by one font height.
        drawOutlinedText(graphics, "До Нового ".concat(String.valueOf(targetYear)).concat(" Года"), width / 2, height / 7 - bigFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
		drawOutlinedText(graphics, "дней:час:мин:сек", width / 2, height * 2 / 7 - bigFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
        // Only the time fields are padded: 5 days, 3 h, 7 min and 9 s read as 5:03:07:09.
        String s = new StringBuffer().append(daysLeft).append(":").append(padTwoDigits(hoursLeft)).append(":").append(padTwoDigits(minutesLeft)).append(":").append(padTwoDigits(secondsLeft)).toString();
        drawOutlinedText(graphics, s, width / 2, height * 3 / 7 - bigFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
		
		
		
        // Roman row. toRoman returns an empty string for 0, so 0 seconds leaves nothing after the
        // last colon.
        s = new StringBuffer(toRoman(daysLeft)).append(":").append(toRoman(hoursLeft)).append(":").append(toRoman(minutesLeft)).append(":").append(toRoman(secondsLeft)).toString();
        drawOutlinedText(graphics, s, width / 2, height * 4 / 7 - bigFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
		
		
		
        // Hex row; 23 hours show as 0x17.
        s = new StringBuffer("0x").append(Integer.toHexString(daysLeft)).append(":0x").append(Integer.toHexString(hoursLeft)).append(":0x").append(Integer.toHexString(minutesLeft)).append(":0x").append(Integer.toHexString(secondsLeft)).toString();
        drawOutlinedText(graphics, s, width / 2, height * 5 / 7 - bigFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
		
		
		
		// Binary row, unpadded; 5 shows as 101.
		s = new StringBuffer(Integer.toBinaryString(daysLeft)).append(":").append(Integer.toBinaryString(hoursLeft)).append(":").append(Integer.toBinaryString(minutesLeft)).append(":").append(Integer.toBinaryString(secondsLeft)).toString();
        drawOutlinedText(graphics, s, width / 2, height * 6 / 7 - bigFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
		graphics.setFont(smallFont);
        drawOutlinedText(graphics, "(r) Петров Иван", width / 2, height - smallFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Unless shadowEnabled is false, draws the text in a contrasting outline colour at six
     * one-pixel offsets around (x, y), then restores the current colour and draws the text on top.
     * The outline choice uses the luminance 0.3R+0.59G+0.11B on a 0 to 255 scale: below 102 it is
     * white, above 191.25 black, and in between either a gray rule or a hue-based colour applies.
     */
    private void drawOutlinedText(Graphics g, String text, int x, int y, int anchor)
    {
        int color = g.getColor();
        if(shadowEnabled)
        {
			int a = color >> 23 & 255;
            int red = color >> 16 & 255;
            int green = color >> 8 & 255;
            int blue = color & 255;
            // Example: pure red (255,0,0) gives 76.5, which is below 102, so the outline is white.
            float luminance = (float)red * 0.3F + (float)green * 0.59F + (float)blue * 0.11F;
			int outlineColor;
            if(luminance < 40F * 2.55F)
            {
                outlineColor = 0xFFFFFF;
            } else
            if(!(luminance <= 75F * 2.55F))
            {
                outlineColor = 0;
            } else
            {
				// Grayish means every channel is 101 to 155. For example, (128,128,128) has
				// luminance 128, which is at most 153, so it gets a white outline.
				if(!isGrayish(red) || !isGrayish(green) || !isGrayish(blue))

                {
                    // Standard HSV hue from max, min and each channel's distance from max, scaled
                    // to 0 up to below 1. Example: (200,100,100) has max 200 and min 100, red is
                    // the max, and the green and blue distances are both 1, so hue is 0.
                    float blueValue = (float)blue;
                    float greenValue = (float)green;
                    float redValue = (float)red;
                    float max = redValue;
                    if(redValue <= greenValue)
						max = greenValue;
                    if(blueValue > max)
						max = blueValue;
                    float min = redValue;
                    if(redValue > greenValue)
						min = greenValue;
                    if(blueValue < min)
						min = blueValue;
                    float saturation = 0.0F;
                    if(max != 0.0F)
						saturation = (max - min) / max;
                    float hue;
                    if(saturation == 0.0F)
                    {
                        hue = 0.0F;
                    } else
                    {
                        float redFromMax = (max - redValue) / (max - min);
                        float greenFromMax = (max - greenValue) / (max - min);
                        float blueFromMax = (max - blueValue) / (max - min);
						if(redValue == max)
                        {
                            hue = blueFromMax - greenFromMax;
                        } else
                        {
                            if(greenValue == max)
                            {
                                hue = (2.0F + redFromMax) - blueFromMax;
                            } else
                            {
                                hue = (4F + greenFromMax) - redFromMax;
                            }
                        }
                        hue /= 6F;
                        if(hue < 0.0F)
							hue++;

                    }
                    // Hue in degrees, 0 to 358. The bands around 0, 120 and 240 get fixed colours,
                    // and any other hue gets a colour built from powerOf of each channel.
                    int hueColor = (int)(359F * hue);
			        if(!(hueColor > 340 || hueColor >= 0 && hueColor < 20))
                    {
                        if(!(hueColor > 100 && hueColor < 140))
                        {
                            if(hueColor > 220 && hueColor < 259)
                                hueColor = 16776960;
							else
                                hueColor = (a << 23 | (int)(powerOf(255D, red) % 255D) << 16 | (int)(powerOf(255D, green) % 255D) << 8 | (int)(powerOf(255D, blue) % 255D));
                        } else
                        {
                            hueColor = 35723;
                        }
                    } else
                    {
                        hueColor = 16776960;
                    }
                    outlineColor = hueColor;
                } else
                if(luminance <= 60F * 2.55F)
                {
                    outlineColor = 0xFFFFFF;
                } else
                {
                    outlineColor = 0;
                }
            }
            // The outline colour is set only for these offset draws; the saved colour is restored
            // before the final draw.
            g.setColor(outlineColor);
            g.drawString(text, x, y - 1, anchor);
            g.drawString(text, x - 1, y - 1, anchor);
            g.drawString(text, x - 1, y, anchor);
            g.drawString(text, x, y + 1, anchor);
            g.drawString(text, x + 1, y + 1, anchor);
            g.drawString(text, x + 1, y, anchor);
        }
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Raises a to the power b by repeated multiplication; a b of 0 or below gives 1. Example:
     * powerOf(255, 2) is 65025.
     */
    private static double powerOf(double a, int b)
    {
        double powerResult = 1;
        for(int e = 0; e < b; e++)
            powerResult *= a;

        return powerResult;
    }

    /**
     * True for 101 to 155 inclusive; 100 and 156 fall outside.
     */
    private static boolean isGrayish(int i)
    {
        if(i > 100 && i < 156)
            return true;
        else
            return false;
    }

    /**
     * Prefixes a zero to one-character results: 7 becomes 07, while 12 and -5 stay as they are.
     */
    private static String padTwoDigits(int i)
    {
        String s = String.valueOf(i);
        if(s.length() < 2)
            s = "0".concat(s);
        return s;
    }

    /**
     * Builds the numeral place by place: one M per thousand, then the 500 or 900 step (D or CM),
     * the hundreds (C to CCC, or CD), the 50 or 90 step (L or XC), the tens (X to XXX, or XL) and
     * a table for the units. Values of 900 to 999 and 90 to 99 drop by 400 or 40 after CM or XC,
     * so the following remainders yield no extra D or L. Example: 1994 gives M and CM, then XC for
     * 94 and IV for 4, so MCMXCIV. 23 gives XXIII, and 0 gives an empty string.
     */
    private static String toRoman(int i)
    {
        String s = "";
        int thousands = i / 1000;
        String withThousands = String.valueOf(s);
        String thousandsText = "";
        for(int n = 0; n < thousands; n++)
        {
            String appended = String.valueOf(thousandsText).concat("M");
            thousandsText = appended;
        }

        withThousands = withThousands.concat(String.valueOf(thousandsText));
        int digit = (i %= 1000) / 500;
        if(i >= 900)
        {
            digit = 4;
            i -= 400;
        }
        String withFiveHundreds = String.valueOf(withThousands);
        String hundredsText = "";
        String hundredsPart;
        if(digit >= 4)
        {
            hundredsPart = "CM";
        } else
        {
            if(digit > 1 && digit < 4)
            {
                hundredsPart = "D";
                for(int n = 0; n < digit; n++)
                    hundredsPart = String.valueOf(hundredsPart).concat("C");

            } else
            {
                if(digit == 1)
                    hundredsPart = "D";
                else
                    hundredsPart = "";
            }
        }
        withFiveHundreds = withFiveHundreds.concat(String.valueOf(hundredsPart));
        digit = (i %= 500) / 100;
        hundredsPart = String.valueOf(withFiveHundreds);
        if(digit == 4)
        {
            hundredsText = "CD";
        } else
        {
            if(digit != 0 && digit < 4)
                for(int n = 0; n < digit; n++)
                {
                    String appended = String.valueOf(hundredsText).concat("C");
                    hundredsText = appended;
                }

            else
                hundredsText = "";
        }
        hundredsPart = hundredsPart.concat(String.valueOf(hundredsText));
        digit = (i %= 100) / 50;
        if(i >= 90)
        {
            digit = 4;
            i -= 40;
        }
        String withFifties = String.valueOf(hundredsPart);
        String tensText = "";
        String tensPart;
        if(digit >= 4)
        {
            tensPart = "XC";
        } else
        {
            if(digit > 1 && digit < 4)
            {
                tensPart = "L";
                for(int n = 0; n < digit; n++)
                    tensPart = String.valueOf(tensPart).concat("X");

            } else
            {
                if(digit == 1)
                    tensPart = "L";
                else
                    tensPart = "";
            }
        }
        withFifties = withFifties.concat(String.valueOf(tensPart));
        digit = (i %= 50) / 10;
        tensPart = String.valueOf(withFifties);
        if(digit == 4)
        {
            tensText = "XL";
        } else
        {
            if(digit != 0 && digit < 4)
                for(int n = 0; n < digit; n++)
                {
                    String appended = String.valueOf(tensText).concat("X");
                    tensText = appended;
                }

            else
                tensText = "";
        }
        tensPart = tensPart.concat(String.valueOf(tensText));
        digit = i % 10;
        String ones[] = new String[10];
        ones[0] = "";
        ones[1] = "I";
        ones[2] = "II";
        ones[3] = "III";
        ones[4] = "IV";
        ones[5] = "V";
        ones[6] = "VI";
        ones[7] = "VII";
        ones[8] = "VIII";
        ones[9] = "IX";
        String result = String.valueOf(tensPart).concat(String.valueOf(ones[digit]));
        return result;
    }

    /**
     * Loops on the worker every 10 ms until Main.instance.display is null. While the photo shows,
     * only the 2 s timeout is checked and repaint called. Otherwise it recomputes the countdown,
     * steps the text fade and may start a BackgroundLoader.
     */
    public final void run()
    {
        do
        {
            // The first pass clears showPhoto, so this loop body runs at most once. lastTick is
            // reset so the 15 s background timer starts over after the photo.
            while(Math.abs((int)System.currentTimeMillis() - lastTick) > 2000 && showPhoto)
            {
                showPhoto = false;
                lastTick = (int) System.currentTimeMillis();
            }
            if(!showPhoto)
            {
                photo = null;
                // The date is read again each tick, so the day count moves on when midnight passes.
                calc.updateDate();
                currentDay = calc.day;
                currentMonth = calc.month;
                currentYear = calc.year;
                // When compareDates returns a negative value for the target against today, the
                // count aims at targetYear + 1 without changing targetYear.
                if(DateCalculator.compareDates(targetDay, targetMonth, targetYear, currentDay, currentMonth, currentYear) < 0)
                    targetDisplayYear = targetYear + 1;
                else
                    targetDisplayYear = targetYear;
                int fromDay = currentDay;
                int fromMonth = currentMonth;
                int fromYear = currentYear;
                int toDay = targetDay;
                int toMonth = targetMonth;
                int toYear = targetDisplayYear;
                int sign = 1;
                // Order the two dates so the day count runs forward
                if(DateCalculator.compareDates(fromDay, fromMonth, fromYear, toDay, toMonth, toYear) > 0)
                {
                    int swap = fromDay;
                    fromDay = toDay;
                    toDay = swap;
                    swap = fromMonth;
                    fromMonth = toMonth;
                    toMonth = swap;
                    swap = fromYear;
                    fromYear = toYear;
                    toYear = swap;
                    sign = -1;
                }
                int days;
                // Months run 0 to 11, as the year-end date 31 of month 11 and the start date 1 of
                // month 0 show. Across years, the count is the days to 31 December plus 1, then
                // 365 or 366 for each full year between, then the days from 1 January to the end
                // date.
                if(fromYear != toYear)
                {
                    days = calc.daysBetween(fromDay, fromMonth, 31, 11, fromYear) + 1;
                    for(int year = fromYear + 1; year < toYear; year++)
                    {
                        days += 365;
                        if(calc.isLeapYear(year))
                            days++;
                    }
                    days = days + calc.daysBetween(1, 0, toDay, toMonth, toYear);
                } else
                {
                    days = calc.daysBetween(fromDay, fromMonth, toDay, toMonth, fromYear);
                }
                // One day is taken off because the rest of today is shown by the hours, minutes
                // and seconds to midnight. sign makes the count negative when the dates were
                // swapped.
                daysLeft = sign * days - 1;
                // getInstance gives a calendar set to the current time, so the three fields below
                // come from one reading.
                calendar = Calendar.getInstance();
                hoursLeft = 23 - calendar.get(Calendar.HOUR_OF_DAY);
                minutesLeft = 59 - calendar.get(Calendar.MINUTE);
                secondsLeft = 59 - calendar.get(Calendar.SECOND);
                // Each tick raises red, then green once red is 255, then blue once both are. After
                // all three reach 255 the direction flips and they fall in the same order. That is
                // 765 steps each way, at least 7.65 s at 10 ms per tick.
                if(fadeIn)
                {
                    if(colorR < 0xff)
                        colorR++;
                    if(colorG < 0xff && colorR == 0xff)
                        colorG++;
					if(colorB < 0xff && colorR == 0xff && colorG == 0xff)
                        colorB++;
                    if(colorR >= 0xff && colorG >= 0xff && colorB >= 0xff)
                    {
                        colorR = 0xff;
                        colorG = 0xff;
                        colorB = 0xff;
                        fadeIn = false;
                    }
                } else
                {
                    if(colorR > 0)
                        colorR--;
                    if(colorG > 0 && colorR == 0)
                        colorG--;
                    if(colorB > 0 && colorR == 0 && colorG == 0)
                        colorB--;
                    if(colorR <= 0 && colorG <= 0 && colorB <= 0)
                    {
                        colorR = 0;
                        colorG = 0;
                        colorB = 0;
                        fadeIn = true;
                    }
                }
                // lastTick is reset here before the loader starts, so at most one loader starts
                // per 15 s. The loader resets it again after its slide, so the next change comes
                // 15 s after the slide ends.
                if(Math.abs(lastTick - (int) System.currentTimeMillis()) > 15000)
                {
                    lastTick = (int) System.currentTimeMillis();
                    Thread loader = new BackgroundLoader(this);
                    loader.setPriority(Thread.MIN_PRIORITY);
                    loader.start();
                }
            }
            // A repaint is requested even while the photo shows.
            repaint();
            try
            {
                Thread.sleep(10L);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        } while(Main.instance.display != null);
    }
	
	
	
	
	
	
    protected final void KeyReleased(int key)
    {
    }
    protected final void keyRepeated(int key)
    {
    }
    /**
     * Digits build up in input until '#' acts on it. Any exception, including a year too long for
     * an int, is swallowed and clears input.
     */
    public final void KeyPressed(int key)
    {
        try
        {
            // message is filled with the full countdown text before SmsForm is created.
            if(key == keySms)
            {
                message = new StringBuffer("До Нового ").append(targetYear).append(" Года осталось ").append(daysLeft).append(" дней,").append(hoursLeft < 10 ? "0" : "").append(hoursLeft).append(" часов,").append(minutesLeft < 10 ? "0" : "").append(minutesLeft).append(" минут,").append(secondsLeft < 10 ? "0" : "").append(secondsLeft).append(" секунд").toString();
                new SmsForm();
            }
            // Exit goes through Main.instance.destroyApp, and the worker loop ends once display is
            // null.
            if(key == keyExit)
                Main.instance.destroyApp(true);
            // Each digit key appends to the static input; other keys leave it unchanged.
            if(key == KEY_NUM0)
                input = String.valueOf(input).concat("0");
            if(key == KEY_NUM1)
                input = String.valueOf(input).concat("1");
            if(key == KEY_NUM2)
                input = String.valueOf(input).concat("2");
            if(key == KEY_NUM3)
                input = String.valueOf(input).concat("3");
            if(key == KEY_NUM4)
                input = String.valueOf(input).concat("4");
            if(key == KEY_NUM5)
                input = String.valueOf(input).concat("5");
            if(key == KEY_NUM6)
                input = String.valueOf(input).concat("6");
            if(key == KEY_NUM7)
                input = String.valueOf(input).concat("7");
            if(key == KEY_NUM8)
                input = String.valueOf(input).concat("8");
            if(key == KEY_NUM9)
                input = String.valueOf(input).concat("9");
            if(key == KEY_POUND)
            {
                // A year entered after the year-mode code is applied before the code checks below,
                // and only a year above currentYear is kept. The same digits then reach those
                // checks, so unless they match a code they also show the photo.
                if(inputYearMode)
                {
                    inputYearMode = false;
                    int year;
                    if((year = Integer.parseInt(input.trim())) > currentYear)
                        targetYear = year;
                }
                // The fixed codes switch the badge or arm year entry. Any other entry, even an
                // empty one, shows /use.jpg scaled to the screen for about 2 s, unless the photo
                // is already up.
                if(input.equals("6399327"))
                    showBadge = true;
                else
					if(input.equals("73738"))
                    showBadge = false;
                else
					if(input.equals("7389327"))
                    inputYearMode = true;
                else
					if(!showPhoto)
                {
                    showPhoto = true;
                    // lastTick starts the 2 s photo timeout in run.
                    lastTick = (int) System.currentTimeMillis();
                    try
                    {
                        photo = ImageScaler.scaleImage(Image.createImage("/use.jpg"), width, height);
                    }
                    catch(Exception e) { }
                }
                if(showBadge)
                    badge = Image.createImage("/".concat(String.valueOf((targetYear - 1900) % 12)).concat(".png"));
                input = "";
            }
        }
        catch(Exception e)
        {
            input = "";
        }
    }

    public String message;
    private int colorR;
    private int colorG;
    private int colorB;
    private boolean fadeIn;
    private boolean showBadge;
    private boolean showPhoto;
    /**
     * Package-private so BackgroundLoader can restart the 15 s timer after a slide.
     */
    int lastTick;
    private Font bigFont;
    private Font smallFont;
    private Calendar calendar;
    private Thread worker;
    /**
     * Package-private; BackgroundLoader uses it as the slide distance.
     */
    int width;
    private int height;
    private SnowCanvas overlay;
    /**
     * 0 or 1. BackgroundLoader sets it before calling loadBackground, which reads it to order the
     * two halves.
     */
    public static int flip = 1;
    /**
     * The x position of the double-width background. BackgroundLoader steps it while paint reads
     * it.
     */
    public static int offset = 0;
    private static int lastIndex = 0;
    /**
     * The pause in ms between 10-pixel slide steps.
     */
    public static long frameDelay = 0L;
	
    public static Image background;
    private static Image badge;
    private static Image photo;
    private int daysLeft;
    private int hoursLeft;
    private int minutesLeft;
    private int secondsLeft;
	
    private static String backgroundPaths[] = new String[12];
	
    /**
     * Digits typed since the last '#'.
     */
    private static String input = "";
    private Image previousImage;
    private Image nextImage;
    private DateCalculator calc;
    /**
     * The target day and month stay 1 and 0; only the year changes, through KeyPressed.
     */
    private int targetDay;
    private int targetMonth;
    private int targetYear;
    private int currentDay;
    private int currentMonth;
    private int currentYear;
    private int targetDisplayYear;
	
    /**
     * Defaults, replaced in the constructor when a device-specific class is found.
     */
    private static int keySms = -6;
    private static int keyExit = -7;
    private boolean shadowEnabled;
    private boolean inputYearMode;
}
