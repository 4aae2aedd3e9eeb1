/*
 * Checks text layout and painting: CssTokenizer.wrap line breaking; TextItem and TextLabel
 * wrapping, indenting, highlighting and hit testing; and Popup styles, checked states and key
 * handling. The expected figures rest on the default font measured in the class comment. HIGHLIGHT
 * matches link.active.bg.color.
 */
package app.ui.text;

import static app.ui.Phone.count;
import static app.ui.Phone.paint;
import static app.ui.Phone.pixel;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import html.css.parser.CssTokenizer;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import app.ui.AppContext;
import app.ui.Phone;

/**
 * Default font here: 14 pixels high, "aaaa" 28 wide, a space 4.
 */
public class TextTest {

	private static final int HIGHLIGHT = 0x3399FF;

	private Font font;

	@Before
	public void start() {
		Phone.screen();
		font = Font.getDefaultFont();
	}

	@Test
	public void wrapBreaksAtSpacesAndCutsLongWords() {
		// "aaaa" fits the 30-wide first line, but "aaaa aaaa" at 60 does not. The other lines are
		// 60 wide and 28 + 4 + 28 = 60 fits exactly, so line two holds two words.
		Vector lines = CssTokenizer.wrap("aaaa aaaa aaaa", font, 30, 60);
		assertEquals(2, lines.size());
		assertEquals("aaaa", lines.elementAt(0));
		assertEquals("aaaa aaaa", lines.elementAt(1));

		// Ten a's are 70 wide: the cut loop takes off 4 a's (28 <= 30) twice, leaving "aa" as the
		// third line.
		lines = CssTokenizer.wrap("aaaaaaaaaa", font, 30, 30);
		assertEquals(3, lines.size());
		assertEquals("aaaa", lines.elementAt(0));
		assertEquals("aa", lines.elementAt(2));

		// Null text gives an empty vector.
		assertEquals(0, CssTokenizer.wrap(null, font, 30, 30).size());
	}

	@Test
	public void textItemWrapsIndentsAndHighlightsItsRow() {
		Image bullet = Image.createImage(6, 6);
		Graphics g = bullet.getGraphics();
		g.setColor(0xFF0000);
		g.fillRect(0, 0, 6, 6);
		// first line 100 - 5 - 20 - 6 = 69 wide, the others 94
		TextItem item = new TextItem("aaaa aaaa aaaa aaaa", 100, 20, bullet);
		item.validate();
		// "aaaa aaaa" (60) fits the 69-wide first line and the last word fits the 94-wide second,
		// so there are two 14-high lines.
		assertEquals(28, item.getHeight());

		Image img = paint(item, 100, 28);
		// The red bullet is drawn at the left edge near the top.
		assertEquals(0xFF0000, pixel(img, 2, 6));
		// the first line starts after the image and the indent
		assertEquals(0, count(img, 6, 0, 20, 14, 0x000000));
		assertTrue(count(img, 6, 14, 20, 14, 0x000000) > 0);
		assertEquals(0xFFFFFF, pixel(img, 99, 1));

		item.setFocused(true);
		img = paint(item, 100, 28);
		// When focused, the highlight fills both rows out to the right edge.
		assertEquals(HIGHLIGHT, pixel(img, 99, 1));
		assertEquals(HIGHLIGHT, pixel(img, 99, 27));

		// contains only over the text: not the indent nor past the last line
		assertFalse(item.contains(10, 3));
		assertTrue(item.contains(40, 3));
		assertTrue(item.contains(90, 3));
		assertFalse(item.contains(90, 20));

		item.setText("aaaa");
		// The size follows the new text without another validate: one 14-high line.
		assertEquals(14, item.getBorderWidth());
		assertEquals(14, item.getHeight());
	}

	@Test
	public void textLabelHighlightsBehindItsText() {
		TextLabel label = new TextLabel("aaaa aaaa aaaa", 70);
		label.validate();
		// At 70 wide, "aaaa aaaa" (60) fits and the third word goes to line two, 28 high.
		assertEquals(28, label.getHeight());

		label.setFocused(true);
		Image img = paint(label, 70, 28);
		// The highlight lies only behind the text: 3,0 is highlighted, while 69,0 past line one
		// and 40,14 past the 28-wide "aaaa" of line two stay white.
		assertEquals(HIGHLIGHT, pixel(img, 3, 0));
		assertEquals(0xFFFFFF, pixel(img, 69, 0));
		assertEquals(0xFFFFFF, pixel(img, 40, 14));

		label.setText("aaaa");
		assertEquals(14, label.getBorderWidth());
		assertEquals(14, label.getHeight());
	}

	private static Image render(byte style, String text, boolean focused, boolean checked) {
		// Style 1 is built with the no-argument constructor, so that constructor is checked as
		// style 1.
		Popup p = style == 1 ? new Popup() : new Popup(style);
		p.setText(text);
		p.setChecked(checked);
		p.setPreferredSize(80, 24);
		p.validate();
		p.setFocused(focused);
		return paint(p, 80, 24);
	}

	private static int[] pixels(Image img) {
		int[] rgb = new int[80 * 24];
		img.getRGB(rgb, 0, 80, 0, 0, 80, 24);
		return rgb;
	}

	@Test
	public void popupStylesShowTheirText() {
		byte[] styles = {1, 4, 5, 6, 7, 8};
		for (int i = 0; i < styles.length; i++) {
			int[] ab = pixels(render(styles[i], "Ab", false, false));
			int[] xyz = pixels(render(styles[i], "Xyz", false, false));
			// Each style must paint different pixels for different texts, which shows its text is
			// drawn.
			assertFalse("style " + styles[i], Arrays.equals(ab, xyz));
		}

		// a new text after painting is shown, not the old lines
		Popup p = new Popup();
		p.setText("Ab");
		p.setPreferredSize(80, 24);
		p.validate();
		paint(p, 80, 24);
		p.setText("Xyz");
		// After one paint, a new text must render just as a fresh popup with that text does.
		assertArrayEquals(pixels(render((byte) 1, "Xyz", false, false)), pixels(paint(p, 80, 24)));

		// without a preferred size, the height it is validated to
		p = new Popup((byte) 8);
		p.setText("Ab");
		p.validate();
		// Without a preferred size, the border width must equal the validated height.
		assertEquals(p.getHeight(), p.getBorderWidth());
	}

	@Test
	public void popupShowsItsCheckedState() {
		// radio: the dot in the middle
		assertEquals(0xFFFFFF, pixel(render((byte) 2, null, false, false), 40, 12));
		// Style 2 shows a dot at the centre only when checked. Style 3 shows bg.default.color
		// 0xC0C0C0 at the centre when unchecked and black when checked.
		assertEquals(0x000000, pixel(render((byte) 2, null, false, true), 40, 12));
		// check box: the mark inside the box
		assertEquals(0xC0C0C0, pixel(render((byte) 3, null, false, false), 40, 12));
		assertEquals(0x000000, pixel(render((byte) 3, null, false, true), 40, 12));
		// list row: checked, focused
		assertEquals(0xE0E0E0, pixel(render((byte) 4, "a", false, true), 79, 1));
		assertEquals(HIGHLIGHT, pixel(render((byte) 4, "a", true, true), 79, 1));
	}

	@Test
	public void popupUpAndDownToggleFocus() {
		Popup p = new Popup((byte) 8);
		int down = AppContext.getCanvas().getKeyCode(Canvas.DOWN);
		// DOWN sent straight to onKeyPressed turns the focus on, and a second DOWN turns it off
		// again.
		p.onKeyPressed(down);
		assertTrue(p.isFocused());
		p.onKeyPressed(down);
		assertFalse(p.isFocused());
	}
}
