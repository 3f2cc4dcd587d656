package com.sylatix.retro.modern.search;

import com.sylatix.retro.modern.Title;
import com.sylatix.urcl.ui.DisplayHandler;
import com.sylatix.urcl.ui.comp.SCheckbox;
import com.sylatix.urcl.ui.comp.SLabel;
import com.sylatix.urcl.ui.comp.SRadioButton;
import com.sylatix.urcl.ui.comp.SRadioContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The ArtilleryTitle class represents a Modern Artillery themed title screen.
 * It provides the simple default implementation of such a screen.
 */
 
public class ArtilleryTitle extends Title
{
	protected int			      _playerRows [];
	protected int			      _playerCols [];

	protected SRadioButton      _radioButtons [];
	protected SRadioContainer   _playerContainers [];
	protected SLabel [] 		   _playerLabels;
    protected SCheckbox      	_soundCheckbox;
    protected SCheckbox         _aiCheckbox;

    protected int               _numLandscapes;
	protected SRadioButton [] 	_landscapes;
	protected SRadioContainer   _landscapeContainer;
    
    // Configuration keys
    private static final String PLAYERROWS = "08PLAYERROWS";
    private static final String PLAYERCOLS = "08PLAYERCOLS";
    private static final String SOUNDCHECKBOX = "08SOUNDCHECKBOX";
    private static final String AIQUITCHECKBOX = "08AIQUITCHECKBOX";
    private static final String LANDSCAPESELECT = "08LANDSCAPESELECT";
    private static final String NUMPLAYERS = "08NUMPLAYERS";
    private static final String PLAYERCOLORS = "08PLAYERCOLOR";
    private static final String PLAYERNAME = "08PLAYERNAME";
    private static final String NUMLANDSCAPES = "08NUMLANDSCAPES";
    private static final String LANDNAME = "08LANDNAME";
    
	/**
	 * Creates a new instance of the ArtilleryTitle class.
	 */
	public ArtilleryTitle()
	{
        super();
	}
	
	/**
	 * Creates a new instance of the ArtilleryTitle class.
	 * This instance will use the supplied preface with derived classes.
	 * @param pref the preface to use in getting init parameters for this
	 * displays derived classes.
	 */
	public ArtilleryTitle(String pref)
	{
        super(pref);
	}

    /**
     * A helper function to prepare all the radio buttons for the display.
     * This function retrieves information from the config files to setup 
     * the buttons properly.
     */
     public void prepareRadioButtons()
    {
        Container   c             = _displayHandler.getContainer();
        int         n             = _config.getIntProperty(NUMPLAYERS, 2);
        Color       pcolor;
        
        // Create one container per player to hold the radio buttons.
        _radioButtons         = new SRadioButton [n * 4];
        _playerContainers    = new SRadioContainer [n];
        _playerLabels        = new SLabel [n];
        for (int cntr = 0; cntr < n; cntr ++)
        {
            _playerContainers [cntr] = new SRadioContainer();

            // Column index of the first radio button for this player.
            int         firstButtonCol = 5 * (cntr % 2) + 1;
            String      playerName     = _config.getStringProperty(PLAYERNAME + "[" + cntr + "]", 
	                                    "Player " + (cntr + 1));

            // Create the label for the buttons.
            _playerLabels[cntr] = new SLabel(c, playerName,
                                     _playerCols[firstButtonCol - 1],
                                     _playerRows[cntr / 2],
                                     _playerCols[firstButtonCol] - _playerCols[firstButtonCol - 1],
                                     _playerRows [1] - _playerRows [0]);
            // The player color is read once and used for both the label and that player's radio
            // buttons.
            pcolor = _config.getColorProperty(PLAYERCOLORS + "[" + cntr + "]", Color.white);
            _playerLabels[cntr].setFontColor(pcolor);
            _playerLabels[cntr].setSolid(false);
        
            // Create the radio buttons
            for (int cntrRB = 0; cntrRB < 4; cntrRB ++)
		    {
			    // Each player owns four consecutive slots in _radioButtons, starting at cntr * 4,
			    // and a separate container, so one choice per player is kept.
			    _radioButtons [cntr * 4 + cntrRB] = new SRadioButton(c, "",
			                _playerCols [firstButtonCol + cntrRB],
			                _playerRows [cntr / 2]);
    		    _radioButtons [cntr * 4 + cntrRB].setForeground(pcolor);
    		    _radioButtons [cntr * 4 + cntrRB].setBackground(Color.black);
    		    _playerContainers [cntr].addRadioButton(_radioButtons [cntr * 4 + cntrRB]);
		    }
        }
    }
    
    /**
     * This function initializes the checkboxes
     * for the display.
     */
    private void prepareCheckboxes ()
    {
    	Container c = _displayHandler.getContainer();
	    String[] args = _config.parseString(_config.getStringProperty(SOUNDCHECKBOX, "x"), ',');
        // The default "x" yields one field, so a missing key falls through to the built-in label
        // and position.
        if (args.length != 3)
            // Unnamed button.
            _soundCheckbox = new SCheckbox(c, "SOUND", 100, 440);
        else
            // Normal button.
            _soundCheckbox = new SCheckbox(c, args[0],
                                            _config.parseInt(args [1], 100),
                                            _config.parseInt(args [2], 440));

        args = _config.parseString(_config.getStringProperty(AIQUITCHECKBOX, "x"), ',');
        if (args.length != 3)
            // Unnamed button.
            _aiCheckbox = new SCheckbox(c, "AI Quit", 200, 440);
        else
            // Normal button.
            _aiCheckbox = new SCheckbox(c, args[0],
                                            _config.parseInt(args [1], 200),
                                            _config.parseInt(args [2], 440));
                                            
        // Set AI quit button by default
        _aiCheckbox.setState(1);
    }
    
    /**
     * This function initializes the landscape 
     * radio buttons for the display.
     */
    private void prepareLandscapes ()
    {
    	Container c = _displayHandler.getContainer();
    	_numLandscapes = _config.getIntProperty(NUMLANDSCAPES, 1);
        _landscapeContainer = new SRadioContainer();
    	
    	// LANDSCAPESELECT has no usable default here; rect is dereferenced right away, so the key
    	// must be present.
    	Rectangle rect = _config.getRectangleProperty(LANDSCAPESELECT, null);
 		// The row width is split evenly, for example a width of 300 with 3 landscapes puts buttons
 		// 100 pixels apart. NUMLANDSCAPES must not be zero, or this division throws.
 		int w = rect.width / _numLandscapes; // Size of radio button
    	_landscapes = new SRadioButton [_numLandscapes];
    	
    	for (int cntr = 0; cntr < _numLandscapes; cntr ++)
        {
			_landscapes [cntr] = new SRadioButton(c,
                    _config.getStringProperty(LANDNAME + "[" + cntr + "]", "x"),
                    rect.x + w * cntr, rect.y);
            _landscapeContainer.addRadioButton(_landscapes [cntr]);
        }
    }

	/**
	 * This method must be called before a <code>Display</code> can be used.
	 * It reads its initialization information from the
	 * configuration files and from the <code>DisplayHandler</code>.
	 *
	 * @param dh the DisplayHandler handling display interaction for this
	 * display.
	 * @return always true.
	 */
	public boolean initialize(DisplayHandler dh)
	{
		super.initialize(dh);

		// Get all the player rows / columns
		String [] args = _config.parseString(_config.getStringProperty(PLAYERROWS, "0"), ',');
		_playerRows = new int [args.length];

		int cntr;
		for (cntr = 0; cntr < args.length; cntr ++)
		    _playerRows[cntr] = _config.parseInt(args [cntr], 0);

		args = _config.parseString(_config.getStringProperty(PLAYERCOLS, "0"), ',');
		_playerCols = new int [args.length];
		for (cntr = 0; cntr < args.length; cntr ++)
		    _playerCols [cntr] = _config.parseInt(args [cntr], 0);

		// Create the radio buttons.
		prepareRadioButtons();
		
		// Create checkboxes.
		prepareCheckboxes();
           
		// Create landscape selector buttons
		prepareLandscapes();
		
		return true;
	}

	public void mouse_move(int x, int y, boolean pressed)
	{
	    boolean repaint = false;
		int cntr;

		// Every widget group gets the event through a non-short-circuit OR, so hover state stays
		// current in all of them.
		for (cntr = 0; cntr < _buttons.length; cntr ++)
		    repaint |= _buttons[cntr].mouse_move(x, y, pressed);
		for (cntr = 0; cntr < _playerContainers.length; cntr ++)
		    repaint |= _playerContainers [cntr].mouse_move(x, y, pressed);
		repaint |= _landscapeContainer.mouse_move(x, y, pressed);
		repaint |= _soundCheckbox.mouse_move(x, y, pressed);
		repaint |= _aiCheckbox.mouse_move(x, y, pressed);
			 if (repaint)
			     _displayHandler.refreshDisplay(this);
	}
	
	public void mouse_down(int x, int y)
	{
	    boolean repaint = false;
		int cntr;

		for (cntr = 0; cntr < _buttons.length; cntr ++)
		    repaint |= _buttons[cntr].mouse_down(x, y);
		for (cntr = 0; cntr < _playerContainers.length; cntr ++)
		    repaint |= _playerContainers [cntr].mouse_down(x, y);
		repaint |= _landscapeContainer.mouse_down(x, y);
        repaint |= _soundCheckbox.mouse_down(x, y);
        repaint |= _aiCheckbox.mouse_down(x, y);
			 if (repaint)
			     _displayHandler.refreshDisplay(this);
	}
	
	public void mouse_up(int x, int y)
	{
	    boolean repaint = false;
		int cntr;

		for (cntr = 0; cntr < _buttons.length; cntr ++)
		{
		    // Only the text buttons send commands; the radio containers and checkboxes just change
		    // state and ask for a repaint.
		    if (_buttons[cntr].mouse_up(x, y))
		    {
				_displayHandler.displayEvent(this, _buttonActions[cntr]);
				repaint = true;
		    }
		}
		for (cntr = 0; cntr < _playerContainers.length; cntr ++)
		    repaint |= _playerContainers [cntr].mouse_up(x, y);
        repaint |= _landscapeContainer.mouse_up(x, y);
		repaint |= _soundCheckbox.mouse_up(x, y);
		repaint |= _aiCheckbox.mouse_up(x, y);
		if (repaint)
		    _displayHandler.refreshDisplay(this);
	}
	
	public synchronized void render(Graphics g, Component comp)
	{
		// The base class draws the background and text buttons first, so the extra widgets end up
		// on top.
		super.render(g, comp);

		for (int cntr = 0; cntr < _playerContainers.length; cntr ++)
		{
		    _playerContainers [cntr].render(g, comp);
		    _playerLabels[cntr].render(g, comp);
		}
		_soundCheckbox.render(g, comp);
		_aiCheckbox.render(g, comp);
		for (int cntr = 0; cntr < _numLandscapes; cntr++)
			_landscapes [cntr].render(g, comp);
	}
	
	/**
	 * Gets the type of player specified for the player id supplied.
	 *
	 * @param id The player to check
	 * @return The type of player selected
	 */
	public int getPlayerType (int id)
	{
	    // id must be below NUMPLAYERS, or the array index throws.
	    return _playerContainers [id].getButton();
	}
	
	/**
	 * Gets the type of map specified for the objects to use
	 * 
	 * @return The type of map to use
	 */
	public int getLandscape()
	{
		return _landscapeContainer.getButton();
	}
	
	/**
	 * Gets if sound effects are on 
	 *
	 * @return true if sounds enabled
	 */
	public boolean getSound ()
	{
		if (_soundCheckbox.getState() == 1)
			return true;
	    return false;
	}
	
	/**
	 * Gets if the AI segment is set to Ai quit
	 *
	 * @return Ai Quit state
	 */
	public boolean getAIQuit ()
	{
		if (_aiCheckbox.getState() == 1)
			return true;
	    return false;
	}
}
