package com.sylatix.urcl.ui.comp;

import com.sylatix.urcl.ui.sprite.ImageStripSprite;

import java.awt.Component;
import java.awt.Image;

/**
 * A button that steps through a number of states each time it is
 * released, showing one frame of an image strip per state.
 */
public class Toggle extends Comp
{			
	/**
	 * Number of states before the toggle wraps back to 0.
	 */
	private int _maxStates;
	/**
	 * The current state, or -1 while inactive; the strip frame shown is always _state+1, so frame
	 * 0 is the disabled frame.
	 */
	private int _state;
	
	public Toggle(Component owner, Image i, int x, int y, int w, int h, int states)
	{
		setBounds(x,y,w,h);
		_sprite = new ImageStripSprite(owner,i,w,h);
		((ImageStripSprite)_sprite).setFrame(1); //start at normal
		_state = 0;
		_maxStates = states;
	}
		
	public boolean mouse_up(int x, int y)
	{			
		boolean b = super.mouse_up(x,y);
		// A release steps to the next state only while active, since _state is -1 when inactive.
		if(b && _state >= 0) setState(_state+1);
						
		return b;
	}
	
	public void setActive(boolean a)
	{
		super.setActive(a);
		// Reactivating resets to state 0 only if it was disabled; otherwise the previous state is
		// kept.
		if(a && _state < 0)
		{
			_state = 0;
		}
		else if(!a)
		{
			_state = -1;
		}
		
		if(_sprite != null)
		{
			((ImageStripSprite)_sprite).setFrame(_state+1);
		}
	}
	
	public void setState(int n)
	{
		if(!_isActive) return;
		// Any value at or past _maxStates wraps to 0, but a negative n is stored unchanged.
		if(n >= _maxStates)
		{
			_state = 0;
		}
		else
		{
			_state = n;
		}	
		
		if(_sprite != null)
		{
			((ImageStripSprite)_sprite).setFrame(_state+1);
		}	
	}
	
	public void nextState()
	{
		setState(_state+1);		
	}
		
	public int getState()
	{
		return _state;
	}
	
	public void setImage(Component c, Image i)
	{
		// The new sprite shows the frame of the current state, as the old one did.
		_sprite = new ImageStripSprite(c,i,_bounds.width,_bounds.height);
		((ImageStripSprite)_sprite).setFrame(_state+1);
	}
}
