package com.sylatix.urcl.ui.sprite;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
  * Basic representation of an object that may be rendered on the screen.
  * The sprite may be visible or not. When visible, the sprite can draw
  * itself to the screen through a call by the rendering engine. When the
  * sprite is moved, it will place its old and new locations in the dirty
  * rectangle. The dirty area may be used by a rendering manager to redraw
  * areas that have changed.
  * <p>
  * The default methods for the sprite fill its bounds and/or draw a
  * bounding rectangle on the screen.
  */

public class Sprite {
  // ---------------------------------------------------------------------------
  // Data.
  // ---------------------------------------------------------------------------

  public static final Point NO_OFFSET = new Point(0,0);

  protected int _id = 0;                // Identification for each sprite.
  protected int _layer = 0;             // Layer to draw sprite on.
  
  protected Rectangle _bounds =         // Sprite bounds.
    new Rectangle(0, 0, 0 , 0);
  protected Rectangle _dirty =          // Invalidated area of sprite bounds.
    new Rectangle(0, 0, 0 ,0);
  
  protected boolean _isDirty = false;   // Dirty area needs redrawing?
  protected boolean _isVisible = false; // Sprite visible?
  
  protected boolean _isSolid = true;    // Fill area sprite occupies.
  /**
   * Outlines are off by default. Solid fill is on by default.
   */
  protected boolean _isBounded = false; // Draw bounding rectangle.
  
  protected Color _background =         // Background fill for sprite.
    Color.black;
  protected Color _bounding = Color.red;
  
  // ---------------------------------------------------------------------------
  // Sprite Construction - Public Interface.
  // ---------------------------------------------------------------------------

  /**
    * Set the id that defines this sprite from all others.
    * @param id The id to assign to the sprite.
    */

  public void setID(int id) {
    _id = id;
    return;
  }

  /**
    * Return the id of the sprite.
    * @return The value of the ID for this sprite.
    */

  public int getID() {
    return _id;
  }

  /**
    * Set the z-ordered drawing layer for the sprite.
    * @param layer The layer to draw the sprite on using a z-ordered algorithm.
    */

  public void setLayer(int layer) {
    _layer = layer;
    return;
  }

  /**
    * Return the drawing layer for the sprite.
    * @return The value of the layer for this sprite.
    */

  public int getLayer() {
    return _layer;
  }

  /**
    * Relocate the sprite to the specified location. If visible, invalidate
    * both the old and new location so both will be refreshed to the screen.
    * @param x Left location of new sprite bounds.
    * @param y Top location of new sprite bounds.
    */

  public void move(int x, int y) {
    // The old area is added before the location changes, so the spot the sprite leaves is redrawn
    // as well as the spot it moves to. Reversing these steps would lose the old area.
    if (_isVisible)
      addDirty(_bounds);         // Old sprite location.
    _bounds.setLocation(x, y);   // New location of sprite.
    if (_isVisible)
      addDirty(_bounds);
    return;
  }

  /**
    * Resize the sprite bounding box to the specified width and height. If
    * visible, both the old and new bounds are added to the dirty area.
    * @param width New width to set the sprite to.
    * @param height New height to set the sprite to.
    */

  public void scale(int width, int height) {
    if (_isVisible)
      addDirty(_bounds);         // Old sprite bounds.
    _bounds.setSize(width, height);
    if (_isVisible)
      addDirty(_bounds);         // New sprite bounds.
    return;
  }

  /**
    * Set the bounds of the sprite. If the sprite is visible, invalidate both
    * the old and new sprite location.
    * @param x Left edge of sprite bounds.
    * @param y Top edge of sprite bounds.
    * @param width Width of sprite bounds.
    * @param height Height of sprite bounds.
    */

  public void setBounds(int x, int y, int width, int height) {
    if (_isVisible)
      addDirty(_bounds);         // Old sprite bounds.
    _bounds.setBounds(x, y, width, height);
    if (_isVisible)
      addDirty(_bounds);         // New sprite bounds.
    return;
  }

  /**
    * Set the bounds of the sprite. If the sprite is visible, invalidate both
    * the old and new sprite location.
    * @param bounds Rectangle giving the bounds for the sprite.
    */

  public void setBounds(Rectangle bounds) {
    if (_isVisible)
      addDirty(_bounds);         // Old sprite bounds.
    _bounds.setBounds(bounds);
    if (_isVisible)
      addDirty(_bounds);         // New sprite bounds.
    return;
  }

  /**
    * Return the location of the sprite. This is the left and top portions of
    * the sprite bounding box.
    * @return Pont indicating the upper-left corner of the sprite.
    */

  public Point getLocation() {
    return new Point(_bounds.x, _bounds.y);
  }

  /**
    * Return the left edge location of the sprite.
    * @return The X-location for this sprite.
    */

  public int getX() {
    return _bounds.x;
  }

  /**
    * Return the top edge location of the sprite.
    * @return The Y-location for this sprite.
    */

  public int getY() {
    return _bounds.y;
  }

  /**
    * Return the size of the sprite bounding box.
    * @return Dimensions of the sprite.
    */

  public Dimension getSize() {
    return new Dimension(_bounds.width, _bounds.height);
  }

  /**
    * Return the width of the sprite bounding box.
    * @return Width of the sprite.
    */

  public int getWidth() {
    return _bounds.width;
  }

  /**
    * Return the height of the sprite bounding box.
    * @return Height of the sprite.
    */

  public int getHeight() {
    return _bounds.height;
  }

  /**
    * Return the bounding box of the sprite.
    * @return Bounding box of the sprite in a Rectangle.
    */

  public Rectangle getBounds() {
    // A copy is returned so that callers cannot move or resize the sprite without the dirty area
    // being updated.
    return new Rectangle(_bounds);
  }

  /**
    * Set the sprite to be visible or not. Changing the visible attribute of
    * the sprite implies that the sprite will need redrawn on the screen and
    * therefore its area is invalidated.
    * @param enabled Whether this sprite is currently visible.
    */

  public void setVisible(boolean enabled) {
    _isVisible = enabled;
    // Unlike invalidate, this marks the bounds dirty even when the sprite is being hidden, so the
    // area it leaves is redrawn.
    addDirty(_bounds);
    return;
  }

  /**
    * Determine whether sprite is visible.
    * @return Returns whether this sprite should be displayed when refreshed.
    */

  public boolean isVisible() {
    return _isVisible;
  }

  /**
    * Set the sprite to be solid or not. By default, the whole sprite bounding
    * rectangle is filled.
    * @param enabled Whether this sprite should display as a solid fill.
    */

  public void setSolid(boolean enabled) {
    // The old value is compared before it is overwritten, so a redraw is only requested on a real
    // change.
    if (enabled != _isSolid)              // Sprite display changed?
      invalidate();                       // Yes - redraw sprite.
    _isSolid = enabled;
    return;
  }

  /**
    * Determine if the sprite should be displayed as a solid fill.
    * @return Returns whether this sprite should display as a solid fill.
    */

  public boolean isSolid() {
    return _isSolid;
  }

  /**
    * Set the sprite to display with a bounding outline (red by default).
    * @param enabled Whether this sprite should display with an outline.
    */

  public void setBounding(boolean enabled) {
    if (_isBounded != enabled)            // Sprite display changed?
      invalidate();                       // Yes - redraw sprite.
    _isBounded = enabled;
    return;
  }

  /**
    * Determine if the sprite should be displayed with a bounding outline.
    * @return Returns whether this sprite should display with an outline.
    */

  public boolean isBounded() {
    return _isBounded;
  }

  /**
    * Set the background color of the sprite.
    * @param color Background color for the sprite.
    */

  public void setBackground(Color color) {
    _background = color;
    // The background only shows when the sprite is solid, so no redraw is needed otherwise.
    if (_isSolid)
      invalidate();
    return;
  }
  
  /**
    * Set the color of the sprite bounding.
    * @param color Bounding color for the sprite.
    */
  
  public void setBoundingColor(Color color) {
    _bounding = color;
    // The outline color only shows when the sprite is bounded, so no redraw is needed otherwise.
    if (_isBounded)
      invalidate();
    return;
  }
  
  /**
    * Add the specified area to the dirty rectangle. If the sprite is already
    * dirty, the dirty area is extended to include it.
    * @param bounds Invalidated area.
    */

  protected synchronized void addDirty(Rectangle bounds) {
    // The first dirty area replaces any leftover rectangle from before the last clean. Later areas
    // grow it to the smallest rectangle that covers both.
    if (_isDirty)
      _dirty.add(bounds);
    else
      _dirty.setBounds(bounds);
    _isDirty = true;
    return;
  }

  /**
    * Return the invalidated area of the sprite.
    * @return The area of the sprite in the dirty flag state that must be
    * redrawn. Null is used to represent that the sprite has not been modified.
    */

  public synchronized Rectangle getDirty() {
    // Null means nothing has changed since the last clean. A copy is returned so callers cannot
    // change the dirty area.
    if (!_isDirty)
      return null;
    return new Rectangle(_dirty);
  }

  /**
    * Flag sprite as refreshed to the screen. May be called by the rendering
    * manager.
    */

  public synchronized void clean() {
    _isDirty = false;
    return;
  }  

  /**
    * Tell the sprite that it needs refreshed to the screen.
    */

  public synchronized void invalidate() {
    // Hidden sprites are never marked dirty here. Changes made while hidden are picked up by the
    // redraw that setVisible triggers.
    if (!_isVisible)              // No need to refresh.
      return;
    if (_isDirty)
      _dirty.add(_bounds);        // Extend past dirty area to include this.
    else
      _dirty.setBounds(_bounds);  // Set to new dirty area.
    _isDirty = true;
    return;
  }

  /**
    * Returns if the sprite needs redrawn.
    * @return Returns if the sprite needs redrawn
    */

  public synchronized boolean isDirty() {
    return _isDirty;
  }

  // ---------------------------------------------------------------------------
  // Sprite Intersection Detection.
  // ---------------------------------------------------------------------------

  /**
    * Return whether the specified point intersects the bounding rectangle.
    * @param x X-Coordinate of position to check.
    * @param y Y-Coordinate of position to check.
    * @return Whether the specified point intersects the bounding rectangle.
    */

  public boolean isIntersection(int x, int y) {
    return _bounds.contains(x, y);
  }

  /**
    * Return whether the specified point intersects the bounding rectangle.
    * @param point Location to check in screen coordinates.
    * @return Whether the specified point intersects the bounding rectangle.
    */

  public boolean isIntersection(Point point) {
    return _bounds.contains(point);
  }

  /**
    * Return whether the specified bounding rectangle intersects this bounding
    * rectangle.
    * @param rect Rectangle of area to check for intersection.
    * @return Whether the specified bounding rectangle intersects this bounding
    * rectangle.
    */

  public boolean isIntersection(Rectangle rect) {
    return _bounds.intersects(rect);
  }

  // ---------------------------------------------------------------------------
  // Sprite Rendering Methods.
  // ---------------------------------------------------------------------------

  /**
    * Rendering routine for the sprite. If the sprite is visible, draw the
    * sprite at its bounding box on the caller specified surface. All derived
    * sprites should override this method.
    * @param surface Graphics surface to draw on.
    * @param observer Object watching the rendering on the surface.
    */

  public void render(Graphics surface, Component observer) {
    if (_isVisible) {
      if (_isSolid) {           // Render sthe solid background for the sprite?
        surface.setColor(_background);
        surface.fillRect(_bounds.x, _bounds.y, _bounds.width, _bounds.height);
      }
      if (_isBounded) {         // Render the sprite's bounding box?
        surface.setColor(_bounding);
        // drawRect covers width + 1 by height + 1 pixels, so the outline extends one pixel beyond
        // the filled area on the right and bottom.
        surface.drawRect(_bounds.x, _bounds.y, _bounds.width, _bounds.height);
      }
    }
    // The dirty flag is cleared even when the sprite is hidden, so a render call always counts as
    // a refresh.
    clean();
    return;
  }

  /**
    * Rendering routine for the sprite. If the sprite is visible, draw the
    * sprite at its offset bounding box on the caller specified surface. All
    * derived sprites should override this method.
    * @param surface Graphics surface to draw on.
    * @param observer Object watching the rendering on the surface.
    * @param offset Distance to offest the left and top of shape from virtual
    * display so top-left corner is visible on the physical device.
    */

  public void render(Graphics surface, Component observer, Point offset) {
    if (_isVisible) {
      if (_isSolid) {           // Render sthe solid background for the sprite?
        surface.setColor(_background);
        surface.fillRect(_bounds.x + offset.x, _bounds.y + offset.y, _bounds.width, _bounds.height);
      }
      if (_isBounded) {         // Render the sprite's bounding box?
        surface.setColor(_bounding);
        surface.drawRect(_bounds.x + offset.x, _bounds.y + offset.y, _bounds.width, _bounds.height);
      }
    }
    clean();
    return;
  }
}
