/*
 * Checks that ColorParser turns CSS colour text, read through a CssTokenizer, into 0xRRGGBB
 * integers, clamps channels, and maps alignment words to integer codes.
 */
package html.css;

import static org.junit.Assert.assertEquals;

import html.css.color.ColorParser;
import html.css.parser.CssTokenizer;

import org.junit.Test;

public class ColorParserTest {

	/**
	 * A fresh tokenizer per call means each string is parsed from its start.
	 */
	private static int parse(String css) {
		return ColorParser.parseColor(new CssTokenizer(css));
	}

	@Test
	public void parsesCssColours() {
		assertEquals(0xFFCC00, parse("  #fc0; color: red"));
		assertEquals(0xFFCC00, parse("#ffcc00"));
		assertEquals(0xFFCC00, parse("rgb(255, 204, 0)"));
		// Percentages scale to 255, so 80% gives 204, which is 0xCC.
		assertEquals(0xFFCC00, parse("rgb(100%, 80%, 0%)"));
		assertEquals(0xFF0000, parse("RED"));
		assertEquals(0xFF000000, parse("transparent"));
		// An unrecognised word gives the same 0xFF000000 as transparent.
		assertEquals(0xFF000000, parse("nocolour"));

		// the hexadecimal colour is read, and what follows comes next
		CssTokenizer css = new CssTokenizer("#fc0 red");
		// Both calls share one tokenizer, so the second reads the token after the hex colour.
		assertEquals(0xFFCC00, ColorParser.parseColor(css));
		assertEquals(0xFF0000, ColorParser.parseColor(css));
	}

	@Test
	public void clampsChannelsTo0To255() {
		// 300 clamps to 255 and -5 clamps to 0.
		assertEquals(0xFF0000, parse("rgb(300, -5, 0)"));
	}

	@Test
	public void parsesAlignmentWords() {
		// Matching ignores case.
		assertEquals(2, ColorParser.parseHorizontalAlign("Right"));
		assertEquals(1, ColorParser.parseHorizontalAlign("middle"));
		assertEquals(1, ColorParser.parseHorizontalAlign("center"));
		assertEquals(4, ColorParser.parseHorizontalAlign("left"));
		assertEquals(32, ColorParser.parseVerticalAlign("middle"));
		assertEquals(16, ColorParser.parseVerticalAlign("bottom"));
		assertEquals(8, ColorParser.parseVerticalAlign("top"));
	}
}
