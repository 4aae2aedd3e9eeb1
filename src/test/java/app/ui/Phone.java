package app.ui;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

/**
 * Starts MicroEmulator once, without a display, and reads painted pixels.
 */
public final class Phone {

	private static boolean started;

	/**
	 * Returns the screen with its slots emptied and nothing focused.
	 */
	public static AppContext screen() {
		// The emulator is started once per JVM; the screen instance is kept between tests.
		if (!started) {
			org.microemu.app.Headless.main(new String[0]);
			started = true;
		}
		AppContext appc = AppContext.getInstance();
		// 8 is the slot count of AppContext.
		for (int i = 0; i < 8; i++) appc.setComponent(i, null);
		appc.setFocus(null);
		return appc;
	}

	/**
	 * Paints the component into a new image of the given size.
	 */
	public static Image paint(Component c, int width, int height) {
		Image img = Image.createImage(width, height);
		c.paint(img.getGraphics());
		return img;
	}

	public static Image paintScreen() {
		AppContext appc = AppContext.getInstance();
		Image img = Image.createImage(appc.getWidth(), appc.getHeight());
		appc.paint(img.getGraphics());
		return img;
	}

	/**
	 * Waits up to two seconds for what the phone or a timer does apart.
	 */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Returns after two seconds even when the condition never holds, so callers assert it
		// afterwards.
		long end = System.currentTimeMillis() + 2000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(5);
	}

	/** The colour of a pixel as 0xRRGGBB. */
	public static int pixel(Image img, int x, int y) {
		int[] rgb = new int[1];
		img.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Drops the alpha byte so colours compare as 0xRRGGBB.
		return rgb[0] & 0xFFFFFF;
	}

	/** The number of pixels of the given colour in a rectangle. */
	public static int count(Image img, int x, int y, int w, int h, int color) {
		int[] rgb = new int[w * h];
		img.getRGB(rgb, 0, w, x, y, w, h);
		int n = 0;
		for (int i = 0; i < rgb.length; i++) {
			if ((rgb[i] & 0xFFFFFF) == color) n++;
		}
		return n;
	}
}
