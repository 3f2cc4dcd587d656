package com.sylatix.urcl.ui.comp;

import java.awt.Component;
import java.awt.Graphics;
import java.util.Vector;

/**
 * This object is only useful when used in conjunction with the 
 * Radio Button class.  One or more radio buttons are added to this
 * container, and enable each of them along with this container and
 * only one button is selected at a time.  
 */
public class SRadioContainer extends Comp
{	
	/**
	 * Holds only SRadioButton elements; every loop casts each entry to that type.
	 */
	protected Vector _radioList;
	/**
	 * Index into _radioList of the selected button; stays 0 while the list is empty.
	 */
	protected int _selected;
	/**
	 * Create a new container of radio buttons; initially empty.
	 */
	public SRadioContainer()
	{
		_radioList = new Vector();
		_selected = 0;
	}
	
	// ---- Virtual Functions
	
	/**
	 * Always call all children elements to ensure correct 
	 * over/out states.  Returns true if any child reported a change.
	 */
	public boolean mouse_move(int x, int y, boolean isDragging)
	{
		if(_isActive)
		{
			boolean result = false;
			// Every child gets the event, even once one reports a change, so each button can
			// update its over/out state.
			for(int cntr=0;cntr < _radioList.size();cntr++)
			{
				SRadioButton rb = (SRadioButton)_radioList.elementAt(cntr);
				result |= rb.mouse_move(x,y,isDragging);
			}
			return result;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Mouse down event - always pass to children components.
	 */
	public boolean mouse_down(int x, int y)
	{
		if(_isActive)
		{
			boolean result = false;
			for(int cntr=0;cntr < _radioList.size();cntr++)
			{
				SRadioButton rb = (SRadioButton)_radioList.elementAt(cntr);
				result |= rb.mouse_down(x,y);
			}
			return result;
		}
		else
		{
			return false;
		}
	}
		
	
	/**
	 * Mouse up event - like mouse down, always pass to all children.
	 */
	public boolean mouse_up(int x, int y)
	{
		if(_isActive)
		{
			boolean result = false;
			// Defaults to 0, but is only used when some child reported a release.
			int newSelected = 0;			
			for(int cntr=0;cntr < _radioList.size();cntr++)
			{
				SRadioButton rb = (SRadioButton)_radioList.elementAt(cntr);
				// When several buttons report a release, the highest index wins because later
				// matches overwrite newSelected.
				if(rb.mouse_up(x,y))
				{
					result = true;
					newSelected = cntr;
				}
			}
			
			if(result)
			{
				// Deselect the old button before selecting the new one, so that when both are the
				// same index it ends up selected.
				SRadioButton rb = (SRadioButton)_radioList.elementAt(_selected);
				rb.setState(0);
				rb = (SRadioButton)_radioList.elementAt(newSelected);
				rb.setState(1);
				_selected = newSelected;
				_changed = true;
			}
			
			return result;
		}
		else
		{
			return false;
		}
	}
	
	 public boolean tick(int ms)
	 {
	 	if(_isActive)
		{
			boolean result = false;
			for(int cntr=0;cntr < _radioList.size();cntr++)
			{
				SRadioButton rb = (SRadioButton)_radioList.elementAt(cntr);
				result |= rb.tick(ms);
			}
			return result;
		}
		else
		{
			return false;
		}		
	 }
	
	/**
	 * Render all child components while the container is active.
	 */
	public void render(Graphics g, Component c)
	{
		// The changed flag is cleared even when inactive, so a render call always acknowledges
		// pending changes.
		_changed = false;
		if(_isActive)
		{
			for(int cntr=0;cntr < _radioList.size();cntr++)
			{
				SRadioButton rb = (SRadioButton)_radioList.elementAt(cntr);
				rb.render(g,c);
			}
			return;
		}
	}
	
	// ---- Container Functionality
	
	/**
	 * Clear all radiobuttons out of the list.
	 */
	public void clear()
	{
		// Resetting to 0 lets the next addRadioButton treat its button as the first and select it.
		_selected = 0;
		_radioList.removeAllElements();
	}
	
	/**
	 *  Add the specified button to the container.  If this is the first
	 *  button, it is automatically set to selected state.  If other buttons
	 *  are present, their current state is unmodified.
	 */	
	public void addRadioButton(SRadioButton rb)
	{
		_radioList.addElement(rb);
		// Only the first button added is forced into the selected state.
		if(_radioList.size() == 1)
		{
			rb.setState(1);
			_selected = 0;
		}
	}
	
	/**
	 * Set the specified button number to being selected.  The previously
	 * selected button has its state set to normal.
	 */
	public void setButton(int n)
	{
		// Indices at or past the list size are ignored; a negative n is not checked here and
		// reaches elementAt.
		if(n >= _radioList.size()) return;
		
		SRadioButton rb = (SRadioButton)_radioList.elementAt(_selected);
		rb.setState(0);
		rb = (SRadioButton)_radioList.elementAt(n);
		rb.setState(1);		
		_selected = n;
		_changed = true;
	}
	
	/**
	 * Return the index number of the selected button.
	 */
	public int getButton()
	{
		return _selected;
	}
}
