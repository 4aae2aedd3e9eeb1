package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A basic UI element. 
 * 
 */
public class Component  {


	/**
	 * Set by Container.add and cleared on removal; repaintRegion walks this chain up to the root.
	 */
	protected Component parent;
    
	/**
	 * Identifier of this component, or null.
	 */
	private String label;
	
	/**
	 * Coordinates of this item. Center-origin coordinate system 
	 * is not used.
	 */
	int posX, posY;
	
	/**
	 * Dimensions of this item.
	 */
	protected int width, height;
	
	/**
	 * Stores the current font of this item.
	 */
	protected Font font;
		
	/**
	 * Current colors of this item. The defaults are read from
	 * the application settings.
	 */
	protected int 
		/** Foreground color */
		fgColor, 
		/** Background color */
		bgColor;
    
    /**
     * Set to true if this component will have a border outline.
     */
    protected boolean hasBorder = false;
	
	/**
	 * Set to true if the application AppContext should validate this item 
	 * before painting. For example, when the size and/or position of 
	 * the item changes, setting this to false will force repaint. 
	 */
	protected boolean valid;
	
	/**
	 * Only the handler setters raise this, and each ORs in the old value, so clearing a handler
	 * leaves it true; only setInteractive can lower it.
	 */
	private boolean interactive;
	
	/**
	 * Set to true if this component is visible.
	 */
	boolean visible = true;
	
	/**
	 * An optional sprite which is painted in place of this component.
	 */
	Sprite sprite = null;
		
	/**
	 * This is the focused flag which is set by parent containers.
	 */
	boolean focused;
	
	/**
	 * Preferred size reported by components and layout managers. If used by components,
	 * the values will be inferred by certain rules as defined in each component. If used 
	 * by layouts, they may look for the values and set their children components' sizes
	 * accordingly. See {@link #getPreferredSize()} and {@link #setPreferredSize(int, int)}
	 */
	private int prefWidth = -1, prefHeight = -1; 
	
	/**
	 * Handler for MIDP-like commands.
	 */
	protected CommandHandler commandHandler;
	
	/**
	 * Handler for key press events.
	 */
	protected KeyHandler keyHandler;
	
	/**
	 * Listener for pointer release events on this component.
	 */
	protected PointerListener pointerListener;
	
	/** Left softkey action. */
	protected Command leftCommand;
	
	/** Right softkey action. */
	protected Command rightCommand;
	
	/**
	 * Default colors come from the AppContext settings, so those settings must be available before
	 * any component is created.
	 */
	public Component() {
	    Settings s = AppContext.getSettings();
		this.bgColor = s.getInt("bg.color");
		this.fgColor = s.getInt("fg.color");
	}
	
	/**
	 * Paint this item to the graphics context.
	 * 
	 * @param g the graphics context
	 */
	public void paint(Graphics g) {

	}
	
	
	/**
	 * Sets the focus state of this element.
	 * 
	 * @param focused
	 */
	public void setFocused(boolean focused) {
		this.focused = focused;
	}
	
	/**
	 * Returns the state of focus for this component.
	 */
	public final boolean isFocused() {
		return focused;
	}
	
	/**
	 * Validate this item before painting. Each component should have its 
	 * own valid mechanism based on their appearence.
	 */
	public void validate() {
		valid = true;
	}
	
	public final int getHeight() {
		return height;
	}
	
	/**
	 * Sets the height of this component.
	 */
	public final void setHeight(int height) {
		if (height < 0) {
			throw new IllegalArgumentException("Height cannot be negative.");
		}
		this.height = height;
	}
	
	public final int getWidth() {
		return width;
	}

	/**
	 * Sets the width of this component.
	 */
	public final void setWidth(int width) {
		if (width < 0) {
			throw new IllegalArgumentException("Width cannot be negative.");
		}
		this.width = width;
	}
	
	public final void setCommandHandler(CommandHandler ch) {
	    this.commandHandler = ch;
	    // The old value is ORed in, so passing null never makes the component non-interactive
	    // again.
	    interactive = interactive || commandHandler != null || keyHandler != null || pointerListener != null;
	}
	
	/**
	 * Sets the button press handler of this item,
	 * which is a simple listener for button press events. 
	 * 
	 * @param l the listener
	 * @see KeyHandler
	 */
	public final void setKeyHandler(KeyHandler l) {
		this.keyHandler = l;
		interactive = interactive || commandHandler != null || keyHandler != null || pointerListener != null;
	}
	
	public final void setPointerListener(PointerListener l) {
		this.pointerListener = l;
		interactive = interactive || commandHandler != null || keyHandler != null || pointerListener != null;
	}
	
	
	public boolean isInteractive() {
		return interactive;
	}	
	
    /**
     * Returns true if the given coordinates are enclosed in the component's
     * rectangle area.
     * 
     * @param destX
     * @param destY
     */
    public boolean contains(int destX, int destY) {
        // Coordinates are local to this component, and the right and bottom edges are exclusive:
        // with width 10, x from 0 to 9 hits and 10 misses.
        if (destX >= 0 && destY >= 0 &&
                destX < width && destY < height) {
            return true;
        }
        return false;
    }
	   
	/**
	 * Checks whether the given area overlaps the rectangle of this item. This 
	 * method is used to skip painting of components that lie outside the 
	 * clipping area.
	 * 
	 * @return true if there is an overlap.
	 */
	public final boolean overlaps(int x, int y, int w, int h) {
        // An empty area or a zero-sized component never overlaps anything.
        if (w <= 0 || h <= 0 || width <= 0 || height <= 0) return false;
        
        int areaRight = x + w;
        int areaBottom = y + h;
        int compRight = this.width + this.posX;
        int compBottom = this.height + this.posY;
        
        // Rectangles that only touch count as disjoint: an area at x 0 with w 10 ends at 10, so a
        // component at posX 10 is skipped. Each ">=" test is false only when the sum wrapped past
        // Integer.MAX_VALUE, so a wrapped edge is not read as lying before the other rectangle.
        if ((areaRight >= x && areaRight <= this.posX) ||
            (areaBottom >= y && areaBottom <= this.posY) || 
            (compRight >= this.posX && compRight <= x) ||
            (compBottom >= this.posY && compBottom <= y)) {
            return false;
        }
        return true;
	}
	
	/**
	 * Repaints this component. 
	 * This refreshes this component's painting window. In case of a {@link Container},
	 * only its area may be repainted, it won't initiate a full repaint command for its
	 * ancestors.
	 */
	public final void repaint() {
		// The region is in local coordinates; repaintRegion shifts it into the parent's.
		repaintRegion(0, 0, width, height);
	}
	
    public final int getX() {
        return posX;
    }
    
    public final void setX(int x) {
        this.posX = x;
    }
    
    public final int getY() {
        return posY;
    }
    
    public final void setY(int y) {
        this.posY = y;
    }
	
	/**
	 * Each level adds its own position until the root passes the result to AppContext. Example:
	 * region (0,0) of a child at (5,5) in a root at (10,0) reaches AppContext as (15,5).
	 */
	final void repaintRegion(int x, int y, int w, int h) {
		// If this component is inside another container, repaint the parent 
		// to recompute clipping areas
		if (this.parent != null) {
			// translate the coordinates to parent
			this.parent.repaintRegion(this.posX + x, this.posY + y, w, h);
			return;
		}
		
		// translate the coordinates to this
        AppContext.getInstance().repaint(this.posX + x, this.posY + y, w, h);
	}
	
	public final int[] getPreferredSize() {
		// -1 marks an unset size. setPreferredSize rejects negatives and sets both values
		// together, so the result is either null or a full pair.
		if (prefWidth == -1 || prefHeight == -1) return null;
		// copy array to avoid changes
		return new int[] {prefWidth, prefHeight};
	}
	
	/**
	 * Sets the desired dimensions of this component. The component size may vary
	 * depending on container's layout manager. Therefore, this method may
	 * only be taken as a suggestion.
	 */
	public final void setPreferredSize(int prefWidth, int prefHeight) {
		if (prefWidth < 0 || prefHeight < 0) 
			throw new IllegalArgumentException("Dimensions can not be negative: " + prefWidth + "/" + prefHeight);
		this.prefWidth = prefWidth;
		this.prefHeight = prefHeight;
		
		// An invalid child makes its parent Container abort painting and request a repaint.
		valid = false;
	}
	
	
	/**
	 * Sets the position of this component.
	 */
	public final void setPosition(int x, int y) {
		// Repainting before and after the move clears the old area and draws the new one.
		repaint();
		this.posX = x;
		this.posY = y;
		repaint();
	}

    /**
     * Empty by default; Container overrides these to route pointer events to its children.
     */
    protected void onPointerPressed(int destX, int destY) {}
    protected void onPointerDragged(int destX, int destY) {}
    
    protected void onPointerReleased(int destX, int destY) {
        if (this.pointerListener != null) {
            this.pointerListener.onClick(destX, destY, this);
        }
    }
    
    protected void onKeyAction(int keyCode) {
        if (this.keyHandler != null) {
            this.keyHandler.onKeyAction(keyCode, this);
        }
    }
    
    protected void onKeyPressed(int keyCode) {}
	
	public final Command getLeftCommand() {
        return leftCommand;
    }

    public final void setLeftCommand(Command leftCommand) {
        this.leftCommand = leftCommand;
        AppContext.getInstance().notifyChanged(this);
    }

    public final Command getRightCommand() {
        return rightCommand;
    }

    public final void setRightCommand(Command rightCommand) {
        this.rightCommand = rightCommand;
        AppContext.getInstance().notifyChanged(this);
    }
    
	public final Component getParent() {
		return parent;
	}
	
	public final void setFgColor(int color) {
	    this.fgColor = color;
	}
	
	public final void setBgColor(int color) {
	    this.bgColor = color;
	}
	
	/**
	 * Returns a default size for this component in case no preferred
	 * dimensions are not set explicitly, or if one of both is omitted.
	 * 
	 * @return the new preferred width/height int array
	 */
	public int[] getDefaultSize() {
	    // GridLayout uses this when no preferred size is set; 0x0 adds nothing to the cell size.
	    return new int[] {0, 0};
	}

	/**
	 * Returns the font used to paint this component's texts.
	 */
    public final Font getFont() {
        return font;
    }
    
    /**
     * Sets the font used to paint this component's texts.
     * 
     * @param font the new font
     */
    public final void setFont(Font font) {
        this.font = font;
    }
    
    public int getBorderWidth() {
        return 0;
    }
    
    public final void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }
   
    /**
     * Sets an identifier for this item for easier and faster finding of
     * it from other items.
     * 
     * @param label the string identifier, or null
     */
    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    public String toString() {
        return super.toString() + (label != null ? " [" + label + "]" : "");
    }

    public final void setBordered(boolean b) {
        if (b) this.hasBorder = true; else this.hasBorder = false;
    }   
}
