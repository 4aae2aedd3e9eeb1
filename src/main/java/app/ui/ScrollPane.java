package app.ui;

/**
 * A container that shows its content, a container that may be larger
 * than this pane's view, from a scroll position. The content is moved 
 * by the negative scroll position.
 * 
 */
public class ScrollPane extends Container {

	/** Scroll steps: a page for UP/DOWN, a line or a column for LEFT/RIGHT */
	int pageStep, lineStep = 10, columnStep = 10;

	/** 0x100: LEFT/RIGHT scroll horizontally, else vertically */
	private int flags;

	private Container content;

	public ScrollPane(Container content, int flags) {
		this.content = content;
		this.flags = flags;
		add(content);
	}

	public int getFlags() {
		return flags;
	}

	public void validate() {
		super.validate();
		// the layout gave the content the view size: let it enclose
		// all of its children again
		content.layout.layout(content);
		pageStep = height;
	}

	public int getViewWidth() {
		return width;
	}

	public int getViewHeight() {
		return height;
	}

	public int getScrollX() {
		return -content.posX;
	}

	public int getScrollY() {
		return -content.posY;
	}

	public void scrollVertical(int dy) {
		scrollTo(getScrollX(), getScrollY() + dy);
	}

	public void scrollHorizontal(int dx) {
		scrollTo(getScrollX() + dx, getScrollY());
	}

	/**
	 * Scrolls to the given position, kept within the content.
	 */
	public void scrollTo(int x, int y) {
		content.posX = -within(x, content.width - width);
		content.posY = -within(y, content.height - height);
		repaint();
	}

	private static int within(int value, int max) {
		if (value > max) value = max;
		return value < 0 ? 0 : value;
	}
}
