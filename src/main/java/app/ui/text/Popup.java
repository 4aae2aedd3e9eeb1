/*
 * Paints one widget in a style chosen at construction: a wrapped text box, a radio button, a check
 * box, a list row, one of three rounded boxes, or a button. Text-box and rounded styles draw lines
 * that CssTokenizer.wrap breaks out of the text; validate or the first paint stores them in items.
 * setText clears items so the next paint wraps again. Sizes come from the preferred size when one
 * is set, otherwise from getDefaultSize, which works per style. Up and down keys toggle focus, and
 * setFocused repaints so the focus ring appears or disappears.
 */
package app.ui.text;

import html.css.parser.CssTokenizer;
import app.ui.AppContext;
import app.ui.Component;
import app.ui.Settings;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Component that paints its text or its checked state in one of several
 * styles (see the STYLE constants).
 */
public final class Popup extends Component
{	
	/**
	 * May be null; getDefaultSize checks for that only in the list-row and button styles.
	 */
	private String text;
	/**
	 * Reported by isInteractive; it starts true and invalidate sets it true again.
	 */
	private boolean dirty=true;

	/**
	 * Styles 5, 6 and 7 are all painted by paintRounded and sized alike by getDefaultSize.
	 */
	private final static byte STYLE_TEXT_BOX=0x01;
	private final static byte STYLE_RADIO=0x02;
	private final static byte STYLE_CHECK_BOX=0x03;
	private final static byte STYLE_LIST_ROW=0x04;
	private final static byte STYLE_ROUNDED_BOX_5=0x05;
	private final static byte STYLE_ROUNDED_BOX_6=0x06;
	private final static byte STYLE_ROUNDED_BOX_7=0x07;
	private final static byte STYLE_BUTTON=0x08;
	
	/**
	 * Upper bound for default widths; rounded styles use it directly as their width.
	 */
	private int maxWidth=1000;
    private byte style = STYLE_TEXT_BOX;
    /**
     * Text-box default width is the width of 'W' times this, plus 8, then capped at maxWidth.
     */
    private int columns=200;

    
	/**
	 * Caps both the number of wrapped lines drawn and the default height.
	 */
	private int maxLines = 1;
	
	/**
	 * Drives the check-box fill, the radio dot and the list-row highlight.
	 */
	private boolean checked = false;
	private int counter = 0;

	/**
	 * Wrapped lines of text as Strings; null means not wrapped yet.
	 */
	private Vector items = null;
	
	/**
	 * Falls back to the "font" setting only when the superclass left font null.
	 */
	public Popup()
	{
		super();
		if (font == null)
		{
			font = AppContext.getSettings().getFont("font");
		}
	}

	/**
	 * Calls this() first so the font fallback runs before the style is stored.
	 */
	public Popup(byte style)
	{
		this();
		this.style = style;
	}
	
	/**
	 * Wraps only for the text box; width and height are copied only when both are zero, so an
	 * explicit size is kept. Marking valid is what lets getBorderWidth run.
	 */
	public final void validate()
	{
		int[] size = getPreferredSize();
		if (size == null)
		{
			size = getDefaultSize();
		}

		if (this.style == STYLE_TEXT_BOX)
		{
			items = CssTokenizer.wrap(this.text,font,size[0],size[1]);
		}

		if (this.width == 0 && this.height == 0) {
			this.width = size[0];
			this.height = size[1]; 
		}
		this.valid = true;
	}
	
	public final boolean isInteractive() { return dirty; }

	public final void paint(Graphics g)
	{
		if (this.style==STYLE_TEXT_BOX) {
			
			// Wraps lazily when validate was skipped or setText cleared the lines.
			if (this.items==null)
				{
				int[] size = getPreferredSize();
				if (size == null)
				{
					size = getDefaultSize();
				}	
				this.items = CssTokenizer.wrap(this.text,font,size[0],size[1]);
				}
			
				// vertical alignment: 8 top, 16 bottom, 32 middle; horizontal: 1 center, 2 right, 4 left
				int valign = 8;
				// With valign 8 and hAlign 4 fixed, only the top and left branches below take
				// effect.
				int hAlign = 4;
				Settings settings = AppContext.getSettings();
				int width = this.getWidth();
				int height = this.getHeight();

				g.setFont(this.font);

				int lineHeight = this.font.getHeight();
				
		int size = items.size();

		// Counts every wrapped line, even those past maxLines; only the bottom and middle branches
		// use it.
		int totalHeight = lineHeight * items.size();
		
		// background
		if (this.bgColor != 0xFF000000)
		{
			// 0xFF000000 means no background; otherwise fill inside the 2-pixel border.
			g.setColor(this.bgColor);
			g.fillRect(2, 2, width - 3, height - 3);
		}
		
		int boxOffset = 2;
		
		// text lines
		for (int i=0; i < size && i < this.maxLines; ++i) {  
			// Draws at most maxLines lines, even when more were wrapped.
			String item = (String) items.elementAt(i);

			int y = 0, x = 0;

			switch (valign)
			{
				case 8:
					y = i * lineHeight + 4;
					break;
				case 16:
					y = height - totalHeight + i * lineHeight - boxOffset - 2;
					break;
				case 32:
					y = height / 2 - totalHeight / 2 + i * lineHeight;
					break;
				default:
					break;
			}

			switch (hAlign)
			{
				case 4:
					// 4 pixels from the edge, just inside the box drawn at boxOffset.
					x = boxOffset + 2;
					break;
				case 1:
	
					x = width / 2 - this.font.stringWidth(item) / 2;
					break;
				case 2:
					x = width - this.font.stringWidth(item) - boxOffset - 2;
					break;
				default:
					break;
			}
			g.setColor(this.fgColor);
			g.drawString(item, x, y, Graphics.TOP|Graphics.LEFT);

		}
			
		
			// outer box
			g.setColor(settings.getColor("fg.color"));
			// The border is drawn after the text so it stays on top; the focus ring below sits one
			// pixel outside it.
			g.drawRect(boxOffset, boxOffset, width - 2 * boxOffset, height - 2 * boxOffset);

				if (this.isFocused())
				{
					g.setColor(settings.getColor("link.active.bg.color"));
					g.drawRect(1, 1, width - 2, height - 2);
				}
			
			
		return;
		}
		else
			if (this.style == STYLE_RADIO || this.style == STYLE_CHECK_BOX) {
			// Radio and check box share paintToggle, which tells them apart by style.
			paintToggle(g);
				return;
			}
			else if (this.style == Popup.STYLE_BUTTON) {
		// Single-line button: text is not wrapped and is drawn from this.text.
		Settings settings = AppContext.getSettings();
		int width = this.getWidth();
		int height = this.getHeight();
			
		// vertical alignment: 8 top, 16 bottom, 32 middle; horizontal: 1 center, 2 right, 4 left
		int valign = 8;
		int hAlign = 4;
		
		g.setFont(this.font);

		// The fill colour shows focus: active link background when focused, default background
		// otherwise.
		if (this.isFocused())
		{
			g.setColor(settings.getColor("link.active.bg.color"));
		}
		else {
			g.setColor(settings.getColor("bg.default.color"));
		}

			g.fillRect(2, 2, width - 3, height - 3);
	
			int lineHeight = this.font.getHeight();
				
		  String item = this.text;  

			int y = 0, x = 0;

			switch (valign)
			{
				case 8:
					// Fixed 3-pixel top inset, since a button holds a single line.
					y = 3;
					break;
				case 16:
					y = height - lineHeight - 3;
					break;
				case 32:
					y = (height - lineHeight) / 2;
					break;
				default:
					break;
			}

			switch (hAlign)
			{
				case 4:
					x = 3;
					break;
				case 1:
					x = width / 2 - this.font.stringWidth(item) / 2;
					break;
				case 2:
					x = width - this.font.stringWidth(item) - 3;
					break;
				default:
					break;
			}

			if (this.isFocused())
			{

				g.setColor(settings.getColor("link.active.fg.color"));

			}
			
			else {
			g.setColor(settings.getColor("link.active.fg.color"));
			}

			g.drawString(item, x, y, Graphics.TOP|Graphics.LEFT);
			
			
		// outer box
		int border = 2;
		
			g.setColor(settings.getColor("fg.color"));
			// Both rectangles are drawn last; the focus one is 1 pixel outside the border on every
			// side.
			g.drawRect(border, border, width - 2 * border, height - 2 * border);
		

		if (this.isFocused())
		{
			g.setColor(settings.getColor("link.active.bg.color"));
			g.drawRect(border - 1, border - 1, width
					- 2 * border + 2, height - 2 * border + 2);
		}
		return;

			} else if (this.style == Popup.STYLE_ROUNDED_BOX_7) {
		this.paintRounded(g);
		return;
			} else if (this.style == Popup.STYLE_LIST_ROW) {
		Settings settings = AppContext.getSettings();
		int width = this.getWidth();
		// Row height follows the font plus 2, not the component height.
		int height = this.font.getHeight() + 2;
		
	
		
		g.setFont(this.font);

		// A focused row always uses the active link background, whatever its checked state;
		// unfocused, checked rows use bg.alt2.color and others fall back to bgColor when it is
		// set.
		if (this.isFocused())
		{
			if (this.checked)
			{
						g.setColor(settings.getColor("link.active.bg.color"));
						g.fillRect(0, 0, width, height);
					

			}
			else
		{
						g.setColor(settings.getColor("link.active.bg.color"));
						g.fillRect(0, 0, width, height);
					
			}
		}
		else
		{
			if (this.checked)
			{
						g.setColor(settings.getColor("bg.alt2.color"));
						g.fillRect(0, 0, width, height);
			}
			else if (this.bgColor != 0xFF000000)
			{
					g.setColor(this.bgColor);

					g.fillRect(0, 0, width, height);
			}
		}

		String item = this.text;
		if (this.isFocused())
		{
			g.setColor(settings.getColor("link.active.fg.color"));
		}
		else
		{
			g.setColor(this.fgColor);
		}
		// Text starts at the row's origin with no inset.
		g.drawString(item, 0, 0, Graphics.TOP|Graphics.LEFT);	
		
		return;
			}
			
			else
				if (style == Popup.STYLE_ROUNDED_BOX_5 ) {
					this.paintRounded(g);
					return;
					
				} else if (this.style == Popup.STYLE_ROUNDED_BOX_6) {
			this.paintRounded(g);
			return;
				}

		// Any other style value paints nothing.
		return;
	}
    
    /**
     * Paints the wrapped text lines inside a rounded rectangle.
     */

    private void paintRounded(Graphics g) {
    	
    	// Same lazy wrapping as the text-box branch, needed when paint reaches here before
    	// validate.
    	if (this.items==null)
		{
		int[] size = getPreferredSize();
		if (size == null)
		{
			size = getDefaultSize();
		}	
		this.items = CssTokenizer.wrap(this.text,font,size[0],size[1]);
		}
    	
	// vertical alignment: 8 top, 16 bottom, 32 middle; horizontal: 1 center, 2 right, 4 left
	int valign = 8;
	int hAlign = 4;
	Settings settings = AppContext.getSettings();
	int width = this.getWidth();
	int height = this.getHeight();
			
	g.setFont(this.font);
	
	// Without an explicit bgColor the box uses bg.alt2.color instead of staying empty.
	if (this.bgColor != 0xFF000000)
	{
		g.setColor(this.bgColor);
		
	}
		else
		{
		g.setColor(settings.getColor("bg.alt2.color"));
		}
	// Inset 2 pixels with corner arcs of 6, matching the outline drawn at the end.
	g.fillRoundRect(2, 2, width - 4, height - 4, 6, 6);
	
	int lineHeight = font.getHeight();
	int size = items.size();
	int totalHeight = lineHeight * items.size();
		
	for (int i=0; i < size && i < this.maxLines; ++i)
	{
			String item = (String) items.elementAt(i);
			
		int y = 0, x = 0;

		switch (valign)
		{
			case 8:
				y = i * lineHeight + 4;
				break;
			case 16:
				// Bottom alignment leaves a 4-pixel margin, the same as the left inset.
				y = height - totalHeight + i * lineHeight - 4;
				break;
			case 32:
				y = height / 2 - totalHeight / 2 + i * lineHeight;
				break;
			default:
				break;
		}

		switch (hAlign)
		{
			case 4:
				x = 4;
				break;
			case 1:

				x = width / 2 - this.font.stringWidth(item) / 2;
				break;
			case 2:
				x = width - this.font.stringWidth(item) - 4;
				break;
			default:
				break;
		}
		// Focused boxes draw text in the active link colour to contrast with the focus outline.
		if (!this.isFocused())
			{
			g.setColor(this.fgColor);
			}
		else
		{
			g.setColor(settings.getColor("link.active.fg.color"));
			
		}
		g.drawString(item, x, y, Graphics.TOP|Graphics.LEFT);
		 
	}

		// When focused, the colour set here is also used for the inner outline below, so both
		// outlines share it; unfocused boxes get a single fg.color outline.
		if (this.isFocused())
		{
			g.setColor(settings.getColor("link.active.bg.color"));
		      g.drawRoundRect(1, 1, width-2, height-2, 8, 8);
		}
		else {
		g.setColor(settings.getColor("fg.color"));
		}
		
		g.drawRoundRect(2, 2, width-4, height-4, 6, 6);  
    }


	/**
	 * Measures from the preferred size when set, otherwise from the component's own size.
	 */
	private void paintToggle(Graphics g)
	{
		Settings settings = AppContext.getSettings();
		int width, height;
		if (this.getPreferredSize() == null)
		{
			width = this.getWidth();
			height = this.getHeight();
		}
		else
		{
			width = this.getPreferredSize()[0];
			height = this.getPreferredSize()[1];
		}

    	if(this.style == Popup.STYLE_CHECK_BOX) {
    		if (this.isFocused())
    		{
				g.setColor(settings.getColor("link.active.bg.color"));
						
			}
    		else {
    			g.setColor(settings.getColor("bg.default.color"));
    		}
    		// For a 16x16 check box this fills 12x12 from (2,2); a checked mark then fills 7x7
    		// from (5,5), leaving a 3-pixel gap.
    		g.fillRect(2, 2, width - 4, height - 4);

    		if (this.checked)
    		{
    			if (this.isFocused())
    			{
	    			g.setColor(settings.getColor("link.active.fg.color"));
    			}
    			else {
    				g.setColor(settings.getColor("fg.color"));
    			}
    			g.fillRect(5, 5, width - 9, height - 9);
    		} 
    		if (this.isFocused())
			{
    			g.setColor(settings.getColor("link.active.fg.color"));
	    		}
    		else {
    			g.setColor(settings.getColor("fg.color"));
    		}


    		g.drawRect(2, 2, width - 4, height - 4);
    	}
    	else {
    		// A checked radio is a bg.alt1.color disc with an fg.color dot inset 3 pixels;
    		// unchecked ones fill only when bgColor is set.
    		if (this.checked)
    		{
    			g.setColor(settings.getColor("bg.alt1.color"));
    			g.fillArc(2, 2, width - 4, height - 4, 0, 360);
	    			
    			g.setColor(settings.getColor("fg.color"));
    			g.fillArc(5, 5, width - 9, height - 9, 0, 360);
    		} else if (this.bgColor != 0xFF000000)
    		{
				g.setColor(this.bgColor);
				g.fillArc(2, 2, width - 4, height - 4, 0, 360);
    		}

    		g.setColor(settings.getColor("fg.color"));
    		g.drawArc(2, 2, width - 4, height - 4, 0, 360);
    	}

		// Focus ring matches the shape: one rectangle for a check box, two concentric circles for
		// a radio.
		if (this.isFocused())
		{
			g.setColor(settings.getColor("link.active.bg.color"));
			if (this.style == Popup.STYLE_CHECK_BOX) {
				g.drawRect(1, 1, width - 2, height - 2);
			} else {
				g.drawArc(1, 1, width - 2, height - 2, 0, 360);
				g.drawArc(0, 0, width, height, 0, 360);
			}
		}
	}
	
	public final void setFocused(boolean focused)
	{ 
		super.setFocused(focused);
		// Repaints at once so the focus change shows without waiting for another event.
		this.repaint();
	}
	
	public final int[] getDefaultSize() {
		if (this.style == STYLE_TEXT_BOX) {
			// Example: 'W' 6 pixels wide and 200 columns gives 1208, capped to 1000; with a
			// 12-pixel font and one line the height is 20.
			int width = this.font.charWidth('W') * this.columns + 8;
			if (width>this.maxWidth) width = this.maxWidth;
			int height = this.font.getHeight() * this.maxLines + 8;
			return new int[]{width, height};
		} else if (this.style == Popup.STYLE_ROUNDED_BOX_5 || this.style == Popup.STYLE_ROUNDED_BOX_7 || this.style == Popup.STYLE_ROUNDED_BOX_6) {
        
		// Subtracting 8 and adding it back leaves the width equal to maxWidth.
		int width = this.maxWidth - 8;
	
		int height = this.font.getHeight() * this.maxLines + 8;
				
		return new int[] {width + 8, height };
		
    }
	  	else if (this.style == Popup.STYLE_LIST_ROW || this.style == Popup.STYLE_BUTTON) {
	    	// leaves room for the box borders
	    		int width = this.maxWidth - 6;
	    		// Width shrinks to the label when it is narrower; a 50-pixel label gives 56 after
	    		// the 6-pixel border is added back.
	    		if (this.text != null) {
		    	int labelWidth = this.font.stringWidth(this.text);
		    	
		    	if (labelWidth < width)
		    		width = labelWidth;
	    		}
		    	int height = this.font.getHeight() * this.maxLines + 6;
		    	return new int[]{width + 6, height};
	    	}
		// Radio and check box, and any unknown style, default to 16x16.
		return new int[]{16, 16};
	}
	
	/**
	 * Returns the height of the preferred or default size; calling it before validate throws
	 * IllegalStateException.
	 */
	public final int getBorderWidth()
	{
		if (!this.valid)
		{
			throw new IllegalStateException("The element is not validated.");
		}

		int[] size = this.getPreferredSize();
		if (size == null)
		{
			size = this.getDefaultSize();
		}
		return size[1];
	}

	protected final void onPointerReleased(int x, int y)
	{
		super.onPointerReleased(x, y);
	}


	protected final void onKeyAction(int key)
	{
		// Marks a key as held before the superclass handles the action; onKeyPressed clears it.
		this.keyHeld = true;
		super.onKeyAction(key);
	}

    private boolean keyHeld = false;
	
	protected final void onKeyPressed(int keyCode)
	{
		int gameAction = AppContext.getCanvas().getGameAction(keyCode);

		switch (gameAction)
		{
			case Canvas.DOWN:
			case Canvas.UP:
				// Up and down toggle focus rather than move it; setFocused repaints.
				this.setFocused(!this.isFocused());
				break;
			default:
				break;
		}

		this.keyHeld = false;
		super.onKeyPressed(keyCode);
	}
	
	/**
	 * The argument is ignored; only the dirty flag is raised.
	 */
	public final void invalidate(boolean includePreferred)
	{
		dirty=true;
	}
	
	public final boolean isChecked() { return this.checked; }

	/**
	 * Stores the flag without calling repaint, unlike setFocused.
	 */
	public final void setChecked(boolean checked) { this.checked = checked; }
	
	/**
	 * Clearing items makes the next paint wrap the new text again.
	 */
	public final void setText(String text) { this.text=text; this.items=null; }
}
