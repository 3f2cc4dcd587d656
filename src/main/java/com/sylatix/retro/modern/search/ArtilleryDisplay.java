/*
 * Runs a turn-based artillery game on a playfield of 80 by 45 tiles, each 8 pixels square, where
 * up to eight cannons, human or computer, take turns setting angle and power and firing shells
 * under gravity. initialize builds sprites, sounds, landscapes and buttons from the configuration.
 * setPlayerType and setLandscapeType must be called before startGame, which builds terrain, places
 * tanks and hands the first turn to nextPlayer. Humans adjust and fire through mouse_up and
 * handleButton, while computerTurn fires at once. launchBullet arms the shell, and tick then steps
 * it with moveBullet, plays the explosion, sinks the hit column and calls nextPlayer, which ends
 * the game once one or no tank is left.
 */
package com.sylatix.retro.modern.search;

import com.sylatix.urcl.ui.Display;
import com.sylatix.urcl.ui.DisplayHandler;
import com.sylatix.urcl.ui.comp.SLabel;
import com.sylatix.urcl.ui.comp.TextButton;
import com.sylatix.urcl.ui.playfield.Playfield;
import com.sylatix.urcl.ui.playfield.TileRenderer;
import com.sylatix.urcl.ui.sprite.ImageStripSprite;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Random;
import java.util.Vector;

public class ArtilleryDisplay extends Display {

    // common constants
    private static final Point DEF_PLACE = new Point(0, 0);

    /**
     * Fallback rectangle for every layout lookup, so a missing key gives an empty area at the
     * origin.
     */
    private static final Rectangle DEF_RECT = new Rectangle(0, 0, 0, 0);


    /**
     * Size of each block of frames in the cannon image strip: player i uses frames 20*i onward,
     * and the explosion uses the block starting at 9*20 = 180.
     */
    private static final int ANIMATION_FRAMES = 20;

    // config constants

    private static final String BACKDROP_IMAGE = "08BACKDROP";

    /**
     * Keys looked up in _config. PLAYERNAME, PLAYERCOLORS, TEXTURE and LANDSCAPE get "[i]"
     * appended for player or landscape i.
     */
    private static final String CANNON = "08CANNON";

    private static final String NUM_LANDSCAPES = "08NUMLANDSCAPES";

    /**
     * Value is "maxHeight,columnsPerGroup,span". Any other number of comma-separated parts selects
     * the defaults 40, 1 and 5.
     */
    private static final String LANDSCAPE = "08LANDSCAPE";

    /**
     * Value is "image,tileCount,columns". Any other number of parts draws ground with a plain
     * white tile.
     */
    private static final String TEXTURE = "08LSTEXTURE";

    private static final String MESSAGES = "08MESSAGES";

    private static final String PLAYFIELD = "08PLAYFIELD";

    private static final String ANGLE_LD = "08ANGLE_LD";

    private static final String ANGLE_D = "08ANGLE_D";

    private static final String ANGLE_T = "08ANGLE_T";

    private static final String ANGLE_I = "08ANGLE_I";

    private static final String ANGLE_LI = "08ANGLE_LI";

    private static final String POWER_LD = "08POWER_LD";

    private static final String POWER_D = "08POWER_D";

    private static final String POWER_T = "08POWER_T";

    private static final String POWER_I = "08POWER_I";

    private static final String POWER_LI = "08POWER_LI";

    private static final String FIRE = "08FIRE";

    private static final String USE_SOUND = "08USESOUND";

    private static final String SOUND_IMAGE = "08SOUNDIMAGE";

    private static final String SOUND_RECT = "08SOUNDRECT";

    private static final String LAUNCH_SOUND = "08LAUNCH";

    private static final String WIN_SOUND = "08WIN";

    private static final String EXPLODE_SOUND = "08EXPLODE";

    private static final String NUMPLAYERS = "08NUMPLAYERS";

    private static final String PLAYERNAME = "08PLAYERNAME";

    private static final String PLAYERCOLORS = "08PLAYERCOLOR";

    // button constants

    private static final int BTN_ANGLE_LD = 0;

    /**
     * Indices into _buttons. handleButton switches on the same values.
     */
    private static final int BTN_ANGLE_D = 1;

    private static final int BTN_ANGLE_I = 2;

    private static final int BTN_ANGLE_LI = 3;

    private static final int BTN_POWER_LD = 4;

    private static final int BTN_POWER_D = 5;

    private static final int BTN_POWER_I = 6;

    private static final int BTN_POWER_LI = 7;

    private static final int BTN_FIRE = 8;

    private static final int TOTAL_BUTTONS = 9; // always one more than the highest
                                                // value of the BTN_XXX values

    // video components
    Random _random;

    /**
     * When set, the next render redraws the whole playfield and every tank; otherwise only the
     * current tank and the controls are drawn.
     */
    boolean _fullPaint;

    /**
     * Three shades per player: [0] darker, [1] configured, [2] brighter. These give the button
     * normal, over and selected colors and the path and bottom-fill colors.
     */
    private Color[][] _playerColors;

    /**
     * One playfield per configured landscape. Only the entry at _landscape is generated and drawn.
     */
    Playfield[] _playfield;

    /**
     * Size of the 640 by 360 pixel field area; _viewportOffset is where it sits on screen, and
     * every sprite and path point is shifted by it.
     */
    Rectangle _viewport;

    Point _viewportOffset;

    /**
     * Tiles 0 (empty) and 2 (tank marker) are drawn black; tanks appear as sprites drawn over
     * them.
     */
    TileRenderer _blackTile = new TileRenderer(8, 8, Color.black);

    TileRenderer _whiteTile = new TileRenderer(8, 8, Color.white);

    /**
     * Ground texture strip per landscape; stays null for landscapes that fell back to the white
     * tile.
     */
    ImageStripClipped[] _texture;

    /**
     * Per landscape, the number of frames in the texture strip and how many of them make one row;
     * generateLandscape uses both to pick each ground tile's attribute.
     */
    private int[] _textureTiles;

    private int[] _textureColumns;

    /**
     * Per landscape terrain shape: tallest column in tiles, columns sharing one target height, and
     * the largest height change between groups.
     */
    private int[] _lsMaxHeights;

    private int[] _lsColPerGroup;

    private int[] _lsSpans;

    // play vars
    boolean _useSound;

    /**
     * Sounds play only when both this and _useSound are set.
     */
    boolean _soundToggle;

    SLabel _messages;

    SLabel _angleText;

    SLabel _powerText;

    TextButton[] _buttons;

    /**
     * Index into the per-landscape arrays; set by setLandscapeType before startGame.
     */
    private int _landscape;

    /**
     * Angles are degrees from the rightward horizontal, so under 90 fires right and over 90 fires
     * left. handleButton clamps angle and power to these bounds.
     */
    private int _min_angle = 5;

    private int _max_angle = 175;

    private int _min_power = 5;

    private int _max_power = 1000;

    private int _curPlayer;

    private String[] _playerNames;

    /**
     * 0 means not playing, 1 human, 2 computer firing at random, and any other positive value a
     * computer that aims at a target.
     */
    private int[] _playerType;

    private int[] _playerAngle;

    private int[] _playerPower;

    private ImageStripSprite[] _playerTanks;

    private boolean[] _playerAlive;

    /**
     * Tile column of each tank, chosen in startGame for all eight slots, including players not in
     * the game.
     */
    private int[] _columns;

    private boolean _gameOver;

    /**
     * Shell position in tenths of a pixel, with y measured upward from the bottom of the 360 pixel
     * field.
     */
    private double _bulletX;

    private double _bulletY;

    /**
     * Velocities in the same tenths units per step. Gravity takes 0.98 off _yVelocity every step.
     */
    private double _xVelocity;

    private double _yVelocity;

    /**
     * Screen points of the shell's trail; render joins them with lines in the firing player's
     * color.
     */
    private Vector _path = new Vector();

    private boolean _bulletMoving;

    /**
     * Tile holding the firing tank. moveBullet ignores impacts there so a shell does not hit its
     * own cannon on launch.
     */
    private Point _launchPoint = new Point();

    /**
     * Tile each player's last shell stopped in, or (-1, -1) when it left the field. computerTurn
     * reads it to correct its aim.
     */
    private Point[] _lastImpact;

    private ImageStripSprite _explosion;

    /**
     * Explosion animation step, 0 to 20. A value of 20 means idle, and reaching 20 in tick
     * finishes the turn.
     */
    private int _explosionFrame;

    /**
     * Player each aiming computer is shooting at, or -1 when it must choose one.
     */
    private int[] _aiLastTarget;

    /**
     * Power bounds for the aiming computer's search. A high of 0 means no shell has yet landed
     * past the target.
     */
    private int[] _aiHighs;

    private int[] _aiLows;

    /**
     * Whether each player's last shell was still rising when it stopped, which means it struck a
     * rise before reaching the target.
     */
    private boolean[] _aiLastShotAscending;

    /**
     * When set, the game ends as soon as no human tank is left.
     */
    private boolean _aiQuit;

    /**
     * Sets up all eight player slots: names, color shades, starting angle and power, a cannon
     * sprite, and per-player AI arrays. Every slot starts not alive until startGame.
     */
    private void prepareSprites() {
        Container c = _displayHandler.getContainer();

        final int n = 8;

        _playerNames = new String[n];
        _playerColors = new Color[n][3];
        _playerAngle = new int[n];
        _playerPower = new int[n];
        _playerType = new int[n];
        _playerTanks = new ImageStripSprite[n];
        _playerAlive = new boolean[n];

        _lastImpact = new Point[n];

        _aiLastTarget = new int[n];
        _aiHighs = new int[n];
        _aiLows = new int[n];
        _aiLastShotAscending = new boolean[n];

        _res.addImage(CANNON, _config.getStringProperty(CANNON, "res/artillery/cannon.gif"));

        for(int cntr = 0; cntr < n; cntr++) {
            _playerNames[cntr] = _config.getStringProperty(PLAYERNAME + "[" + cntr + "]", "Player " + (cntr + 1));
            _playerColors[cntr][1] = _config.getColorProperty(PLAYERCOLORS + "[" + cntr + "]", Color.white);
            // Brighter and darker are derived from the configured color, so one key per player
            // gives all three shades.
            _playerColors[cntr][2] = _playerColors[cntr][1].brighter();
            _playerColors[cntr][0] = _playerColors[cntr][1].darker();
            _playerAngle[cntr] = _min_angle;
            _playerPower[cntr] = _min_power;
            _playerTanks[cntr] = new ImageStripSprite(c, _res.getImage(CANNON), 8, 8);
            _playerTanks[cntr].setFrame(ANIMATION_FRAMES * cntr + 1);
            _playerAlive[cntr] = false;
        }

        // The explosion reuses the cannon strip and takes its frames from the block at 180.
        _explosion = new ImageStripSprite(c, _res.getImage(CANNON), 8, 8);
    }

    /**
     * Reads the field rectangle and builds a playfield, texture and terrain settings for each
     * landscape. A missing or zero landscape count still gives one.
     */
    private void preparePlayfield() {
        Container c = _displayHandler.getContainer();

        Rectangle rect = _config.getRectangleProperty(PLAYFIELD, DEF_RECT);
        _viewport = new Rectangle(0, 0, rect.width, rect.height);
        _viewportOffset = new Point(rect.x, rect.y);

        int n = _config.getIntProperty(NUM_LANDSCAPES, 0);
        if(n < 1) {
            n = 1;
        }

        _playfield = new Playfield[n];
        _texture = new ImageStripClipped[n];
        _lsMaxHeights = new int[n];
        _lsColPerGroup = new int[n];
        _lsSpans = new int[n];
        _textureTiles = new int[n];
        _textureColumns = new int[n];

        for(int cntr = 0; cntr < n; cntr++) {
            _playfield[cntr] = new Playfield();

            // Four 8 by 8 tile kinds: 0 empty, 1 ground, 2 tank marker, with 3 never set here.
            _playfield[cntr].setTileset(4, 8, 8);
            _playfield[cntr].setTileRenderer(0, _blackTile);
            _playfield[cntr].setTileRenderer(2, _blackTile);

            String[] args = _config.parseString(_config.getStringProperty(TEXTURE + "[" + cntr + "]", "x"), ',');
            // A texture value without exactly three parts falls back to one white tile, so every
            // ground attribute becomes 0.
            if(args.length != 3) {
                _playfield[cntr].setTileRenderer(1, _whiteTile);
                _textureTiles[cntr] = 1;
                _textureColumns[cntr] = 1;
            } else {
                _textureTiles[cntr] = _config.parseInt(args[1], 1);
                _textureColumns[cntr] = _config.parseInt(args[2], 1);
                _res.addImage(args[0], args[0]);
                _texture[cntr] = new ImageStripClipped(c, _res.getImage(args[0]), 8, 8);
                _playfield[cntr].setTileRenderer(1, _texture[cntr]);
            }

            args = _config.parseString(_config.getStringProperty(LANDSCAPE + "[" + cntr + "]", "x"), ',');
            if(args.length != 3) {
                _lsMaxHeights[cntr] = 40;
                _lsColPerGroup[cntr] = 1;
                _lsSpans[cntr] = 5;
            } else {
                _lsMaxHeights[cntr] = _config.parseInt(args[0], 40);
                _lsColPerGroup[cntr] = _config.parseInt(args[1], 1);
                _lsSpans[cntr] = _config.parseInt(args[2], 4);
            }
        }
    }

    /**
     * Clips are registered only when sound is enabled in the configuration, so playSound must also
     * check _useSound before playing.
     */
    private void prepareSounds() {
        _useSound = _config.getIntProperty(USE_SOUND, 0) == 1;
        _res.addImage(SOUND_IMAGE, _config.getStringProperty(SOUND_IMAGE, "sound.gif"));
        _config.getRectangleProperty(SOUND_RECT, DEF_RECT);
        _soundToggle = false;

        if(_useSound) {
            _res.addAudioClip(LAUNCH_SOUND, _config.getStringProperty(LAUNCH_SOUND, "silent.au"));
            _res.addAudioClip(WIN_SOUND, _config.getStringProperty(WIN_SOUND, "silent.au"));
            _res.addAudioClip(EXPLODE_SOUND, _config.getStringProperty(EXPLODE_SOUND, "silent.au"));
        }
    }

    /**
     * Builds the message label, the angle and power labels, and the nine buttons at their
     * configured rectangles. Each button's text matches the step handleButton applies.
     */
    public void prepareLayout() {
        Container c = _displayHandler.getContainer();

        _messages = new SLabel(c, "Place messages here", _config.getRectangleProperty(MESSAGES, DEF_RECT));
        _angleText = new SLabel(c, "Ang", _config.getRectangleProperty(ANGLE_T, DEF_RECT));
        _powerText = new SLabel(c, "Pow", _config.getRectangleProperty(POWER_T, DEF_RECT));
        _buttons = new TextButton[TOTAL_BUTTONS];

        _buttons[BTN_ANGLE_LD] = new TextButton(c, "-5", _config.getRectangleProperty(ANGLE_LD, DEF_RECT));
        _buttons[BTN_ANGLE_D] = new TextButton(c, "-1", _config.getRectangleProperty(ANGLE_D, DEF_RECT));
        _buttons[BTN_ANGLE_I] = new TextButton(c, "+1", _config.getRectangleProperty(ANGLE_I, DEF_RECT));
        _buttons[BTN_ANGLE_LI] = new TextButton(c, "+5", _config.getRectangleProperty(ANGLE_LI, DEF_RECT));

        _buttons[BTN_POWER_LD] = new TextButton(c, "-10", _config.getRectangleProperty(POWER_LD, DEF_RECT));
        _buttons[BTN_POWER_D] = new TextButton(c, "-1", _config.getRectangleProperty(POWER_D, DEF_RECT));
        _buttons[BTN_POWER_I] = new TextButton(c, "+1", _config.getRectangleProperty(POWER_I, DEF_RECT));
        _buttons[BTN_POWER_LI] = new TextButton(c, "+10", _config.getRectangleProperty(POWER_LI, DEF_RECT));

        _buttons[BTN_FIRE] = new TextButton(c, "FIRE", _config.getRectangleProperty(FIRE, DEF_RECT));
    }

    /**
     * Builds everything in a fixed order and sends "LOADING n" progress events to the handler. The
     * game itself waits for startGame.
     */
    @Override
    public boolean initialize(DisplayHandler handler) {
        super.initialize(handler);
        _random = new Random();

        handler.displayEvent(this, "LOADING 20");
        handler.displayEvent(this, "LOADING 40");
        prepareSprites();
        handler.displayEvent(this, "LOADING 60");
        prepareSounds();
        preparePlayfield();
        handler.displayEvent(this, "LOADING 80");
        prepareLayout();
        handler.displayEvent(this, "LOADING 100");

        return true;
    }

    /**
     * Forces a full redraw when this display becomes active.
     */
    @Override
    public boolean begin() {
        _fullPaint = true;
        return super.begin();
    }

    /**
     * Every button sees the move, and a single refresh follows if any of them changed.
     */
    @Override
    public void mouse_move(int x, int y, boolean pressed) {
        boolean repaint = false;

        for(int cntr = 0; cntr < TOTAL_BUTTONS; cntr++) {
            repaint |= _buttons[cntr].mouse_move(x, y, pressed);
        }

        if(repaint) {
            _displayHandler.refreshDisplay(this);
        }
    }

    @Override
    public void mouse_down(int x, int y) {
        boolean repaint = false;

        for(int cntr = 0; cntr < TOTAL_BUTTONS; cntr++) {
            repaint |= _buttons[cntr].mouse_down(x, y);
        }

        if(repaint) {
            _displayHandler.refreshDisplay(this);
        }
    }

    /**
     * Once the game is over, any click goes back to the title. Otherwise each button that reports
     * a release runs its action through handleButton.
     */
    @Override
    public void mouse_up(int x, int y) {
        boolean repaint = true;

        if(_gameOver) {
            _displayHandler.displayEvent(this, "ARTILLERY_TITLE");
            return;
        }

        for(int cntr = 0; cntr < TOTAL_BUTTONS; cntr++) {
            if(_buttons[cntr].mouse_up(x, y)) {
                repaint = true;
                handleButton(cntr);
            }
        }

        if(repaint) {
            _displayHandler.refreshDisplay(this);
        }
    }

    /**
     * Runs once per frame: button animation, then shell flight, then the explosion. When the
     * explosion reaches its last frame, the turn ends.
     */
    @Override
    public void tick(int ms) {
        boolean repaint = false;
        int cntr;
        for(cntr = 0; cntr < TOTAL_BUTTONS; cntr++) {
            repaint |= _buttons[cntr].tick(ms);
        }

        if(_bulletMoving) {
            // Steps the bullet until moveBullet returns true: one step a tick inside the field,
            // and the whole arc above the field within one tick.
            while(!moveBullet()) {
                // empty while loop on purpose
            }
            repaint = true;
        }

        if(_explosionFrame < ANIMATION_FRAMES) {
            repaint = true;

            // Explosion frames run from 180 to 199.
            _explosion.setFrame(9 * ANIMATION_FRAMES + _explosionFrame);

            _explosionFrame++;
            // The crater is made by dropping the hit column one tile. For an impact at row 30,
            // rows 29 down to 0 are copied to rows 30 down to 1 and row 0 is cleared, so the hit
            // tile disappears.
            if(_explosionFrame == ANIMATION_FRAMES) {

                // record data in playfield
                if(_lastImpact[_curPlayer].x >= 0) {
                    for(cntr = _lastImpact[_curPlayer].y - 1; cntr > -1; cntr--) {
                        _playfield[_landscape].setTile(_lastImpact[_curPlayer].x, cntr + 1, _playfield[_landscape]
                                .getTile(_lastImpact[_curPlayer].x, cntr), _playfield[_landscape].getAttribute(
                                _lastImpact[_curPlayer].x, cntr));
                    }
                    _playfield[_landscape].setTile(_lastImpact[_curPlayer].x, 0, 0, 0);

                    // check sprite for vertical movement
                    for(cntr = 0; cntr < _playerTanks.length; cntr++) {
                        // Any tank in that column sinks 8 pixels along with its tile-2 marker,
                        // keeping sprite and tile in step.
                        if(_columns[cntr] == _lastImpact[_curPlayer].x) {
                            Point p = _playerTanks[cntr].getLocation();
                            _playerTanks[cntr].move(p.x, p.y + 8);
                        }
                    }
                }

                // Runs for out-of-bounds shots too; moveBullet still resets the frame count, so
                // the turn passes after the same 20 ticks without a visible explosion.
                _explosion.setVisible(false);
                _path.removeAllElements();

                // move to next player
                if(!_gameOver) {
                    nextPlayer();
                }
            }
        }

        if(repaint) {
            _displayHandler.refreshDisplay(this);
        }
    }

    /**
     * Draws the playfield and all tanks only when _fullPaint is set. Each frame it redraws the
     * current tank, fills the strip below the field in the current player's bright color, and
     * draws the controls, trail and explosion.
     */
    @Override
    public synchronized void render(Graphics g, Component comp) {
        Dimension d = comp.getSize();

        if(_fullPaint) {
            _fullPaint = false;

            _playfield[_landscape].render(g, comp, _viewportOffset.x, _viewportOffset.y, _viewport);
            for(int cntr = 0; cntr < _playerTanks.length; cntr++) {
                // Cannon frame follows the angle in 10 degree steps. For player 2 at 95 degrees:
                // 2*20 + 95/10 = 49.
                _playerTanks[cntr].setFrame(cntr * ANIMATION_FRAMES + _playerAngle[cntr] / (180 / 18));
                _playerTanks[cntr].render(g, comp, _viewportOffset);
            }
        }

        // refresh curPlayer tank
        _playerTanks[_curPlayer].setFrame(ANIMATION_FRAMES * _curPlayer + _playerAngle[_curPlayer] / (180 / 18));
        _playerTanks[_curPlayer].render(g, comp, _viewportOffset);

        g.setColor(_playerColors[_curPlayer][2]);
        int fillStartY = _viewportOffset.y + _viewport.height;
        g.fillRect(0, fillStartY, d.width, d.height - fillStartY);
        int cntr;
        for(cntr = 0; cntr < TOTAL_BUTTONS; cntr++) {
            _buttons[cntr].render(g, comp);
        }
        _messages.render(g, comp);
        _angleText.render(g, comp);
        _powerText.render(g, comp);

        // draw path
        if(_path.size() < 2) {
            return;
        }

        // The trail is drawn as line segments between consecutive points. The explosion is drawn
        // only after it, so it shows only when the trail has at least two points.
        Point pStart = (Point)_path.elementAt(0);
        Point pEnd;
        g.setColor(_playerColors[_curPlayer][1]);
        for(cntr = 1; cntr < _path.size(); cntr++) {
            pEnd = (Point)_path.elementAt(cntr);
            g.drawLine(pStart.x, pStart.y, pEnd.x, pEnd.y);
            pStart = pEnd;
        }

        _explosion.render(g, comp);
    }

    private void playSound(String key) {
        if(_useSound && _soundToggle) {
            _res.playAudio(key);
        }
    }

    /**
     * Recolors every button to the player's shades and shows or hides them together, then shows
     * that player's angle and power. Hiding happens during flights, computer turns and at game
     * over.
     */
    private void setButtonState(int player, boolean state) {
        Container c = _displayHandler.getContainer();
        for(int cntr = 0; cntr < TOTAL_BUTTONS; cntr++) {
            _buttons[cntr].setNormalColors(_playerColors[player][0], Color.black);
            _buttons[cntr].setOverColors(_playerColors[player][1], Color.black);
            _buttons[cntr].setSelectedColors(_playerColors[player][2], Color.black);
            _buttons[cntr].setVisible(state);

        }
        _messages.setBackground(_playerColors[player][1]);
        _messages.setFontColor(Color.black);
        _angleText.setText(c, "Angle " + _playerAngle[player]);
        _powerText.setText(c, "Power " + _playerPower[player]);
    }

    private void setMessage(String msg) {
        _messages.setText(_displayHandler.getContainer(), msg);
    }

    /**
     * Applies one button's step, clamping to the bounds. For example, an angle of 173 plus 5 gives
     * 175. The labels are refreshed afterward, including after FIRE.
     */
    private void handleButton(int buttonId) {
        switch(buttonId) {
            case BTN_ANGLE_LD:
                _playerAngle[_curPlayer] = Math.max(_min_angle, _playerAngle[_curPlayer] - 5);
                break;
            case BTN_ANGLE_D:
                _playerAngle[_curPlayer] = Math.max(_min_angle, _playerAngle[_curPlayer] - 1);
                break;
            case BTN_ANGLE_I:
                _playerAngle[_curPlayer] = Math.min(_max_angle, _playerAngle[_curPlayer] + 1);
                break;
            case BTN_ANGLE_LI:
                _playerAngle[_curPlayer] = Math.min(_max_angle, _playerAngle[_curPlayer] + 5);
                break;
            case BTN_POWER_LD:
                _playerPower[_curPlayer] = Math.max(_min_power, _playerPower[_curPlayer] - 10);
                break;
            case BTN_POWER_D:
                _playerPower[_curPlayer] = Math.max(_min_power, _playerPower[_curPlayer] - 1);
                break;
            case BTN_POWER_I:
                _playerPower[_curPlayer] = Math.min(_max_power, _playerPower[_curPlayer] + 1);
                break;
            case BTN_POWER_LI:
                _playerPower[_curPlayer] = Math.min(_max_power, _playerPower[_curPlayer] + 10);
                break;
            case BTN_FIRE:
                launchBullet();
                break;
            default:
                break;
        }

        Container c = _displayHandler.getContainer();
        _angleText.setText(c, "Angle " + _playerAngle[_curPlayer]);
        _powerText.setText(c, "Power " + _playerPower[_curPlayer]);
    }

    // Number Methods

    public int rand(int start, int end) {
        // Returns a uniform value from start to end inclusive. For rand(1, 79), r is 79, so the
        // result is 0 to 78 plus 1. Masking with Integer.MAX_VALUE drops the sign bit, so the
        // remainder is never negative.
        int r = end - start + 1;
        if(r == 1) {
            return start;
        }
        return ((_random.nextInt() & Integer.MAX_VALUE) % r) + start;
    }

    // Landscape Methods

    private void generateLandscape() {
        // The playfield is 80 columns by 45 rows, which at 8 pixels matches the 640 by 360 field.
        // Row 0 is the top.
        _playfield[_landscape].setPlayfield(80, 45);

        // The terrain is a random walk of heights in tiles. Each group of cpg columns picks a
        // height within _lsSpans of the last, kept between 1 and the landscape maximum.
        int lastHeight = rand(1, _lsMaxHeights[_landscape]);
        int groupHeight;
        int lowRange;
        int highRange;
        int cpg = _lsColPerGroup[_landscape];
        for(int cntrX = 0; cntrX < 80; cntrX += cpg) {
            lowRange = Math.max(1, lastHeight - _lsSpans[_landscape]);
            highRange = Math.min(_lsMaxHeights[_landscape], lastHeight + _lsSpans[_landscape]);
            groupHeight = rand(lowRange, highRange);
            for(int cntrG = 0; cntrG < cpg; cntrG++) {
                // The starting texture frame comes from the column, and each row down adds
                // _textureColumns, wrapping at _textureTiles. With 4 columns and 16 tiles, column
                // 6 uses frames 2, 6, 10, 14, 2 and so on.
                int tileAttr = ((cntrX + cntrG) % _textureColumns[_landscape]);

                // interpolate between the previous and the new group height
                int curHeight = lastHeight - ((lastHeight - groupHeight) * (cntrG + 1) / cpg);

                // Heights step evenly toward the group height. Going from 10 to 16 with cpg 3
                // gives 12, 14 and 16. The column is filled from row 45 minus height down to row
                // 44.
                for(int cntrY = 45 - curHeight; cntrY < 45; cntrY++) {
                    _playfield[_landscape].setTile(cntrX + cntrG, cntrY, 1, tileAttr);
                    tileAttr = (tileAttr + _textureColumns[_landscape]) % _textureTiles[_landscape];
                }
            }
            lastHeight = groupHeight;
        }
    }

    // Setters

    public void setPlayerType(int player, int type) {
        _playerType[player] = type;
    }

    public void setLandscapeType(int landscape) {
        // Must be a valid index into the landscape arrays built by preparePlayfield.
        _landscape = landscape;
    }

    public void setSound(boolean state) {
        _soundToggle = state;
    }

    public void setAIQuit(boolean state) {
        _aiQuit = state;
    }

    // Flow methods

    public void startGame() {
        // Resets the game state, builds new terrain, places each tank and marks live tanks in the
        // playfield. The first turn then goes to the lowest-numbered live player.
        _columns = new int[_playerTanks.length];
        _gameOver = false;

        _bulletMoving = false;

        generateLandscape();

        for(int cntr = 0; cntr < _playerTanks.length; cntr++) {
            // Only slots with a positive type take part. Absent slots still get a column and a
            // hidden sprite.
            _playerAlive[cntr] = _playerType[cntr] > 0;
            _aiLastTarget[cntr] = -1;
            _aiHighs[cntr] = 0;
            _aiLows[cntr] = _min_power;
            boolean valid;
            // Redraws until the column is at least two away from every earlier tank. With a tank
            // at 10, columns 9, 10 and 11 are rejected, so no two tanks share a column.
            do {
                valid = true;
                _columns[cntr] = rand(1, 79);
                for(int cntr2 = 0; cntr2 < cntr; cntr2++) {
                    if(_columns[cntr] >= _columns[cntr2] - 1 && _columns[cntr] <= _columns[cntr2] + 1) {
                        valid = false;
                        break;
                    }
                }
            } while(!valid);

            // The tank sits in the empty tile just above the first ground tile from the top. Row
            // 44 is used only if the column has no ground.
            int row = 44;
            for(int cntr2 = 0; cntr2 < 45; cntr2++) {
                if(_playfield[_landscape].getTile(_columns[cntr], cntr2) == 1) {
                    row = (cntr2 - 1);
                    break;
                }
            }

            // Every game starts all cannons straight up at power 100, whatever the last game left.
            _playerAngle[cntr] = 90;
            _playerPower[cntr] = 100;

            _playerTanks[cntr].move(_columns[cntr] * 8, row * 8);
            _playerTanks[cntr].setVisible(_playerAlive[cntr]);
            // Tile 2 marks a tank in the playfield. This is how moveBullet tells a tank hit from a
            // ground hit, so only the tanks of players in the game are marked.
            if(_playerAlive[cntr]) {
                _playfield[_landscape].setTile(_columns[cntr], row, 2, 1);
            }
        }

        // Starting at 7 makes nextPlayer wrap to 0 and search upward from there.
        _curPlayer = 7;
        nextPlayer();

        _explosionFrame = ANIMATION_FRAMES;
        _explosion.setVisible(false);
    }

    /**
     * Ends the game when one or no tank is alive. Otherwise it moves cyclically to the next live
     * player, shows that player's buttons for a human or fires at once for a computer, and asks
     * for a full redraw.
     */
    private void nextPlayer() {
        boolean valid;

        Container c = _displayHandler.getContainer();

        int tankCount = 0;
        int lastCounted = 0;

        for(int cntr = 0; cntr < 8; cntr++) {
            if(_playerAlive[cntr]) {
                tankCount++;
                lastCounted = cntr;
            }
        }

        if(tankCount == 1) {
            playSound(WIN_SOUND);
            _messages.setText(c, _playerNames[lastCounted] + " won! Click to return to title");
            _gameOver = true;
            _curPlayer = lastCounted;
            setButtonState(lastCounted, false);
            return;
        } else if(tankCount == 0) {
            _messages.setText(c, "NO WINNER! Click to return to title");
            _gameOver = true;
            setButtonState(_curPlayer, false);
            return;
        }

        // This loop always ends, because at least two players are alive at this point.
        valid = false;
        do {
            _curPlayer++;
            if(_curPlayer > 7) {
                _curPlayer = 0;
            }

            valid = _playerAlive[_curPlayer];
        } while(!valid);
        setMessage(_playerNames[_curPlayer] + "s Turn...");

        if(_playerType[_curPlayer] == 1) {
            setButtonState(_curPlayer, true);
        } else {
            computerTurn();
        }
        _fullPaint = true;
    }

    // AI

    private void computerTurn() {
        // Type 2 fires at a random angle and a power from 50 to 500, with no memory between shots.
        if(_playerType[_curPlayer] == 2) {
            _playerAngle[_curPlayer] = rand(_min_angle, _max_angle);
            _playerPower[_curPlayer] = rand(50, 500);
            launchBullet();
            return;
        }

        boolean needTarget = _aiLastTarget[_curPlayer] == -1;
        if(!needTarget) {
            needTarget = !_playerAlive[_aiLastTarget[_curPlayer]];
        }

        if(needTarget) {
            int target;
            // Since nextPlayer has confirmed another live tank exists, this search always ends.
            do {
                target = rand(0, 7);
            } while(target == _curPlayer || !_playerAlive[target]);

            _aiLastTarget[_curPlayer] = target;
            _aiHighs[_curPlayer] = 0;
            _aiLows[_curPlayer] = _min_power;

            _displayHandler.log("AI " + _curPlayer + " targetting " + target);

            // A target to the right needs an angle under 90 and one to the left over 90. The first
            // shot toward a new target uses a random angle on that side and a power of 50 to 200.
            if(_columns[_curPlayer] < _columns[_aiLastTarget[_curPlayer]]) {
                _playerAngle[_curPlayer] = rand(_min_angle, 89);
            } else {
                _playerAngle[_curPlayer] = rand(91, _max_angle);
            }

            _playerPower[_curPlayer] = rand(50, 200);
        } else {
            // Later shots search on power, bisection style. A shot that falls short raises the low
            // bound, and one that lands past the target lowers the high bound. A shell stored out
            // of bounds has x of -1, so it counts as short when aiming right.
            int targX = _columns[_aiLastTarget[_curPlayer]];
            int curPow = _playerPower[_curPlayer];

            if(_columns[_curPlayer] < targX) {
                if(_aiHighs[_curPlayer] > 0) {
                    if(_lastImpact[_curPlayer].x < targX) {
                        _aiLows[_curPlayer] = curPow;
                    } else {
                        _aiHighs[_curPlayer] = curPow;
                    }
                    _playerPower[_curPlayer] = rand(_aiLows[_curPlayer], _aiHighs[_curPlayer]);
                } else {
                    if(_lastImpact[_curPlayer].x < targX) {
                        // A short shell that was still rising struck a rise in the way, so the
                        // cannon is steepened toward 89 instead of given more power.
                        if(_aiLastShotAscending[_curPlayer]) {
                            _playerAngle[_curPlayer] = rand(_playerAngle[_curPlayer], 89);
                        } else {
                            _playerPower[_curPlayer] = rand(curPow + 1, curPow + 100);
                        }
                    } else {
                        // The first overshoot sets the high bound, and from then on power is drawn
                        // between the two bounds.
                        _aiHighs[_curPlayer] = curPow;
                        _playerPower[_curPlayer] = rand(_aiLows[_curPlayer], _aiHighs[_curPlayer]);
                    }
                }
            } else {
                // Mirror of the rightward case: here an impact column above the target's means the
                // shell fell short.
                if(_aiHighs[_curPlayer] > 0) {
                    if(_lastImpact[_curPlayer].x > targX) {
                        _aiLows[_curPlayer] = curPow;
                    } else {
                        _aiHighs[_curPlayer] = curPow;
                    }

                    _playerPower[_curPlayer] = rand(_aiLows[_curPlayer], _aiHighs[_curPlayer]);
                } else {
                    if(_lastImpact[_curPlayer].x > targX) {
                        if(_aiLastShotAscending[_curPlayer]) {
                            _playerAngle[_curPlayer] = rand(91, _playerAngle[_curPlayer]);
                        } else {
                            _playerPower[_curPlayer] = rand(curPow + 1, curPow + 100);
                        }
                    } else {
                        _aiHighs[_curPlayer] = curPow;
                        _playerPower[_curPlayer] = rand(_aiLows[_curPlayer], _aiHighs[_curPlayer]);
                    }
                }
            }
        }

        launchBullet();
    }

    // Bullet Methods

    private void launchBullet() {
        // Starts the shell at the center of the tank's tile, in tenths of a pixel with y upward. A
        // tank at pixel (80, 160) gives x 840 and y (360 - 160) * 10 - 40 = 1960.
        _bulletX = _playerTanks[_curPlayer].getX() * 10 + 40;
        _bulletY = (360 - _playerTanks[_curPlayer].getY()) * 10 - 40;

        double rad = (_playerAngle[_curPlayer] * Math.PI) / 180;

        // At 45 degrees and power 100, both velocities are about 70.7. The shell then moves about
        // 0.7 pixel per step and stops rising after about 72 steps.
        _xVelocity = Math.cos(rad) * _playerPower[_curPlayer];
        _yVelocity = Math.sin(rad) * _playerPower[_curPlayer];

        _path.removeAllElements();
        _bulletMoving = true;

        // The first trail point converts back to screen pixels by flipping y against the 360 pixel
        // height and adding the offset.
        _path.addElement(new Point(_viewportOffset.x + (int)(_bulletX / 10), _viewportOffset.y + (int)(360 - _bulletY / 10)));

        _launchPoint.setLocation(_playerTanks[_curPlayer].getX() / 8, _playerTanks[_curPlayer].getY() / 8);

        setButtonState(_curPlayer, false);
        setMessage(_playerNames[_curPlayer] + " Firing at " + _playerAngle[_curPlayer] + " Power " + _playerPower[_curPlayer]);

        playSound(LAUNCH_SOUND);
    }

    /**
     * Advances the shell one step and tests the covered segment against the tiles. It returns
     * false only while the shell is above the top of the field and still between the side edges,
     * so tick keeps stepping within the same frame. Otherwise it returns true, and it clears
     * _bulletMoving once the shell stops.
     */
    private boolean moveBullet() {
        int x1 = (int)(_bulletX / 10);
        int y1 = (int)(_bulletY / 10);

        _bulletX += (_xVelocity / 10);
        _bulletY += (_yVelocity / 10);
        _yVelocity -= 0.98;

        int x2 = (int)(_bulletX / 10);
        int y2 = (int)(_bulletY / 10);

        if(_bulletY <= 0) {
            _bulletMoving = false;
        }

        // Above the top edge nothing is added to the trail until the shell comes back down. Then
        // both ends of the crossing step are added, so the line enters from the top.
        if(y1 > 360) {
            if(y2 <= 360) {
                // line crosses boundry
                _path.addElement(new Point(_viewportOffset.x + x1, _viewportOffset.y + 360 - y1));
                _path.addElement(new Point(_viewportOffset.x + x2, _viewportOffset.y + 360 - y2));
            }

            if(x2 > 0 && x2 < 640) {
                return false;
            }
        } else {
            // line does not cross boundry
            _path.addElement(new Point(_viewportOffset.x + x2, _viewportOffset.y + 360 - y2));
        }

        // check for impact on tiles

        int lastTileY = 44 - (y1 / 8);
        // The segment is walked one pixel column at a time. A zero xSpan is set to 1 so the slope
        // is defined, and a vertical step then checks only column x1.
        int xSpan = x2 - x1;
        int ySpan = y2 - y1;

        if(xSpan == 0) {
            xSpan = 1;
        }

        // At each pixel column, the height on the segment becomes a tile row as 44 minus y/8. For
        // y 200, that is row 19. checkRowImpact then scans the rows passed since the previous
        // column.
        double slope = (double)ySpan / xSpan;
        double y;
        int curTileY;
        Point impact = null;
        if(x1 > x2) {
            for(int cntr = x1; cntr >= x2; cntr--) {
                y = (slope * (cntr - x1)) + y1;
                curTileY = 44 - (int)(y / 8);
                impact = checkRowImpact(cntr / 8, lastTileY, curTileY);
                // Moving left, a hit on the launch tile stops the walk once the shell is falling.
                // A hit there never ends the shot, because of the check below.
                if(impact != null && (_yVelocity < 0 || !_launchPoint.equals(impact))) {
                    break;
                }
                lastTileY = curTileY;
            }
        } else {
            for(int cntr = x1; cntr <= x2; cntr++) {
                y = (slope * (cntr - x1)) + y1;
                curTileY = 44 - (int)(y / 8);
                impact = checkRowImpact(cntr / 8, lastTileY, curTileY);
                if(impact != null && !_launchPoint.equals(impact)) {
                    break;
                }
                lastTileY = curTileY;
            }
        }

        // A shell that leaves the field through its bottom without hitting anything is out of
        // bounds, as one that leaves through a side is.
        if(impact == null && _bulletY <= 0) {
            impact = new Point(-1, -1);
        }

        // For a live impact, records whether the shell was rising, then settles the result: a tank
        // hit, a ground miss, or out of bounds.
        if(impact != null && !_launchPoint.equals(impact)) {
            _bulletMoving = false;
            _aiLastShotAscending[_curPlayer] = _yVelocity > 0;
            // Because the shooter's own tile is skipped, a shell falling back onto its own column
            // stops on the ground just below. Moving the impact up one row lands it on the tank
            // tile, which destroys the shooter.
            if(impact.x == _launchPoint.x && impact.y == _launchPoint.y + 1) {
                _messages.setText(_displayHandler.getContainer(), "PLAYER SHOT SELF!!!");
                impact.y--;
            }

            if(impact.x >= 0) {
                playSound(EXPLODE_SOUND);
                int tile = _playfield[_landscape].getTile(impact.x, impact.y);
                // Tank
                if(tile == 2) {
                    setMessage(_playerNames[_curPlayer] + " HIT TANK!");
                    _displayHandler.log("***** HIT TANK!!! *****");

                    // Tank columns are at least two apart, so only the tank in the hit column is
                    // removed. Humans still alive elsewhere are counted for the _aiQuit check.
                    int numHumansLeft = 0;
                    for(int cntrPlayer = 0; cntrPlayer < 8; cntrPlayer++) {
                        if(_columns[cntrPlayer] == impact.x) {
                            _playerAlive[cntrPlayer] = false;
                            _playerTanks[cntrPlayer].setVisible(false);
                        } else if (_playerAlive[cntrPlayer] && _playerType[cntrPlayer] == 1) {
                            numHumansLeft++;
                        }
                    }

                    if(_aiQuit && numHumansLeft == 0) {
                        setMessage("Only computer players left - click to continue");
                        _gameOver = true;
                    }
                } else {
                    setMessage(_playerNames[_curPlayer] + " missed!");
                    _displayHandler.log("Hit tile " + impact.x + "," + impact.y);
                }

                // activate explosion
                _explosion.move((impact.x * 8) + _viewportOffset.x, (impact.y * 8) + _viewportOffset.y);
                _explosion.setVisible(true);
                // Starting the frame count hands the turn's ending to tick, which sinks the column
                // and calls nextPlayer after 20 frames.
                _explosionFrame = 0;
                _lastImpact[_curPlayer] = impact;
            } else {
                setMessage(_playerNames[_curPlayer] + " shot out of bounds!!!");
                _explosion.setVisible(false);
                _explosionFrame = 0;
                _lastImpact[_curPlayer] = impact;
            }
        }

        return true;
    }

    /**
     * Scans tile column x between rows y1 and y2, inclusive and in either direction, and returns
     * the first non-empty tile, or null if there is none. A column outside 0 to 79 returns (-1,
     * -1), which the caller treats as out of bounds.
     */
    private Point checkRowImpact(int x, int y1, int y2) {
        if(x < 0 || x > 79) {
            return new Point(-1, -1);
        }
        // A fast shell can step below the last row, 44, where there is nothing to hit.
        y1 = Math.min(y1, 44);
        y2 = Math.min(y2, 44);

        // The returned row is the first solid tile in scan direction, so a falling shell stops at
        // the topmost tile it crosses.
        int impY = 0;
        boolean impacted = false;
        if(y1 < y2) {
            for(int cntr = y1; cntr <= y2; cntr++) {
                if(_playfield[_landscape].getTile(x, cntr) > 0) {
                    impY = cntr;
                    impacted = true;
                    break;
                }
            }
        } else {
            for(int cntr = y1; cntr >= y2; cntr--) {
                if(_playfield[_landscape].getTile(x, cntr) > 0) {
                    impY = cntr;
                    impacted = true;
                    break;
                }
            }
        }

        if(impacted) {
            return new Point(x, impY);
        }

        return null;
    }
}
