package app.ui;

/**
 * A layout manager sets the sizes and positions of the children of
 * a {@link Container}, and the size of the container itself.
 * 
 * @see DefaultLayout
 * @see GridLayout
 */
public interface Layout {

	void layout(Container c);

}
