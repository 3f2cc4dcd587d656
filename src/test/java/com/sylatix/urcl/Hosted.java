/*
 * Static helpers for running an applet in the AppletViewer host and driving it the way a user
 * would. start launches the applet and waits for its first display. close sends the window a
 * closing event. click delivers a left press and release through the event queue. waitFor polls a
 * condition for up to a minute. get, set and field reach private fields by reflection, searching
 * up the class chain.
 */
package com.sylatix.urcl;

import appletviewer.AppletViewer;

import com.sylatix.urcl.ui.Display;
import com.sylatix.urcl.ui.comp.Comp;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts an applet through the applet host as the README does, drives it with mouse
 * input, and reads the state the tests check.
 */
public class Hosted
{
    /**
     * The class name goes first, followed by the NAME=value parameters as given.
     */
    public static URCLApplet start(String className, String... params) throws Exception
    {
        String[] args = new String[params.length + 1];
        args[0] = className;
        System.arraycopy(params, 0, args, 1, params.length);
        URCLApplet applet = (URCLApplet) AppletViewer.open(args).getApplet();
        // Returns only once the applet has a current display, so callers can inspect it at once.
        waitFor(() -> applet._currentDisplay != null);
        return applet;
    }

    public static void close(URCLApplet applet) throws Exception
    {
        // The applet's parent is the host's window.
        Window w = (Window) applet.getParent();
        // invokeAndWait means the closing has been handled before close returns.
        EventQueue.invokeAndWait(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
    }

    public static Display current(URCLApplet applet)
    {
        return applet._currentDisplay;
    }

    public static void click(Component c, int x, int y) throws Exception
    {
        EventQueue.invokeAndWait(() -> {
            // The press carries BUTTON1_DOWN_MASK and the release carries no modifiers; both are
            // dispatched before invokeAndWait returns.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
        });
    }

    public static void click(Component c, Comp comp) throws Exception
    {
        Rectangle r = comp.getBounds();
        // Clicks the centre of the comp's bounds: for example, bounds (10, 10, 50, 20) give the
        // point (35, 20).
        click(c, r.x + r.width / 2, r.y + r.height / 2);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // Polls about every millisecond and fails the test with an AssertionError after 60
        // seconds.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(1);
        }
    }

    public static Object get(Object o, String name)
    {
        try
        {
            return field(o, name).get(o);
        }
        catch (IllegalAccessException e)
        {
            throw new AssertionError(e);
        }
    }

    public static void set(Object o, String name, Object value)
    {
        try
        {
            field(o, name).set(o, value);
        }
        catch (IllegalAccessException e)
        {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object o, String name)
    {
        // The first class up the chain that declares the name wins, so a subclass field hides a
        // superclass field of the same name.
        for (Class c = o.getClass(); c != null; c = c.getSuperclass())
        {
            try
            {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            }
            catch (NoSuchFieldException e)
            {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name);
    }
}
