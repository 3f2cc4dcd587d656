/*
 * Exercises the library's building blocks one at a time, outside any game. Displays render into
 * 100x100 images, and comps are driven by calling mouse_down and mouse_up on them directly.
 * Sprites, the tile playfield and the splash screen are also covered. makeOwner starts one hosted
 * applet for the whole class, which the sprite displays initialise against, and makes a Frame
 * displayable without showing it. disposeOwner closes both. Most checks read pixels back with rgb.
 */
package com.sylatix.urcl.ui;

import static com.sylatix.urcl.Hosted.get;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sylatix.urcl.Hosted;
import com.sylatix.urcl.URCLApplet;
import com.sylatix.urcl.data.LoadingBar;
import com.sylatix.urcl.splash.SplashScreen;
import com.sylatix.urcl.ui.comp.Comp;
import com.sylatix.urcl.ui.comp.SCheckbox;
import com.sylatix.urcl.ui.comp.SLabel;
import com.sylatix.urcl.ui.comp.SRadioButton;
import com.sylatix.urcl.ui.comp.SRadioContainer;
import com.sylatix.urcl.ui.comp.TextButton;
import com.sylatix.urcl.ui.comp.Toggle;
import com.sylatix.urcl.ui.playfield.Playfield;
import com.sylatix.urcl.ui.playfield.TileRenderer;
import com.sylatix.urcl.ui.sprite.ImageStripSprite;
import com.sylatix.urcl.ui.sprite.Mover;
import com.sylatix.urcl.ui.sprite.Sprite;
import com.sylatix.urcl.ui.sprite.TextSprite;

import java.applet.AudioClip;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The library parts offered to other games: displays, comps, sprites, the playfield and the splash
 * screen.
 */
public class LibraryTest
{
    private static Frame owner;          // displayable, for font metrics and images
    private static Canvas screen;        // the 100x100 component displays render to
    private static URCLApplet handler;   // the applet that hosts the displays

    @BeforeClass
    public static void makeOwner() throws Exception
    {
        // Hosted with the shipped settings, so the applet has its resource manager and loader for
        // the displays.
        handler = Hosted.start(URCLApplet.class.getName(), "CONFIG=artillery.cfg");
        owner = new Frame();
        owner.setSize(640, 480);
        // addNotify makes the frame displayable without showing it on screen.
        owner.addNotify();
        screen = new Canvas();
        screen.setBounds(0, 0, 100, 100);
    }

    @AfterClass
    public static void disposeOwner() throws Exception
    {
        Hosted.close(handler);
        owner.dispose();
    }

    private static int rgb(BufferedImage img, int x, int y)
    {
        // Masks off the alpha byte so pixels compare as plain 0xRRGGBB values.
        return img.getRGB(x, y) & 0xffffff;
    }

    private static BufferedImage render(Display display)
    {
        // A new TYPE_INT_RGB image starts all black, so any lit pixel was drawn by the display.
        BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        display.render(img.getGraphics(), screen);
        return img;
    }

    private static boolean click(Comp comp, int x, int y)
    {
        comp.mouse_down(x, y);
        // The result of mouse_up is true when the comp fired.
        return comp.mouse_up(x, y);
    }

    // ---- displays

    @Test
    public void displayDrawsEachMessageLineInItsOwnBand()
    {
        Display display = new Display();
        display.message = new String[] {"TOP", "BOTTOM"};
        BufferedImage img = render(display);
        // Two message lines split the 100-pixel height into two 50-pixel bands, and each band must
        // have some lit pixels.
        for (int band = 0; band < 2; band++)
        {
            int lit = 0;
            for (int y = band * 50; y < band * 50 + 50; y++)
                for (int x = 0; x < 100; x++)
                    if (rgb(img, x, y) != 0)
                        lit++;
            assertTrue(lit > 0);
        }

        FontMetrics fm = owner.getFontMetrics(display.font);
        Rectangle band = new Rectangle(0, 50, 100, 50);
        int width = fm.stringWidth("TOP");
        // Left-aligned text sits at x 0, with its baseline at the band's middle (50 + 25) plus
        // half the ascent.
        assertEquals(new Point(0, 75 + fm.getAscent() / 2), display.getTextPosition(fm, band, "TOP", Display.ALIGN_LEFT));
        // Centred x is (100 - width) / 2; right-aligned x is 100 - width.
        assertEquals((100 - width) / 2, display.getTextPosition(fm, band, "TOP", Display.ALIGN_CENTER).x);
        assertEquals(100 - width, display.getTextPosition(fm, band, "TOP", Display.ALIGN_RIGHT).x);
    }

    @Test
    public void spriteDisplayDrawsOnlyItsVisibleLayersOverItsBackground()
    {
        SpriteDisplay display = new SpriteDisplay();
        display.initialize(handler);
        // initialize leaves the applet's loader at 100 percent.
        assertEquals(100, ((LoadingBar) get(handler, "_loader")).getLoadPercent());

        display.setNumLayers(2);
        Sprite sprite = new Sprite();
        sprite.setBounds(10, 10, 20, 20);
        sprite.setBackground(Color.red);
        sprite.setVisible(true);
        display.addSprite(sprite, 1);
        // Layer 1 is not yet visible, so the red sprite does not show and the pixel reads
        // 0x00ff00.
        assertEquals(0x00ff00, rgb(render(display), 15, 15));

        display.setLayerVisible(1, true);
        assertEquals(0xff0000, rgb(render(display), 15, 15));

        // Once the sprite is removed, the pixel reads 0x00ff00 again.
        display.removeSprite(sprite, 1);
        assertEquals(0x00ff00, rgb(render(display), 15, 15));
    }

    @Test
    public void spriteDisplayHandsAFiredCompToHandleComps()
    {
        List<String> fired = new ArrayList<>();
        SpriteDisplay display = new SpriteDisplay()
        {
            // Records each fired comp as "set/comp".
            public void handleComps(int set, int comp)
            {
                fired.add(set + "/" + comp);
            }
        };
        display.initialize(handler);
        TextButton button = new TextButton(owner, "Go", 40, 40, 40, 20);
        // The label is comp 0 and the button comp 1 of set 7; the point (50, 50) lies inside the
        // button's bounds of 40..80 by 40..60.
        display.setCompLayer(new Comp[] {new SLabel(owner, "Label", 0, 0, 30, 20), button}, 7);

        display.mouse_down(50, 50);
        display.mouse_up(50, 50);
        // Clicks go nowhere while the comp layer is hidden.
        assertTrue(fired.isEmpty());

        display.setCompLayerVisible(true);
        display.mouse_down(50, 50);
        display.mouse_up(50, 50);
        // After the layer is shown, the same click fires the button.
        assertEquals(List.of("7/1"), fired);
    }

    @Test
    public void spriteDisplayKeepsMoversRollsDiceAndPlaysThroughItsSoundToggle()
    {
        SpriteDisplay display = new SpriteDisplay();
        display.initialize(handler);

        Mover mover = new Mover() { };
        display.addSpriteMover(mover);
        assertTrue(display._movers.contains(mover));
        display.removeSpriteMover(mover);
        assertTrue(display._movers.isEmpty());

        // Two hundred draws keep each result in range: rand(n) gives 1..n, rand(lo, hi) gives
        // lo..hi, and roll(2, 6, 1) gives 3..13.
        for (int cntr = 0; cntr < 200; cntr++)
        {
            int n = display.rand(6);
            assertTrue(n >= 1 && n <= 6);
            n = display.rand(3, 5);
            assertTrue(n >= 3 && n <= 5);
            n = display.roll(2, 6, 1);
            assertTrue(n >= 3 && n <= 13);
        }
        // rand(5, 2) gives 5.
        assertEquals(5, display.rand(5, 2));

        List<String> played = new ArrayList<>();
        ((Hashtable) get(handler.getResMan(), "_clips")).put("BEEP", new AudioClip()
        {
            public void play() { played.add("BEEP"); }
            public void loop() { }
            public void stop() { }
        });
        // No BEEP is played without a sound toggle.
        display.playSound("BEEP");
        display._useSound = true;
        display._soundToggle = new Toggle(owner, new BufferedImage(24, 8, BufferedImage.TYPE_INT_RGB), 0, 0, 8, 8, 2);
        // With _useSound set and the toggle at state 0, still nothing plays; only state 1 lets the
        // clip play.
        display.playSound("BEEP");
        assertTrue(played.isEmpty());
        display._soundToggle.setState(1);
        display.playSound("BEEP");
        assertEquals(List.of("BEEP"), played);
    }

    // ---- comps

    @Test
    public void textButtonFiresOnlyOnAPressAndReleaseInside()
    {
        // Bounds of 10, 10, 50 by 20, so (20, 20) is inside and (100, 100) is outside.
        TextButton button = new TextButton(owner, "Go", 10, 10, 50, 20);

        // Moving over the button returns true and puts it in the over state.
        assertTrue(button.mouse_move(20, 20, false));
        assertEquals(TextButton.STATE_OVER, button.getState());
        assertTrue(click(button, 20, 20));
        // A press inside with a release outside does not fire, nor does a press outside with a
        // release inside.
        button.mouse_down(20, 20);
        assertFalse(button.mouse_up(100, 100));
        button.mouse_down(100, 100);
        assertFalse(button.mouse_up(20, 20));

        // An inactive button ignores clicks and reports the disabled state.
        button.setActive(false);
        assertFalse(click(button, 20, 20));
        assertEquals(TextButton.STATE_DISABLED, button.getState());
    }

    @Test
    public void textButtonShowsNewColoursOfItsStateAtOnce()
    {
        TextButton button = new TextButton(owner, "Go", 10, 10, 50, 20);
        Sprite text = (Sprite) get(button, "_sprite");
        // Colours set while the button is hidden take effect as soon as it is shown again.
        button.setVisible(false);
        button.setNormalColors(Color.red, Color.white);
        button.setVisible(true);
        assertEquals(Color.white, get(text, "_fontColor"));
        button.render(new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB).getGraphics(), owner);
        assertTrue(text.isVisible());
    }

    @Test
    public void compKeepsAChangeMadeBeforeAMouseUpForTheNextTick()
    {
        Comp comp = new Comp(new Sprite());
        comp.move(5, 5);
        // The move is not reported by mouse_up; the next tick reports it instead.
        assertFalse(comp.mouse_up(5, 5));
        assertTrue(comp.tick(100));
    }

    @Test
    public void checkboxAndRadioButtonsKeepTheirStates()
    {
        SCheckbox box = new SCheckbox(owner, "Sound", 0, 0);
        // Each click toggles the state between 1 and 0.
        assertTrue(click(box, 5, 5));
        assertEquals(1, box.getState());
        click(box, 5, 5);
        assertEquals(0, box.getState());
        // An inactive checkbox reports -1 and ignores clicks; reactivating it restores 0.
        box.setActive(false);
        click(box, 5, 5);
        assertEquals(-1, box.getState());
        box.setActive(true);
        assertEquals(0, box.getState());

        SRadioContainer group = new SRadioContainer();
        SRadioButton[] buttons = new SRadioButton[3];
        for (int cntr = 0; cntr < 3; cntr++)
        {
            // Buttons at x 0, 40 and 80; the first is selected from the start.
            buttons[cntr] = new SRadioButton(owner, "", 40 * cntr, 0);
            group.addRadioButton(buttons[cntr]);
        }
        assertEquals(1, buttons[0].getState());

        assertTrue(click(group, 45, 5));
        assertEquals(1, group.getButton());
        assertArrayEquals(new int[] {0, 1, 0}, new int[] {buttons[0].getState(), buttons[1].getState(), buttons[2].getState()});
        // x 37 hits no button, so the group reports no change.
        assertFalse(click(group, 37, 5));
        // Index 3 is out of range for three buttons, and the selection stays at 1.
        group.setButton(3);
        assertEquals(1, group.getButton());

        BufferedImage img = new BufferedImage(120, 20, BufferedImage.TYPE_INT_RGB);
        box.setVisible(false);
        box.render(img.getGraphics(), owner);
        for (SRadioButton button : buttons)
            button.setVisible(false);
        group.render(img.getGraphics(), owner);
        // Hidden comps draw nothing, so the whole image stays black.
        for (int y = 0; y < 20; y++)
            for (int x = 0; x < 120; x++)
                assertEquals(0, rgb(img, x, y));
    }

    @Test
    public void toggleStepsThroughItsStatesAndFrames()
    {
        // A 32x8 strip of 8x8 frames with three states; the starting state 0 shows frame 1.
        Toggle toggle = new Toggle(owner, new BufferedImage(32, 8, BufferedImage.TYPE_INT_RGB), 0, 0, 8, 8, 3);
        ImageStripSprite sprite = (ImageStripSprite) get(toggle, "_sprite");
        assertEquals(1, sprite.getFrame());

        click(toggle, 4, 4);
        click(toggle, 4, 4);
        assertEquals(2, toggle.getState());
        // The frame is the state plus one: state 2 shows frame 3.
        assertEquals(3, sprite.getFrame());
        click(toggle, 4, 4);
        assertEquals(0, toggle.getState());

        toggle.setActive(false);
        // Inactive, the toggle shows frame 0, reports state -1 and ignores clicks.
        assertEquals(0, sprite.getFrame());
        assertFalse(click(toggle, 4, 4));
        assertEquals(-1, toggle.getState());
    }

    @Test
    public void labelAlignsItsTextInItsBounds()
    {
        SLabel label = new SLabel(owner, "Hi", 10, 10, 100, 30);
        Sprite text = (Sprite) get(label, "_sprite");
        Graphics g = new BufferedImage(200, 50, BufferedImage.TYPE_INT_RGB).getGraphics();

        label.render(g, owner);
        // Left alignment puts the text at the label's x of 10, centred vertically in the 30-pixel
        // height.
        assertEquals(10, text.getX());
        assertEquals(10 + (30 - text.getHeight()) / 2, text.getY());
        label.setAlignment(SLabel.ALIGN_CENTER);
        label.render(g, owner);
        // Centred x is 10 + (100 - width) / 2; right-aligned x is 110 - width.
        assertEquals(10 + (100 - text.getWidth()) / 2, text.getX());
        label.setAlignment(SLabel.ALIGN_RIGHT);
        label.render(g, owner);
        assertEquals(110 - text.getWidth(), text.getX());
    }

    // ---- sprites

    @Test
    public void spriteMarksItsOldAndNewPlaceDirtyOnlyWhileVisible()
    {
        Sprite sprite = new Sprite();
        sprite.setBounds(0, 0, 10, 10);
        sprite.setVisible(true);
        // clean clears the dirty area, so the move below is the only change.
        sprite.clean();

        sprite.move(20, 0);
        // Moving from (0, 0) to (20, 0) marks the union of the old and new 10x10 boxes: (0, 0, 30,
        // 10).
        assertEquals(new Rectangle(0, 0, 30, 10), sprite.getDirty());

        sprite.setVisible(false);
        sprite.clean();
        sprite.move(50, 0);
        sprite.invalidate();
        // A hidden sprite reports no dirty area, even after a move and invalidate.
        assertNull(sprite.getDirty());
    }

    @Test
    public void imageStripSpriteDrawsItsFrameAndTextSpriteSizesToItsText()
    {
        BufferedImage strip = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        int[] colours = {0xff0000, 0x00ff00, 0x0000ff, 0xffff00};
        for (int frame = 0; frame < 4; frame++)
            for (int x = 0; x < 4; x++)
                for (int y = 0; y < 4; y++)
                    strip.setRGB(frame % 2 * 4 + x, frame / 2 * 4 + y, colours[frame]);

        ImageStripSprite sprite = new ImageStripSprite(owner, strip, 4, 4);
        sprite.setVisible(true);
        BufferedImage img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        for (int frame = 0; frame < 4; frame++)
        {
            sprite.setFrame(frame);
            sprite.render(img.getGraphics(), owner);
            assertEquals(colours[frame], rgb(img, 2, 2));
        }

        // The image made from no bytes never loads; render is called on it and only has to return.
        ImageStripSprite loading = new ImageStripSprite(owner, Toolkit.getDefaultToolkit().createImage(new byte[0]), 4, 4);
        loading.setVisible(true);
        loading.render(img.getGraphics(), owner);

        TextSprite text = new TextSprite(owner, "Hello", 0, 0);
        int plain = text.getWidth();
        text.setFormat(TextSprite.FORMAT_OUTLINE);
        text.setText(owner, "Hello");
        // The outline format adds two pixels of width, and the plain width is the text's
        // stringWidth in NORMAL_FONT.
        assertEquals(plain + 2, text.getWidth());
        assertEquals(owner.getFontMetrics(TextSprite.NORMAL_FONT).stringWidth("Hello"), plain);
    }

    // ---- playfield

    @Test
    public void playfieldScrollWrapsAndShiftFills()
    {
        Playfield field = new Playfield();
        field.setPlayfield(4, 3);
        for (int y = 0; y < 3; y++)
            for (int x = 0; x < 4; x++)
                field.setTile(x, y, y * 4 + x);

        field.scroll(1, 0);
        // scroll wraps: tile 3, pushed off the right, comes back at column 0.
        assertArrayEquals(new int[] {3, 0, 1, 2}, row(field, 0));
        // Scrolling back left and down one wraps the old row 2 to row 0, and row 1 takes the old
        // row 0.
        field.scroll(-1, 1);
        assertArrayEquals(new int[] {8, 9, 10, 11}, row(field, 0));
        assertArrayEquals(new int[] {0, 1, 2, 3}, row(field, 1));

        // shift does not wrap: the left shift drops 8 off the edge and fills the freed right
        // column with 7.
        field.shift(-1, 0, (short) 7, (short) 0);
        assertArrayEquals(new int[] {9, 10, 11, 7}, row(field, 0));
        // Moving up one brings row 1 into row 0 and fills the bottom row with 5.
        field.shift(0, -1, (short) 5, (short) 0);
        assertArrayEquals(new int[] {1, 2, 3, 7}, row(field, 0));
        assertArrayEquals(new int[] {5, 5, 5, 5}, row(field, 2));
    }

    private static int[] row(Playfield field, int y)
    {
        // Reads the four tiles of row y; every playfield here that calls it is four tiles wide.
        int[] tiles = new int[4];
        for (int x = 0; x < 4; x++)
            tiles[x] = field.getTile(x, y);
        return tiles;
    }

    @Test
    public void playfieldRendersEachTileThroughItsRendererAndBlanksBeyondTheGrid()
    {
        Playfield field = new Playfield();
        field.setTileset(2, 8, 8);
        field.setTileRenderer(0, new TileRenderer(8, 8, Color.black));
        field.setTileRenderer(1, new TileRenderer(8, 8, Color.white));
        field.setPlayfield(2, 1);
        // Column 0 keeps tile 0 (black) and column 1 gets tile 1 (white).
        field.setTile(1, 0, 1);

        BufferedImage img = new BufferedImage(32, 8, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.red);
        // The red fill shows whether render paints cells outside the grid.
        g.fillRect(0, 0, 32, 8);
        // The viewport starts at x -8 and is 32 wide, so the samples at 4, 12, 20 and 28 fall
        // before the grid, on tile 0, on tile 1 and past the grid.
        field.render(g, owner, 0, 0, new Rectangle(-8, 0, 32, 8));
        assertEquals(0x000000, rgb(img, 4, 4));
        assertEquals(0x000000, rgb(img, 12, 4));
        assertEquals(0xffffff, rgb(img, 20, 4));
        // Both samples outside the grid read black instead of red, so render blanks them.
        assertEquals(0x000000, rgb(img, 28, 4));
    }

    // ---- splash screen

    @Test
    public void splashScreenFillsItsBarWithTheProgress()
    {
        SplashScreen splash = new SplashScreen(owner, "Game");
        splash.setProgress(50);
        BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        splash.paint(img.getGraphics(), owner);

        // At 50 percent the fill reaches x 310 but not 330, and x 69, just before the bar's start,
        // stays black.
        assertEquals(0xff0000, rgb(img, 70 + 240, 420));
        assertEquals(0x000000, rgb(img, 70 + 260, 420));
        assertEquals(0x000000, rgb(img, 69, 420));
    }
}
