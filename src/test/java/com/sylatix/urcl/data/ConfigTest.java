/*
 * Checks Config against settings written to a temporary file and read back through loadConfigURL.
 * The tests cover plain and integer lookups with their defaults, list values for colours,
 * rectangles and fonts, and the field-splitting and integer-parsing helpers.
 */
package com.sylatix.urcl.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/**
 * The settings rules the game reads its layout and options by.
 */
public class ConfigTest
{
    private static Config load(String... lines) throws Exception
    {
        File f = File.createTempFile("settings", ".cfg");
        f.deleteOnExit();
        // Each argument becomes one line of the file.
        Files.write(f.toPath(), Arrays.asList(lines));
        Config config = new Config();
        config.loadConfigURL(f.toURI().toURL());
        return config;
    }

    @Test
    public void valuesAreReadByKeyAndAnAbsentOrBadValueGivesTheDefault() throws Exception
    {
        // Properties.load skips the # line as a comment.
        Config config = load("# settings", "08PLAYERNAME[3]=Player Four", "08NUMPLAYERS=8", "08BAD=eight");

        assertEquals("Player Four", config.getStringProperty("08PLAYERNAME[3]", "x"));
        assertEquals("x", config.getStringProperty("08PLAYERNAME[4]", "x"));
        assertEquals(8, config.getIntProperty("08NUMPLAYERS", 2));
        // "eight" is not a number, so the default comes back, as it does for the absent key below.
        assertEquals(2, config.getIntProperty("08BAD", 2));
        assertEquals(2, config.getIntProperty("08NONE", 2));
        // The file sets no MODE, so getMode gives its default of 1.
        assertEquals(1, config.getMode());
    }

    @Test
    public void listValuesGiveColoursRectanglesAndFontsOrTheDefault() throws Exception
    {
        Config config = load("C=255,128,0", "C2=1,2", "C3=1,2,300", "C4=a,2,3",
                             "R=1,2,3,4", "R2=1,2,3,4,5",
                             "F=Serif,1,20", "F2=Serif,bold,20");
        Rectangle rect = new Rectangle();
        Font font = new Font("Dialog", Font.PLAIN, 9);

        assertEquals(new Color(255, 128, 0), config.getColorProperty("C", Color.white));
        // assertSame shows the very default object is returned: C2 has two fields, 300 in C3 makes
        // Color throw, and "a" in C4 is not a number.
        assertSame(Color.white, config.getColorProperty("C2", Color.white));
        assertSame(Color.white, config.getColorProperty("C3", Color.white));
        assertSame(Color.white, config.getColorProperty("C4", Color.white));
        assertEquals(new Rectangle(1, 2, 3, 4), config.getRectangleProperty("R", rect));
        // Five fields are not four, so the default comes back.
        assertSame(rect, config.getRectangleProperty("R2", rect));
        assertSame(rect, config.getRectangleProperty("NONE", rect));
        // Style 1 equals Font.BOLD; "bold" in F2 is not a number, so F2 gives the default.
        assertEquals(new Font("Serif", Font.BOLD, 20), config.getFontProperty("F", font));
        assertSame(font, config.getFontProperty("F2", font));
    }

    @Test
    public void fieldsAreSplitWithEmptyOnesKeptAndBadNumbersGiveTheDefault()
    {
        Config config = new Config();

        // The empty middle field is kept because parseString splits with a limit of -1.
        assertArrayEquals(new String[] {"Start Game", "", "ARTILLERY_START"}, config.parseString("Start Game,,ARTILLERY_START", ','));
        assertArrayEquals(new String[] {"x"}, config.parseString("x", ','));
        // The value is trimmed before parsing; "7x" fails and null throws inside the try, so both
        // give the default.
        assertEquals(7, config.parseInt(" 7 ", 0));
        assertEquals(3, config.parseInt("7x", 3));
        assertEquals(3, config.parseInt(null, 3));
    }
}
