/*
 * Plays the artillery game end to end through the applet host. Each test calls open first, which
 * sets applet, title and game and shortens the tick. It then clicks comps with Hosted.click and
 * polls with waitFor until private state, read by reflection, reaches the expected value.
 * startGame picks player types by radio-button index and presses the title's first button, then
 * press and shootSelf play turns. closeWindow runs after every test, so each test gets a fresh
 * applet. recordClips swaps the loaded clips for recorders, so a test can check which sounds
 * played and in what order.
 */
package com.sylatix.retro.modern.search;

import static com.sylatix.urcl.Hosted.click;
import static com.sylatix.urcl.Hosted.current;
import static com.sylatix.urcl.Hosted.get;
import static com.sylatix.urcl.Hosted.set;
import static com.sylatix.urcl.Hosted.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sylatix.urcl.Hosted;
import com.sylatix.urcl.data.LoadingBar;
import com.sylatix.urcl.ui.comp.SLabel;
import com.sylatix.urcl.ui.comp.TextButton;
import com.sylatix.urcl.ui.playfield.Playfield;
import com.sylatix.urcl.ui.sprite.ImageStripSprite;

import java.applet.AudioClip;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Test;

/**
 * The game, started through the applet host with the shipped settings and played with the mouse.
 */
public class ModernArtilleryTest
{
    /**
     * The applet parameter naming the shipped settings; settingsWith builds another value for the
     * same CONFIG parameter.
     */
    private static final String CONFIG = "CONFIG=artillery.cfg";
    /**
     * Expected message texts, compared verbatim with the game's messages label.
     */
    private static final String TURN_2 = "Player 2s Turn...";
    private static final String WON_2 = "Player 2 won! Click to return to title";

    // the game's buttons, in the order ArtilleryDisplay makes them
    private static final int ANGLE_MINUS5 = 0, ANGLE_MINUS1 = 1, ANGLE_PLUS1 = 2, ANGLE_PLUS5 = 3;
    /**
     * Indexes 4 to 7 into game._buttons; humanSetsAngleAndPowerWithinTheirLimits confirms these
     * are the -10, -1, +1 and +10 power steps.
     */
    private static final int POWER_MINUS10 = 4, POWER_MINUS1 = 5, POWER_PLUS1 = 6, POWER_PLUS10 = 7;
    /**
     * The ninth button, which launches the current player's shot.
     */
    private static final int FIRE = 8;

    // the title's player types
    private static final int HUMAN = 1, RANDOM = 2, AIMS = 3;

    private ModernArtilleryApplet applet;
    private ArtilleryTitle title;
    /**
     * Taken from the applet before any game starts, so startGame can tell the game is running by
     * comparing current(applet) with this same object.
     */
    private ArtilleryDisplay game;

    /**
     * title stays null when the first display is not the title, as happens with unreadable
     * settings.
     */
    private void open(String... params) throws Exception
    {
        // Hosted.start returns only once a display is current, so current(applet) is already set
        // on the next lines.
        applet = (ModernArtilleryApplet) Hosted.start(ModernArtilleryApplet.class.getName(), params);
        game = applet._game;
        if (current(applet) instanceof ArtilleryTitle)
            title = (ArtilleryTitle) current(applet);
        // the tests play at 5 ms a tick instead of 100
        set(applet, "_tickMilliSeconds", 5);
    }

    @After
    public void closeWindow() throws Exception
    {
        if (applet != null)
            Hosted.close(applet);
        // Clearing applet turns the @After call into a no-op when a test has already closed the
        // window itself.
        applet = null;
    }

    /**
     * Radio buttons come four per player (32 for eight players), so p * 4 + types[p] selects
     * player p's type. An empty call changes nothing: on a fresh title that gives the no-player
     * game, and after a return to the title it repeats the last game's players.
     */
    private void startGame(int... types) throws Exception
    {
        for (int p = 0; p < types.length; p++)
            click(applet, title._radioButtons[p * 4 + types[p]]);
        // The title's first button starts the game with the current choices.
        click(applet, ((TextButton[]) get(title, "_buttons"))[0]);
        waitFor(() -> current(applet) == game);
    }

    /**
     * Each click is handled in full before the next, because Hosted.click waits on the event
     * queue.
     */
    private void press(int button, int times) throws Exception
    {
        for (int cntr = 0; cntr < times; cntr++)
            click(applet, game._buttons[button]);
    }

    // straight up at the lowest power: the shell falls back onto the shooter
    private void shootSelf() throws Exception
    {
        // The angle is left at its start of 90, and ten presses of -10 take power from 100 to its
        // floor of 5.
        press(POWER_MINUS10, 10);
        press(FIRE, 1);
    }

    /**
     * Reads the label's shown text through its sprite's _text field.
     */
    private static String text(SLabel label)
    {
        return (String) get(get(label, "_sprite"), "_text");
    }

    private void waitForMessage(String message) throws InterruptedException
    {
        // Polls until the label holds exactly this text; a message that only starts the same does
        // not match.
        waitFor(() -> message.equals(text(game._messages)));
    }

    // the message the game ends with
    private String endOfGame() throws InterruptedException
    {
        // The final message is read only after _gameOver is true.
        waitFor(() -> (Boolean) get(game, "_gameOver"));
        return text(game._messages);
    }

    private int curPlayer()
    {
        // Zero-based, so 1 is the second player, the one the "Player 2s Turn..." message names.
        return (Integer) get(game, "_curPlayer");
    }

    private static int ground(Playfield field, int x)
    {
        // Counts the cells holding tile 1 in column x over rows 0 to 44, the rows every test here
        // scans.
        int n = 0;
        for (int y = 0; y < 45; y++)
            if (field.getTile(x, y) == 1)
                n++;
        return n;
    }

    // the shipped settings with the given lines added, as a file URL for CONFIG
    private static String settingsWith(String... lines) throws Exception
    {
        File f = File.createTempFile("artillery", ".cfg");
        f.deleteOnExit();
        // Copies the shipped artillery.cfg from the root of the test classpath.
        try (InputStream in = ModernArtilleryTest.class.getResourceAsStream("/artillery.cfg"))
        {
            Files.copy(in, f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        // The given lines go after the shipped ones, and Properties.load keeps the last value read
        // for a key, so they override any key that appears in both.
        Files.write(f.toPath(), Arrays.asList(lines), StandardOpenOption.APPEND);
        // A file: URI, which Config.loadConfigURL opens through URL.openStream.
        return "CONFIG=" + f.toURI();
    }

    // swaps each loaded clip for one that records its key when played
    private List<String> recordClips()
    {
        // Must run after open, since it replaces only clips already loaded; keys with no clip
        // still play nothing.
        List<String> played = new ArrayList<>();
        Hashtable clips = (Hashtable) get(applet.getResMan(), "_clips");
        // The keys are copied into a list first, so the loop walks a snapshot while the table's
        // values are replaced.
        for (Object key : new ArrayList<>(clips.keySet()))
            clips.put(key, recorder(played, (String) key));
        return played;
    }

    private static AudioClip recorder(List<String> calls, String name)
    {
        return new AudioClip()
        {
            // play records the bare name; loop and stop add a prefix, so the call order shows up
            // in one list.
            public void play() { calls.add(name); }
            public void loop() { calls.add("loop " + name); }
            public void stop() { calls.add("stop " + name); }
        };
    }

    // ---- 1. start

    @Test
    public void startShowsTheLoadingBarThenTheTitle() throws Exception
    {
        open(CONFIG);

        // Loading has finished by the time the title shows, so the bar reads 100.
        LoadingBar bar = (LoadingBar) get(applet, "_loader");
        assertEquals("Modern Artillery", get(bar, "_nameText"));
        assertEquals(100, bar.getLoadPercent());
        assertNotNull(title);
        assertNotNull(get(title, "_background"));
        // The shipped settings leave debug off; modeZeroTurnsOnTheLog checks the MODE=0 case.
        assertFalse((Boolean) get(applet, "_debug"));
    }

    // ---- 2. title

    @Test
    public void titleStartsAGameWithTheChoicesMade() throws Exception
    {
        open(CONFIG);
        // Four radio buttons for each of the eight player slots.
        assertEquals(32, title._radioButtons.length);

        click(applet, title._landscapes[2]);
        click(applet, title._soundCheckbox);
        click(applet, title._aiCheckbox);
        startGame(HUMAN, AIMS);

        // HUMAN (1) and AIMS (3) land in the first two slots, and the six players not chosen stay
        // 0.
        assertEquals(Arrays.toString(new int[] {1, 3, 0, 0, 0, 0, 0, 0}), Arrays.toString((int[]) get(game, "_playerType")));
        assertEquals(2, get(game, "_landscape"));
        assertTrue(game._soundToggle);
        // Clicking the AI checkbox leaves _aiQuit false.
        assertFalse((Boolean) get(game, "_aiQuit"));
        assertEquals("Player 1s Turn...", text(game._messages));

        // only the two players' tanks stand on the field
        int tanks = 0;
        // Scans playfield 2, the landscape picked above, across all 80 by 45 cells and counts tile
        // 2; two players should give two tanks.
        for (int x = 0; x < 80; x++)
            for (int y = 0; y < 45; y++)
                if (game._playfield[2].getTile(x, y) == 2)
                    tanks++;
        assertEquals(2, tanks);
    }

    // ---- 3. a human turn

    @Test
    public void humanSetsAngleAndPowerWithinTheirLimits() throws Exception
    {
        open(CONFIG);
        startGame(HUMAN, HUMAN);

        // The angle starts at 90, so one -5 press gives 85.
        press(ANGLE_MINUS5, 1);
        assertEquals("Angle 85", text(game._angleText));
        press(ANGLE_MINUS1, 1);
        assertEquals("Angle 84", text(game._angleText));
        press(ANGLE_PLUS1, 1);
        press(ANGLE_PLUS5, 1);
        assertEquals("Angle 90", text(game._angleText));
        // Twenty +5 presses would reach 190 from 90, but the angle stops at 175; forty -5 presses
        // likewise stop at 5.
        press(ANGLE_PLUS5, 20);
        assertEquals("Angle 175", text(game._angleText));
        press(ANGLE_MINUS5, 40);
        assertEquals("Angle 5", text(game._angleText));

        // The power starts at 100: -10 then -1 gives 89.
        press(POWER_MINUS10, 1);
        press(POWER_MINUS1, 1);
        assertEquals("Power 89", text(game._powerText));
        press(POWER_PLUS1, 1);
        press(POWER_PLUS10, 1);
        assertEquals("Power 100", text(game._powerText));
        // Ninety-five +10 presses would reach 1050, but the power stops at 1000; 110 -10 presses
        // stop at the floor of 5.
        press(POWER_PLUS10, 95);
        assertEquals("Power 1000", text(game._powerText));
        press(POWER_MINUS10, 110);
        assertEquals("Power 5", text(game._powerText));
    }

    @Test
    public void groundHitLeavesACraterAndPassesTheTurn() throws Exception
    {
        open(CONFIG);
        // A fixed seed makes what the game draws from _random the same on every run.
        game._random = new Random(1);
        startGame(HUMAN, HUMAN);
        Playfield field = game._playfield[0];
        // Ground heights of every column before the shot, kept for comparing after the shot.
        int[] before = new int[80];
        for (int x = 0; x < 80; x++)
            before[x] = ground(field, x);

        // Nine -5 presses give angle 45, and seven -10 presses give power 30.
        press(ANGLE_MINUS5, 9);
        press(POWER_MINUS10, 7);
        press(FIRE, 1);
        // Waits until the shot's path holds more than one point, so the turn message awaited next
        // comes after the shot.
        waitFor(() -> ((java.util.Vector) get(game, "_path")).size() > 1);
        waitForMessage(TURN_2);

        // The column of the impact loses exactly one ground tile, and every other column keeps its
        // height.
        int hit = ((Point[]) get(game, "_lastImpact"))[0].x;
        for (int x = 0; x < 80; x++)
            assertEquals(x == hit ? before[x] - 1 : before[x], ground(field, x));
        assertEquals(1, curPlayer());
    }

    @Test
    public void shotOffTheFieldIsOutOfBounds() throws Exception
    {
        open(CONFIG);
        startGame(HUMAN, HUMAN);

        // Six -5 presses give angle 60, and 90 +10 presses raise power from 100 to the cap of
        // 1000.
        press(ANGLE_MINUS5, 6);
        press(POWER_PLUS10, 90);
        press(FIRE, 1);
        waitForMessage(TURN_2);

        // An impact x of -1 marks a shot that landed off the field, and the shooter stays alive.
        assertEquals(-1, ((Point[]) get(game, "_lastImpact"))[0].x);
        assertTrue(((boolean[]) get(game, "_playerAlive"))[0]);
    }

    @Test
    public void shotDownAColumnWithNoGroundIsOutOfBounds() throws Exception
    {
        open(CONFIG);
        game._random = new Random(1);
        startGame(HUMAN, HUMAN);
        // only the tanks' columns keep their ground
        int[] columns = (int[]) get(game, "_columns");
        for (int x = 0; x < 80; x++)
            if (x != columns[0] && x != columns[1])
                for (int y = 0; y < 45; y++)
                    game._playfield[0].setTile(x, y, 0, 0);

        // from high ground, angle 89 and power 900 come down column 37 so fast that the last
        // step ends below the field's last row
        ((ImageStripSprite[]) get(game, "_playerTanks"))[0].move(0, 48);
        // With the existing move, these presses give angle 89 and power 900 from the starting 90
        // and 100.
        press(ANGLE_MINUS1, 1);
        press(POWER_PLUS10, 80);
        press(FIRE, 1);
        waitForMessage(TURN_2);

        // The shot gets the same off-field marker as one that flies past the side.
        assertEquals(-1, ((Point[]) get(game, "_lastImpact"))[0].x);
    }

    // ---- 3 and 5. a tank hit puts the player out; the last one left wins; a click returns to the title

    @Test
    public void tankHitPutsThePlayerOutAndTheLastOneWins() throws Exception
    {
        open(CONFIG);
        click(applet, title._aiCheckbox);
        startGame(HUMAN, RANDOM);
        // The tank, its column and its pixel y are captured before the shot, for comparing after
        // the game ends.
        ImageStripSprite tank = ((ImageStripSprite[]) get(game, "_playerTanks"))[0];
        int column = ((int[]) get(game, "_columns"))[0];
        int y = tank.getY();

        shootSelf();
        assertEquals(WON_2, endOfGame());

        assertFalse(((boolean[]) get(game, "_playerAlive"))[0]);
        assertFalse(tank.isVisible());
        // the crater takes the tank's tile out of its column, which drops
        assertEquals(y + 8, tank.getY());
        // y / 8 turns the tank's pixel y into its tile row, matching the 8-pixel drop asserted
        // above; that cell is now empty.
        assertEquals(0, game._playfield[0].getTile(column, y / 8));

        // Once the game is over, a click anywhere on the window returns to the title.
        click(applet, 320, 200);
        waitFor(() -> current(applet) == title);
        // With no types given, the last game's choices repeat, and player 1 is alive again.
        startGame();
        assertEquals("Player 1s Turn...", text(game._messages));
        assertTrue(((boolean[]) get(game, "_playerAlive"))[0]);
    }

    // ---- 4. computer turns

    @Test
    public void computersFireAtRandomOrAimAndCorrect() throws Exception
    {
        open(CONFIG);
        // Seed 2 fixes the computers' random choices for this run.
        game._random = new Random(2);
        startGame(AIMS, RANDOM);
        int[] angle = (int[]) get(game, "_playerAngle");
        int[] power = (int[]) get(game, "_playerPower");
        int[] columns = (int[]) get(game, "_columns");

        // Once player index 1 has the turn, the aiming computer (index 0) has fired its first
        // shot.
        waitFor(() -> curPlayer() == 1);
        // The aiming player chose index 1, the only other player, as its target.
        assertEquals(1, ((int[]) get(game, "_aiLastTarget"))[0]);
        // right is true when the target stands to the right; the aimed angle must then be below
        // 90, and above 90 when the target is to the left.
        boolean right = columns[0] < columns[1];
        int firstAngle = angle[0], firstPower = power[0];
        assertTrue(right ? firstAngle <= 89 : firstAngle >= 91);
        // A first aimed shot uses power between 50 and 200.
        assertTrue(firstPower >= 50 && firstPower <= 200);
        int landed = ((Point[]) get(game, "_lastImpact"))[0].x;
        boolean ascending = ((boolean[]) get(game, "_aiLastShotAscending"))[0];

        // Waits until the random player has fired and player 1 is firing again, so the aimer has
        // applied its correction.
        waitFor(() -> curPlayer() == 0 && text(game._messages).startsWith("Player 1 Firing"));
        // A random shot keeps its angle within 5 to 175 and its power within 50 to 500.
        assertTrue(angle[1] >= 5 && angle[1] <= 175 && power[1] >= 50 && power[1] <= 500);
        // One of three corrections must apply. A long shot keeps the angle and does not raise the
        // power. A short shot on the way up keeps the power and moves the angle toward 90 on the
        // target's side. A short shot on the way down keeps the angle and adds up to 100 power:
        // for example, 45 and 120 landing short while descending gives angle 45 and power 121 to
        // 220.
        boolean isShort = right ? landed < columns[1] : landed > columns[1];
        if (!isShort)
        {
            assertEquals(firstAngle, angle[0]);
            assertTrue(power[0] <= firstPower);
        }
        else if (ascending)
        {
            assertEquals(firstPower, power[0]);
            assertTrue(right ? angle[0] >= firstAngle && angle[0] <= 89 : angle[0] <= firstAngle && angle[0] >= 91);
        }
        else
        {
            assertEquals(firstAngle, angle[0]);
            assertTrue(power[0] > firstPower && power[0] <= firstPower + 100);
        }
    }

    // ---- 5. end of game

    @Test
    public void aiQuitEndsTheGameWhenNoHumanIsLeft() throws Exception
    {
        open(CONFIG);
        startGame(HUMAN, RANDOM);

        // The human destroys their own tank, leaving only the computer player.
        shootSelf();

        // The AI checkbox was not clicked here, so the game stops with the computer still alive
        // instead of playing on.
        assertEquals("Only computer players left - click to continue", endOfGame());
        assertTrue(((boolean[]) get(game, "_playerAlive"))[1]);
    }

    @Test
    public void gameWithNoPlayersHasNoWinner() throws Exception
    {
        open(CONFIG);
        // A fresh title with nothing chosen starts a game with no players, which ends at once.
        startGame();

        assertEquals("NO WINNER! Click to return to title", endOfGame());
        click(applet, 320, 200);
        waitFor(() -> current(applet) == title);
    }

    // ---- 6. landscapes

    @Test
    public void landscapeShapeComesFromItsSettings() throws Exception
    {
        open(CONFIG);
        click(applet, title._landscapes[1]);
        // 08LANDSCAPE[1]=12,8,1: at most 12 tiles high, groups of 8 columns, 1 tile from group to group
        startGame(HUMAN, HUMAN);

        Playfield field = game._playfield[1];
        // last starts at column 7's own height, so the first group compares with itself.
        int last = ground(field, 7);
        for (int x = 0; x < 80; x++)
        {
            int h = ground(field, x);
            // Every column holds 1 to 12 ground tiles, and the last columns of neighbouring groups
            // (x % 8 == 7) differ by at most one tile.
            assertTrue(h >= 1 && h <= 12);
            if (x % 8 == 7)
            {
                assertTrue(Math.abs(h - last) <= 1);
                last = h;
            }
        }
    }

    @Test
    public void landscapeIsTexturedFromAnImageStrip() throws Exception
    {
        // The texture line is appended to the shipped settings.
        open(settingsWith("08LSTEXTURE[0]=res/artillery/cannon.gif,4,2"));
        startGame(HUMAN, HUMAN);

        Playfield field = game._playfield[0];
        assertNotNull(game._texture[0]);
        // a column's top tile starts at its place in the strip's row, each tile below one row on
        for (int x = 0; x < 2; x++)
        {
            // The ground fills each column from row top down to the bottom row 44.
            int top = 45 - ground(field, x);
            for (int y = top; y < 45; y++)
                assertEquals((x % 2 + 2 * (y - top)) % 4, field.getAttribute(x, y));
        }
        // Renders the textured field through the game's viewport and checks one pixel near the
        // bottom-left corner against a fixed RGB value.
        BufferedImage img = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
        field.render(img.getGraphics(), applet, 0, 0, game._viewport);
        assertEquals(0x608040, img.getRGB(4, 356) & 0xffffff);
    }

    // ---- 7. sound

    @Test
    public void shotPlaysItsSoundsOnlyWithTheSoundBoxChecked() throws Exception
    {
        open(CONFIG);
        // Called after open but before the game starts, so the launch, explosion and win clips are
        // already recorders.
        List<String> played = recordClips();
        startGame(HUMAN, HUMAN);
        shootSelf();
        assertEquals(WON_2, endOfGame());
        // The sound box starts unchecked, so the first game plays nothing.
        assertEquals(0, played.size());

        click(applet, 320, 200);
        waitFor(() -> current(applet) == title);
        click(applet, title._soundCheckbox);
        startGame();
        shootSelf();
        assertEquals(WON_2, endOfGame());
        // With the box checked, the shot plays launch, explosion and win, in that order.
        assertEquals(Arrays.asList("08LAUNCH", "08EXPLODE", "08WIN"), played);
    }

    @Test
    public void silenceClipIsStoppedByDestroy() throws Exception
    {
        // The extra parameter makes the applet load a clip into _silentSound.
        open(CONFIG, "SILENCE=silent.au");
        assertNotNull(get(applet, "_silentSound"));
        List<String> calls = new ArrayList<>();
        set(applet, "_silentSound", recorder(calls, "SILENCE"));

        // Closing the window destroys the applet, which must stop the clip; applet is then null,
        // so the @After hook does nothing.
        closeWindow();
        assertEquals(Arrays.asList("stop SILENCE"), calls);
    }

    // ---- 8. errors

    @Test
    public void missingOrUnreadableSettingsShowTheErrorDisplay() throws Exception
    {
        // With no CONFIG parameter, the error display shows this text as its second line.
        open();
        assertEquals("Problem with configuration file", current(applet).message[1]);
        // Closed before the second open, because open replaces applet.
        closeWindow();

        open("CONFIG=missing.cfg");
        assertEquals("Problem with configuration file", current(applet).message[1]);
    }

    @Test
    public void unknownDisplayShowsTheErrorDisplayForGood() throws Exception
    {
        open(CONFIG);
        // Asking for display 9 shows the error display.
        applet.showDisplay(9);
        assertEquals("Unknown display mode requested!", current(applet).message[1]);
        // Once the error display is up, asking for display 1 still leaves it showing.
        applet.showDisplay(1);
        assertEquals("Unknown display mode requested!", current(applet).message[1]);
    }

    @Test
    public void missingArtLeavesNoImageAndUnknownSoundPlaysNothing() throws Exception
    {
        open(CONFIG);
        // A file that cannot be loaded leaves no image under the key.
        applet.getResMan().addImage("08NONE", "none.gif");
        assertNull(applet.getResMan().getImage("08NONE"));
        // Must return without playing anything or throwing.
        applet.getResMan().playAudio("08NONE");
    }

    // ---- 9. debug log

    @Test
    public void modeZeroTurnsOnTheLog() throws Exception
    {
        // The appended MODE=0 overrides the shipped mode and turns debug on.
        open(settingsWith("MODE=0"));
        assertTrue((Boolean) get(applet, "_debug"));
    }
}
