package app.ui;

/**
 * A listener that handles button press events of a component.
 * 
 */
public interface KeyHandler {

    void onKeyAction(int keyCode, Component c);

}
