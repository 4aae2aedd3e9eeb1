package app.ui;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

/**
 * The application settings every component reads its colours and font
 * from. Colours are 0xRRGGBB; 0xFF000000 means transparent.
 * 
 */
public final class Settings {

	private Hashtable values = new Hashtable();

	public Settings() {
		values.put("bg.color", new Integer(0xFFFFFF));
		values.put("fg.color", new Integer(0x000000));
		values.put("border.color", new Integer(0x808080));
		values.put("item.color", new Integer(0x000000));
		values.put("bg.default.color", new Integer(0xC0C0C0));
		values.put("bg.alt1.color", new Integer(0x808080));
		values.put("bg.alt2.color", new Integer(0xE0E0E0));
		values.put("link.active.bg.color", new Integer(0x3399FF));
		values.put("link.active.fg.color", new Integer(0x000000));
	}

	public int getInt(String key) {
		return ((Integer) values.get(key)).intValue();
	}

	/**
	 * Returns the colour stored under the given key.
	 */
	public int getColor(String key) {
		return getInt(key);
	}

	/**
	 * Returns the font for the given key: the phone's default font.
	 */
	public Font getFont(String key) {
		return Font.getDefaultFont();
	}
}
