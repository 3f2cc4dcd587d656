/*
 * Implements a text label that fills a fixed rectangle using a `TextSprite`. Rendering optionally
 * clears the rectangle with the background colour, centres the sprite vertically, places it
 * horizontally by alignment, then draws it and marks it clean. Alignment, solidity and background
 * are kept here and applied at render time, while text, font, format and colours go straight to
 * the sprite.
 */
package com.sylatix.urcl.ui.comp;

import com.sylatix.urcl.ui.sprite.TextSprite;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 *  Logical UI label.
 **/

public class SLabel extends Comp
{
    //===== PUBLIC CONSTANTS =====//
    public static final int FORMAT_PLAIN   = 0;
    /**
     * Format codes are passed untouched to the sprite by `setFormat`.
     */
    public static final int FORMAT_SHADOW  = 1;
    public static final int FORMAT_OUTLINE = 2;

    public static final int ALIGN_LEFT   = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT  = 2;


    //===== PROTECTED DATA MEMBERS =====//
    protected int _align;
    protected Color _background;
    protected boolean _solid;


    //===== PUBLIC INTERFACE ========================================================================

    //=================================================================================== basics =====//

    public SLabel(Component comp, String text, Rectangle r)
    {
        //create default text sprite
        _sprite = new TextSprite(comp, text, r.x, r.y);

        //set default size
        setBounds(r);

        // Defaults: left aligned, solid, on black.
        _align      = ALIGN_LEFT;
        _background = Color.black;
        _solid      = true;
    }


    public SLabel(Component comp, String text, int x, int y, int width, int height)
    {
        //create default text sprite
        _sprite = new TextSprite(comp, text, x, y);

        //set default size
        setBounds(x, y, width, height);

        _align      = ALIGN_LEFT;
        _background = Color.black;
        _solid      = true;
    }

    //============================================================================== handlers =====//

    public void render(Graphics g, Component component)
    {
        //reset changed flag and draw if visible
        _changed = false;

        // A hidden label paints nothing, not even its background, so earlier pixels remain until
        // something else covers them.
        if (_isVisible == false)
            return;

        //if solid, cover old screen stuff with background color
        if (_solid == true)
        {
            g.setColor(_background);
            // Clearing the whole rectangle erases longer text left by an earlier render.
            g.fillRect(_bounds.x, _bounds.y, _bounds.width, _bounds.height);
        }

        //correct Y and alignment
        int y = _bounds.y + (_bounds.height - _sprite.getHeight()) / 2;

        // `y` centres the sprite vertically: bounds y 100 and height 40 with a 16-pixel sprite
        // give 112. An alignment value matching no case leaves the sprite at its previous
        // position.
        switch (_align)
        {
            case ALIGN_LEFT:
                 {
                     _sprite.move(_bounds.x, y);
                     break;
                 }

            case ALIGN_CENTER:
                 {
                     // For example, width 200 with a sprite 80 wide gives an offset of 60. A
                     // sprite wider than the bounds gets a negative offset and starts left of the
                     // box.
                     _sprite.move(_bounds.x + (_bounds.width - _sprite.getWidth()) / 2, y);
                     break;
                 }

            case ALIGN_RIGHT:
                 {
                     // Right alignment puts the sprite flush with the right edge: 200 − 80 gives x
                     // + 120.
                     _sprite.move(_bounds.x + _bounds.width - _sprite.getWidth(), y);
                     break;
                 }
        }

        //and render
        _sprite.setVisible(_isVisible);
        _sprite.render(g, component);
        // Cleaning after drawing stops `Comp.tick` from reporting the sprite dirty again for this
        // same paint.
        _sprite.clean();
    }

    //============================================================================== options =====//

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

    public void setAlignment(int align)
    {
        _align = align;
    }

    public void setSolid(boolean solid_flag)
    {
        // The local flag controls the rectangle fill above, while the sprite receives its own copy
        // of the setting.
        _solid = solid_flag;

        //pass through to sprite
        _sprite.setSolid(solid_flag);
    }

    public void setFontColor(Color color)
    {
        //pass through to sprite
        ((TextSprite)_sprite).setFontColor(color);
    }


    public void setHighlightColor(Color color)
    {
        //pass through to sprite
        ((TextSprite)_sprite).setHighlightColor(color);
    }


    public void setBackground(Color color)
    {
        // The background is kept for the solid fill and also passed to the sprite, so both paint
        // the same colour.
        _background = color;

        //alert sprite
        _sprite.setBackground(color);
    }
}
