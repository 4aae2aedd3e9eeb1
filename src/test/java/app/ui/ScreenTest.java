/*
 * Paints the AppContext singleton into offscreen images with Phone.paintScreen and checks single
 * pixels. It covers slot order, clipping of children, borders, layout sizes, ScrollPane clamping,
 * and sprites that the screen advances on its 40 ms timer. Colours are compared as 0xRRGGBB, and
 * the screen background is white from Settings.
 */
package app.ui;

import static app.ui.Phone.count;
import static app.ui.Phone.paintScreen;
import static app.ui.Phone.pixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import app.ui.text.BlinkLabel;
import app.ui.text.SlideEffect;
import app.ui.text.TextItem;

public class ScreenTest {

	private AppContext appc;

	@Before
	public void start() {
		appc = Phone.screen();
	}

	private static Container box(int x, int y, int w, int h, int color) {
		// A container with a fixed position, preferred size and background, where 0xFF000000
		// stands for a transparent background.
		Container c = new Container();
		c.setPosition(x, y);
		c.setPreferredSize(w, h);
		c.setBgColor(color);
		return c;
	}

	@Test
	public void paintsSlotsInOrderEachChildClippedToItself() {
		Container root = new Container();
		root.setBgColor(0xFF0000);
		Container small = box(10, 10, 20, 20, 0x0000FF);
		// A 40x40 green child of a 20x20 box is clipped to its parent: 15,15 is green and 35,35
		// shows the red root.
		small.add(box(0, 0, 40, 40, 0x00FF00));
		root.add(small);
		// The transparent box at 40,10 lets the root's red show at 45,15.
		root.add(box(40, 10, 20, 20, 0xFF000000));
		// Slot 1 is set before slot 0, so the yellow box painted on top shows that painting goes
		// by slot number, not by the order of the calls.
		appc.setComponent(1, box(100, 100, 10, 10, 0xFFFF00));
		appc.setComponent(0, root);

		Image img = paintScreen();
		// A root with no preferred size is expected to take the screen width.
		assertEquals(appc.getWidth(), root.getWidth());
		assertEquals(0x00FF00, pixel(img, 15, 15));
		assertEquals(0xFF0000, pixel(img, 35, 35));
		assertEquals(0xFF0000, pixel(img, 45, 15));
		assertEquals(0xFFFF00, pixel(img, 105, 105));
		assertEquals(0xFF0000, pixel(img, 0, 0));

		root.setBordered(true);
		// The border is painted in border.color 0x808080 at the corner, and turning it off brings
		// back the red.
		assertEquals(0x808080, pixel(paintScreen(), 0, 0));
		root.setBordered(false);
		assertEquals(0xFF0000, pixel(paintScreen(), 0, 0));
	}

	@Test
	public void layoutsSizeTheChildrenAndGrowTheContainer() {
		Container root = new Container();
		Container sized = box(10, 20, 30, 10, 0);
		TextItem item = new TextItem("aaaa", 50);
		item.setPosition(0, 300);
		root.add(sized);
		root.add(item);
		root.validate();
		assertEquals(30, sized.getWidth());
		assertEquals(10, sized.getHeight());
		assertEquals(50, item.getWidth());
		// "aaaa" is one 14-high line in the default font, and the root must enclose the item at y
		// 300: 300 + 14 = 314.
		assertEquals(14, item.getHeight());
		assertEquals(appc.getWidth(), root.getWidth());
		assertEquals(314, root.getHeight());

		Container grid = new Container(new GridLayout());
		grid.setPreferredSize(40, 30);
		Container cell = box(5, 5, 5, 5, 0);
		grid.add(cell);
		grid.validate();
		// GridLayout gives its single cell the whole 40x30 grid at x 0, ignoring the cell's own
		// position and size.
		assertEquals(0, cell.getX());
		assertEquals(40, cell.getWidth());
		assertEquals(30, cell.getHeight());

		// a grid with no preferred size encloses its cell: in a pane it scrolls
		Container cells = new Container(new GridLayout());
		cells.add(box(0, 0, 30, 200, 0));
		ScrollPane pane = new ScrollPane(cells, 0);
		pane.setPreferredSize(100, 50);
		pane.validate();
		pane.scrollTo(0, 1000);
		// The content's height is its 200-high cell, so scrollTo clamps to 200 - 50 = 150.
		assertEquals(150, pane.getScrollY());
	}

	/** A 100x50 pane over content 200 high, blue from 100 to 120. */
	private ScrollPane pane() {
		Container content = new Container();
		content.add(box(0, 100, 100, 20, 0x0000FF));
		content.add(box(0, 180, 100, 20, 0x00FF00));
		ScrollPane pane = new ScrollPane(content, 0);
		pane.setPreferredSize(100, 50);
		appc.setComponent(0, pane);
		// Painting validates the pane, which sets the page step and lays out the content before
		// any scroll.
		paintScreen();
		return pane;
	}

	@Test
	public void scrollPaneScrollsWithinItsContentAndShowsTheScrolledPlace() {
		ScrollPane pane = pane();
		pane.scrollTo(0, 1000);
		// 1000 is clamped to 200 - 50 = 150, and negative positions are clamped to 0.
		assertEquals(150, pane.getScrollY());
		pane.scrollTo(-5, -5);
		assertEquals(0, pane.getScrollX());
		assertEquals(0, pane.getScrollY());

		pane.scrollTo(0, 100);
		Image img = paintScreen();
		// Scrolled to 100, the blue box at 100 to 120 shows in view rows 0 to 20. Row 25 is the
		// white content background. Row 85 lies below the 50-high pane.
		assertEquals(0x0000FF, pixel(img, 5, 5));
		assertEquals(0xFFFFFF, pixel(img, 5, 25));
		assertEquals(0xFFFFFF, pixel(img, 5, 85));
	}

	@Test
	public void slideEffectScrollsInThreeStepsAndStopsAtTheEnd() throws InterruptedException {
		ScrollPane pane = pane();
		// Each advance is expected to add 50 to the scroll, reaching 150 after three steps and
		// then to stop running.
		SlideEffect slide = new SlideEffect(pane, 0, 0, 0, 150);
		for (int step = 1; step <= 3; step++) {
			Thread.sleep(45);
			assertTrue(slide.advance());
			assertEquals(50 * step, pane.getScrollY());
		}
		assertFalse(slide.isRunning());

		// run by the screen, painted in the pane's place until it ends
		slide = new SlideEffect(pane, 0, 0, 0, 300);
		// start sets pane.sprite, so the sprite is painted in the pane's place. The timer clears
		// pane.sprite once the sprite ends. scrollTo clamps the 300 to 150.
		appc.start(slide);
		assertSame(slide, pane.sprite);
		Phone.waitUntil(() -> pane.sprite == null);
		assertNull(pane.sprite);
		assertEquals(150, pane.getScrollY());
	}

	@Test
	public void aSpriteEndsOnlyOnceTheScreenIsPainted() throws InterruptedException {
		Container box = box(0, 0, 10, 10, 0);
		appc.setComponent(0, box);
		boolean[] endedWhilePainted = new boolean[1];
		// The sprite holds paint for up to 200 ms while watching box.sprite. advanceSprites and
		// paint both lock the screen, so the timer cannot remove the sprite during paint.
		Sprite slow = new Sprite(box) {
			volatile boolean painted;
			public boolean advance() {
				return false;
			}
			// The sprite reports its end as soon as it has been painted, so it is removed on the
			// first timer tick after paint returns.
			public boolean isRunning() {
				return !painted;
			}
			public void paint(Graphics g) {
				painted = true;
				long end = System.currentTimeMillis() + 200;
				while (box.sprite == this && System.currentTimeMillis() < end) Thread.yield();
				endedWhilePainted[0] = box.sprite != this;
			}
		};
		appc.start(slow);
		paintScreen();
		assertFalse(endedWhilePainted[0]);
		Phone.waitUntil(() -> box.sprite == null);
		assertNull(box.sprite);
	}

	@Test
	public void blinkLabelIsInvertedAfterTheFirstTickAndGoneAfterTheThird() throws InterruptedException {
		// A BlinkLabel has no target, so the screen paints it over the slots at its own position,
		// here 60x20.
		BlinkLabel label = new BlinkLabel("Hi");
		label.setWidth(60);
		label.setHeight(20);
		appc.start(label);
		Image img = paintScreen();
		// At first there is black text on white, and the corner 59,1 is white.
		assertTrue(count(img, 0, 0, 60, 20, 0x000000) > 0);
		assertEquals(0xFFFFFF, pixel(img, 59, 1));

		// After a tick, 59,1 turns black as the label is inverted; later it turns white again, and
		// no black is left once the label is gone.
		Phone.waitUntil(() -> pixel(paintScreen(), 59, 1) == 0x000000);
		assertEquals(0x000000, pixel(paintScreen(), 59, 1));
		Phone.waitUntil(() -> pixel(paintScreen(), 59, 1) == 0xFFFFFF);
		assertEquals(0, count(paintScreen(), 0, 0, 60, 20, 0x000000));
	}
}
