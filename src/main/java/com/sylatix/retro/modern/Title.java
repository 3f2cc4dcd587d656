/*
 * Builds a title screen from configuration keys prefixed with _preface: a backdrop image and a
 * configurable number of text buttons, each paired with an action string. initialize must run
 * before any mouse handler or render, since _buttons stays null until then. Mouse handlers pass
 * each event to every button and refresh the display once if any button reports a change.
 * Releasing a button sends its action string to the display handler through displayEvent.
 */
package com.sylatix.retro.modern;

import com.sylatix.urcl.ui.Display;
import com.sylatix.urcl.ui.DisplayHandler;
import com.sylatix.urcl.ui.comp.TextButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

/**
 * The Title class represents a standard title screen.
 * It provides the simple default implementation of such a screen.
 */
 
public class Title extends Display
{
	/**
	 * Each key is read as _preface plus this constant; BUTTON is further indexed per button, as in
	 * TITLE_BUTTON[0].
	 */
	private static final String FONT            = "TITLE_FONT";
	private static final String BUTTON_NORM_COLOR 	= "TITLE_BTNCOLORNORM";
	private static final String BUTTON_OVER_COLOR 	= "TITLE_BTNCOLOROVER";
	private static final String BUTTON_DOWN_COLOR 	= "TITLE_BTNCOLORDOWN";
	private static final String BUTTON_TEXT_COLOR 	= "TITLE_BTNCOLORTEXT";
	private static final String BACKDROP        = "TITLE_BACKDROP";
	private static final String NUM_BUTTONS     = "TITLE_NUMBUTTONS";
	private static final String BUTTON          = "TITLE_BUTTON";
	
	protected String              _preface;
	protected Image               _background;
	protected TextButton []       _buttons;
	protected String []           _buttonActions;

	/**
	 * Creates a new instance of the Title class.
	 * This instance will use no preface in derived classes.
	 */
	public Title()
	{
		// An empty preface makes the keys read exactly as declared, such as TITLE_FONT.
		_preface = "";
	}
	
	/**
	 * Creates a new instance of the Title class.
	 * This instance will use the supplied preface with derived classes.
	 * @param pref the preface to use in getting init parameters for this
	 * displays derived classes.
	 */
	public Title(String pref)
	{
		_preface = pref;
	}
	
	public boolean initialize(DisplayHandler dh)
	{
		// Base initialization comes first; the lookups below use the inherited _config, _res,
		// _displayHandler and font fields.
		super.initialize(dh);
		Font        fnt       = _config.getFontProperty(_preface + FONT, font);
  	Color       btnNorm   = _config.getColorProperty(_preface + BUTTON_NORM_COLOR, Color.blue);
  	Color       btnOver   = _config.getColorProperty(_preface + BUTTON_OVER_COLOR, Color.blue);
  	Color       btnDown   = _config.getColorProperty(_preface + BUTTON_DOWN_COLOR, TextButton.DARK_BLUE);
		Color       btnText   = _config.getColorProperty(_preface + BUTTON_TEXT_COLOR, Color.black);
		int         n, cntr;

		// Initialize our background image.
		_res.addImage(_preface + BACKDROP, _config.getStringProperty(_preface + BACKDROP, "title.jpg"));
		// _background may be null here; render then fills the area with black instead.
		_background = _res.getImage(_preface + BACKDROP);

		// Create the buttons necessary.
		n = _config.getIntProperty(_preface + NUM_BUTTONS, 1);
		// _buttons and _buttonActions are parallel arrays: index cntr ties a button to its action.
		// Without the key, n is 1.
		_buttons = new TextButton [n];
		_buttonActions = new String [n];

		Container c = _displayHandler.getContainer();
		for (cntr = 0; cntr < n; cntr ++)
		{
			// Each entry reads label,x,y,width,height,action; for example Play,50,200,100,20,START
			// gives a 100 by 20 button at (50,200) that sends START.
			String[] args = _config.parseString(
				_config.getStringProperty(_preface + BUTTON + "[" + cntr + "]", "unnamed,0,0,100,20,QUIT"), ',');

		    // An entry without exactly six fields becomes an Undefined button at the origin whose
		    // action is QUIT.
		    if (args.length != 6)
		    {
            _buttons[cntr] = new TextButton(c, "Undefined", 0, 0, 100, 20);
            _buttonActions[cntr] = "QUIT";
		    }
		    else
		    {
		        _buttons[cntr] = new TextButton(c, args[0],  
							_config.parseInt(args[1], 0),
							_config.parseInt(args[2], 0),
							_config.parseInt(args[3], 100),
							_config.parseInt(args[4], 20));
		        _buttonActions[cntr] = args[5];
		    }

			 // Colors and font are applied in both branches, so placeholder buttons are styled
			 // like configured ones.
			 _buttons[cntr].setNormalColors(btnNorm, btnText);
			 _buttons[cntr].setOverColors(btnOver, btnText);
			 _buttons[cntr].setSelectedColors(btnDown, btnText);
			 _buttons[cntr].setFont(c, fnt);
		}
		
		return true;
	}
	
	public void mouse_move(int x, int y, boolean pressed)
	{
	    boolean repaint = false;

		// Using |= rather than || lets every button see the event even after one has already asked
		// for a repaint.
		for (int cntr = 0; cntr < _buttons.length; cntr ++)
		    repaint |= _buttons[cntr].mouse_move(x, y, pressed);

			 if (repaint)
			     _displayHandler.refreshDisplay(this);
	}
	
	public void mouse_down(int x, int y)
	{
	    boolean repaint = false;

		for (int cntr = 0; cntr < _buttons.length; cntr ++)
		    repaint |= _buttons[cntr].mouse_down(x, y);

			 if (repaint)
			     _displayHandler.refreshDisplay(this);
	}
	
	public void mouse_up(int x, int y)
	{
	    boolean repaint = false;

		for (int cntr = 0; cntr < _buttons.length; cntr ++)
		{
		    if (_buttons[cntr].mouse_up(x, y))
		    {
				// Every button whose mouse_up returns true sends its own action, so overlapping
				// buttons can send several.
				_displayHandler.displayEvent(this, _buttonActions[cntr]);
				repaint = true;
		    }
		}

		if (repaint)
		    _displayHandler.refreshDisplay(this);
	}
	
	public synchronized void render(Graphics g, Component comp)
	{
		if (_background == null)
		{
			Dimension d = comp.getSize();

			g.setColor(Color.black);
			g.fillRect(0, 0, d.width, d.height);
		}
		else
			g.drawImage(_background, 0, 0, comp);

		// Buttons are drawn after the backdrop so they appear on top of it.
		for (int cntr = 0; cntr < _buttons.length; cntr ++)
		    _buttons[cntr].render(g, comp);
	}
}
