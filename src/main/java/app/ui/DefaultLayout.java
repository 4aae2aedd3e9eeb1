package app.ui;

/**
 * A layout manager which layouts components by their preferred size and
 * obtained positions. If the container has no preferred size, it is grown
 * so that it encloses all of its children.
 * 
 * @see GridLayout
 *
 */
public final class DefaultLayout implements Layout {
    /**
     * Static instance of this Layout can be used unless an instance
     * is explicitly needed as per performance requirements.
     */
	public static final DefaultLayout DEFAULT = new DefaultLayout();

	public final void layout(Container c) {
		int width = 0, height = 0;
		// first set sizes chidlren components and update width/height
		// of parent container
		int[] pref;
		Component ch;
		for (int i = 0; i < c.children.size(); i++) {
			ch = (Component )c.children.elementAt(i);

			// layout any children containers
			if (ch instanceof Container) ((Container)ch).layout.layout((Container)ch);
			
			if ((pref = ch.getPreferredSize()) == null) pref = ch.getDefaultSize();
			if (pref != null) {
				ch.width = pref[0];
				ch.height = pref[1];
				
				// right and bottom points of this component
				int rightSize = ch.posX + ch.width;
				int bottomSize= ch.posY + ch.height;
				// if size is above the container, allow to scroll down to reach here
				if (rightSize  > width)  width  = rightSize;
				if (bottomSize > height) height = bottomSize;
			}
		}
		
		if ((pref = c.getPreferredSize()) == null) {
			// no preferred size, set container's size to either its
			// default size or children's max size.
			pref = c.getDefaultSize();
			c.width  = pref[0] > width ? pref[0] : width;
			c.height = pref[1] > height ? pref[1] : height;
		} else {
			// container has a preferred size, use this one
			c.width = pref[0];
			c.height = pref[1];
		}
	}

}
