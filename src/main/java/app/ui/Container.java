package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import app.ui.text.Popup;
import app.ui.util.Log;

/**
 * A container is a conglomerate of components that can be drawn, and can 
 * contain more components with the help of layout managers. 
 * 
 */
public class Container extends Component {

	/** Components in this container */
	protected Vector children;
	
	/**
	 * Layout manager used by this container. This is by default
	 * the shared instance of {@link DefaultLayout}.
	 */
	Layout layout = DefaultLayout.DEFAULT;
	
	/**
	 * Cached list of focusable components, rebuilt after validation.
	 */
	protected Vector focusables = null;
	
	/**
	 * Constructs a default Container with the default layout manager.
	 */
	public Container() {
	    this(null);
	}
	
	/**
	 * Constructs a default Container with the given layout manager.
	 */
	public Container(Layout layout) {
		this.children = new Vector();
		if (layout != null) this.layout = layout;
	}
    
	/**
	 * Returns the interactive state of this component. A container
	 * is never interactive.
	 */
    public final boolean isInteractive() {
        // Always false, whatever setInteractive was given, so a plain container never enters a
        // focus list itself; getFocusables descends into it instead.
        return false; 
    }
	
	/**
	 * Add a component to this container. If the added item
	 * is already a part of another container, it is first
	 * removed from that one, then added to this one. 
	 * 
	 * @param comp
	 */
	public final void add(Component comp) {
	    // if in another container
        if (comp.parent != null && comp.parent instanceof Container) {
            ((Container )comp.parent).remove(comp);
        }
	    // Any previous parent was detached first, so re-adding a child of this container moves it
	    // to the end rather than adding a duplicate.
	    comp.parent = this;
        this.children.addElement(comp);
        // The layout no longer matches the children, so this container must be validated again.
        this.valid = false;
	}
	
	public final void removeAll() {
	    // Runs backwards so removals do not shift the indices still to be visited.
	    for (int i = children.size() - 1; i >= 0; i--) removeAt(i);
	}
	
	/**
	 * Removes the given component from this container.
	 * 
	 * @param comp
	 * @return true if the component was a child of this container
	 */
	public boolean remove(Component comp) {
	    int index;
	    if ((index = children.indexOf(comp)) >= 0) {
	        removeAt(index);
	        return true;
	    }
	    return false;
	}
	
	private Component removeAt(int index) {
        Component old;
        if ((old = (Component) children.elementAt(index)) != null) {
            // set this to null before repainting to avoid back referencing
            old.parent = null;
            
            children.removeElementAt(index);
            valid = false;
            // if it has a sprite, remove it from sprites list
            if (old.sprite != null)
                AppContext.getInstance().remove(old.sprite);
            // remove parent's reference so it can be garbage-collected
            old.parent = null;
        }
        return old;
	}
	
	public void paint(Graphics g) {
	    // Saved so each child's translation and clip changes can be undone before the next child
	    // is painted.
	    int orgX = g.getTranslateX(), orgY = g.getTranslateY();
	    int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
	    // paint background
	    if (this.bgColor != 0xFF000000) {
    	    g.setColor(this.bgColor);
    	    // always use the clipping area to fill, because of components that
    	    // may already cover some portion of this container
    	    g.fillRect(clipX, clipY, clipW, clipH);
	    }

		for (int i = 0; i < this.children.size(); i++) {
		    Component ch = (Component) children.elementAt(i);
            // One invalid child ends this pass: later children and the border are not painted, and
            // a repaint is requested on the parent, or on this container at the root.
            if (!ch.valid) {
                // component is not valid, repaint everything from the parent
                this.valid = false;
                // if this is the root container, simply repaint it and return
                if (this.parent != null) this.parent.repaint();
                else repaint();
                return;
            }
		    if (!ch.visible) continue;
		    // paint if within the clipping region
		    if (ch.sprite == null) {
    		    if (ch.overlaps(clipX, clipY, clipW, clipH)) {
    		        // restrict the clipping area to this component's size
                    g.clipRect(ch.posX, ch.posY, ch.width, ch.height);
                    // set correct coordinate system ie top-left of component
                    g.translate(ch.posX, ch.posY);
    		        ch.paint(g);
                    // release the coordinate system
                    g.translate(orgX - g.getTranslateX(), orgY - g.getTranslateY());
    		        // reset entire clipping region
                    g.setClip(clipX, clipY, clipW, clipH);
    		    }
		    } else {
		        // A sprite replaces the child entirely and is placed by its own position and size.
		        if (ch.sprite.overlaps(clipX, clipY, clipW, clipH)) {
	                // restrict the clipping area to this component's size
	                g.clipRect(ch.sprite.posX, ch.sprite.posY, ch.sprite.width, ch.sprite.height);
	                // set correct coordinate system ie top-left of component
	                g.translate(ch.sprite.posX, ch.sprite.posY);
	                ch.sprite.paint(g);
	                // release the coordinate system
                    g.translate(orgX - g.getTranslateX(), orgY - g.getTranslateY());
	                // reset entire clipping region
	                g.setClip(clipX, clipY, clipW, clipH);
	            }
		    }
		}
		
		if (this.hasBorder) {
		    g.setColor(AppContext.getSettings().getInt("border.color"));
		    // drawRect covers width + 1 pixels, hence the -1 to stay inside the bounds.
		    g.drawRect(0, 0, width - 1, height - 1);
		}
	}
	
	/**
	 * Children are validated before the layout uses their sizes. The cached focus list is dropped
	 * so the next arrow key rebuilds it. A child that stays invalid is only logged.
	 */
	public void validate() {
		this.focusables = null;
	    Component comp;
        for (int i = 0; i < children.size(); i++) {
	        comp = (Component) children.elementAt(i);
	        comp.validate();
	        if (!comp.valid) {
	            Log.log("Failed to validate component " + comp.getClass().getName());
	        }
	    }
        layout.layout(this);
        valid = true;
	}

    /**
     * Only the first child in list order that contains the point is considered; a non-interactive
     * hit still ends the search. This container's own listener then gets the point in its own
     * coordinates.
     */
    protected void onPointerReleased(int destX, int destY) {
        Component comp;
        int offX;
        for (int i = 0; i < children.size(); i++) {
            comp = (Component )children.elementAt(i);
            offX = destX - comp.posX;
            int offY = destY - comp.posY;
            if (comp.contains(offX, offY)) {
                // if this component is not focused, then focus it now
                if (comp.isInteractive() || comp instanceof Container) {
                    AppContext appc = AppContext.getInstance();
                    // A tap on the child that already has focus does not refocus it.
                    if (comp.focused) {
                        // if the context has a component at slot 7, forward
                        // the release to it instead of the focused component
                        Component cmds = appc.getComponent(7);
                        if (cmds != null && !(comp instanceof Popup)) {
                            // Two pixels inside the top-left corner, so the point falls within
                            // that component.
                            appc.pointerReleased(cmds.posX + 2, cmds.posY + 2);
                        } else {
                            // (-1, -1) lies outside every contains() area.
                            comp.onPointerReleased(-1, -1);
                        }
                    } else {
                        // request focus on this item
                        comp.setFocused(true);
                        appc.setFocus(comp);
                        comp.repaint();
                        comp.onPointerReleased(offX, offY);
                    }
                }
                break;
            }
        }
        super.onPointerReleased(destX, destY);
    }
    
    protected void onPointerPressed(int destX, int destY) {
        Component comp;
        int offX;
        for (int i = 0; i < children.size(); i++) {
            comp = (Component )children.elementAt(i);
            offX = destX - comp.posX;
            int offY = destY - comp.posY;
            if (comp.contains(offX, offY)) {
                if (comp.isInteractive() || comp instanceof Container) {
                    comp.onPointerPressed(offX, offY);
                }
                break;
            }
        }
        super.onPointerPressed(destX, destY);
    }
    
    protected void onPointerDragged(int destX, int destY) {
        Component comp;
        int offX;
        for (int i = 0; i < children.size(); i++) {
            comp = (Component )children.elementAt(i);
            offX = destX - comp.posX;
            int offY = destY - comp.posY;
            if (comp.contains(offX, offY)) {
                if (comp.isInteractive() || comp instanceof Container) {
                    comp.onPointerDragged(offX, offY);
                }
                break;
            }
        }
        super.onPointerDragged(destX, destY);
    }
    
    /**
     * Sums positions from child up to, but not including, parent; if parent is not an ancestor,
     * the sum runs to the root. Example: a child at (3,4) in a container at (10,20) directly under
     * parent gives {13, 24}.
     */
    protected static int[] absoluteOffset(Component child, Container parent) {
        int x = 0, y = 0;
        Component c = child;
        while (c != null && c != parent) {
            x += c.posX;
            y += c.posY;
            c = c.parent;
        }
        return new int[] {x, y};
    }
    
    /**
     * Arrow keys move focus through the deep focus list, which is cached until validate clears it.
     * Other keys, and arrows that moved focus, fall through to the inherited handler.
     */
    protected void onKeyPressed(int keyCode) {
        // key handlers cannot overwrite movement events that cause focus changing
        AppContext appc = AppContext.getInstance();
        int gameAction;
        if ((gameAction = appc.getGameAction(keyCode)) == Canvas.UP 
                || gameAction == Canvas.DOWN
                || gameAction == Canvas.LEFT
                || gameAction == Canvas.RIGHT) {
            // refresh focusables whenever a new item changes
            if (focusables == null) this.focusables = getFocusables(true);
            int next = 0;
            int focusDir = 0;
            if (this.focusables.size() > 0) {
                // Outside a grid every arrow steps by one. With nothing here focused, up and left
                // start from the last item, and down and right from the first.
                if (! (this.layout instanceof GridLayout)) {
                    if (gameAction == Canvas.UP || gameAction == Canvas.LEFT) {
                        focusDir = -1;
                        next = this.focusables.size() - 1;
                    } else {
                        focusDir = 1;
                        next = 0;
                    }
                } else {
        				// determine the next item to move focus to
                    int cols = ((GridLayout )this.layout).getCols();
                    if (gameAction == Canvas.UP) {
                        focusDir = -cols;
                        next = this.focusables.size() - 1;
                    } else if (gameAction == Canvas.DOWN) {
                        next = 0;
                        focusDir = cols;
                    } else if (gameAction == Canvas.LEFT) {
                        next = this.focusables.size() - 1;
                        focusDir = -1;
                    } else {
                        next = 0;
                        focusDir = 1;
                    }
                }
                
                // check for enclosed items with the same nav levels
                Component compActive;
                if ((compActive = appc.getFocused()) != null) {
                    // If the focused component is not in this list, next keeps its starting value,
                    // so focus enters from the edge matching the direction.
                    int focusIndex = focusables.indexOf(compActive);
                    if (focusIndex >= 0) {
                        // with first shot always begin to traverse forward
                        next = focusIndex + focusDir;
                        // if reached end of this level, fall through
                        // at the point
                        if (focusIndex > 0 && focusIndex < this.focusables.size() - 1) {
                            // if level down/up, use the nearest point on the grid
                            if (next < 0) {
                                // Clamping applies only when the focused item is neither first nor
                                // last. Example: six items, three columns, index 4: DOWN gives 7,
                                // clamped to 5. From index 0, UP gives -1 and falls through.
                                next = 0;
                            } else if (next > this.focusables.size() - 1) {
                                next = focusables.size() - 1;
                            }
                        }
                    }
                } 
                // component still fits in this container, move focus to it now
                if (next >= 0 && next < this.focusables.size()) {
                    // request focus on the new item
                    Component nextC = (Component) focusables.elementAt(next);
                    appc.setFocus(nextC);
                    nextC.onKeyPressed(keyCode);
                } else if (this.parent != null && this.parent instanceof ScrollPane) {
                        // Stepping past the list inside a ScrollPane scrolls instead. Up and down
                        // move by a page; left and right move by a column when flag 0x100 is set,
                        // else by a line. Each case returns, skipping the inherited handler.
                        boolean horizontal;
                        ScrollPane pane = (ScrollPane)this.parent;
                        switch (gameAction) {
                        case Canvas.UP:
                            pane.scrollVertical(-pane.pageStep);
                            return;
                        case Canvas.LEFT:
                            horizontal = (pane.getFlags() & 0x100) == 0x100;
                            if (horizontal) {
                                pane.scrollHorizontal(-pane.columnStep);
                            } else {
                                pane.scrollVertical(-pane.lineStep);
                            }
                            return;
                        case Canvas.RIGHT:
                            horizontal = (pane.getFlags() & 0x100) == 0x100;
                            if (horizontal) {
                                pane.scrollHorizontal(pane.columnStep);
                            } else {
                                pane.scrollVertical(pane.lineStep);
                            }
                            return;
                        case Canvas.DOWN:
                            pane.scrollVertical(pane.pageStep);
                            return;
                        }
                // if top-level container with more than one component, allow to navigate beyond
                // direct actions
                } else if (this.parent == null && this.focusables.size() > 0){
                    // At the root, focus is cleared and the key is passed to AppContext as a
                    // release.
                    appc.setFocus(null);
                    appc.keyReleased(keyCode);
                    return;
                }
            }
        }
    	super.onKeyPressed(keyCode);
    }
	
	/**
	 * Gather an exclusive vector of {@link Component}s that have
	 * the {@link #isInteractive()} method return TRUE, or are scroll panes,
	 * for focus navigation within this container. 
	 * 
	 * @param deep if true, the child containers are examined recursively.
	 */
	public Vector getFocusables(boolean deep) {
        // A new vector on each call. Interactive children and ScrollPanes go in as single entries
        // without descending into them; other containers are descended only when deep. This
        // depth-first order is the navigation order.
        Vector focusables = new Vector();

	    Component cur;
	    for (int i = 0; i < this.children.size(); i++) {
	        cur = (Component )this.children.elementAt(i);
	        if (cur.isInteractive() || cur instanceof ScrollPane) {
	            focusables.addElement(cur);
	        } else if (deep && cur instanceof Container) {
	            Vector fChild = ((Container )cur).getFocusables(deep);
	            for (int j = 0; j < fChild.size(); j++) {
	                focusables.addElement(fChild.elementAt(j));
	            }
	        }
	    }
	    
	    return focusables;
	}
	
	/**
	 * Returns the number of components in this container.
	 */
	public int getChildCount() {
	    return children.size();
	}
	
    /**
     * Returns the component whose index is specified by {@code index}
     * in this container. The first component has an index of zero.
     */
    public Component getChild(int index) {
        return (Component) this.children.elementAt(index);
    }

    public int[] getDefaultSize() {
        AppContext appc = AppContext.getInstance();
        // A root container fills the AppContext area and one inside a ScrollPane fills its view;
        // otherwise the size is 0x0.
        if (this.parent == null) {
            return new int[] {appc.getWidth(), appc.getHeight()};
        } else {
            if (this.parent instanceof ScrollPane) {
                ScrollPane sp = (ScrollPane )this.parent;
                return new int[] {sp.getViewWidth(), sp.getViewHeight()};
            }
        }
        return super.getDefaultSize();
    }  
    
    public String toString() {
        return super.toString() + " (" + children.size() + ")";
    }
}
