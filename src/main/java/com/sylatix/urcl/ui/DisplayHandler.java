package com.sylatix.urcl.ui;

import com.sylatix.urcl.data.Config;
import com.sylatix.urcl.data.ResMan;

import java.awt.Container;

/**
 *  Interface defining the functions required by the display to use a display handler.
 **/

public interface DisplayHandler
{
    public ResMan    getResMan();
    public Config    getConfig();
    public Container getContainer();

    /**
     * Asks the handler to repaint the given display.
     */
    public void refreshDisplay(Display display);
    
    /**
     * Reports a status string for a display, such as the loading progress sent during
     * SpriteDisplay.initialize.
     */
    public void displayEvent(Display display, String strEvent);

    //diagnostic
    public void log(String strMsg);
    public void log(Throwable ex, String str);
    public void assert_(boolean flagCondition, String strWhat);
}
