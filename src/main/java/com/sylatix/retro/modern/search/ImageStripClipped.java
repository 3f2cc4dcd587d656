package com.sylatix.retro.modern.search;

import com.sylatix.urcl.ui.playfield.TileRenderer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Implements an efficient image storage / render method for images that
 * consist of clips of a large image.
 * This class breaks the large image into frames in order to access images
 * without the use of clipping.
 */
public class ImageStripClipped extends TileRenderer
{
	protected Image            _imagestrip;
	protected Image []         _clips;
	
	/**
	 * The default constructor for this image.
	 * Primarily for inheritance of this class.
	 */
	public ImageStripClipped()
	{
	    _imagestrip = null;
	}
	
	/**
	 * The constructor for this type of image.
	 * This creates a new tiled based image.
	 */	
	public ImageStripClipped(Container c, Image strip, int w, int h)
	{
		super(w, h);
		
		_imagestrip = strip;
		
		// At least one column and one row are kept, so a strip smaller than a tile still gives one
		// clip.
		int cols = Math.max(1, strip.getWidth(c) / w);
		int rows = Math.max(1, strip.getHeight(c) / h);
		
		int numTiles = cols * rows;

		_clips = new Image[numTiles];
		
		int	   cntr, sxoff, syoff;
		for (cntr = 0; cntr < numTiles; cntr ++)
		{
		    _clips[cntr] = c.createImage(w, h);

			Graphics gTemp = _clips[cntr].getGraphics();
			
			// Tiles are numbered left to right, then top to bottom; with 4 columns and 32 by 32
			// tiles, tile 5 comes from 32,32.
			sxoff = (cntr % cols) * w;
			syoff = (cntr / cols) * h;
			
		    // Each frame is copied once here, so render draws whole images and needs no clipping.
		    // Transparent areas are filled with _backfill.
		    gTemp.drawImage(strip, 0, 0, w,
		                           h,
		                           sxoff, 
		                           syoff,
		                           sxoff + w,
		                           syoff + h,
		                           _backfill,	
		                           c);
			gTemp.dispose();
		}
	}
	
	/**
	 * Renders the image onto the graphics at <code>x,y</code> based on <code>state</code>.
	 *
	 * @param g the graphics to render on.
	 * @param c component to render on.
	 * @param x starting x location.
	 * @param y starting y location.
	 * @param state the state to render (tile).
	 */	
	public void render(Graphics g, Component c, int x, int y, int state)
	{
		// The state wraps around the clip count, so any non-negative state picks a valid tile.
		int tileID = state % _clips.length;
		
		g.drawImage(_clips[tileID], x, y, _backfill, c);
	}	
}
