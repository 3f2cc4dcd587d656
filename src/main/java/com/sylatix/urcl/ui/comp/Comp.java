package com.sylatix.urcl.ui.comp;

import com.sylatix.urcl.ui.sprite.Sprite;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 *  UI logical component.
 **/

public class Comp
{
    //===== PROTECTED DATA MEMBERS =====//
    protected boolean _isActive;                          //active flag
    protected boolean _isVisible;                         //visible flag
    protected boolean _isSelected;                        //selected
    protected Rectangle _bounds;
    protected Sprite    _sprite;
    protected boolean _changed;


    //===== PUBLIC INTERFACE ========================================================================

    //=================================================================================== basics =====//

    public Comp()
    {
        //set some defaults
        _sprite   = null;
        _bounds   = new Rectangle(0, 0, 16, 16);
        _isVisible  = true;
        _isActive   = true;
        _isSelected = false;
    }


    public Comp(Sprite s)
    {
        //set some defaults
        _sprite   = s;
        // The Sprite constructors take their bounds and visibility from the sprite. A null sprite
        // throws here.
        _bounds   = s.getBounds();
        _isVisible  = s.isVisible();
        _isActive   = true;
        _isSelected = false;
    }


    public Comp(Sprite s, int x, int y)
    {
        //set some defaults
        _sprite   = s;
        // The sprite is moved before its bounds are read, so _bounds already reflects x and y.
        s.move(x, y);
        _bounds     = s.getBounds();
        _isVisible  = s.isVisible();
        _isActive   = true;
        _isSelected = false;
    }


    public void move(int x, int y)
    {
        _bounds.setLocation(x, y);
        _changed = true;
    }


    public int getX()
    {
        return _bounds.x;
    }


    public int getY()
    {
        return _bounds.y;
    }


    public void setBounds(int x, int y, int width, int height)
    {
        _bounds.setBounds(x, y, width, height);
        _changed = true;
    }


    public void setBounds(Rectangle r)
    {
        _bounds.setBounds(r);
        _changed = true;
    }


    public Rectangle getBounds()
    {
        // Returns a copy, so callers cannot change the comp bounds without going through the
        // setters.
        return new Rectangle(_bounds);
    }


    public int getWidth()
    {
        return _bounds.width;
    }


    public int getHeight()
    {
        return _bounds.height;
    }


    public void setVisible(boolean visible_flag)
    {
        _isVisible = visible_flag;
        _changed   = true;
    }


    public boolean isVisible()
    {
        return _isVisible;
    }


    public void setActive(boolean active_flag)
    {
        _isActive = active_flag;
        _changed  = true;
    }


    public boolean isActive()
    {
        return _isActive;
    }

    //=================================================================================== tests  =====//

    public boolean isIntersecting(int x, int y)
    {
        return _bounds.contains(x, y);
    }


    public boolean isIntersecting(Point p)
    {
        return _bounds.contains(p);
    }


    public boolean isIntersecting(Rectangle r)
    {
        return _bounds.intersects(r);
    }

    //============================================================================== handlers =====//
    public boolean mouse_move(int x, int y, boolean pressed)
    {
        //if active, see if over comp
        if (_isActive == true)
            return _bounds.contains(x, y);

        return false;
    }


    public boolean mouse_down(int x, int y)
    {
        //see if selected - inactive comps always return false
        if (_isActive == true)
        {
            // Selection is recorded only on a press inside the bounds. A press outside clears any
            // earlier selection.
            _isSelected = _bounds.contains(x, y);

            return _isSelected;
        }

        return false;
    }


    public boolean mouse_up(int x, int y)
    {
        //see if event fires
        if (_isActive == false)
            return false;

        //changed if it was selected, keeping a change still pending for tick
        boolean wasSelected = _isSelected;
        _changed |= wasSelected;

        //reset event flag
        _isSelected = false;

        //if was selected - check position, if over comp, fires
        if (wasSelected == true)
            return _bounds.contains(x, y);

        return false;
    }


    public boolean tick(int tick_count)
    {
        if (_sprite == null)
            return false;

        //copy changed from comp to calling routine
        boolean b_temp = _changed;

        //set changed based on sprite dirty state
        b_temp |= _sprite.isDirty();

        //reset response
        _changed = false;

        return b_temp;
    }


    public void render(Graphics g, Component component)
    {
        //reset changed flag
        _changed = false;

        //if sprite, assign and draw it
        if (_sprite != null)
        {
            // The comp state is pushed onto the sprite each frame. Comp fields, not the sprite,
            // own the position, visibility and selection outline.
            _sprite.setBounds(_bounds);
            _sprite.setVisible(_isVisible);
            _sprite.setBounding(_isSelected);
            _sprite.render(g, component);
            _sprite.clean();
        }
    }
}
