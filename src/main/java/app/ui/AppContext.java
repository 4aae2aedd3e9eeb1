package app.ui;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The phone screen the components live on. Components sit in numbered 
 * slots 0 to 7 and are painted lowest first; key, pointer and command 
 * events are passed on to them. 
 * 
 */
public final class AppContext extends Canvas implements CommandListener {

	/**
	 * Created on first use by getInstance; every caller shares this one screen and its slots.
	 */
	private static AppContext instance;

	private static Settings settings = new Settings();

	/** The display this screen is shown on, given by the start */
	Display display;

	/**
	 * The index is the paint order: slot 0 first, slot 7 last and so on top; top() searches from 7
	 * down.
	 */
	private Component[] slots = new Component[8];

	private Component focused;

	/** Commands of the focused component that are on the screen */
	private Command left, right;

	/** Running sprites */
	private Vector sprites = new Vector();

	private Timer timer;

	private AppContext() {
		setCommandListener(this);
	}

	public static AppContext getInstance() {
		if (instance == null) instance = new AppContext();
		return instance;
	}

	public static Canvas getCanvas() {
		return getInstance();
	}

	public static Settings getSettings() {
		return settings;
	}

	public void setDisplay(Display display) {
		this.display = display;
	}

	public Component getComponent(int slot) {
		return slots[slot];
	}

	/**
	 * Puts the component in the given slot, or empties it with null.
	 */
	public void setComponent(int slot, Component c) {
		slots[slot] = c;
		repaint();
	}

	/**
	 * Takes the component out of its slot, or the sprite out of the 
	 * running ones.
	 */
	public synchronized void remove(Component c) {
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] == c) slots[i] = null;
		}
		// removeElement is true only for a running sprite, so the cast is reached only then; its
		// target is then painted by itself again.
		if (sprites.removeElement(c) && ((Sprite) c).target != null) {
			((Sprite) c).target.sprite = null;
		}
		repaint();
	}

	/**
	 * Hands a sprite to this screen: it is advanced about every 40 ms 
	 * until it has come to its end.
	 */
	public void start(Sprite s) {
		if (s.target != null) s.target.sprite = s;
		sprites.addElement(s);
		// One timer serves every sprite; it is made on the first start and kept after the list
		// empties.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					advanceSprites();
				}
			}, 40, 40);
		}
	}

	/** Synchronized with paint, so no sprite ends while the screen is painted */
	private synchronized void advanceSprites() {
		// Walks backwards because remove() takes elements out of the Vector during the loop.
		for (int i = sprites.size() - 1; i >= 0; i--) {
			Sprite s = (Sprite) sprites.elementAt(i);
			// A sprite with a target repaints through it; a free sprite repaints itself.
			if (s.advance()) {
				(s.target != null ? s.target : s).repaint();
			}
			// An ended or hidden sprite leaves the list, which also clears its target's sprite
			// field.
			if (!s.isRunning() || !s.isVisible()) remove(s);
		}
	}

	public synchronized void paint(Graphics g) {
		g.setColor(settings.getColor("bg.color"));
		g.fillRect(0, 0, getWidth(), getHeight());
		for (int i = 0; i < slots.length; i++) {
			Component c = slots[i];
			if (c == null) continue;
			if (!c.valid) c.validate();
			// A component with a running sprite is painted by that sprite in its place.
			paintAt(g, c.sprite != null ? c.sprite : c);
		}
		for (int i = 0; i < sprites.size(); i++) {
			Sprite s = (Sprite) sprites.elementAt(i);
			// Sprites with a target were already drawn in their target's slot; only free ones are
			// drawn here, over every slot.
			if (s.target == null) paintAt(g, s);
		}
	}

	/**
	 * Paints the component at its position, clipped to its rectangle.
	 */
	private static void paintAt(Graphics g, Component c) {
		// clipRect only narrows the clip, so the old clip is saved and put back for the next
		// component.
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		g.clipRect(c.posX, c.posY, c.width, c.height);
		g.translate(c.posX, c.posY);
		c.paint(g);
		g.translate(-c.posX, -c.posY);
		g.setClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * Moves the focus to the given component, or takes it away with null.
	 * The caller sets the focused flag of the new one.
	 */
	public void setFocus(Component c) {
		// Only the old flag is cleared; the caller sets the flag of the new one.
		if (focused != null) focused.setFocused(false);
		focused = c;
		updateCommands();
	}

	public Component getFocused() {
		return focused;
	}

	/**
	 * Called when the commands of the given component change.
	 */
	public void notifyChanged(Component c) {
		if (c == focused) updateCommands();
	}

	private void updateCommands() {
		// The old softkeys come off first, so a replaced command does not stay next to its
		// replacement.
		if (left != null) removeCommand(left);
		if (right != null) removeCommand(right);
		left = focused != null ? focused.leftCommand : null;
		right = focused != null ? focused.rightCommand : null;
		if (left != null) addCommand(left);
		if (right != null) addCommand(right);
	}

	public void commandAction(Command c, Displayable d) {
		if (focused != null && focused.commandHandler != null) {
			focused.commandHandler.onCommand(c, focused);
		}
	}

	/**
	 * Returns the top-most component on the screen, or the top-most one
	 * under the given point when x is not negative.
	 */
	private Component top(int x, int y) {
		for (int i = slots.length - 1; i >= 0; i--) {
			Component c = slots[i];
			// The point is made relative to the component before the hit test.
			if (c != null && (x < 0 || c.contains(x - c.posX, y - c.posY))) return c;
		}
		return null;
	}

	protected void keyReleased(int keyCode) {
		Component f = focused;
		// The key goes to the parent of the focused component; with no focus or no parent, to the
		// top-most slot.
		Component c = f != null && f.parent != null ? f.parent : top(-1, -1);
		if (c != null) c.onKeyPressed(keyCode);
		int gameAction = getGameAction(keyCode);
		// Arrow keys only move focus or scroll; any other key also reaches the focused component
		// itself.
		if (f != null && gameAction != UP && gameAction != DOWN && gameAction != LEFT && gameAction != RIGHT) {
			f.onKeyAction(keyCode);
		}
	}

	protected void pointerPressed(int x, int y) {
		Component c = top(x, y);
		if (c != null) c.onPointerPressed(x - c.posX, y - c.posY);
	}

	protected void pointerDragged(int x, int y) {
		Component c = top(x, y);
		if (c != null) c.onPointerDragged(x - c.posX, y - c.posY);
	}

	protected void pointerReleased(int x, int y) {
		Component c = top(x, y);
		if (c != null) c.onPointerReleased(x - c.posX, y - c.posY);
	}
}
