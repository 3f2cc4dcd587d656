package com.sylatix.urcl.ui.sprite;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
  * Sprite that contains colorized text. By default, the text is yellow and
  * drawn without highlighting. The text format may be changed to a drop
  * shadow, one pixel down and to the right of the text, or to an outline.
  * <p>
  * The sprite size is recalculated from the text and font whenever either
  * is set.
  */

public class TextSprite extends Sprite {
  // ---------------------------------------------------------------------------
  // Data.
  // ---------------------------------------------------------------------------

  public static final Font NORMAL_FONT = new Font("Serif", Font.PLAIN, 16);
  public static final int FORMAT_PLAIN = 0;     // Text only; no highlighting.
  public static final int FORMAT_SHADOW = 1;    // Drop shadow highlighting.
  public static final int FORMAT_OUTLINE = 2;   // Outline highlighting.

  protected String _text = "";                  // Text of the sprite.
  protected Font _font = NORMAL_FONT;           // Font for sprite text.
  protected Color _fontColor = Color.YELLOW;    // Color of the main text.
  protected Color _highlightColor =             // Color of text highlighting.
    Color.BLACK;
  protected int _format = FORMAT_PLAIN;         // Sprite highlight format.

  // ---------------------------------------------------------------------------
  // Text Sprite Construction - Public Interface.
  // ---------------------------------------------------------------------------

  /**
    * Construct an empty text sprite with no text.
    */

  public TextSprite() {
    return;
  }

  /**
    * Construct a text sprite by placing the specified text at the caller
    * requested location using the default font and format.
    * @param observer Component that observes the text.
    * @param text Text to display as sprite.
    * @param x X-Coordinate of top-left corner of text.
    * @param y Y-Coordinate of the top-left corner of text.
    */
        
  public TextSprite(Component observer, String text, int x, int y) {
    this();
    // Setting the text before moving means the bounds already have their size when move records
    // the new location.
    setText(observer, text);
    move(x, y);
    return;
  } 

  // ---------------------------------------------------------------------------
  // Text Sprite methods overriding the default implementation.
  // ---------------------------------------------------------------------------

  /**
    * Text sprites are always set to the dimensions of their text. Scaling
    * affects nothing here.
    * @param width New width to set the sprite to.
    * @param height New height to set the sprite to.
    */

  public void scale(int width, int height) {
    // Scaling is ignored on purpose. The size always comes from calculateBounds.
    return;
  }

  /**
    * Set the location of the sprite. If the sprite is visible, invalidate
    * the old and new sprite location. Width and height are ignored as text
    * is always the size of its text bounds.
    * @param x Left edge of sprite bounds.
    * @param y Top edge of sprite bounds.
    * @param width Width of sprite bounds.
    * @param height Height of sprite bounds.
    */

  public void setBounds(int x, int y, int width, int height) {
    move(x, y);
    return;
  }

  /**
    * Set the bounds of the sprite. If the sprite is visible, invalidate both
    * the old and new sprite location. Only the x and y values are extracted
    * from the bounds, as text bounds are always the exact size of the text.
    * @param bounds Rectangle giving the bounds for the sprite.
    */

  public void setBounds(Rectangle bounds) {
    move(bounds.x, bounds.y);
    return;
  }

  /**
    * Render the text sprite to the caller surface.
    * @param surface Graphics surface to draw on.
    * @param observer Object watching the rendering on the surface.
    */

  public void render(Graphics surface, Component observer) {
    render(surface, observer, Sprite.NO_OFFSET);
    return;
  }

  /**
    * Render the text sprite to the caller surface. Uses a regular text render
    * for format zero and multiple draws for formats one and two.
    * @param surface Graphics surface to draw on.
    * @param observer Object watching the rendering on the surface.
    * @param offset Distance to offest the left and top of text from virtual
    * display so top-left corner is visible on the physical device.
    */

  public void render(Graphics surface, Component observer, Point offset) {
    if (!_isVisible)
      return;
    super.render(surface, observer, offset);

    // Calculate the baseline for the text to rest on.
    
    surface.setFont(_font);
    FontMetrics fontMetric = surface.getFontMetrics();
    // drawString places text on its baseline, so the max ascent is added to make the bounds top
    // the top of the text.
    int baseLine = _bounds.y + offset.y + fontMetric.getMaxAscent();
    
    // Render the text differently, depending on its current format.

    switch (_format) {
    case FORMAT_SHADOW:
      surface.setColor(_highlightColor);
      surface.drawString(_text, _bounds.x + offset.x + 1, baseLine + 1);
      surface.setColor(_fontColor);
      surface.drawString(_text, _bounds.x + offset.x, baseLine);
      break;
      
    case FORMAT_OUTLINE:
      surface.setColor(_highlightColor);
      // This draws a 3 by 3 block of copies with offsets 0 to 2. The main text sits in the middle
      // at +1, +1, leaving a one pixel border that fits inside the extra 2 pixels added by
      // calculateBounds.
      for (int cntrX = 0; cntrX < 3; ++cntrX)
        for (int cntrY = 0; cntrY < 3; ++cntrY)
          surface.drawString(_text, _bounds.x + offset.x + cntrX, baseLine + cntrY);
      surface.setColor(_fontColor);
      surface.drawString(_text, _bounds.x + offset.x + 1, baseLine + 1);
      break;

    // Any other value is drawn as plain text. setFormat already maps out-of-range values to plain.
    default:
    case FORMAT_PLAIN:
      surface.setColor(_fontColor);
      surface.drawString(_text, _bounds.x + offset.x, baseLine);
      break;
    }
    return;
  }

  /**
    * Update the bounds of sprite text.
    * @param observer Component that observes the text.
    */

  protected void calculateBounds(Component observer) {
    FontMetrics fontMetric = observer.getFontMetrics(_font);
    // The format value doubles as extra pixels: shadow adds 1 and outline adds 2 to each
    // dimension. For example, text 40 pixels wide in outline format gets bounds 42 pixels wide.
    _bounds.setSize(fontMetric.stringWidth(_text) + _format,
      fontMetric.getMaxAscent() + fontMetric.getMaxDescent() + _format);
    return;
  }

  // ---------------------------------------------------------------------------
  // Text Sprite Methods.
  // ---------------------------------------------------------------------------

  /**
    * Set the font to use for the sprite. The bounds of the sprite are
    * recalculated based on the new font and sprite area is invalidated for
    * refreshing to the screen.
    * @param observer Component that observes the text.
    * @param font Font to use for the sprite.
    */

  public void setFont(Component observer, Font font) {
    _font = font;
    // The bounds are recalculated before invalidate, so the dirty area covers the new size. If the
    // text shrinks, the old larger area is not marked dirty.
    calculateBounds(observer);
    invalidate();
    return;
  }

  /**
    * Set the text to display for the sprite. The sprite will adjust its
    * bounds and invalidated bounds for changes.
    * @param observer Component that observes the text.
    * @param text Text to display as the sprite.
    */

  public void setText(Component observer, String text) {
    _text = text;
    calculateBounds(observer);
    invalidate();
    return;
  }

  /**
    * Set the color of the sprite text.
    * @param color Color of the sprite text.
    */

  public void setFontColor(Color color) {
    _fontColor = color;
    invalidate();
    return;
  }

  /**
    * Set the color of the highlight around the sprite text.
    * @param color Color to set the text highlighting.
    */

  public void setHighlightColor(Color color) {
    _highlightColor = color;
    invalidate();
    return;
  }

  /**
    * Set the highlighting format to FORMAT_PLAIN, FORMAT_SHADOW, or
    * FORMAT_OUTLINE.
    * @param format Highlighting format to set for the sprite.
    */

  public void setFormat(int format) {
    // The format must be set before the next setText or setFont so that the padding is counted.
    // Changing the format alone does not recalculate the bounds.
    if (format >= FORMAT_PLAIN && format <= FORMAT_OUTLINE)
      _format = format;
    else
      _format = FORMAT_PLAIN;
    invalidate();
    return;
  }
}
