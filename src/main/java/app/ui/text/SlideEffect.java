/*
 * Animates a ScrollPane's scroll position from a start point toward an end point in up to three
 * steps, one per advance call that comes at least 40 ms after the last step. Painting is delegated
 * to the pane. isRunning reports false once three steps are counted or a step fails to move the
 * pane, which also snaps it to the end point.
 */
package app.ui.text;

import app.ui.ScrollPane;
import app.ui.Sprite;

import javax.microedition.lcdui.Graphics;

public final class SlideEffect extends Sprite
{
	private int steps = 0;
	private int stepX = 0, stepY = 0;

    public final void paint(Graphics g)
    {
		this.target.paint(g);
    }
	
	public final boolean isRunning() {
		// Three steps finish the slide; advance also forces steps to 3 when it ends early.
		return this.steps < 3 ? true : false;
	}
	
	private long lastTime;

	private int targetX, targetY;

	public SlideEffect(ScrollPane container, int startX, int startY, int endX, int endY)
	{
		super(container);
		this.targetX = endX;
		this.targetY = endY;

		container.scrollTo(startX, startY);

		int diffX = endX - startX;
		int diffY = endY - startY;

		// Integer division: a 100-pixel move gives steps of 33, so three steps reach 99.
		this.stepX = diffX / 3;
		this.stepY = diffY / 3;

		this.width = container.getWidth();
		this.height = container.getHeight();

		this.setX(container.getX());
		this.setY(container.getY());

		this.lastTime = System.currentTimeMillis();
	}

	public final boolean advance()
	{
		long now = System.currentTimeMillis();
		// Throttles to one step per 40 ms; calls between ticks return false without moving.
		if (now - this.lastTime >= 40) 
		{
			ScrollPane scr = (ScrollPane) this.target;
			this.lastTime = now;
			++this.steps;
			int oldX = scr.getScrollX();
			int oldY = scr.getScrollY();

			scr.scrollTo(oldX + this.stepX, oldY + this.stepY);

			// An unchanged position means the step was zero or the pane could not scroll further,
			// so it jumps to the target and stops.
			boolean targetReached = scr.getScrollX() == oldX && scr.getScrollY() == oldY;
			if (targetReached)
			{
				this.steps = 3;
				scr.scrollTo(this.targetX, this.targetY);
				return false;
			}

			return true;
		}
		return false;
	}
}
