package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

/**
 * Handles button events with MIDP-like command actions.
 * 
 */
public interface CommandHandler extends CommandListener {

    /**
     * Called with the obtained command and source item.
     * 
     * @param command
     * @param item
     */
    void onCommand(Command command, Component item);
    
}
