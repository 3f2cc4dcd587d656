package com.sylatix.retro.modern.search;

import com.sylatix.urcl.URCLApplet;
import com.sylatix.urcl.ui.Display;

/**
 * The ModernArtilleryApplet class implements a Modern Artillery applet
 * capable of tying a series of displays in conjunction with the
 * <code>URCLApplet</code> class.
 * <p>
 * This class handles:
 * <ul>
 * <li>Creating the correct displays</li>
 * <li>Starting the game with the options chosen on the title screen</li>
 * </ul>.
 */
public class ModernArtilleryApplet extends URCLApplet
{
    // Hard coded strings.
    private static final String VERSION = "1.10.040101";
    private static final String NAME = "Modern Artillery";
    private static final String COPYRIGHT = "Copyright \u00a9  2001,2004 Example Studio Ltd. All Rights Reserved.";

	ArtilleryDisplay            _game;

	protected void initDisplays()
	{
        System.out.println(NAME + " Version " + VERSION);
        System.out.println(COPYRIGHT);

		// Create everything.
		_titleDisplay = new ArtilleryTitle("08");
		_titleDisplay.initialize(this);

		// Create play field display
		_game = new ArtilleryDisplay();
		_game.initialize(this);
	}

	/**
	 * Returns a one line description of the class.
	 * This information includes the name, version and copyright.
	 * @return a one line description of the applet.
	 */
	public String getAppletInfo()
	{
		return NAME + " version " + VERSION + " " + COPYRIGHT;
	}

	/**********************************/
	/*                                */
	/*   Display - Application Logic  */
	/*                                */
	/**********************************/

	public void displayEvent(Display caller, String command)
	{
		super.displayEvent(caller, command);

        // prefix matching means any command that starts with ARTILLERY_START also starts the game.
        if (command.startsWith("ARTILLERY_START"))
        {
            // Get the players and landscape types from title
            int cntr;
            ArtilleryTitle at = (ArtilleryTitle) _titleDisplay;
            // Eight players are always read, so the title's NUMPLAYERS must be at least 8, or
            // getPlayerType throws.
            for (cntr = 0; cntr < 8; cntr ++)
                _game.setPlayerType(cntr, at.getPlayerType(cntr));

            // The options are copied to the game before startGame, so the new game starts with
            // them.
            _game.setLandscapeType(at.getLandscape());
            _game.setSound(at.getSound());
            _game.setAIQuit(at.getAIQuit());
            
            // Start the game
            _game.startGame();

            // Display 2 is mapped to _game in getDisplay; the title goes to the base class.
            showDisplay(2);
        }
		else if (command.startsWith("ARTILLERY_TITLE"))
		{
		    showDisplay(DISPLAY_TITLE);
		}
	}

	protected Display getDisplay(int id)
	{
		// The other ids are left to the URCLApplet lookup.
		if (id == 2)
			return _game;

		return super.getDisplay(id);
	}

	public String getName()
	{
		return NAME;
	}
}
