/*
 * Draws a filled, bevelled rectangle with a centred, shadowed text sprite, in one of four looks
 * chosen by the active, selected and hovered flags. getState derives the current look from those
 * flags and, when it changes, prepareSprite pushes that look's text and highlight colours into the
 * sprite. render calls getState before each draw, so the look is refreshed first. The colour
 * setters store a button and a text colour per look, and update the sprite at once only for the
 * current look.
 */
package com.sylatix.urcl.ui.comp;

import com.sylatix.urcl.ui.sprite.TextSprite;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A text button is a button with all the functionality and settings 
 * available to a normal button, with _additional_ functions imposed by
 * the text functionality.  
 */
public class TextButton extends Comp
{	
	/**
	 * These are the looks that getState chooses among; prepareSprite and render treat any value
	 * other than 0, 1 and 2 like STATE_DISABLED.
	 */
	public static final int STATE_DISABLED = -1;
	public static final int STATE_NORMAL = 0;
	public static final int STATE_OVER = 1;
	public static final int STATE_SELECTED = 2;
	
	public static final Color DARK_BLUE = new Color(0,0,128);
	public static final Color LIGHT_BLUE = new Color(12,128,255);
	
	/**
	 * This is the last look computed by getState; it starts at 0 (STATE_NORMAL) by Java's int
	 * default, so the constructor's setNormalColors call already feeds the sprite.
	 */
	protected int _state;
	protected String _text;
	protected int _thickness;
	protected boolean _isOver;
	
	protected Color _disabledColor;
	protected Color _normalColor;
	protected Color _overColor;
	protected Color _selectedColor;
	
	protected Color _disabledTextColor;
	protected Color _normalTextColor;
	protected Color _overTextColor;
	protected Color _selectedTextColor;		
	
	public TextButton(Component c, String text)
	{	
		this(c,text,0,0,200,20);		
	}
	
	public TextButton(Component c, String text, Rectangle bplace)
	{
		this(c,text,bplace.x,bplace.y,bplace.width,bplace.height);	
	}
	
	public TextButton(Component c, String text, int x, int y, int w, int h)
	{
		// The sprite's own position is ignored here; render moves it to the centre of the bounds
		// on every draw.
		_sprite = new TextSprite(c,text,0,0);
		_bounds.setBounds(x,y,w,h);	
		_thickness = 4;
		
		_text = text;
		((TextSprite) _sprite).setFormat(TextSprite.FORMAT_SHADOW);
		setDisabledColors(Color.gray,Color.lightGray);
		setNormalColors(Color.blue,Color.black);
		setOverColors(DARK_BLUE,Color.black);
		setSelectedColors(LIGHT_BLUE,Color.black);				
				
		// This runs again after the setters so the sprite's visibility, bounding and solidity are
		// also set.
		prepareSprite();
	}
	
	public void setText(Component c, String text)
	{
		((TextSprite)_sprite).setText(c,text);
		_text = text;
		_changed = true;
	}
	
	public String getText()
	{
		return _text;
	}
	
	public void setFont(Component c, Font f)
	{
		((TextSprite)_sprite).setFont(c,f);
		_changed = true;
	}
	
	/**
	 * This is the number of nested bevels render draws; 0 or less draws only the fill.
	 */
	public void setThickness(int n)
	{
		_thickness = n;
		_changed = true;
	}
	
	public int getThickness()
	{
		return _thickness;
	}
	
	public void setDisabledColors(Color btnCol, Color txtCol)
	{
		_disabledColor = btnCol;
		_disabledTextColor = txtCol;
		_changed = true;
		// Each colour setter passes its colours to the sprite at once when the button is in its state.
		if(_state == STATE_DISABLED) prepareSprite();
	}
		
	public void setNormalColors(Color btnCol, Color txtCol)
	{
		_normalColor = btnCol;
		_normalTextColor = txtCol;
		_changed = true;
		if(_state == STATE_NORMAL) prepareSprite();
	}
	
	public void setOverColors(Color btnCol, Color txtCol)
	{
		_overColor = btnCol;
		_overTextColor = txtCol;
		_changed = true;
		if(_state == STATE_OVER) prepareSprite();
	}
	
	public void setSelectedColors(Color btnCol, Color txtCol)
	{
		_selectedColor = btnCol;
		_selectedTextColor = txtCol;
		_changed = true;
		if(_state == STATE_SELECTED) prepareSprite();
	}
	
	public int getState()
	{
		// Inactive beats selected, and selected beats hovering, so a selected button under the
		// mouse still reports STATE_SELECTED.
		int oldState = _state;
		if(!_isActive)
		{
			_state = STATE_DISABLED;
		}
		else
		{
			if(_isSelected)
			{
				_state = STATE_SELECTED;
			}
			else
			{
				if(_isOver)
				{
					_state = STATE_OVER;
				}
				else
				{
					_state = STATE_NORMAL;
				}
			}
		}
		
		if(_state != oldState)
		{
			prepareSprite();
		}
		
		return _state;
	}
	
	protected void prepareSprite()
	{
		TextSprite sp = (TextSprite)_sprite;
		switch(_state)
		{
			case STATE_NORMAL:
				sp.setFontColor(_normalTextColor);
				// The sprite's highlight is a brighter shade of the button colour for the same
				// look.
				sp.setHighlightColor(_normalColor.brighter());
				break;
			case STATE_OVER:
				sp.setFontColor(_overTextColor);
				sp.setHighlightColor(_overColor.brighter());
				break;
			case STATE_SELECTED:
				sp.setFontColor(_selectedTextColor);
				sp.setHighlightColor(_selectedColor.brighter());
				break;
			default:
				sp.setFontColor(_disabledTextColor);
				sp.setHighlightColor(_disabledColor.brighter());
				break;
		}
		
		_sprite.setVisible(_isVisible);
		_sprite.setBounding(false);
		_sprite.setSolid(false);
		
		_changed = true;
	}
	
	public boolean mouse_move(int x, int y, boolean isDragging)
	{
		// This returns true only while the look is STATE_OVER, so hovering over an inactive or
		// selected button reports false.
		_isOver = super.mouse_move(x,y,isDragging);
		if(getState() == STATE_OVER)
		{
			return true;
		}
		else
		{
			return false;
		}			
	}
	
	// ---- Virtual Functions
	
	public void render(Graphics g, Component owner)
	{
		_changed = false;
		if(!_isVisible) return;
		
		boolean raise = true;		
		getState();
		switch(_state)
		{
			case STATE_NORMAL:				
				g.setColor(_normalColor);				
				break;
			case STATE_OVER:
				g.setColor(_overColor);
				break;
			case STATE_SELECTED:
				g.setColor(_selectedColor);
				raise = false;
				break;
			default:
				g.setColor(_disabledColor);				
				break;
		}
			
		g.fillRect(_bounds.x,_bounds.y,_bounds.width,_bounds.height);								
		for(int cntr=0;cntr<_thickness;cntr++)
		{
			// Each bevel is inset one pixel per side from the last: with 200x20 bounds and
			// thickness 4 the rectangles are 200x20, 198x18, 196x16 and 194x14, raised except when
			// selected.
			g.draw3DRect(_bounds.x+cntr,_bounds.y+cntr,_bounds.width-cntr-cntr,_bounds.height-cntr-cntr,raise);
		}	
		
		if(_sprite != null)
		{						
			// A 200-wide button at x 10 with an 80-wide sprite puts the sprite at 10 + (200-80)/2
			// = 70.
			_sprite.move(_bounds.x + (_bounds.width-_sprite.getWidth())/2, _bounds.y + (_bounds.height-_sprite.getHeight())/2);										
			// The text shows whenever the button does, even if its colours were last set while hidden.
			_sprite.setVisible(_isVisible);
			_sprite.render(g,owner);
			_sprite.clean();
		}
	}
}
