/*
 * Draws a one-line label, normally in bold medium type, in normal colors until advance is first
 * called and in inverted colors after that; isVisible turns false from the third call.
 */
package app.ui.text;

import app.ui.Sprite;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Label that is painted with inverted colors after its first advance and
 * stops being visible after three advances.
 */
public final class BlinkLabel extends Sprite
{
	/**
	 * Counts advance calls: 0 draws normal colors, anything higher draws inverted ones.
	 */
	private int phase = 0;
	private String text;
	private boolean visible = true;
	private Font labelFont;

	public final boolean isVisible() { return this.visible; }

	public final void paint(Graphics g)
	{
		int height = this.labelFont.getHeight(); 

		if (this.phase == 0)
		{
			// The background fill is skipped when bgColor equals this value.
			if (this.bgColor != 0xFF000000) {
				g.setColor(this.bgColor);
				g.fillRect(0, 0, this.getWidth(), height);
			}
			g.setColor(this.fgColor);
		}
		else
		{
			g.setColor(this.fgColor);
			g.fillRect(0, 0, this.getWidth(), height);
			g.setColor(this.bgColor);
		}

		g.setFont(this.labelFont);
		g.drawString(this.text, 0, 0, Graphics.TOP|Graphics.LEFT);
	}
	
	public BlinkLabel(String text)
	{
		this.text = text;
		
		Font font = Font.getDefaultFont();

		try
		{
			this.labelFont = Font.getFont(font.getFace(), Font.STYLE_BOLD, Font.SIZE_MEDIUM);

		} catch (Exception e) {
			this.labelFont = font;
		}
	}
	
	public final boolean advance()
	{
		++this.phase;
		if (this.phase >= 3) this.visible = false;
		// True only on the first call, when the colors invert.
		return this.phase == 1; 
	}
}
