package app.ui;

import java.util.Vector;

/**
 * A grid layout places components in a grid of cells and separates 
 * components horizontally and vertically. Each cell in a grid layout 
 * have the same size. If fewer components than cells exist, one or more 
 * of the last cells will be empty.
 * 
 */
public final class GridLayout implements Layout {

	/** Number of rows/cols in this grid */
	private int rows, cols;
	
	/** Horizontal gap between grid cells */
	private int hgap;
	/** Vertical gap between grid cells */
	private int vgap;
	
	/** Fixed cell sizes, or -1 to compute them from the container size */
	private int fixedCellWidth= -1, fixedCellHeight = -1;
	
	/**
	 * Creates a grid layout with a single row/col.
	 */
	public GridLayout() {
		this(1, 1);
	}
	
	/**
	 * Creates a grid layout with a single row/col; the given
	 * dimensions are not used.
	 */
	private GridLayout(int rows, int cols) {
		this(1, 1, 0, 0);
	}
	
	/**
	 * Creates a grid layout with given row/col dimensions and no gaps;
	 * the given gaps are not used.
	 */
	private GridLayout(int rows, int cols, int hgap, int vgap) {
		this(rows, cols, 0, 0, -1, -1);
	}
	
	/**
	 * Creates a grid layout with given row/col dimensions and gaps.
	 * The cell sizes are always calculated from the container size.
	 */
	private GridLayout(int rows, int cols, int hgap, int vgap, int cellWidth, int cellHeight) {
		// Rows and cols must be positive because layout divides by them; gaps must not be
		// negative.
		if (rows <= 0 || cols <= 0 || hgap < 0 || vgap < 0) {
			throw new IllegalArgumentException("Illegal arguments on GridLayout manager");
		}
		this.rows = rows;
		this.cols = cols;
		this.hgap = hgap;
		this.vgap = vgap;
		this.fixedCellWidth = -1;
		this.fixedCellHeight = -1;
	}
	
	/**
	 * Lays out the children in equally sized cells, row by row.
	 * 
	 */
	public final void layout(Container c) {
		// Get the largest sized component in the container and use that
		// size if not defined
		int[] pref;
		Component ch;
		int chW = 0, chH = 0;
		// Cell size starts from the largest preferred, or default, width and height among all
		// children; nested containers are laid out first.
		for (int i = 0; i < c.children.size(); i++) {
			ch = (Component )c.children.elementAt(i);
			
			// layout any children containers
			if (ch instanceof Container) ((Container)ch).layout.layout((Container)ch);
					
			if ((pref = ch.getPreferredSize()) == null) pref = ch.getDefaultSize();
			if (pref != null) {
				if (pref[0] > chW) chW = pref[0];
				if (pref[1] > chH) chH = pref[1];
			}
		}
		
		int panelW = chW * cols, panelH = chH * rows;
		// get target container size
		if ((pref = c.getPreferredSize()) == null) {
			// use maximum component sizes, or the container's default
			// size where it is larger
			int[] def = c.getDefaultSize();
			// Without a preferred size, each axis takes the larger of the default size and the
			// largest child size times cols or rows.
			pref = new int[] {def[0] > panelW ? def[0] : panelW, def[1] > panelH ? def[1] : panelH};
		}
		int containerWidth = pref[0];
		int containerHeight = pref[1];
		// this is the container's restricted size
		c.width = containerWidth;     
		c.height= containerHeight;
		
		// if cell sizes are not preset, divide horizontal/vertical space
		// among the cols/rows minus the gaps
		int cellW = fixedCellWidth == -1 ? ((containerWidth - (hgap * (cols - 1))) / cols) : fixedCellWidth;
		int cellH = fixedCellHeight == -1 ? ((containerHeight - (vgap * (rows - 1))) / rows) : fixedCellHeight;
		panelW = cols * cellW + (cols - 1) * hgap;
		panelH = rows * (cellH + vgap);
		
		// gridX/gridY is the top-left offset of the grid panel inside
		// this container
		int gridX = 0, gridY = 0;
		int align = 0;
		if ((align & 8) == 8) {
			// limit height gap to top
			gridY = 0;
		} else if ((align & 0x20) == 0x20) {
			// vertical center alignment
			gridY = (c.height / 2) - (panelH / 2);
		} else if ((align & 0x10) == 0x10) {
			// vertical bottom alignment
			gridY = c.height - panelH;
		} 
		
		
		if ((align & 4) == 4) {
			// horizontal left alignment
			gridX = 0;
		} else if ((align & 1) == 1) {
			// horizontal center alignment
			gridX = (c.width - panelW) / 2;
		} else if ((align & 2) == 2) {
			// horizontal right alignment
			gridX = c.width - panelW;
		} 
		
		Vector children = c.children;
		int currentIndex = 0;
		// position the components cell by cell
		for (int r = 0; r < this.rows; r++) {
			for (int col = 0; col < this.cols; col++) {
				// Row-major order. Children past rows * cols keep their previous size and
				// position; a 2x2 grid places four children and returns before reaching a fifth.
				currentIndex = (r * this.cols) + col;
				// check if all components are positioned
				if (currentIndex >= children.size()) return;
				
				Component current = (Component )children.elementAt(currentIndex);
				// Every placed child gets the full cell size, whatever its preferred size.
				current.width = cellW;
				current.height = cellH;
				current.posX = col * (cellW + hgap) + gridX;
				current.posY = r * (cellH + vgap) + gridY;
			}
		}
	}
	
	/**
	 * Returns the current number of columns in this grid.
	 */
	public final int getCols() {
		return this.cols;
	}
}
