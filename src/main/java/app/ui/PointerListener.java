package app.ui;

/**
 * Pointer listener for UI components. A listener is registered with
 * {@link Component#setPointerListener(PointerListener)}.
 * 
 */
public interface PointerListener {

    /**
     * Called when a pointer button is released on a component. 
     * 
     * @param destX x coordinate relative to the component
     * @param destY y coordinate relative to the component
     */
    void onClick(int destX, int destY, Component src);
    
}
