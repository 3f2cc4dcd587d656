package com.sylatix.urcl.ui;

import com.sylatix.urcl.ui.comp.Comp;
import com.sylatix.urcl.ui.comp.Toggle;
import com.sylatix.urcl.ui.sprite.Mover;
import com.sylatix.urcl.ui.sprite.Sprite;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Random;
import java.util.Vector;

/**
 *  Graphics UI base class.
 **/
public class SpriteDisplay extends Display
{
    //===== PUBLIC CONSTANTS =====//
    public static final Point     DEF_PLACE = new Point(0, 0);
    public static final Rectangle DEF_RECT  = new Rectangle(0, 0, 0, 0);

    
    //===== PROTECTED DATA MEMBERS =====//
    //general display data
    protected Image  _background;
    protected Random _random;

    protected boolean _fullPaint;                        //paint entire display flag
    protected boolean _useSound;
    protected Toggle  _soundToggle;

    //display components
    protected Comp[] _comps;
    protected int    _compID;
    protected boolean   _compsVisible;

    //sprites
    protected int       _numSpriteLayers;
    /**
     * One Vector of Sprite per layer, sized by setNumLayers. Until it is called, both arrays are
     * null and the layer methods throw.
     */
    protected Vector[]  _spriteLayers;
    protected boolean[] _layerVisibility;
    protected Vector    _movers = new Vector();
    protected boolean   _pauseMovers;


    //===== INTERFACE ===============================================================================

    //===== SETUP ===============================================================================

    /**
     *  Called during initialize where layout defined.
     *  ALL UI preparation goes here!
     **/
    protected void prepareLayout()
    {
        //stub
    }

    /**
     *  Setup sprite layers.
     **/
    protected void prepareSprites()
    {
        //stub
    }


    /**
     *  Call to setup backdrop.
     **/
    protected void prepareBackdrop()
    {
        //stub
    }


    protected void prepareSounds()
    {
        //stub
        _useSound    = false;
        _soundToggle = null;
    }


    protected void prepareOther()
    {
        //stub
    }

    //===== OPERATIONS ======================================================== displays =====//

    /**
     *  Initialize and ready display to use (but don't change display yet).
     **/
    public boolean initialize(DisplayHandler dh)
    {
        //run default setup and init members
        super.initialize(dh);
        _random = new Random();

        //run derived UI setup - display the status changes
        dh.displayEvent(this, "LOADING 20");
        // The hooks run in a fixed order: layout, sprites, sounds, backdrop, other. Progress is
        // reported in steps of 20 between them.
        prepareLayout();
        dh.displayEvent(this, "LOADING 40");
        prepareSprites();
        dh.displayEvent(this, "LOADING 60");
        prepareSounds();
        prepareBackdrop();
        dh.displayEvent(this, "LOADING 80");
        prepareOther();
        dh.displayEvent(this, "LOADING 100");

        return true;
    }


    /**
     *  Change to use display.
     **/
    public boolean begin()
    {
        // The first frame after becoming active must repaint everything.
        _fullPaint = true;

        return super.begin();
    }

    //===== EVENTS ==============================================================================

    public void mouse_move(int x, int y, boolean pressed_flag)
    {
        //event goes to comps to handle
        //assume no repaint until proven otherwise
        boolean repaint_flag = false;

        //if comps, they can handle event
        if (_comps != null && _compsVisible == true)
        {
            //traverse comps
            for (int cntr = 0; cntr < _comps.length; cntr++)
            {
                // The OR keeps every comp receiving the event, even once one has asked for a
                // repaint.
                repaint_flag |= _comps[cntr].mouse_move(x, y, pressed_flag);
            }
        }

        //should we repaint?
        if (repaint_flag == true)
            _displayHandler.refreshDisplay(this);
    }


    public void mouse_down(int x, int y)
    {
        //assume no repaint until proven otherwise
        boolean repaint_flag = false;

        //if comps, they can handle event
        if (_comps != null && _compsVisible == true)
        {
            //traverse comps
            for (int cntr = 0; cntr < _comps.length; cntr++)
            {
                repaint_flag |= _comps[cntr].mouse_down(x, y);
            }
        }

        //should we repaint?
        if (repaint_flag == true)
            _displayHandler.refreshDisplay(this);
    }


    public void mouse_up(int x, int y)
    {
        //if comps, they can handle event
        if (_comps != null && _compsVisible == true)
        {
            //traverse comps
            for (int cntr = 0; cntr < _comps.length; cntr++)
            {
                // A comp that fires reports through handleComps, with the current comp set ID and
                // the index of that comp in the array. More than one comp can fire on the same
                // release.
                if (_comps[cntr].mouse_up(x, y) == true)
                {
                    handleComps(_compID, cntr);
                }
            }
        }
    }


    public void tick(int cycle)
    {
        //assume no repaint until proven otherwise
        boolean repaint_flag = false;

        //tick comps
        if (_comps != null && _compsVisible == true)
        {
            //traverse comps
            for (int cntr = 0; cntr < _comps.length; cntr++)
            {
                repaint_flag |= _comps[cntr].tick(cycle);
            }
        }

        //should we repaint?
        if (repaint_flag == true)
            _displayHandler.refreshDisplay(this);
    }


    /**
     * The drawing order is background, then comps, then sprite layers from index 0 upward, so
     * higher layers paint over lower ones.
     */
    public synchronized void render(Graphics g, Component c)
    {
        Rectangle r = c.getBounds();

        //render background
        renderBackground(g, c);

        //render comps
        renderCompLayer(g, c);

        //render all sprite layers
        for (int cntr = 0; cntr < _numSpriteLayers; cntr++)
            renderSpriteLayer(g, c, cntr, r);
    }


    protected void renderBackground(Graphics g, Component c)
    {
        //stub - can fill, draw imaged, etc
        g.setColor(Color.green);

        Rectangle r = c.getBounds();

        g.fillRect(r.x, r.y, r.width, r.height);
    }

    //===== UTILITY ========================================================= sound =====//

    public void playSound(String name)
    {
        //if no toggle, nothing to do
        if (_soundToggle == null)
            return;

        //only play sound if enabled
        if (_useSound == true && _soundToggle.getState() == 1)
            _res.playAudio(name);
    }

    //===== UTILITY ===================================================== random gen =====//

    /**
     *  Rand an integer between 1 and n, inclusive.
     *
     *  @param n the highest number to rand (range)
     *  return random int
     **/
    public int rand(int n)
    {
        // Masking the sign bit keeps the value non-negative before the modulo, so the result lies
        // from 1 to n. An n of zero throws ArithmeticException.
        return (_random.nextInt() & Integer.MAX_VALUE) % n + 1;
    }

    public int rand(int min, int max)
    {
        // A range of 1 or less, which covers max less than or equal to min, returns min without
        // drawing a number. For min 3 and max 5, range is 3 and the result is 3, 4 or 5.
        int range = max - min + 1;

        //if there is no range to adjust, return the min
        if (range <= 1)
            return min;

        //rand a number in the range, return range + min
        return (_random.nextInt() & Integer.MAX_VALUE) % range + min;
    }


    //===== UTILITY ================================================================ dice =====//

    public int roll(int numDie, int sides, int bonus)
    {
        int ret = 0;

        // Sums numDie rolls of 1 to sides each, then adds the bonus. For 2 dice of 6 sides with a
        // bonus of 1, the result lies from 3 to 13.
        for (int cntr = 0; cntr < numDie; cntr++)
            ret += rand(sides);

        return (ret + bonus);
    }

    //===== UTILITY ==================================================== comp layer =====//

    /**
     *  Set comp layer and ID; full paint if the comp layer is visible.
     *  Use ID to track comp set being used.
     **/
    public void setCompLayer(Comp[] comps, int id)
    {
        _comps   = comps;
        // The id is handed back to handleComps so that a subclass can tell which comp set fired.
        _compID  = id;

        if (_compsVisible == true)
            _fullPaint = true;
    }


    /**
     *  Turn comp layer on or off.
     **/
    public void setCompLayerVisible(boolean visible_flag)
    {
        // A full paint is forced only when the visibility actually changes.
        if (_compsVisible != visible_flag)
        {
            _compsVisible = visible_flag;
            _fullPaint    = true;
        }
    }


    /**
     *  Handle comp events.
     **/
    public void handleComps(int comp_id, int event_id)
    {
        //stub - should be overriden if comps are used
        System.out.println("handleComp called for set " + comp_id + " id " + event_id);
    }

    //===== UTILITY ================================================== sprite layers =====//

    /**
     *  Set the number of sprite layers to use.  Destroy/init layers as well
     *  as layer data structures.
     *
     *  @param n number of sprite layers to use
     **/
    public synchronized void setNumLayers(int n)
    {
        //setup layers
        _numSpriteLayers = n;
        // This replaces every existing layer, so all sprites added before are dropped, and every
        // layer starts hidden.
        _spriteLayers    = new Vector[n];
        _layerVisibility = new boolean[n];

        //initialize layer
        for (int cntr = 0; cntr < n; cntr++)
        {
            _spriteLayers[cntr]    = new Vector();
            _layerVisibility[cntr] = false;
        }
    }


    /**
     *  Add a sprite to specified layer, make it dirty.
     *
     *  @param spr the sprite to add
     *  @param layer the layer to add the sprite to
     **/
    public synchronized void addSprite(Sprite spr, int layer)
    {
        // The layer index is not checked, so an index outside 0 to n-1 throws.
        _spriteLayers[layer].addElement(spr);
        addDirtyRect(spr.getBounds());
    }


    /**
     *  Remove a sprite from display.
     *
     *  @param spr the sprite to remove
     *  @param layer the layer to remove the sprite from
     **/
    public synchronized void removeSprite(Sprite spr, int layer)
    {
        _spriteLayers[layer].removeElement(spr);
        addDirtyRect(spr.getBounds());
    }


    /**
     *  Clear elements in specified layer and full paint display.
     *
     *  @param layer the layer to clear out
     **/
    public synchronized void clearLayer(int layer)
    {
        // A full repaint is needed because the bounds of the cleared sprites are not kept.
        _spriteLayers[layer].removeAllElements();
        _fullPaint = true;
    }


    /**
     *  Set a layer visible / invisible.
     *
     *  @param layer the layer to effect
     *  @param visible_flag set visible / invisible
     **/
    public synchronized void setLayerVisible(int layer, boolean visible_flag)
    {
        //make sure flag gets set
        if (_layerVisibility[layer] != visible_flag)
        {
            _layerVisibility[layer] = visible_flag;
            _fullPaint              = true;
        }
    }


    public synchronized void setAllLayersVisible(boolean visible_flag)
    {
        //traverse layers
        for (int cntr = 0; cntr < _numSpriteLayers; cntr++)
            setLayerVisible(cntr, visible_flag);
    }

    //===== UTILITY ================================================ sprite movement =====//

    /**
     *  Add a Mover to the display.
     *
     *  @param mover the Mover to add
     **/
    public synchronized void addSpriteMover(Mover mover)
    {
        _movers.addElement(mover);
    }


    public synchronized void removeSpriteMover(Mover mover)
    {
        _movers.removeElement(mover);
    }


    public synchronized void setMoverPause(boolean pause_flag)
    {
        _pauseMovers = pause_flag;
    }

    //===== UTILITY ================================================== dirty rectangle =====//

    /**
     *  Add a dirty rectangle for display to clean up.
     *
     *  @param r the Rectangle that encloses the area to clean up
     **/
    public void addDirtyRect(Rectangle r)
    {
        //stub
    }

    //===== UTILITY ========================================================== don't sort ====//

    /**
     *  Render components.
     **/
    protected synchronized void renderCompLayer(Graphics g, Component c)
    {
        if (_comps != null && _compsVisible == true)
        {
            //traverse comps layers
            for (int cntr = 0; cntr < _comps.length; cntr++)
            {
                //render comps
                _comps[cntr].render(g, c);
            }
        }
    }


    /**
     *  Render specified layer with intersection rectangle.
     *
     *  @param g the Graphics object to render with
     *  @param c the Component to render to
     *  @param layer the layer the sprite is on
     *  @param dirty the Rectangle area that is now dirty
     **/
    protected synchronized void renderSpriteLayer(Graphics g, Component c, int layer, Rectangle dirty)
    {
        //get sprite vector
        Vector vspr = _spriteLayers[layer];
        int    num  = vspr.size();
        Sprite sprite;

        //only render visible layers
        if (_layerVisibility[layer] == true)
        {
            //traverse sprites on layer, render if intersects
            for (int cntr = 0; cntr < num; cntr++)
            {
                sprite = (Sprite) vspr.elementAt(cntr);
                // Only sprites touching the dirty area get drawn, and each one is marked clean
                // after drawing.
                if (sprite.isIntersection(dirty) == true)
                {
                    sprite.render(g, c);
                    sprite.clean();
                }
            }
        }
        else
        {
            //make sure sprites are clean
            for (int cntr = 0; cntr < num; cntr++)
            {
                sprite = (Sprite) vspr.elementAt(cntr);
                sprite.clean();
            }
        }
    }

}
