package html.css.parser;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Reads CSS text token by token, and breaks text into lines.
 * 
 */
public final class CssTokenizer {

	private String text;
	/** Index of the next character to read */
	private int pos;

	public CssTokenizer(String text) {
		this.text = text;
	}

	/**
	 * Every character up to ' ', control characters included, counts as white space.
	 */
	public void skipSpaces() {
		while (pos < text.length() && text.charAt(pos) <= ' ') pos++;
	}

	/**
	 * Returns the next character without reading it, or 0 at the end.
	 */
	public char peekChar() {
		return pos < text.length() ? text.charAt(pos) : 0;
	}

	/**
	 * Reads the next token: the characters up to white space or ';',
	 * a bracketed group such as rgb(1, 2, 3) kept whole.
	 */
	public String readToken() {
		int end = tokenEnd();
		String token = text.substring(pos, end);
		pos = end;
		return token;
	}

	private int tokenEnd() {
		int end = pos;
		int depth = 0;
		while (end < text.length()) {
			char ch = text.charAt(end);
			// Inside brackets, spaces and ';' belong to the token. An unmatched ')' drops depth
			// below 0, and then no separator ends the token.
			if (ch == '(') depth++;
			else if (ch == ')') depth--;
			else if (depth == 0 && (ch <= ' ' || ch == ';')) break;
			end++;
		}
		return end;
	}

	/**
	 * Reads the text up to the given character, or to the end, and
	 * the character itself.
	 * 
	 * @return the text read, or null if nothing is left
	 */
	public String readUntil(char c) {
		if (pos >= text.length()) return null;
		int end = text.indexOf(c, pos);
		if (end < 0) end = text.length();
		String value = text.substring(pos, end);
		// Steps past the delimiter. When it is missing, pos goes one past the length, and the next
		// call returns null.
		pos = end + 1;
		return value;
	}

	/**
	 * Breaks the text at spaces into lines. A word wider than its line
	 * is cut.
	 * 
	 * @param firstWidth the width of the first line
	 * @param width the width of the other lines
	 * @return the lines as Strings; none for null text
	 */
	public static Vector wrap(String text, Font font, int firstWidth, int width) {
		Vector lines = new Vector();
		if (text == null) return lines;
		int max = firstWidth;
		String line = "";
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0) end = text.length();
			String word = text.substring(start, end);
			start = end + 1;
			// Double spaces give empty words, which are skipped.
			if (word.length() == 0) continue;
			String joined = line.length() == 0 ? word : line + " " + word;
			if (font.stringWidth(joined) <= max) {
				line = joined;
				continue;
			}
			if (line.length() > 0) {
				lines.addElement(line);
				// Once the first line is out, every later line uses the full width.
				max = width;
			}
			// cut the word while it is wider than its line
			while (word.length() > 1 && font.stringWidth(word) > max) {
				int n = word.length() - 1;
				while (n > 1 && font.stringWidth(word.substring(0, n)) > max) n--;
				lines.addElement(word.substring(0, n));
				max = width;
				word = word.substring(n);
			}
			line = word;
		}
		if (line.length() > 0) lines.addElement(line);
		return lines;
	}
}
