package com.sylatix.urcl.ui.comp;

import com.sylatix.urcl.ui.sprite.TextSprite;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

/**
 *  Toggle switch - state enumeration can handle up to 2 settings.
 **/

public class SRadioButton extends Comp
{
    //==================================================================== constants =====//
    private static final int GAP_SIZE = 5;

    //===== PROTECTED DATA MEMBERS =====//
    protected int _state;
    protected Color _foreground;
    protected Color _background;


    //===== PUBLIC INTERFACE ========================================================================

    //=================================================================================== basics =====//

    public SRadioButton(Component comp, String text, int x, int y)
    {
        //create default sprite, set flags
        _sprite = new TextSprite(comp, text, x, y);
        _sprite.setSolid(false);
        setBackground(Color.white);
        setForeground(Color.black);

        //get box size and take from text sprite
        setBounds(x, y, _sprite.getHeight() + GAP_SIZE + _sprite.getWidth(), _sprite.getHeight());

        //default to state 0 dot
        _state = 0;
    }

    //============================================================================== handlers =====//

    public void setActive(boolean active_flag)
    {
        super.setActive(active_flag);

        if (active_flag == true && _state < 0)
            _state = 0;
        else
        if (active_flag == false)
            _state = -1;
    }


    public void render(Graphics g, Component component)
    {
        //reset changed flag and draw if visible
        _changed = false;

        // A hidden button paints nothing, as a hidden label does.
        if (_isVisible == false)
            return;

        //assume sprite will always height as constant
        int h = _sprite.getHeight();

        //draw circle(s)
        g.setColor(_foreground);
        // The ring is the foreground disc with a background disc two pixels smaller on each side
        // drawn over it.
        g.fillOval(_bounds.x, _bounds.y, h, h);
        g.setColor(_background);
        g.fillOval(_bounds.x + 2, _bounds.y + 2, h - 4, h - 4);

        // State 1 adds an inner dot four pixels in from the edge. With h of 8 or less, the dot has
        // no size.
        if (_state == 1)
        {
            g.setColor(_foreground);
            g.fillOval(_bounds.x + 4, _bounds.y + 4, h - 8, h - 8);
        }

        _sprite.move(_bounds.x + GAP_SIZE + _sprite.getHeight(), _bounds.y);
        _sprite.setVisible(_isVisible);
        _sprite.setBounding(_isSelected);
        _sprite.render(g, component);
        _sprite.clean();
    }

    //=================================================================================== state =====//

    public void setState(int state)
    {
        //can't set state if not active
        if (_isActive == false)
            return;

        //set state or reset
        if (state >= 2)
            _state = 0;
        else
            _state = state;
    }


    public void nextState()
    {
        setState(_state + 1);
    }


    public int getState()
    {
        return _state;
    }

    //============================================================================== options =====//
    
    public void setForeground(Color color)
    {
        _foreground = color;

        //pass through to sprite
        ((TextSprite)_sprite).setFontColor(color);
    }

    public void setBackground(Color color)
    {
        _background = color;
    }

    public void setText(Component comp, String text)
    {
        ((TextSprite)_sprite).setText(comp, text);
    }

    public void setFont(Component comp, Font font)
    {
        ((TextSprite)_sprite).setFont(comp, font);
    }

    public void setFormat(int format)
    {
        ((TextSprite)_sprite).setFormat(format);
    }
}
