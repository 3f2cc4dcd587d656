/*
 * Implements a two-state check box: a square as tall as its text sprite, a `GAP_SIZE` gap, then
 * the label. The bounds span box, gap and text, so clicks on the label count too. A completed
 * click advances the state 0 → 1 → 0. Deactivating parks the state at -1 until reactivation resets
 * it to 0. Rendering fills the box with the background colour, outlines it twice in the foreground
 * colour, and adds an X when the state is 1. The text sprite is then moved to the right of the box
 * and drawn.
 */
package com.sylatix.urcl.ui.comp;

import com.sylatix.urcl.ui.sprite.TextSprite;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

/**
 *  Toggle switch - state enumeration can handle up to 2 settings.
 **/

public class SCheckbox extends Comp
{
    //==================================================================== constants =====//
    private static final int GAP_SIZE = 5;

    //===== PROTECTED DATA MEMBERS =====//
    protected int _state;
    /**
     * `_foreground` colours the box outline, the X and, through the sprite, the label text;
     * `_background` fills only the box.
     */
    protected Color _foreground;
    protected Color _background;


    //===== PUBLIC INTERFACE ========================================================================

    //=================================================================================== basics =====//

    public SCheckbox(Component comp, String text, int x, int y)
    {
        //create default sprite, set flags
        _sprite = new TextSprite(comp, text, x, y);
        _sprite.setSolid(false);
        // Must follow the sprite's creation, since `setForeground` casts `_sprite` to `TextSprite`
        // and sets its font colour.
        setBackground(Color.white);
        setForeground(Color.black);

        //get box size and take from text sprite
        setBounds(x, y, _sprite.getHeight() + GAP_SIZE + _sprite.getWidth(), _sprite.getHeight());

        //default to unchecked
        _state = 0;
    }

    //============================================================================== handlers =====//
    public boolean mouse_up(int x, int y)
    {
        // `Comp` returns true only if the box is active, was pressed by `mouse_down`, and is
        // released inside the bounds. Only then does the state advance, wrapping from 1 back to 0
        // in `setState`.
        boolean b = super.mouse_up(x, y);

        //advance state if valid press
        if (b == true && _state >= 0)
            setState(_state + 1);

        // Returning the fire result lets the owning display call `handleComps` for this box.
        return b;
    }


    public void setActive(boolean active_flag)
    {
        super.setActive(active_flag);

        // Reactivation always restores 0, so a box that was checked before being disabled comes
        // back unchecked. While inactive, `setState` refuses changes, so -1 persists.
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

        // A hidden box paints nothing, as a hidden label does.
        if (_isVisible == false)
            return;

        //assume sprite will always height as constant
        int h = _sprite.getHeight();

        //draw box(es)
        g.setColor(_background);
        // With h = 16, the fill covers a 16-pixel square, while `drawRect` spans 17 pixels per
        // side. The inner rectangle thickens the outline to two pixels.
        g.fillRect(_bounds.x, _bounds.y, h, h);
        g.setColor(_foreground);
        g.drawRect(_bounds.x,       _bounds.y,       h,     h);
        g.drawRect(_bounds.x + 1,   _bounds.y + 1,   h - 2, h - 2);

        if (_state == 1)
        {
            // Each diagonal is drawn as three adjacent lines, about three pixels thick. The first
            // three run top-left to bottom-right, the last three top-right to bottom-left.
            g.drawLine(_bounds.x + 1,       _bounds.y,           _bounds.x + h,        _bounds.y + h - 1);
            g.drawLine(_bounds.x,           _bounds.y,           _bounds.x + h,        _bounds.y + h);
            g.drawLine(_bounds.x,           _bounds.y + 1,       _bounds.x + h - 1,    _bounds.y + h);
            g.drawLine(_bounds.x + h,       _bounds.y,           _bounds.x,            _bounds.y + h - 1);
            g.drawLine(_bounds.x + h + 1,   _bounds.y,           _bounds.x,            _bounds.y + h);
            g.drawLine(_bounds.x + h,       _bounds.y + 1,       _bounds.x - 1,        _bounds.y + h);
        }

        // The label is re-placed on every render, so moving the box carries the text with it. For
        // example, x = 10 and h = 16 put the text at x = 31.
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
        // From 1 this asks for 2, which `setState` wraps to 0; while inactive the call has no
        // effect.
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

    /**
     * Each pass-through assumes `_sprite` is still the `TextSprite` the constructor created.
     */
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
