package app.ui;

/**
 * A component that the screen advances with a timer. Made with a target,
 * it is painted in the target's place; made without, it is painted over
 * the screen at its own position.
 * 
 * @see AppContext#start(Sprite)
 */
public abstract class Sprite extends Component {

	/** The component this sprite is painted in place of, or null */
	protected Component target;

	public Sprite() {
	}

	public Sprite(Component target) {
		this.target = target;
	}

	/**
	 * Moves this sprite one step on.
	 * 
	 * @return true if it must be repainted
	 */
	public abstract boolean advance();

	/**
	 * Returns false once this sprite has come to its end.
	 */
	public boolean isRunning() {
		return true;
	}

	/**
	 * Returns false once this sprite is no longer shown.
	 */
	public boolean isVisible() {
		return true;
	}
}
