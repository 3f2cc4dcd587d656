/*
 * Draws a full-screen notice and defines the hooks that the rest of the display layer builds on.
 * `render` fills the target component with `background`, then splits its height into equal bands,
 * one per `message` line. Each line is centred in its band and drawn in `foreground` with a
 * one-pixel outline in the background colour. `initialize` stores the handler, resource manager
 * and config for later use. `begin` and `end` only flip `_active`, and the input and tick hooks do
 * nothing here, so derived displays override them.
 */
package com.sylatix.urcl.ui;

import com.sylatix.urcl.data.Config;
import com.sylatix.urcl.data.ResMan;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 *  Base display interface.  Provide hooks for derived classes.
 **/

public class Display
{
    //===== UI CONSTANTS =====//
    public static final int ALIGN_LEFT   = 0;
    /**
     * Alignment codes read by `getTextPosition`; any value other than left or right is treated as
     * centre.
     */
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT  = 2;


    //===== PUBLIC DATA MEMBERS =====//
    public String[] message    = { "AN ERROR HAS OCCURRED", "Invalid configuration" };
    public Font     font       = new Font("Serif", Font.PLAIN, 16);
    public Color    background = Color.black;
    public Color    foreground = Color.white;

    
    //===== PROTECTED DATA MEMBERS =====//
    protected DisplayHandler _displayHandler = null;
    /**
     * Both are copied from the handler in `initialize`, so they stay null until it has run.
     */
    protected ResMan         _res            = null;
    protected Config         _config         = null;
    protected boolean        _active         = false;


    //===== INTERFACE ===============================================================================


    //===== OPERATIONS ======================================================== displays =====//

    /**
     *  Initialize and ready display to use (but don't change display yet).
     **/
    public boolean initialize(DisplayHandler dh)
    {
        //grab critical components
        _displayHandler = dh;
        _res            = dh.getResMan();
        _config         = dh.getConfig();

        return true;
    }

    /**
     *  Change to use display.
     **/
    public boolean begin()
    {
        //stub
        _active = true;
        return true;
    }


    /**
     *  Take focus away from display.
     **/
    public boolean end()
    {
        //stub
        _active = false;
        return false;
    }


    //===== EVENTS ==============================================================================

    public void mouse_move(int x, int y, boolean pressed_flag)
    {
    //stub
    }


    public void mouse_down(int x, int y)
    {
    //stub
    }


    public void mouse_up(int x, int y)
    {
    //stub
    }


    public void key_down(int key, char c)
    {
    //stub
    }


    public void key_up(int key, char c)
    {
    //stub
    }

    public void tick(int cycle)
    {
    //stub
    }


    /**
     * Synchronized so a paint cannot interleave with other synchronized work on the same display.
     */
    public synchronized void render(Graphics g, Component c)
    {
        //paint background
        Dimension size = c.getSize();

        g.setColor(background);
        g.fillRect(0, 0, size.width, size.height);

        //paint text
        g.setFont(font);
        g.setColor(foreground);
        // Integer division, so leftover pixels stay below the last band. For example, 301 pixels
        // over 2 lines gives two 150-pixel bands. An empty `message` array divides by zero here.
        int         yBlock = size.height / message.length;
        Rectangle   r      = new Rectangle(0, 0, size.width, yBlock);
        FontMetrics fm     = g.getFontMetrics();
        Point       p;

        for (int cntr = 0; cntr < message.length; cntr++)
        {
            p = getTextPosition(fm, r, message[cntr], ALIGN_CENTER);

            // The outline is drawn in the background colour, so lines stay readable when pixels
            // behind them are not plain background.
            drawOutlineText(g, message[cntr], p.x, p.y, background, foreground);

            // Steps the band rectangle down one band so the next line is centred in its own slot.
            r.translate(0, yBlock);
        }
    } 


    public Point getTextPosition(FontMetrics fm, Rectangle r, String text, int align)
    {
        // Puts the baseline half an ascent below the band's middle so the glyphs sit visually
        // centred. For example, `r.y` 150, height 150 and ascent 12 give 150 + 75 + 6 = 231.
        int ty = r.y + (r.height / 2) + (fm.getAscent() / 2);
        int tx;
        int len = fm.stringWidth(text);

        // With `r.x` 0, width 400 and text 100 wide, left gives 0, right 300, and the centre
        // fallback (150) is also used for unknown codes.
        if (align == ALIGN_LEFT)
            tx = r.x;
        else
        if (align == ALIGN_RIGHT)
            tx = r.x + r.width - len;
        else
            tx = r.x + (r.width - len) / 2;

        return new Point(tx, ty);
    }


    public void drawOutlineText(Graphics g, String text, int x, int y, Color colText, Color colOut)
    {
        g.setColor(colOut);

        // Stamps the text at all nine offsets of a 3×3 grid around (`x`, `y`) in the outline
        // colour. Drawing the text colour on top afterwards leaves a one-pixel border on every
        // side.
        for (int cntrX = -1; cntrX < 2; cntrX++)
        for (int cntrY = -1; cntrY < 2; cntrY++)
        {
            g.drawString(text, x + cntrX, y + cntrY);
        }

        g.setColor(colText);

        g.drawString(text, x, y);
    }


    public void drawShadowText(Graphics g, String text, int x, int y, Color colText, Color colShadow)
    {
        //drop-shadow offset by one pixel
        g.setColor(colShadow);

        // The shadow is drawn first, one pixel down and right, so the text drawn next covers all
        // of it except that offset edge.
        g.drawString(text, x + 1, y + 1);

        //draw the text itself
        g.setColor(colText);

        g.drawString(text, x, y);
    }

}
