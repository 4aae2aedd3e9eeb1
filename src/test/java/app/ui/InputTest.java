/*
 * Drives AppContext's key, pointer and command dispatch by calling its handlers directly, on small
 * trees of interactive TextItems built fresh for each test on the cleared singleton screen. Each
 * test paints the screen once before sending events, so the components are validated and have
 * sizes. The calls vector records what listeners and handlers receive, in order.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.Test;

import app.ui.text.TextItem;

public class InputTest {

	private AppContext appc;
	/** What the handlers of the items were called with */
	private Vector calls = new Vector();

	@Before
	public void start() {
		appc = Phone.screen();
	}

	private void key(int gameAction) {
		// keyReleased takes a key code and maps it back with getGameAction, so the game action is
		// turned into the phone's key code first.
		appc.keyReleased(appc.getKeyCode(gameAction));
	}

	private TextItem item(Container parent, int y) {
		// A 100-wide item of two words, placed at the given y and made interactive so it can take
		// the focus.
		TextItem item = new TextItem("aaaa aaaa", 100);
		item.setPosition(0, y);
		item.setInteractive(true);
		parent.add(item);
		return item;
	}

	private void focus(Component c) {
		// setFocus clears only the old component's flag; the new one's flag is set here, so both
		// steps are needed.
		appc.setFocus(c);
		c.setFocused(true);
	}

	@Test
	public void arrowsMoveFocusDeepAndWrapRoundAtTheTop() {
		Container root = new Container();
		TextItem first = item(root, 0);
		Container group = new Container();
		root.add(group);
		TextItem nested = item(group, 20);
		appc.setComponent(0, root);
		Phone.paintScreen();

		// With nothing focused, the key goes to the top-most slot component, and the first DOWN is
		// expected to focus the first item.
		key(Canvas.DOWN);
		assertSame(first, appc.getFocused());
		assertTrue(first.isFocused());
		// The second DOWN must reach the item inside the nested container and clear the first
		// item's flag.
		key(Canvas.DOWN);
		assertSame(nested, appc.getFocused());
		assertTrue(nested.isFocused());
		assertFalse(first.isFocused());

		focus(first);
		// UP from the first item is expected to wrap round to the last focusable item, the nested
		// one.
		key(Canvas.UP);
		assertSame(nested, appc.getFocused());
		assertTrue(nested.isFocused());
	}

	@Test
	public void aContainerInAScrollPaneScrollsItWhenFocusCanGoNoFurther() {
		Container content = new Container();
		TextItem first = item(content, 0);
		// An item at y 400 makes the content much taller than the 50-high pane.
		content.add(new TextItem("aaaa", 300));
		content.getChild(1).setPosition(0, 400);
		ScrollPane pane = new ScrollPane(content, 0);
		pane.setPreferredSize(100, 50);
		appc.setComponent(0, pane);
		Phone.paintScreen();
		focus(first);

		// No focusable item follows, so DOWN is expected to scroll by the page step, which
		// validate sets to the view height: 0 + 50 = 50.
		key(Canvas.DOWN);
		assertEquals(50, pane.getScrollY());
		// With flags 0, LEFT and RIGHT scroll vertically by the 10-pixel line step: 50 + 10 = 60.
		key(Canvas.RIGHT);
		assertEquals(60, pane.getScrollY());
		key(Canvas.LEFT);
		// LEFT brings it back to 50 and UP a page back to 0, while the focus stays on the first
		// item.
		key(Canvas.UP);
		assertEquals(0, pane.getScrollY());
		assertSame(first, appc.getFocused());

		// Flag 0x100 makes RIGHT scroll horizontally by the 10-pixel column step, which needs the
		// 300-wide item to make the content wider than the view.
		ScrollPane sideways = new ScrollPane(content, 0x100);
		sideways.setPreferredSize(100, 50);
		appc.setComponent(0, sideways);
		Phone.paintScreen();
		key(Canvas.RIGHT);
		assertEquals(10, sideways.getScrollX());
		assertEquals(0, sideways.getScrollY());
	}

	@Test
	public void otherKeysReachTheKeyHandlerOfTheFocusedComponent() {
		Container root = new Container();
		TextItem item = item(root, 0);
		item.setKeyHandler(new KeyHandler() {
			public void onKeyAction(int keyCode, Component c) {
				calls.addElement(new Object[] {new Integer(keyCode), c});
			}
		});
		appc.setComponent(0, root);
		Phone.paintScreen();
		focus(item);

		// Arrow keys are kept from the focused component's onKeyAction, so DOWN records nothing.
		key(Canvas.DOWN);
		assertEquals(0, calls.size());
		// Any other key reaches the focused item's key handler with the key code and the item
		// itself.
		appc.keyReleased(Canvas.KEY_NUM5);
		assertEquals(1, calls.size());
		Object[] call = (Object[]) calls.elementAt(0);
		assertEquals(new Integer(Canvas.KEY_NUM5), call[0]);
		assertSame(item, call[1]);
	}

	private PointerListener recorder() {
		return new PointerListener() {
			public void onClick(int x, int y, Component src) {
				calls.addElement(x + "," + y + " " + src.getLabel());
			}
		};
	}

	@Test
	public void pointerEventsReachTheComponentUnderThePointer() {
		Container root = new Container();
		item(root, 0);
		TextItem second = item(root, 20);
		second.setLabel("second");
		second.setPointerListener(recorder());
		final int[] moves = new int[4];
		Component probe = new Component() {
			protected void onPointerPressed(int x, int y) {
				moves[0] = x;
				moves[1] = y;
			}
			protected void onPointerDragged(int x, int y) {
				moves[2] = x;
				moves[3] = y;
			}
		};
		probe.setInteractive(true);
		probe.setPreferredSize(20, 20);
		probe.setPosition(100, 100);
		root.add(probe);
		appc.setComponent(0, root);
		Phone.paintScreen();

		// The probe at 100,100 is expected to get coordinates relative to itself: 105 - 100 = 5
		// and 110 - 100 = 10.
		appc.pointerPressed(105, 110);
		appc.pointerDragged(102, 101);
		assertEquals(5, moves[0]);
		assertEquals(10, moves[1]);
		assertEquals(2, moves[2]);
		assertEquals(1, moves[3]);

		// 10,25 lies on the second item at y 20, so the item takes the focus and its listener gets
		// 10, 25 - 20 = 5.
		appc.pointerReleased(10, 25);
		assertSame(second, appc.getFocused());
		assertTrue(second.isFocused());
		assertEquals("10,5 second", calls.elementAt(0));
		// A second release on the item that already has the focus is expected to reach its
		// listener as -1,-1.
		appc.pointerReleased(10, 25);
		assertEquals("-1,-1 second", calls.elementAt(1));

		TextItem commands = new TextItem("aaaa", 100);
		commands.setLabel("slot7");
		commands.setPointerListener(recorder());
		commands.setPosition(0, 200);
		// Slot 7 is the highest slot, so top() asks it first; the test expects its listener to get
		// 2,2.
		appc.setComponent(7, commands);
		Phone.paintScreen();
		appc.pointerReleased(10, 25);
		assertEquals("2,2 slot7", calls.elementAt(2));
	}

	private Vector screenCommands() throws Exception {
		// getCommands is not accessible from here, so it is called by reflection to see which
		// commands are on the screen.
		Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		return (Vector) m.invoke(appc);
	}

	@Test
	public void softkeysAreTheCommandsOfTheFocusedComponent() throws Exception {
		Command ok = new Command("OK", Command.OK, 1);
		Command back = new Command("Back", Command.BACK, 1);
		Command exit = new Command("Exit", Command.EXIT, 1);
		// The item's container is never put in a slot; focus and commands work without painting.
		TextItem item = item(new Container(), 0);
		item.setLeftCommand(ok);
		item.setRightCommand(back);
		item.setCommandHandler(new CommandHandler() {
			public void onCommand(Command command, Component c) {
				calls.addElement(new Object[] {command, c});
			}
			public void commandAction(Command c, Displayable d) {
			}
		});
		focus(item);
		// Focusing puts exactly the item's left and right commands on the screen.
		assertEquals(2, screenCommands().size());
		assertTrue(screenCommands().contains(back));

		// commandAction hands every command to the focused component's handler, together with that
		// component.
		appc.commandAction(ok, appc);
		Object[] call = (Object[]) calls.elementAt(0);
		assertSame(ok, call[0]);
		assertSame(item, call[1]);

		// Changing a command of the focused item must reach the screen through notifyChanged,
		// which swaps out the old command.
		item.setRightCommand(exit);
		assertTrue(screenCommands().contains(exit));
		assertFalse(screenCommands().contains(back));
		// Taking the focus away removes both commands.
		appc.setFocus(null);
		assertEquals(0, screenCommands().size());
		assertNull(appc.getFocused());
	}
}
