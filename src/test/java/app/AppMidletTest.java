/*
 * Checks the start-up path end to end on the headless emulator. A bare MainCanvas draws its
 * loading hint. The started midlet shows a canvas with the key hint and dark text near the middle.
 * A key then makes the AppContext screen current, with slot 1 emptied and the first item focused.
 * A DOWN key afterwards scrolls the page while the focus stays put. Each hint is checked by
 * comparing pixels against a reference image drawn where and how the hint is expected.
 */
package app;

import static app.ui.Phone.count;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import app.ui.AppContext;
import app.ui.MainCanvas;
import app.ui.Phone;
import app.ui.ScrollPane;
import app.ui.text.TextItem;

public class AppMidletTest {

	/** The bottom rows of the canvas, where the hint is drawn. */
	private static int[] hint(MainCanvas canvas) {
		// The canvas is painted into an offscreen image of its own size, so the result does not
		// depend on what the emulator currently shows.
		Image img = Image.createImage(canvas.getWidth(), canvas.getHeight());
		canvas.paint(img.getGraphics());
		return bottom(img);
	}

	private static int[] bottom(Image img) {
		// Only the bottom 30 rows are compared, which must cover the hint line drawn one font
		// height plus 5 pixels above the bottom.
		int w = img.getWidth(), h = 30;
		int[] rgb = new int[w * h];
		// Reads from y = height - 30 with scan length w, so rgb holds w * 30 pixels row by row.
		img.getRGB(rgb, 0, w, 0, img.getHeight() - h, w, h);
		return rgb;
	}

	/** The bottom rows of a white screen with only the given hint drawn. */
	private static int[] drawn(String s, int width, int height) {
		Image img = Image.createImage(width, height);
		Graphics g = img.getGraphics();
		Font font = Font.getDefaultFont();
		// The small font of the default face and style, drawn in black on a new mutable image,
		// which MIDP fills with white.
		font = Font.getFont(font.getFace(), font.getStyle(), Font.SIZE_SMALL);
		g.setFont(font);
		g.setColor(0);
		// Centres the string horizontally and puts its top one font height plus 5 pixels above the
		// bottom, anchored TOP | LEFT; the canvas must draw the hint at exactly this place.
		g.drawString(s, width / 2 - font.stringWidth(s) / 2, height - font.getHeight() - 5, Graphics.TOP | Graphics.LEFT);
		return bottom(img);
	}

	@Test
	public void waitsForAKeyThenShowsThePageWithItsFirstItemFocused() throws Exception {
		// Clears every slot and the focus of the singleton, so earlier tests leave nothing behind.
		AppContext screen = Phone.screen();
		MainCanvas loading = new MainCanvas();
		int w = loading.getWidth(), h = loading.getHeight();
		assertArrayEquals(drawn("Загрузка...", w, h), hint(loading));

		AppMidlet midlet = new AppMidlet();
		MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
		// The display may become current on another thread, hence the wait that follows.
		access.startApp();
		DisplayAccess display = access.getDisplayAccess();
		Phone.waitUntil(() -> display.getCurrent() != null);
		MainCanvas canvas = (MainCanvas) display.getCurrent();
		assertArrayEquals(drawn("Нажмите любую клавишу", w, h), hint(canvas));
		Image img = Image.createImage(w, h);
		canvas.paint(img.getGraphics());
		// Black pixels in a 40-row band around the vertical middle show that the notice text is
		// painted there.
		assertTrue(count(img, 0, h / 2 - 20, w, 40, 0x000000) > 0);
		// Read before the key, so the test can show slot 1 held a pane that the key then took
		// away.
		ScrollPane overlay = (ScrollPane) screen.getComponent(1);

		// KEY_NUM5 is not an arrow, so any key is enough to end the wait.
		display.keyReleased(Canvas.KEY_NUM5);
		Phone.waitUntil(() -> display.getCurrent() == screen);
		assertSame(screen, display.getCurrent());
		assertNull(screen.getComponent(1));
		TextItem first = (TextItem) screen.getFocused();
		assertTrue(first.isFocused());
		assertNotNull(overlay);

		ScrollPane page = (ScrollPane) screen.getComponent(0);
		// Painting validates the slot components, so the page has its sizes before the scroll is
		// checked.
		Phone.paintScreen();
		display.keyReleased(screen.getKeyCode(Canvas.DOWN));
		Phone.waitUntil(() -> page.getScrollY() > 0);
		assertTrue(page.getScrollY() > 0);
		assertSame(first, screen.getFocused());
	}
}
