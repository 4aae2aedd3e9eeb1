package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.text.TextItem;

/**
 * This canvas is a wait-for-key-press screen. It's also used to display loading
 * progress by name.
 * 
 */
public final class MainCanvas extends Canvas {

	private String title;
	/** Logo image if any */
	private Image logo;
	/** Background color used when no background image is set */
	private int bgColor;
	/** Foreground text color */
	private int textColor;
	
	private Font hintFont;
	private Font titleFont;
	private AppContext screen;
	private ScrollPane overlay;
	private boolean ready;
	private TextItem pendingItem;
	private Image background;
	
	public MainCanvas() {
	    // small hint font
	    titleFont = Font.getDefaultFont();
	    hintFont = titleFont;
	    this.logo = null;
	    this.title = null;
	    // setColor ignores the top byte, so -1 paints white until a color is set.
	    this.bgColor = -1;
	    this.textColor = 0;
	    this.pendingItem = null;
	    this.ready = false;
	    // Size 8 is Font.SIZE_SMALL; if the device rejects the request, the default font is kept.
	    try {
	        hintFont = Font.getFont(
	                titleFont.getFace(), 
	                titleFont.getStyle(), 8);
	    } catch (Exception e) {
	        hintFont = titleFont;
	    }
		setFullScreenMode(true);
	}
		
	/**
	 * Sets the background image of this canvas. 
	 * 
	 * @param bg if {@code null}, then the background image is removed 
	 *          and the background color is used instead.
	 */
	public final void setBackgroundImage(Image bg) {
		this.background = bg;
	}
	
	/**
	 * Setting ready switches the text shown and lets key releases act; before this call, keys are
	 * ignored.
	 */
	public final void show(AppContext c, ScrollPane pane, TextItem item) {
		this.screen = c;
		this.overlay = pane;
		this.pendingItem = item;
		this.ready = true;
		
		repaint();
	}
	
	public final void paint(Graphics g) {
		final int width = getWidth(), height = getHeight();

		// if background image given, use it; otherwise use colored
		// background
		if (this.background != null) {
			g.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
		} else {
		    g.setColor(this.bgColor);
		    g.fillRect(0, 0, width, height);
		}
		
		g.setColor(textColor);
		String s;
		if (ready) {
			s = "Нажмите любую клавишу";
		} else {
			s = "Загрузка...";
		}
		
		// half widths of the texts and the logo height
		int xMidWelcome = hintFont.stringWidth(s) / 2;
		int xMidTitle = 0;
		int heightLogo = 0;
		if (logo != null) {
			heightLogo = logo.getHeight();
		}

		if (this.title != null) {
			xMidTitle = titleFont.stringWidth(this.title) / 2;
		}
		int heightTitle = titleFont.getHeight();

		// Group 1; logo and title centered vertically/horizontally
		int groupHeight = heightTitle;
		// The title sits above the centre by half the taller of title and logo, plus half its own
		// height.
		if (groupHeight < heightLogo) groupHeight = heightLogo;
		
		// draw appropriate components
		if (logo != null) {
			// The logo is centred on its own, independent of the title position.
			g.drawImage(logo, (width - logo.getWidth()) / 2, (height - logo.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
		}

		if (this.title != null) {
			g.setFont(titleFont);
			g.drawString(this.title, width / 2 - xMidTitle, height / 2 - (groupHeight / 2) - heightTitle / 2, Graphics.TOP | Graphics.LEFT);
		}
		
		// Group 2 (welcome text) at the bottom
		int yWelcome = height - hintFont.getHeight();
		// The hint is drawn only if its top stays below the logo height, and is then raised 5 px
		// off the bottom edge.
		if (yWelcome > heightLogo) {
			g.setFont(hintFont);
			yWelcome -= 5;
			int xWelcome = width / 2 - xMidWelcome;
			
			g.drawString(s, xWelcome, yWelcome, Graphics.TOP | Graphics.LEFT);
		}
		
	}
	
	/**
	 * Returns the title string if set.
	 */
	public final String getTitle() {
		return this.title;
	}
	
	/**
	 * Sets the center title of this canvas. If given a null title, 
	 * the title is disabled (not drawn).
	 */
	public final void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Sets a logo image to be drawn on the center. The paint method
	 * re-calculates the position of this logo on each call.
	 * 
	 * @param logo
	 */
	public final void setLogo(Image logo) {
		this.logo = logo;
	}
	
	/**
	 * Sets the background solid color.
	 * 
	 * @param bgColor
	 */
	public final void setBackgroundColor(int bgColor) {
		this.bgColor = bgColor;
	}
	
	/**
	 * Sets color of text objects.
	 * 
	 * @param textColor
	 */
	public final void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	protected final void keyReleased(int keyCode) {
	    // once ready, any key removes the overlay and focuses the pending item
		if (ready) {
			// ready is not cleared here, so every later key release repeats these steps.
			screen.remove(overlay);
			if (pendingItem != null) {
				screen.setFocus(pendingItem);
				pendingItem.setFocused(true);
			}
			screen.display.setCurrent(screen);
		}
	}
    
    /**
     * Any pointer release acts as a release of key code 0.
     */
    protected final void pointerReleased(int x, int y) {
        // if pressed with pointer, simulate a key button
        keyReleased(0);
    }
}
