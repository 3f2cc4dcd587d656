package com.sylatix.urcl.ui.sprite;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

/**
  * The caller can specify an image to be used for the sprite. The image is
  * expected to be a strip of frames that the sprite animates to represent
  * motion. The caller specifies the dimensions of each frame in the strip.
  * This class animates the image by varying the frames along that strip.
  * Frames are laid out left to right in rows, so the image width should be
  * a multiple of the frame width.
  */

public class ImageStripSprite extends Sprite {
  // ---------------------------------------------------------------------------
  // Data.
  // ---------------------------------------------------------------------------
  
  protected Image _image;   // Image of the sprite.
  protected int _width;     // Width of each sprite frame.
  protected int _height;    // Height of each sprite frame.
  protected int _frame;     // Current frame of the image strip.

  
  // ---------------------------------------------------------------------------
  // Sprite Construction - Public Interface.
  // ---------------------------------------------------------------------------
  
  public ImageStripSprite() {
    // With no image, render returns before drawing anything or clearing the dirty flag, until
    // setImage is called.
    _image = null;
    _frame = 0;
    _height = 0;
    _width = 0;
    return;
  }

  /**
    * Construct the sprite with the caller specified image. The sprite frame has
    * a default width and height the same as the frame image.
    * @param observer Component that observes the image.
    * @param image The image to load for the sprite.
    */
  
  public ImageStripSprite(Component observer, Image image) {
    setImage(observer, image);
    // The sprite bounds begin at 0 by 0, so without this call nothing would be drawn until the
    // sprite is scaled.
    setSizeToFrameSize();
    return;
  }

  /**
    * Construct the sprite with the caller specified image. The sprite frame has
    * a user defined width and height.
    * @param observer Component that observes the image.
    * @param image The image to load for the sprite.
    * @param width Width of each stripped frame of the image.
    * @param height Height of each stripped frame of the image.
    */
  
  public ImageStripSprite(Component observer, Image image, int width,
    int height) {
    setImage(observer, image, width, height);
    setSizeToFrameSize();
    return;
  }

  // ---------------------------------------------------------------------------
  // Sprite methods overriding the default implementation.
  // ---------------------------------------------------------------------------

  /**
    * Default rendering routine for thes sprite. All derived sprites should
    * override this method.
    * @param surface Graphics surface to draw on.
    * @param observer Object watching the rendering on the surface.
    */

  public void render(Graphics surface, Component observer) {
    render(surface, observer, Sprite.NO_OFFSET);
    return;
  }

  /**
    * Rendering routine for the sprite. If the sprite is visible, draw its
    * current frame at the offset location on the caller specified surface.
    * All derived sprites should override this method.
    * @param surface Graphics surface to draw on.
    * @param observer Object watching the rendering on the surface.
    * @param offset Distance to offest the left and top of shape from virtual
    * display so top-left corner is visible on the physical device.
    */

  public void render(Graphics surface, Component observer, Point offset) {
    if (!_isVisible || _image == null)
      return;
    // The base render fills or outlines the bounds first, if solid or bounded is set, and then
    // clears the dirty flag. The image is drawn on top of that.
    super.render(surface, observer, offset);
    
    // Find extents of image strip area to display.

    // An image still loading reports a width of -1; it then counts as one column, so the paint
    // goes on (and draws nothing yet) instead of dividing by zero.
    int columns = Math.max(1, _image.getWidth(observer) / _width);
    // Frames are numbered left to right, then top to bottom. For example, with a 96 pixel wide
    // strip and 32 pixel frames there are 3 columns, so frame 4 starts at x 32 (4 % 3 = 1) and y
    // equal to one frame height (4 / 3 = 1).
    int imageX1 = (_frame % columns) * _width;
    int imageY1 = (_frame / columns) * _height;
    int imageX2 = imageX1 + _width;
    int imageY2 = imageY1 + _height;
    
    // Translate bounds to offset in display device.
    
    int displayX1 = _bounds.x + offset.x;
    int displayY1 = _bounds.y + offset.y;
    // The destination is the sprite bounds, not the frame size. If scale or setBounds changed the
    // bounds, the frame is stretched or shrunk to fit them.
    int displayX2 = displayX1 + _bounds.width;
    int displayY2 = displayY1 + _bounds.height;
    
    // Draw sprite to display device. The image is stretched or reduced to the
    // display size if needed.
    
    surface.drawImage(_image, displayX1, displayY1, displayX2, displayY2,
      imageX1, imageY1, imageX2, imageY2, observer);
    return;
  }
  
  // ---------------------------------------------------------------------------
  // Image Strip Sprite Methods.
  // ---------------------------------------------------------------------------
  
  /**
    * Load the sprite with the caller specified image. The sprite frame size
    * is reset to be the same as the frame image.
    * @param observer Component that observes the image.
    * @param image The image to load for the sprite.
    */

  public void setImage(Component observer, Image image) {
    _image = image;
    // This makes the whole image a single frame. If the image has not finished loading, getWidth
    // and getHeight return -1, and the frame size stays at -1 until the image is set again.
    _width = image.getWidth(observer);
    _height = image.getHeight(observer);
    _frame = 0;
    return;
  }
  
  /**
    * Load the sprite with the caller specified image. The sprite frame has
    * the specified width and height.
    * @param observer Component that observes the image.
    * @param image The image to load for the sprite.
    * @param width Width of each stripped frame of the image.
    * @param height Height of each stripped frame of the image.
    */

  public void setImage(Component observer, Image image, int width, int height) {
    // The width and height are not checked. A frame width of zero makes the column division in
    // render fail.
    _image = image;
    _width = width;
    _height = height;
    _frame = 0;
    return;
  }
  
  /**
    * Set the size of the sprite to the size of the sprite image frame.
    */
  
  public void setSizeToFrameSize() {
    // The size is set without recording the old bounds as dirty, so if the sprite shrinks, the
    // area it leaves behind is only refreshed if something else invalidates it.
    _bounds.setSize(_width, _height);
    invalidate();
    return;
  }
  
  /**
    * Set the sprite frame to display and invalidate the area for a refresh.
    * @param frame The frame to display, starting at 0.
    */

  public void setFrame(int frame) {
    // The frame is not range checked. A frame past the last row selects source pixels outside the
    // image, and a negative frame gives negative source coordinates.
    _frame = frame;
    invalidate();
    return;
  }
  
  /**
    * Return the currently displayed frame.
    * @return The value of the frame currently selected by the sprite.
    */
  
  public int getFrame() {
    return _frame;
  }
}
