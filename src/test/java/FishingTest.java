/*
 * Plays one round of the game in a single MIDlet that is started once and shared, reading and
 * setting Fishing's private fields through reflection. Later steps rely on the state that earlier
 * steps leave behind, which is why name order matters. For example, test3 reels in the round that
 * test2 started. Keys go straight to the canvas's keyPressed, and pixels are read by painting the
 * canvas into an off-screen image.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.*;

// The game in MicroEmulator's Headless host; the steps run in name order, as a player plays them.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FishingTest {
    private static Fishing midlet;

    // starts the MIDlet once, as a phone would, and waits for its canvas
    static synchronized void startGame() throws Exception {
        // Later calls, including those from Picture2Test, reuse the running MIDlet rather than
        // starting a second one.
        if (midlet!=null)
            return;
        System.setProperty("java.awt.headless","true");
        Headless.main(new String[]{"--appclassloader","system","--resizableDevice","240","320","Fishing"});
        // Polls up to 500 times at 10 ms, about 5 s, until the bridge reports a MIDlet whose
        // display has a current screen; if that never happens, midlet may stay null and the steps
        // fail.
        for (int i=0;i<500&&(midlet==null||Display.getDisplay(midlet).getCurrent()==null);i++) {
            Thread.sleep(10);
            midlet=(Fishing)MIDletBridge.getCurrentMIDlet();
        }
    }

    static Object get(Object owner,String name) throws Exception {
        return field(owner,name).get(owner);
    }

    static void set(Object owner,String name,int value) throws Exception {
        field(owner,name).setInt(owner,value);
    }

    private static Field field(Object owner,String name) throws Exception {
        // A null owner means a static field of Fishing; otherwise only fields declared by the
        // owner's own runtime class are found, not inherited ones.
        Field f=(owner==null?Fishing.class:owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Fishing.pictureFrame frame() throws Exception {
        return (Fishing.pictureFrame)get(null,"mainFrame");
    }

    private static Fishing.Fisherman fisherman() throws Exception {
        return (Fishing.Fisherman)get(null,"fisherman");
    }

    private static void press(int action) throws Exception {
        // Converts the game action through the canvas, so the test works with whatever key the
        // device maps to it.
        frame().keyPressed(frame().getKeyCode(action));
    }

    // paints the canvas as the display does and reads one pixel of it
    private static int pixel(int x,int y) throws Exception {
        Image screen=Image.createImage(240,320);
        frame().paint(screen.getGraphics());
        int[] rgb=new int[1];
        screen.getRGB(rgb,0,1,x,y,1,1);
        // Drops the alpha byte so expected colours are written as plain RGB.
        return rgb[0]&0xFFFFFF;
    }

    private interface Condition { boolean holds() throws Exception; }

    // waits up to 20 s for the game's steps to make c hold
    private static void await(Condition c) throws Exception {
        // 2000 polls of 10 ms give the 20 s, and the final check turns a timeout into an assertion
        // failure.
        for (int i=0;i<2000&&!c.holds();i++)
            Thread.sleep(10);
        assertTrue(c.holds());
    }

    @Test
    public void test1FirstScreenShowsTheRiver() throws Exception {
        startGame();
        Fishing.pictureFrame canvas=frame();
        assertSame(canvas,Display.getDisplay(midlet).getCurrent());
        assertEquals(240,canvas.getWidth());
        assertEquals(320,canvas.getHeight());
        assertEquals(0x42A2C3,pixel(30,90));
    }

    @Test
    public void test2LeftStartsARoundAndDownBeforeItDoesNothing() throws Exception {
        startGame();
        press(Canvas.DOWN);
        assertEquals(1,get(null,"game_state"));
        assertEquals("GOING_DOWN",fisherman().state);
        // The scroll reaches 120 only through the game's own thread, so this waits rather than
        // asserting.
        await(() -> frame().GUI_ContentX==120);
        press(Canvas.LEFT);
        assertEquals(3,get(null,"game_state"));
        assertTrue(go.started);
        assertEquals(0,frame().GUI_ContentX);
        // A second LEFT after 5 ms must keep startTime, so a running round is not restarted.
        Object startTime=get(null,"startTime");
        Thread.sleep(5);
        press(Canvas.LEFT);
        assertEquals(startTime,get(null,"startTime"));
    }

    @Test
    public void test3DownReelsTheLineInAndItGoesDownAgain() throws Exception {
        Fishing.Fisherman fisherman=fisherman();
        press(Canvas.DOWN);
        assertEquals("GOING_UP",fisherman.state);
        // A second DOWN while the line goes up keeps it going up rather than toggling it.
        press(Canvas.DOWN);
        assertEquals("GOING_UP",fisherman.state);
        await(() -> fisherman.y>85);
        // two pixels before the line is in
        fisherman.y=98;
        await(() -> fisherman.state.equals("GOING_DOWN"));
        // On reaching the top, the line turns back down and restarts from y 85.
        assertEquals(85,fisherman.y);
    }

    @Test
    public void test4FishMoveAndTurnAtTheEdgeAndFramesWrap() throws Exception {
        Object fish=((Object[])get(null,"fish"))[0];
        set(fish,"speed",6);
        set(fish,"x",121);
        fisherman().movieFrame=21;
        // Turning at the edge happens before the step: 121 with speed 6 ends at 121 - 6 = 115 with
        // speed -6.
        await(() -> (int)get(fish,"x")!=121);
        assertEquals(-6,get(fish,"speed"));
        assertEquals(115,get(fish,"x"));
        // The animation frame set to 21 has wrapped to 0.
        assertEquals(0,fisherman().movieFrame);
        assertTrue(fisherman().islooking);
        // each fish is drawn where it swims
        int[] green=new int[16*16];
        Arrays.fill(green,0xFF00FF00);
        ((Picture)get(null,"picture")).fish0=Image.createRGBImage(green,16,16,true);
        set(fish,"x",0);
        set(fish,"y",150);
        // With the scroll left at 0, a fish at x 0 shows up at screen column 120.
        assertEquals(0x00FF00,pixel(120,150));
    }

    @Test
    public void test5PauseEndsTheMidletAndItsThread() throws Exception {
        Thread loop=(Thread)get(null,"mt");
        Throwable[] thrown=new Throwable[1];
        // The handler is set before pausing, so any exception the loop throws while stopping is
        // recorded.
        loop.setUncaughtExceptionHandler((t,e) -> thrown[0]=e);
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        loop.join(5000);
        assertFalse(loop.isAlive());
        assertNull(thrown[0]);
        assertNotSame(midlet,MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void testRandIntRules() throws Exception {
        Method randInt=Fishing.class.getDeclaredMethod("randInt",int.class);
        randInt.setAccessible(true);
        // Negative bounds give values in (n, 0], positive ones give values in [0, n), and 0 gives
        // 0. Each range is checked over 100 draws.
        assertEquals(0,randInt.invoke(null,0));
        for (int i=0;i<100;i++) {
            int below=(int)randInt.invoke(null,-5);
            int above=(int)randInt.invoke(null,5);
            assertTrue(below<=0&&below>-5);
            assertTrue(above>=0&&above<5);
        }
    }
}
