package app.ui.text;

import app.ui.AppContext;
import app.ui.Component;
import app.ui.Settings;
import html.css.parser.CssTokenizer;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Wrapped text block with an optional image left of the first line. validate must build the lines
 * before paint, contains or the size getters use them.
 */
public final class TextItem extends Component {
	private int lineCount = 0;

	private String text;
	/**
	 * Wrapped lines of the text.
	 */
	private Vector lines;
	/**
	 * Maximum width of the whole Text.
	 */
	private int maxWidth;	

	/**
	 * Indentation for this paragraph.
	 */
	private int indent;
	/**
	 * In case of image + TextLabel, this is the width of the image.
	 */
	private int leftMargin;
	/**
	 * Image, if present, preceding the text.
	 */ 
	private Image image;

	/**
	 * In case of image + TextLabel, this is the height of the image.
	 */
	private int imageHeight;

	/**
	 * Background fill: 1 behind the text only, 2 across the whole row.
	 */
	private byte alignment = 2;	


	/**
	 * Creates a new Text component.
	 * 
	 * @param text Non-null String to set as text
	 *  
	 */
	public TextItem(String text, int width, int indent, Image image) {		
		// Colour and font come from the shared settings; a font already set is kept.
		this.fgColor = AppContext.getSettings().getColor("item.color");
		// Null text is refused here because validate wraps it without a further check.
		if (text==null) throw new NullPointerException("Cannot have null text in the Text component.");
		this.text = text;
		this.maxWidth = width;
		//Leggo l'altezza dell'immagine.
		if (image != null) {
			// The image width becomes the left margin of every line, so text stays clear of it.
			// Without an image the margin is 2 pixels.
			leftMargin = image.getWidth();
			imageHeight = image.getHeight();
		} else {			
			leftMargin = 2;
			imageHeight = 0;			
		}	
		// Indentazione per questo testo
		this.indent = indent;
		this.image = image;			
		if (font == null) this.font = AppContext.getSettings().getFont("font");	

	}
	
	private TextItem(String text, int width, int indent) {
		this(text, width, 0, null);
	}
	
	public TextItem(String text, Image image, int width) {
		// Text with an image starts with a 1-pixel first-line indent.
		this(text, width, 1, image);
	}
	
	/**
	 * Text without an image: indent 0 and the 2-pixel left margin.
	 */
	public TextItem(String text, int width) {
		this(text, width, 0);
	}
	
	public final void validate() {
		if (font == null) this.font = AppContext.getSettings().getFont("font");	
		int margin = 5;
		// The first width also takes off the indent and 5 pixels of slack. With maxWidth 200,
		// indent 1 and a 16-pixel image that gives 178, against 184 for the second.
		lines = CssTokenizer.wrap(text, font, maxWidth - margin - indent - leftMargin, maxWidth - leftMargin);
		// Size is computed only while both are 0; setText resets them so new text is measured
		// again.
		if (width == 0 && height == 0) {
			int[] size = getPreferredSize();
			if(size==null){size = getDefaultSize();}  
			width = size[0];
			height = size[1];
		}
		valid = true;
	}
	
	public final void paint(Graphics g) {
		Settings settings = AppContext.getSettings();
		int hAlign = 4; // LEFT
		int vAlign = 8; // TOP
		int width = getWidth();
		int height = getHeight();
		g.setFont(font);

		int fontHeight = font.getHeight();
		int numLines = lines.size();
		int totalHeight = fontHeight * lines.size();
		
		for (int k = 0; k < numLines; k++) {
			
			String line = (String) lines.elementAt(k);
			
			int x = 0, y = 0;			
	
			//analisi verticale			
			switch(vAlign) {
			case 8 :
				y = fontHeight * k;
				break;
			case 32:
				y = (height / 2) - (totalHeight / 2) + (fontHeight * k);
				break;
			case 16:
				y = height - totalHeight + (fontHeight * k);
				break;
			}
			
			//analisi orizzontale
			switch(hAlign) {
			case 4:
				if (k == 0) {
					// Only the first line carries the indent.
					x = leftMargin + indent;	
				}else {
					x = leftMargin;
				}				
				break;
			case 1:
				if (k == 0) {
					x = (width / 2) - (font.stringWidth(line) / 2) + indent;
				}else {
					x = (width / 2) - (font.stringWidth(line) / 2);
				}
				break;
			case 2:				
				x = width - font.stringWidth(line);					
				break;
			}			
			if (!isFocused()) {				

				// A background of 0xFF000000 means no fill. Fill 2 runs from the line start across
				// the component width.
				if (bgColor != 0xFF000000) {
					if (alignment != 2) {
						g.setColor(bgColor);
						g.fillRect(x, y, font.stringWidth(line), fontHeight);
					} else {
						g.setColor(bgColor);
						g.fillRect(x, y, width, fontHeight);
					}					
				}
				g.setColor(fgColor);
				
			} else {
				// Focused lines use the link colours. Fill 1 covers only the text, fill 2 the
				// whole row from x 0, and any other value draws no fill.
				int bgColorCurrent = settings.getColor("link.active.bg.color");								
				
				if (bgColorCurrent != 0xFF000000) {
					if (alignment == 1) {
						g.setColor(bgColorCurrent);
						g.fillRect(x, y, font.stringWidth(line), fontHeight);
					} else if (alignment == 2){
						g.setColor(bgColorCurrent);
						g.fillRect(0, y, width, fontHeight);
					}					
				}							
				
				g.setColor(settings.getColor("link.active.fg.color"));
			}			
			g.drawString(line, x, y, Graphics.TOP | Graphics.LEFT);
		}					
		// immagine prima del testo, centrata sulla prima riga
		if (image != null) {
			// Centres the image on the first line, clamped at the top: font 14 and image 10 give y
			// 2, an image of 20 gives 0.
			int yImg = (font.getHeight() - imageHeight) / 2;
			if (yImg < 0) yImg = 0;
			g.drawImage(image, 0, yImg, Graphics.TOP | Graphics.LEFT);
		}
		if (hasBorder) {
			g.setColor(settings.getColor("border.color"));
			g.drawRect(0, 0, width - 1, height - 1);
		}
	}

	public final boolean contains(int x, int y) {
		if (super.contains(x,y)) {
			int numLines = lines.size();
			if (numLines == 1) {
				int hAlign = 4;
				int xOffset = 0;
				int lineWidth = getTextWidth();			

				switch(hAlign) {

				case 1 :
					xOffset = (width/2) - (lineWidth/2);
					break;
				case 4 :
					xOffset = 0;
					break;
				case 2:
					xOffset = width - indent - lineWidth;
					break;
				}			
				if (x > xOffset + indent && x < (xOffset + indent + lineWidth)) {
					return true;
				}
			} else {			
				//teniamo conto dell'indentazione!!!
				if (x < (indent) && y < font.getHeight()) {	
					return false;
				}
				// Right of where the last line ends, points below the top of the last row are
				// outside. Three 12-pixel lines put that limit at y 24.
				if (x > getTextWidth()) {
					if (y > getBorderWidth() - (lines.size() == 0 ? 0 : font.getHeight())) return false;
				}			
				return true;
			}
		}
		return false;
	}
	
	protected final void onPointerReleased(int x, int y) {
		super.onPointerReleased(x, y);
	}

	protected final void onKeyPressed(int keyCode) {		
		// su e giu' cambiano il focus
		int gameAction = AppContext.getCanvas().getGameAction(keyCode);
		// Up and down toggle focus before the key also goes to the superclass.
		if (gameAction == Canvas.DOWN || gameAction == Canvas.UP) {
			setFocused(!isFocused());
		} 
		
		super.onKeyPressed(keyCode);
	}

	public final void setFocused(boolean flag) {
		super.setFocused(flag);
		repaint();
	}

	/**
	 * Sets the text of the Text object to the supplied String.
	 *  
	 * @param text Non-null String to set as text
	 */
	public final void setText(String text) {
		this.text = text;
		// Zeroing the size makes validate compute it again.
		this.width = this.height = 0;
		this.validate();
	}

	/**
	 * Returns the maximum width and the height of the text lines,
	 * at least as tall as the image.
	 */
	public final int[] getDefaultSize() {
		int linesHeight;
		if (lines != null) {
			// Before validate there are no lines, so one line height is assumed. An image taller
			// than the text sets the height.
			linesHeight = font.getHeight() * lines.size();			
		} else {
			linesHeight = font.getHeight();			
		}		
		//se e' una lista con il bullet.
		if (linesHeight < imageHeight) {
			linesHeight = imageHeight;
		}
		return new int[] {this.maxWidth, linesHeight };
	}

	public final int getBorderWidth() {
		// Requires validate; the result is the text height, at least the image height.
		if (!valid){ 
			throw new IllegalStateException("The element is not validated.");
		}
		int linesHeight = font.getHeight() * lines.size();
		//Adasto il valore dell'immagine e del testo
		if (imageHeight > linesHeight) linesHeight = imageHeight;
		return linesHeight;
	}

	private int getTextWidth() {
		if (!valid){ 
			throw new IllegalStateException("The element is not validated.");
		}
		int size = lines.size();
		// Last line width plus the left margin, or 0 with no lines.
		if (size == 0) return 0;
		return leftMargin + font.stringWidth((String)lines.lastElement());	
	}

}
