/*
 * Fills one tile-sized rectangle at a given point with a single backfill colour; both render forms
 * draw the same, and the five-argument form ignores its state value.
 */
package com.sylatix.urcl.ui.playfield;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public class TileRenderer
{	
	protected Color _backfill;
	protected int _width;
	protected int _height;
	
	/**
	 * The defaults are a black 32 by 32 tile.
	 */
	public TileRenderer()
	{
		_backfill = Color.black;
		_width = 32;
		_height = 32;
	}
	
	public TileRenderer(int w, int h)
	{
		_backfill = Color.black;
		_width = w;
		_height = h;
	}
	
	public TileRenderer(int w, int h, Color c)
	{
		_backfill = c;
		_width = w;
		_height = h;
	}
	
	public void render(Graphics g, Component c, int x, int y)
	{
		g.setColor(_backfill);
		g.fillRect(x,y,_width,_height);
	}
	
	public void render(Graphics g, Component c, int x, int y, int state)
	{
		g.setColor(_backfill);
		g.fillRect(x,y,_width,_height);
	}
}
