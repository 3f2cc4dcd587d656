package com.sylatix.urcl.ui.playfield;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A tiled playfield is a grid which manages many tiles to provide
 * a larger data value.  This playfield can have its visible area
 * 'scrolled' to display across data which may be larger than the
 * area in which it is displayed.  
 *
 * Each cell holds a tile number, which selects the renderer, and an
 * attribute, which is passed to that renderer when the tile is drawn.
 */
public class Playfield
{
	protected int _width; //width (in tiles) of playfield
	protected int _height; //height (in tiles) of playfield		

	protected int _numTileTypes; //size of the tileset array below (we tend to ignore this during operation)	
	protected int _tileWidth;
	protected int _tileHeight;
	/**
	 * Shift may replace whole row arrays, so row references must not be held outside this class.
	 */
	protected short _tileData[][]; //tile number per cell, indexed [row][column]
	protected short _attributeData[][];	//attribute per cell, handed to the tile renderer
	protected TileRenderer _tileset[]; //renderers for the various types of tiles to draw
		
	// ---- Constructors
	
	public Playfield()
	{
		_width = _height = 0;
		_tileData = null;
		_attributeData = null;
		_tileset = null;
	}
			
	// ---- Setup Methods
	
	public void setTileset(int n, int w, int h)
	{
		_numTileTypes = n;
		_tileWidth = w;
		_tileHeight = h;
		
		_tileset = new TileRenderer[n];
	}
	
	public void setTileRenderer(int slot, TileRenderer tr)
	{
		// Slot must be below the count given to setTileset; render uses slot 0 for every cell
		// outside the grid.
		_tileset[slot] = tr;
	}
	
	public void setPlayfield(int w, int h)
	{
		_width = w;
		_height = h;
		
		// Cells start at tile 0 with attribute 0 until clear or setTile runs.
		_tileData = new short[h][w];
		_attributeData = new short[h][w];
	}		

	public void clear(int tile, int attribute)
	{
		// ---- Setup the grid and other values

		short st = (short)tile; //convert to short once in this context
		short sa = (short)attribute;
        	for(int cntrRow=0;cntrRow < _height;cntrRow++)
        	{
        		for(int cntrCol=0;cntrCol < _width;cntrCol++)
        		{
        			_tileData[cntrRow][cntrCol] = st;
        			_attributeData[cntrRow][cntrCol] = sa;
        		}        			
        	}
        }	
        
    	/**
    	 * Similar to the shift routine provided below, we do a grid copy to copy
    	 * the grid across itself, taking out the selected section and re-adding
    	 * it to another area of the grid.  
    	 */
    	public synchronized void scroll(int x, int y)
    	{
    		// Rotates rows by the shift modulo the height; for example, with a height of 10, y=12
    		// rotates down by 2. A height of 0 throws ArithmeticException.
    		int yShift = Math.abs(y) % _height; //shift is absolute value, direction comes from the sign of y
    		
		if(yShift > 0)
		{
			// Holds references to the rows that wrap around, because the move loop overwrites
			// their slots.
			short copyT[][] = new short[yShift][];
			short copyA[][] = new short[yShift][];

			if(y > 0) //shift down
			{
				int cntrRow;
				for(cntrRow=0;cntrRow < yShift;cntrRow++)
				{
					copyT[cntrRow] = _tileData[_height - yShift + cntrRow];
					copyA[cntrRow] = _attributeData[_height - yShift + cntrRow];					
				}
				
				//now, move them @ yShift to top, move the others down .. start at bottom
				for(cntrRow=_height-1;cntrRow >= yShift;cntrRow--)
				{
					_tileData[cntrRow] = _tileData[cntrRow - yShift];
					_attributeData[cntrRow] = _attributeData[cntrRow - yShift];
				}
				
				//now replace them at top				
				for(cntrRow=0;cntrRow < yShift;cntrRow++)
				{
					_tileData[cntrRow] =copyT[cntrRow];
					_attributeData[cntrRow] = copyA[cntrRow];					
				}	
			}
			else //shift up
			{
				int cntrRow;
				for(cntrRow=0;cntrRow < yShift;cntrRow++)
				{
					copyT[cntrRow] = _tileData[cntrRow];
					copyA[cntrRow] = _attributeData[cntrRow];					
				}

				//now, move them up .. start at top
				for(cntrRow = yShift;cntrRow < _height;cntrRow++)
				{
					_tileData[cntrRow - yShift] = _tileData[cntrRow];
					_attributeData[cntrRow-yShift] = _attributeData[cntrRow];
				}

				//replace at bottom				
				for(cntrRow=0;cntrRow < yShift;cntrRow++)
				{
					_tileData[_height - yShift + cntrRow] = copyT[cntrRow];
					_attributeData[_height - yShift + cntrRow] = copyA[cntrRow];					
				}
			}						
		}

		// ---- Shift across the grid
		
    		int xShift = Math.abs(x) % _width; //shift is absolute value, direction comes from the sign of x
    		// Rotates each row by the shift modulo the width; a negative x moves cells left and a
    		// non-negative x moves them right.
    		if(xShift > 0)
    		{
    			short copyT[] = new short[xShift];
    			short copyA[] = new short[xShift];
			for(int cntrRow=0;cntrRow < _height;cntrRow++)
			{
				if(x < 0) //shift left
				{
					System.arraycopy(_tileData[cntrRow],0,copyT,0,xShift);
					System.arraycopy(_attributeData[cntrRow],0,copyA,0,xShift);

					// System.arraycopy handles an overlapping source and target within the same
					// row correctly.
					System.arraycopy(_tileData[cntrRow],xShift,_tileData[cntrRow],0,_width - xShift);
					System.arraycopy(_attributeData[cntrRow],xShift,_attributeData[cntrRow],0,_width - xShift);

					
					System.arraycopy(copyT,0,_tileData[cntrRow],_width-xShift,xShift);
					System.arraycopy(copyA,0,_attributeData[cntrRow],_width-xShift,xShift);
				}					
				else //shift right
				{
					System.arraycopy(_tileData[cntrRow],_width-xShift,copyT,0,xShift);
					System.arraycopy(_attributeData[cntrRow],_width-xShift,copyA,0,xShift);

					System.arraycopy(_tileData[cntrRow],0,_tileData[cntrRow],xShift,_width - xShift);
					System.arraycopy(_attributeData[cntrRow],0,_attributeData[cntrRow],xShift,_width - xShift);

					
					System.arraycopy(copyT,0,_tileData[cntrRow],0,xShift);
					System.arraycopy(copyA,0,_attributeData[cntrRow],0,xShift);
				}
			}
    		}
    	}

	/**
	 * Shifts the grid like scroll, but fills the uncovered cells with the
	 * given tile and attribute instead of wrapping them around.
	 */
    	public synchronized void shift(int x, int y, short tile, short attr)
    	{
    		// Unlike scroll, uncovered rows are filled rather than wrapped; a height of 0 throws.
    		int yShift = Math.abs(y)%_height; //direction comes from the sign of y
		if(yShift > 0)
		{
			if(y > 0)
			{
				int cntrRow;
				for(cntrRow=_height-1;cntrRow >= yShift;cntrRow--)
				{
					_tileData[cntrRow] = _tileData[cntrRow - yShift];
					_attributeData[cntrRow] = _attributeData[cntrRow - yShift];
				}

				for(cntrRow=0;cntrRow < yShift;cntrRow++)
				{
					// New row arrays are allocated because, after the move, the uncovered slots
					// still alias rows that were moved.
					_tileData[cntrRow] = new short[_width];
					_attributeData[cntrRow] = new short[_width];

					for(int cntrCol = 0;cntrCol < _width;cntrCol++)
					{
						_tileData[cntrRow][cntrCol] = tile;							
						_attributeData[cntrRow][cntrCol] = attr;
					}
				}
			}
			else
			{
				//technically, shift is still positive here
				int cntrRow;
				for(cntrRow=yShift;cntrRow < _height;cntrRow++)
				{
					_tileData[cntrRow - yShift] = _tileData[cntrRow];
					_attributeData[cntrRow - yShift] = _attributeData[cntrRow];
				}

				for(cntrRow=0;cntrRow < yShift;cntrRow++)
				{
					// New arrays are required here too, since these slots still alias rows moved
					// upward.
					_tileData[_height - yShift + cntrRow] = new short[_width];
					_attributeData[_height - yShift + cntrRow] = new short[_width];

					for(int cntrCol = 0;cntrCol < _width;cntrCol++)
					{
						_tileData[_height - yShift + cntrRow][cntrCol] = tile;
						_attributeData[_height - yShift + cntrRow][cntrCol] = attr;
					}
				}
			}
		}		
			
		int xShift = Math.abs(x)%_width; //direction comes from the sign of x
		if(xShift > 0)
		{
			for(int cntrRow = 0;cntrRow < _height;cntrRow++)
			{
				if(x < 0)
				{
					System.arraycopy(_tileData[cntrRow],xShift,_tileData[cntrRow],0,_width-xShift);
					System.arraycopy(_attributeData[cntrRow],xShift,_attributeData[cntrRow],0,_width-xShift);

					for(int cntrCol=_width-xShift;cntrCol < _width;cntrCol++)
					{
						_tileData[cntrRow][cntrCol] = tile;
						_attributeData[cntrRow][cntrCol] = attr;
					}
				}
				else
				{
					System.arraycopy(_tileData[cntrRow],0,_tileData[cntrRow],xShift,_width-xShift);
					System.arraycopy(_attributeData[cntrRow],0,_attributeData[cntrRow],xShift,_width-xShift);

					for(int cntrCol=0;cntrCol < xShift;cntrCol++)
					{
						_tileData[cntrRow][cntrCol] = tile;
						_attributeData[cntrRow][cntrCol] = attr;
					}
				}
			}
		}
	}
	
	/**
	 * Utilities for quickly setting tiles/attributes during initial 
	 * setup only (no range checking!).
	 */
	public void setTile(int x, int y, int tile)
	{
		// x is the column and y is the row, matching the [row][column] layout.
		_tileData[y][x] = (short)tile;
	}
	
	public void setTile(int x, int y, int tile, int attr)
	{
		_tileData[y][x] = (short)tile;
		_attributeData[y][x] = (short)attr;
	}
	
	public void setAttribute(int x, int y, int attr)
	{
		_attributeData[y][x] = (short)attr;
	}
	
	public int getTile(int x, int y)
	{
		return _tileData[y][x];
	}
	
	public int getAttribute(int x, int y)
	{
		return _attributeData[y][x];
	}
	
    	public synchronized void render(Graphics g, Component comp, int x, int y, Rectangle viewport)
    	{
	    	int temp;
	    	int skipx, tilex;
	    	int offx;
	    	int skipy, tiley;
	    	int offy;
	    	int drawx, drawy;
	    	int eskipx, eskipy;

    		//this identifies how much the offset (if any) should be for the first partial tile row and column
		temp = Math.abs(viewport.x % _tileWidth);
		// A negative viewport puts blank columns before the grid; for example, with x = -40 and
		// width 32, temp is 24 and skipx is 2.
		if(viewport.x < 0)
		{
			temp = _tileWidth - temp;
			skipx = Math.abs(viewport.x) / _tileWidth + 1;
			tilex = 0;
		}
		else
		{
			skipx = 0;
			tilex = viewport.x / _tileWidth;
		}

		offx = x - temp;

		// Rounds up so that a partial tile at the far edge is still drawn.
		drawx = (viewport.width + temp + _tileWidth - 1) / _tileWidth;
		// Columns past the grid are drawn as blank slot-0 tiles instead of being indexed.
		if((tilex+drawx) >= _width)
		{
			eskipx = (tilex+drawx)-_width;
			drawx = drawx - eskipx;
		}
		else eskipx = 0;

		temp = Math.abs(viewport.y % _tileHeight);
		if(viewport.y < 0)
		{
			temp = _tileHeight - temp;
			skipy = Math.abs(viewport.y) / _tileHeight + 1; 
			tiley = 0;
		}
		else
		{
			skipy = 0;
			tiley = viewport.y / _tileHeight;
		}

		offy = y - temp;

		drawy = (viewport.height + temp + _tileHeight - 1) / _tileHeight;
		if((tiley+drawy) >= _height)
		{
			eskipy = (tiley+drawy)-_height;
			drawy = drawy - eskipy;
		}
		else eskipy = 0;
				
		//alright, now do the draw steps .. first set the default values (overflow code)
		int totalCols = skipx + drawx + eskipx;
		int tempx = offx;
		int tempy = offy;
        	
        	int cntrRow,cntrCol;
		for(cntrRow = 0;cntrRow < skipy;cntrRow++)
		{
			tempx = offx;
			for(cntrCol = 0;cntrCol < totalCols;cntrCol++)
			{
				_tileset[0].render(g,comp,tempx,tempy);						
				tempx += _tileWidth;
			}
			tempy += _tileHeight;
		}

		for(cntrRow = 0;cntrRow < drawy;cntrRow++)
		{
			tempx = offx;
			for(cntrCol = 0;cntrCol < skipx;cntrCol++)
			{
				_tileset[0].render(g,comp,tempx,tempy);
				tempx += _tileWidth;
			}

			for(cntrCol = 0;cntrCol < drawx;cntrCol++)
			{
				// An out-of-range tile number or a null renderer is logged and its place left as it
				// was, so the rest of the row stays in line.
				try
				{
					_tileset[_tileData[tiley+cntrRow][tilex+cntrCol]].render(g,comp,tempx,tempy,_attributeData[tiley+cntrRow][tilex+cntrCol]);
				}
				catch(Exception e)
				{
					System.out.println("Error:" + e.getMessage());
				}
				tempx += _tileWidth;
			}
			
			for(cntrCol = 0;cntrCol < eskipx;cntrCol++)
			{
				_tileset[0].render(g,comp,tempx,tempy);
				tempx += _tileWidth;
			}
			tempy += _tileHeight;
		}

		for(cntrRow = 0;cntrRow < eskipy;cntrRow++)
		{
			tempx = offx;
			for(cntrCol = 0;cntrCol < totalCols;cntrCol++)
			{
				_tileset[0].render(g,comp,tempx,tempy);
				tempx += _tileWidth;
			}
			tempy += _tileHeight;
		}
    	}
}
