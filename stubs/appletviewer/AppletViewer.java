/*
 * Stand-in for the applet's host (a browser's applet viewer), not part of the game: it shows the
 * applet named on its command line at 640x480 in a window, gives it the NAME=value parameters
 * named there and a code base (the folder its classes are loaded from, which holds the settings
 * and art), hands getImage and getAudioClip on to the JDK, calls init() then start(), and on
 * closing the window stop() and destroy().
 *
 * java -cp target/classes appletviewer.AppletViewer CLASS NAME=value ...
 */
package appletviewer;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class AppletViewer extends Frame implements AppletStub, AppletContext
{
    protected final Applet    _applet;
    protected final Hashtable _params = new Hashtable();
    protected final URL       _codeBase;

    public static void main(String[] args) throws Exception
    {
        open(args);
    }

    /**
     * Shows the applet named by args[0] with the parameters in the other args, and starts it.
     */
    public static AppletViewer open(String[] args) throws Exception
    {
        Class c = Class.forName(args[0]);
        AppletViewer viewer = new AppletViewer((Applet) c.getDeclaredConstructor().newInstance(),
                                               c.getProtectionDomain().getCodeSource().getLocation());
        for (int cntr = 1; cntr < args.length; cntr++)
        {
            int eq = args[cntr].indexOf('=');
            viewer._params.put(args[cntr].substring(0, eq), args[cntr].substring(eq + 1));
        }
        viewer.setVisible(true);
        viewer._applet.init();
        viewer._applet.start();
        return viewer;
    }

    protected AppletViewer(Applet applet, URL codeBase)
    {
        super(applet.getClass().getName());
        _applet = applet;
        _codeBase = codeBase;
        applet.setStub(this);
        applet.setPreferredSize(new Dimension(640, 480));
        add(applet);
        pack();
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                _applet.stop();
                _applet.destroy();
                dispose();
            }
        });
    }

    public Applet getApplet()
    {
        return _applet;
    }

    // ---- AppletStub

    public URL getDocumentBase()                { return _codeBase; }
    public URL getCodeBase()                    { return _codeBase; }
    public String getParameter(String name)     { return (String) _params.get(name); }
    public AppletContext getAppletContext()     { return this; }
    public void appletResize(int w, int h)      { }

    // ---- AppletContext

    public AudioClip getAudioClip(URL url)      { return Applet.newAudioClip(url); }
    public Image getImage(URL url)              { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name)        { return null; }
    /**
     * Gives no applets, not even this one, whereas AppletContext.getApplets lists every applet in
     * the document.
     */
    public Enumeration getApplets()             { return new Hashtable().elements(); }
    public void showDocument(URL url)           { }
    public void showDocument(URL url, String target) { }
    public void showStatus(String status)       { }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key)    { return null; }
    /**
     * Gives null, where AppletContext.getStreamKeys returns an iterator.
     */
    public Iterator getStreamKeys()             { return null; }
}
