package com.sylatix.urcl;

import com.sylatix.urcl.data.Config;
import com.sylatix.urcl.data.LoadingBar;
import com.sylatix.urcl.data.ResMan;
import com.sylatix.urcl.ui.Display;
import com.sylatix.urcl.ui.DisplayHandler;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;

/**
 * Applet shell that routes ticks, mouse and key input to whichever Display is current; until one
 * is shown, paint draws the loading bar instead.
 */
public class URCLApplet extends Applet implements Runnable, DisplayHandler, MouseMotionListener, MouseListener, KeyListener
{
/**
 * Display ids passed to showDisplay and resolved by getDisplay; any other id makes getDisplay
 * return null and leads to the error display.
 */
public static final int DISPLAY_ERROR	= 0;
public static final int	DISPLAY_TITLE	= 1;

protected boolean _debug = false;

protected AudioClip	_silentSound = null;	//looped in the background when the SILENCE parameter is given

protected Image			_imgDubBuf = null;	//double buffer
protected Graphics	_gDubBuf = null;

protected LoadingBar _loader = null;
protected ResMan			_res;
protected Config			_config;
protected boolean			_error = false;
protected Display			_currentDisplay;
protected Display			_errorDisplay;
protected Display			_titleDisplay;

Thread _runner = null;
protected int _tickMilliSeconds = 100;
int count;

/**
 * The loading bar is built here from getSize(), so it is as large as the applet is when init runs.
 */
public void init()
	{
	System.out.println("This applet uses the Ultimate Retro Common Library (SSCL)");
	System.out.println("URCL Copyright (c) 2001,2003 Northwind Softworks Ltd. All Rights Reserved.");

	log("URCLApplet::init() called!");
	_loader = new LoadingBar(this, getName());
	addMouseMotionListener(this);
	addMouseListener(this);
	addKeyListener(this);
	
	String str = getParameter("SILENCE");
	if(str != null)
		{
		// getCodeBase() makes SILENCE a path relative to the applet's code base.
		_silentSound = getAudioClip(getCodeBase(), str);
		_silentSound.loop();
		}
	} //end init

public void start()
	{
	log("URCLApplet::start() called!");
	
	// The null check keeps a second start() from starting a second tick thread; stop() clears the
	// field so the next start() makes a new one.
	if(_runner == null)
		{
		_runner = new Thread(this);
		_runner.start();
		}
	requestFocus();
	} //end start

public void stop()
	{
	log("URCLApplet::stop() called!");
	if(_runner != null)
		{
		//the applet is in background
		_runner.stop();
		_runner = null;
		}
	} //end stop

public void destroy()
	{
	log("URCLApplet::destroy() called!");
	if(_runner != null)
		{
		_runner.stop();
		_runner = null;
		}
	if(_silentSound != null)
		_silentSound.stop();
	} //end destroy

public void run()
	{
	log("URCLApplet::run() called!");
	// Displays are built on the runner thread, so paint shows the loading bar until showDisplay
	// sets a current display.
	initDisplays();

	try	{ Thread.sleep(1000); }
	catch(Exception e) { }

	showDisplay(DISPLAY_TITLE);
	// Exceptions thrown by a display's tick are swallowed so one bad tick does not end the loop.
	while(true)
		{
		try	{ Thread.sleep(_tickMilliSeconds); tick(); }
		catch(Exception e) { }
		}
	} //end run

public void tick()
	{
	if(_currentDisplay != null)
		_currentDisplay.tick(_tickMilliSeconds);
	} //end tick

public void mouseDragged(MouseEvent evt)
	{
	if(_currentDisplay != null)
		_currentDisplay.mouse_move(evt.getX(), evt.getY(), true);
	} //end mouseDragged

public void mouseMoved(MouseEvent evt)
	{
	if(_currentDisplay != null)
		_currentDisplay.mouse_move(evt.getX(), evt.getY(), false);
	} //end mouseMoved

public void mouseClicked(MouseEvent evt) { }

public void mousePressed(MouseEvent evt)
	{
	if(_currentDisplay != null) _currentDisplay.mouse_down(evt.getX(), evt.getY());
	} //end mousePressed

public void mouseReleased(MouseEvent evt)
	{
	if(_currentDisplay != null) _currentDisplay.mouse_up(evt.getX(), evt.getY());
	} //end mouseReleased

public void mouseEntered(MouseEvent evt) { }

public void mouseExited(MouseEvent evt) { }

public void keyTyped(KeyEvent evt) { }

public void keyPressed(KeyEvent evt)
	{
	if(_currentDisplay != null) _currentDisplay.key_down(evt.getKeyCode(), evt.getKeyChar());
	} //end keyPressed

public void keyReleased(KeyEvent evt)
	{
	if(_currentDisplay != null) _currentDisplay.key_up(evt.getKeyCode(), evt.getKeyChar());
	} //end keyReleased


/*
	when you create a new URCLApplet you should override this method to
	return the name of the applet
*/
public String getName()
	{
	return "Ultimate Retro Common Library Applet";
	} //end getName


protected void createDoubleBuffer()
	{
	Dimension size = getSize();
	// The buffer keeps the size the applet had at its first paint.
	_imgDubBuf = createImage(size.width, size.height); //create back buffer
	_gDubBuf = _imgDubBuf.getGraphics();
	} //end createDoubleBuffer


//same as paint
public void update(Graphics gScreen)
	{
	// Forwarding to paint skips the default clear, which would make the screen flicker between
	// frames.
	paint(gScreen);
	} //end update

public void paint(Graphics gScreen)
	{
	// Created lazily because createImage needs the component to be displayable; in init it may not
	// be yet.
	if(_gDubBuf == null) createDoubleBuffer();
	if(_currentDisplay == null)
		{
		//do the loading bar!
		if(_loader != null) _loader.render(gScreen, this);
		return;
		}
	
	_currentDisplay.render(_gDubBuf, this);
	gScreen.drawImage(_imgDubBuf, 0, 0, this); //copy it to the screen
	} //end paint


/*
	creates the displays for this game
*/
protected void initDisplays()
	{
	_titleDisplay = new Display();
	_titleDisplay.initialize(this);
	} //end initDisplays

/*
	shows the display with the given id (the error display once an error happened)
*/
public final void showDisplay(int id)
	{
	// Once an error is set, every request is redirected to the error display, so the game cannot
	// leave it.
	if(_error) id = DISPLAY_ERROR;

	if(_currentDisplay != null) _currentDisplay.end();
	Display temp = getDisplay(id);

	//are we asking for a bad state?
	if(temp == null)
		{
		showError("Unknown display mode requested!");
		return; //ok...
		}

	//ok.. display the new state
	_currentDisplay = temp;
	_currentDisplay.begin();
	repaint();
	} //end showDisplay

/*
  returns the display for the given id (null if unknown)
*/
protected Display getDisplay(int id)
	{
	Display ret = null;

	switch(id)
		{
		case DISPLAY_ERROR:
			ret = _errorDisplay;
			break;

		case DISPLAY_TITLE:
			ret = _titleDisplay;
			break;

		default: ret = null; break;
		} //end id

	return ret;
	} //end getDisplay

/*
	called when a fatal error happens in the game
*/
public void showError(String err)
	{
	// Set before showDisplay so that this call, and every later one, resolves to DISPLAY_ERROR.
	_error = true;

	String m[] = new String[3];
	m[0] = "AN ERROR HAS OCCURRED!";
	m[1] = err;
	m[2] = "Please close this browser window";
	

	// Only the first error's message is kept; later errors reuse the existing error display.
	if(_errorDisplay == null)
		{
		_errorDisplay = new Display();
		_errorDisplay.message = m;
		}

	showDisplay(DISPLAY_ERROR);
	} //end showError

/*
	retuns the ResMan singleton (if it doesnt exist it creates one)
*/
public ResMan getResMan()
	{
	if(_res == null)
		_res = new ResMan(this);

	return _res;
	} //end getResMan

/*
	retuns the Config singleton (if it doesnt exist it creates one)
*/
public Config getConfig()
	{
	log("URCLApplet::getConfig()");
	
	if(_config == null)
		{
		//load the config
		_config = new Config();

		try
			{
			// Without a CONFIG parameter the URL constructor throws and the catch shows the error
			// display.
			URL url = new URL(getCodeBase(), getParameter("CONFIG"));
			_config.loadConfigURL(url);

			//set the debug mode
			_debug = _config.getMode() == 0; //debug mode?
			}
		catch(Exception e)
			{
			log(e, "getConfig failed: " + e.getMessage());
			showError("Problem with configuration file");
			}
		}

	return _config;
	} //end getConfig


//for displays to get their containers
public Container getContainer()
	{
	return this;
	}

//displays call when onscreen graphics have changed
public void refreshDisplay(Display caller)
	{
	repaint();
	}

//called when special commands happen
public void displayEvent(Display caller, String command)
	{
	log(caller.getClass().getName() + " called for command:" + command);

	// Expects a command like "LOADING 42"; the percent is the text after the last space. A
	// non-number throws NumberFormatException to the caller.
	if(command.startsWith("LOADING"))
		{
		String s = command.substring(command.lastIndexOf(" ") + 1); //+1, since it has a space!
		int n = Integer.parseInt(s); //should be a number
		// _loader is made in init, so this call requires init to have run first.
		_loader.setLoadPercent(n);

		repaint();
		}
	}

/*
	----------------------------------------------------------------------------------
	log(string)			logs to the console (if debug mode is on)
*/
public void log(String s)
	{
	if(_debug)
		{
		System.out.println(s);
		}
	} //end log

//prints the stack trace
public void log(Throwable e, String s)
	{
	if(_debug)
		{
		System.out.println(s);
		e.printStackTrace();
		}
	} //end log

/**
 * Only logs, and only in debug mode; a failed assertion never stops execution.
 */
public void assert_(boolean a, String s)
	{
	if(!a) //should be true, but its not
		{
		Throwable e = new Throwable();
		log(e, "ASSERTION FAILURE: " +s);
		}
	}

}
