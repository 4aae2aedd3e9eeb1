/*
 * Converts alignment keywords into small integer codes and reads a CSS colour from a tokenizer
 * into a packed integer. A colour can come from hex notation, from rgb() notation with numbers or
 * percentages, or from a fixed table of names. All methods are static. They share only the name
 * table, which is filled once when the class loads.
 */
package html.css.color;

import html.css.parser.CssTokenizer;

import java.util.Hashtable;

public final class ColorParser {

	// Named HTML colours mapped to their RGB values
	private static Hashtable namedColors = new Hashtable();

	static {
		namedColors.put("black", new Integer(0x000000));
		namedColors.put("green", new Integer(0x008000));
		namedColors.put("silver", new Integer(0xC0C0C0));
		namedColors.put("lime", new Integer(0x00FF00));
		namedColors.put("gray", new Integer(0x808080));
		namedColors.put("olive", new Integer(0x808000));
		namedColors.put("white", new Integer(0xFFFFFF));
		namedColors.put("yellow", new Integer(0xFFFF00));
		namedColors.put("maroon", new Integer(0x800000));
		namedColors.put("navy", new Integer(0x000080));
		namedColors.put("red", new Integer(0xFF0000));
		namedColors.put("blue", new Integer(0x0000FF));
		namedColors.put("purple", new Integer(0x800080));
		namedColors.put("teal", new Integer(0x008080));
		namedColors.put("fuchsia", new Integer(0xFF00FF));
		namedColors.put("aqua", new Integer(0x00FFFF));
		// This equals the starting value in parseColor, so "transparent" and an unknown name give
		// the same result.
		namedColors.put("transparent", new Integer(0xFF000000));
	}

	/**
	 * Any value other than right, middle or center, including an empty string, gives 4.
	 */
	public static int parseHorizontalAlign(String align) {
		align = align.toLowerCase();
		if (align.equals("right")) {
			return 2;
		} else if (align.equals("middle") || align.equals("center")) {
			return 1;
		} else {
			return 4;
		}
	}

	/**
	 * Only middle and bottom are matched, so "top" or any other value gives 8.
	 */
	public static int parseVerticalAlign(String align) {
		align = align.toLowerCase();
		if (align.equals("middle")) {
			return 32;
		} else if (align.equals("bottom")) {
			return 16;
		} else {
			return 8;
		}
	}

	public static int parseColor(CssTokenizer tokenizer) {
		int color = 0xFF000000;

		tokenizer.skipSpaces();
		char ch = tokenizer.peekChar();
		if (ch == '#') {
			// Hexadecimal colour, without the leading '#'
			String value = tokenizer.readToken().substring(1);
			// For example "#f0c" becomes "ff00cc". Hex of any other length is parsed unchanged.
			if (value.length() == 3) {
				// Short form: each digit is doubled
				char r = value.charAt(0);
				char g = value.charAt(1);
				char b = value.charAt(2);
				value = new String(new char[] { r, r, g, g, b, b });
			}
			// The parsed value sets no bits above 0xFFFFFF, so its top byte is 0, unlike the
			// default.
			color = Integer.parseInt(value, 16);
		} else {
			String value = tokenizer.readToken();

			value = value.toLowerCase().trim();

			if (value.startsWith("rgb")) {
				// Take the text between the brackets
				String inner = value.substring(value.indexOf('(') + 1,
						value.length() - 1);
				// The inner text is everything between the first '(' and the last character of the
				// token.
				CssTokenizer channels = new CssTokenizer(inner);

				String val;
				while ((val = channels.readUntil(',')) != null) {
					val = val.trim();
					int iVal;

					if (val.length() == 0) {
						iVal = 0;
					} else if (val.endsWith("%")) {
						// Percentage of the full channel range
						iVal = Integer.parseInt(val.substring(0, val.length()
								- 1));
						// For example "50%" gives 50*255/100 = 127, because integer division
						// truncates.
						iVal = (iVal * 255) / 100;
					} else {
						iVal = Integer.parseInt(val);
					}

					if (iVal < 0)
						iVal = 0;
					else if (iVal > 255)
						iVal = 255;

					// Append the channel to the colour
					color <<= 8;
					// For rgb(255,0,0), the first shift pushes out the 0xFF top byte. The channels
					// then build up 0xFF, 0xFF00 and finally 0xFF0000.
					color |= iVal;
				}

			} else {
				// The lookup uses the lowercased, trimmed token. An unknown name keeps the
				// default.
				Integer iColor = (Integer) namedColors.get(value);
				if (iColor != null) {
					color = iColor.intValue();
				}
			}
		}

		return color;
	}
}
