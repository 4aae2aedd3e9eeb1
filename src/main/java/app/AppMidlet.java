package app;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import app.ui.AppContext;
import app.ui.Container;
import app.ui.MainCanvas;
import app.ui.ScrollPane;
import app.ui.text.TextItem;

/**
 * Starts the program: shows the wait-for-key screen, builds a page on the
 * AppContext screen and hands it to the wait-for-key screen.
 * 
 */
public final class AppMidlet extends MIDlet {

	protected void startApp() {
		Display display = Display.getDisplay(this);
		MainCanvas canvas = new MainCanvas();
		canvas.setTitle("UI");
		display.setCurrent(canvas);

		AppContext context = AppContext.getInstance();
		context.setDisplay(display);
		int width = context.getWidth();

		// the page: a scroll pane of text items taller than the screen
		Container page = new Container();
		TextItem first = null;
		int y = 0;
		for (int i = 1; i <= 12; i++) {
			TextItem item = new TextItem("Абзац " + i + ": текст страницы, перенесённый по ширине экрана.", width);
			item.validate();
			item.setY(y);
			y += item.getHeight();
			page.add(item);
			if (first == null) first = item;
		}
		first.setInteractive(true);
		context.setComponent(0, new ScrollPane(page, 0));

		// the notice over the page, taken away by the first key
		Container notice = new Container();
		notice.add(new TextItem("Страница откроется по нажатию клавиши.", width));
		ScrollPane overlay = new ScrollPane(notice, 0);
		overlay.setPreferredSize(width, context.getHeight() / 4);
		context.setComponent(1, overlay);

		canvas.show(context, overlay, first);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
