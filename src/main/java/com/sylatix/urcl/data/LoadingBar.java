package com.sylatix.urcl.data;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/*
	displays a loading bar, use as you wish
*/

public class LoadingBar
{
protected Image				_imgBuf;	//loading bar image
protected Graphics		_gImgBuf;
protected Dimension		_imgBufSize; //size of the buffer (same size as the component it was created for)

//TOP SCREEN TEXT
protected String	_companyText	= "Northwind Softworks Ltd.";
protected Font		_companyFont	= new Font("Serif", Font.BOLD, 64);
protected int			_companyY			= 120; //y coordinante of the text to display at

protected String	_presentsText	= "presents";
protected Font		_presentsFont	= new Font("Serif", Font.PLAIN, 32);
protected int			_presentsY		= 200; //y coordinante of the text to display at

protected String	_nameText	= "Name of Game Here!";
protected Font		_nameFont	= new Font("Serif", Font.BOLD, 64);
protected int			_nameY		= 300; //y coordinante of the text to display at

protected String	_messageText	= "Please wait loading...";
protected Font		_messageFont	= new Font("Serif", Font.PLAIN, 32);
protected int			_messageY		= 350; //y coordinante of the text to display at

protected String	_copyrightText	= "Copyright © Northwind Softworks Ltd.";
protected Font		_copyrightFont	= new Font("Serif", Font.PLAIN, 14);
protected int			_copyrightY	= 475; //y coordinante of the text to display at


//BACKGROUND COLOR
//a left-to-right gradient from the start values to the end values
protected int		_grad_end_red		= 64;
protected int		_grad_start_red	= 128;
protected int		_grad_end_green	= 0;
protected int		_grad_start_green	= 0;
protected int		_grad_end_blue		= 64;
protected int		_grad_start_blue	= 128;

//FOREGROUND COLOR
protected Color	_textColor	= new Color(128, 128, 0); //mustard
protected Color	_outlineColor	= Color.yellow;

//BAR COLOR
protected Color	_barOutlineColor	= Color.black;
protected Color	_barSolidColor		= Color.red;

//BAR STUFF
protected Rectangle		_barBounds	= new Rectangle(70, 400, 500, 40);
protected int					_loadPercent	= 0;	//how much loading is complete (0 - 100)

/**
 * Set by every setter that changes the background, the text or the bar bounds; it is cleared when
 * renderFull runs.
 */
protected boolean _doFullRender; //when a change happens, the next render redraws background and text

public LoadingBar(Component c, String name)
	{
	// The component's size at construction time fixes the buffer size; a zero-sized component
	// gives createImage nothing usable.
	_imgBufSize = c.getSize();
	_imgBuf = c.createImage(_imgBufSize.width, _imgBufSize.height);
	_gImgBuf = _imgBuf.getGraphics();

	//initial background
	_gImgBuf.setColor(Color.blue);
	// This placeholder is painted over by renderFull before the first render copies the buffer to
	// the screen.
	_gImgBuf.fillRect(30, 30,  _imgBufSize.width-60, _imgBufSize.height-60);

	_nameText = name;

	_doFullRender = true;
	} //end constructor

public void render(Graphics g, Container c)
	{
	if(_doFullRender) renderFull();

	_gImgBuf.setColor(_barOutlineColor);
	_gImgBuf.fillRect(_barBounds.x-2, _barBounds.y-2, _barBounds.width+4, _barBounds.height+4);
	_gImgBuf.setColor(_barSolidColor); //how much are we complete
	// Width scales with the percent, e.g. 500 * 50 / 100 = 250. Values are not clamped, so a
	// percent over 100 overflows the outline and a negative one gives a negative width.
	_gImgBuf.fillRect(_barBounds.x, _barBounds.y, _barBounds.width * _loadPercent / 100, _barBounds.height);

	g.drawImage(_imgBuf, 0, 0, c); //copy it to the screen
	} //end render

protected void renderFull()
	{
	// Cleared first so the next render skips this full redraw unless a setter sets the flag again.
	_doFullRender = false;

	//gradient background
	int w = _imgBufSize.width;
	int h = _imgBufSize.height;
	int cntr;
	int rspan = _grad_end_red - _grad_start_red;
	int gspan = _grad_end_green - _grad_start_green;
	int bspan = _grad_end_blue - _grad_start_blue;
	for(cntr = 0; cntr < w; ++cntr)
		{
		// Interpolates per column; for example with w = 640, column 320 gives red 128 + 320 *
		// (-64) / 640 = 96.
		int r = _grad_start_red  + cntr * rspan / w;
		int g = _grad_start_green  + cntr * gspan / w;
		int b = _grad_start_blue  + cntr * bspan / w;
		Color c = new Color(r, g, b);
		_gImgBuf.setColor(c);
		// One vertical line per x column covers the whole buffer, painting over the initial blue
		// rectangle.
		_gImgBuf.drawLine(cntr, 0, cntr, h);
		}

	//put all the text on the screen
	int middle = _imgBufSize.width/2;
	drawCenterOutline(_gImgBuf, _companyFont, _companyText, middle, _companyY);
	drawCenterOutline(_gImgBuf, _presentsFont, _presentsText, middle, _presentsY);
	drawCenterOutline(_gImgBuf, _nameFont, _nameText, middle, _nameY);
	drawCenterOutline(_gImgBuf, _messageFont, _messageText, middle, _messageY);
	drawCenterOutline(_gImgBuf, _copyrightFont, _copyrightText, middle, _copyrightY);
	} //end renderFull

protected void drawCenterOutline(Graphics g, Font f, String s, int x, int y)
	{
	//get the width of the font
	g.setFont(f);
	FontMetrics fm = g.getFontMetrics();
	int w = fm.stringWidth(s);

	// The text is centred on x using this font's measured width; y is the text baseline.
	int x1 = x - (w/2);
	g.setColor(_outlineColor);
	// Drawing the outline colour offset by one pixel up-left and down-right, then the text on top,
	// gives each glyph a two-sided outline.
	g.drawString(s, x1-1, y-1);
	g.drawString(s, x1+1, y+1);
	g.setColor(_textColor);
	g.drawString(s, x1, y);
	} //end drawCenterOutline

/*
	sets the top screen text
*/
public void setCompany(String s)
	{
	_doFullRender = true;
	_companyText = s;
	}

public void setCompany(String s, Font f, int y)
	{
	_doFullRender = true;
	_companyText = s;
	_companyFont = f;
	_companyY = y;
	}

public void setPresents(String s)
	{
	_doFullRender = true;
	_presentsText = s;
	}

public void setPresents(String s, Font f, int y)
	{
	_doFullRender = true;
	_presentsText = s;
	_presentsFont = f;
	_presentsY = y;
	}

public void setName(String s)
	{
	_doFullRender = true;
	_nameText = s;
	}

public void setName(String s, Font f, int y)
	{
	_doFullRender = true;
	_nameText = s;
	_nameFont = f;
	_nameY = y;
	}

public void setMessage(String s)
	{
	_doFullRender = true;
	_messageText = s;
	}

public void setMessage(String s, Font f, int y)
	{
	_doFullRender = true;
	_messageText = s;
	_messageFont = f;
	_messageY = y;
	}

public void setCopyright(String s)
	{
	_doFullRender = true;
	_copyrightText = s;
	}

public void setCopyright(String s, Font f, int y)
	{
	_doFullRender = true;
	_copyrightText = s;
	_copyrightFont = f;
	_copyrightY = y;
	}

//the start color and end color are a left-to-right gradient on the background
public void setBackground(Color start, Color end)
	{
	_doFullRender = true;
	_grad_start_red = start.getRed();
	_grad_end_red = end.getRed();

	_grad_start_green = start.getGreen();
	_grad_end_green = end.getGreen();

	_grad_start_blue = start.getBlue();
	_grad_end_blue = end.getBlue();
	}

public void setTextColor(Color c, Color outline)
	{
	_doFullRender = true;
	_textColor = c;
	_outlineColor = outline;
	}

public void setBarBounds(Rectangle rect)
	{
	_doFullRender = true;
	// The rectangle's values are copied into the existing _barBounds, so later changes to the
	// passed rectangle do not move the bar.
	_barBounds.setBounds(rect);
	}

/**
 * No full redraw is requested here; the bar is redrawn on every render, so the new colours show on
 * the next render.
 */
public void setBarColor(Color c, Color outline)
	{
	_barSolidColor = c;
	_barOutlineColor = outline;
	}

public void setLoadPercent(int n)
	{
	// No range check is done and no repaint is triggered; callers repaint themselves, as
	// displayEvent does.
	_loadPercent = n;
	}

public int getLoadPercent()
	{
	return _loadPercent;
	}
}
