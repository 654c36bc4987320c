/*
 * Plays the desktop frame's panel by clicking its buttons and checks which story file and
 * background image each step loads against the txt and img files. Each test gets a fresh frame
 * from start and has it disposed in stop. The panel's state is watched with waitFor, which polls
 * until a condition holds, and toGame and toHeart click through pages until a given state shows.
 * The assertSame image checks rely on Toolkit.getImage handing back its cached Image for the same
 * URL.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Plays the desktop program through the frame that main builds (needs a display, e.g. Xvfb). */
public class appletTest
{
	applet frame;
	AppletPanel ap;

	@Before
	public void start()
	{
		frame=new applet();
		ap=(AppletPanel)frame.getContentPane().getComponent(0);
	}

	@After
	public void stop()
	{
		ap.ranflag=false;
		frame.dispose();
	}

	@Test
	public void titleDotOpensTheOpeningPageByPage() throws Exception
	{
		assertEquals(ap.TTL,ap.iveflag);
		click(ap.clickme);
		waitFor(()->ap.iveflag==ap.CLICK);
		assertOpened("opn");
		assertEquals(ap.fontsize,ap.pn.g2.getFont().getSize());
		String next=ap.maetxt;
		click(ap.clickme);
		waitFor(()->ap.iveflag==ap.CLICK);
		assertNotEquals(next,ap.maetxt);
	}

	@Test
	public void gamePickOpensTheSceneThenEndive() throws Exception
	{
		toGame();
		click(ap.bt[1]);
		waitFor(()->ap.iveflag==ap.CLICK);
		assertOpened("11");
		assertSame(image("1"),ap.pn.bak);
		assertFalse(ap.bt[0].isVisible());
		toGame();
		// With character 1's count at 6, the later bt[1] pick is expected to open endive, while
		// the bt[0] pick in between still opens its own scene.
		ap.charcount[1]=6;
		click(ap.bt[0]);
		waitFor(()->ap.iveflag==ap.CLICK);
		assertOpened("01");
		toGame();
		click(ap.bt[1]);
		waitFor(()->ap.iveflag==ap.CLICK);
		assertOpened("endive");
		assertSame(image("3"),ap.pn.bak);
	}

	@Test
	public void catchCountsForTheCharacterAndTimesOut() throws Exception
	{
		toGame();
		click(ap.bt[2]);
		toHeart();
		click(ap.bth);
		waitFor(()->ap.iveflag==ap.CLICK);
		assertEquals(1,ap.count);
		assertArrayEquals(new int[]{0,0,1},ap.ivecount);
		assertOpened("i21");
		assertSame(image("i0"),ap.pn.bak);
		toGame();
		click(ap.bt[2]);
		toHeart();
		// Without a click, the catch button hides on its own and count stays at 1.
		waitFor(()->!ap.bth.isVisible());
		assertEquals(1,ap.count);
	}

	@Test
	public void endingGoesToTheMostCaughtThenBackToTheTitle() throws Exception
	{
		String[] want={"end0","end1","end2"};
		// Each row's largest entry picks the ending, and a tie goes to the lower index: {2,2,1}
		// gives end0, {1,2,2} gives end1 and {0,1,4} gives end2.
		int[][] counts={{2,2,1},{1,2,2},{0,1,4}};
		for(int i=0;i<3;i++)
		{
			ap.count=5;
			ap.ivecount=counts[i];
			ap.ending();
			waitFor(()->ap.iveflag==ap.CLICK);
			assertOpened(want[i]);
			assertSame(image(want[i]),ap.pn.bak);
		}
		// A count of 4 with charcount[0] at 3 is expected to open end3, not a most-caught ending.
		ap.count=4;
		ap.charcount[0]=3;
		ap.ending();
		waitFor(()->ap.iveflag==ap.CLICK);
		assertOpened("end3");
		click(ap.clickme);
		waitFor(()->ap.iveflag==ap.TTL);
		assertEquals(0,ap.count);
		assertArrayEquals(new int[3],ap.ivecount);
		assertArrayEquals(new int[3],ap.charcount);
		assertSame(ap.ttlimg,ap.pn.bak);
		assertTrue(ap.clickme.isVisible());
	}

	@Test
	public void missingImageGivesNone() throws Exception
	{
		ap.imgset("nothere");
		assertSame(image("none"),ap.pn.bak);
	}

	/** Presses ● until the character buttons show. */
	void toGame() throws Exception
	{
		// Gives up after 20 presses, so a panel that never reaches KEY fails instead of looping.
		for(int i=0;ap.iveflag!=ap.KEY;i++)
		{
			assertTrue(i<20);
			waitFor(()->ap.iveflag==ap.TTL||ap.iveflag==ap.CLICK||ap.iveflag==ap.KEY);
			if(ap.iveflag!=ap.KEY) click(ap.clickme);
		}
		for(JButton b:ap.bt) assertTrue(b.isVisible());
	}

	/** Reads a scene's first page, then ● runs >button up to the page with the catch button. */
	void toHeart() throws Exception
	{
		waitFor(()->ap.iveflag==ap.CLICK);
		click(ap.clickme);
		waitFor(()->ap.iveflag==ap.CLICK&&ap.bth.isVisible());
	}

	void assertOpened(String name) throws Exception
	{
		assertEquals(story(name),ap.fr.buf);
	}

	/** The repo root, the applet's web folder. */
	static Path root()
	{
		// Needs the basedir system property, or Paths.get gets null and throws.
		return Paths.get(System.getProperty("basedir"));
	}

	static List<String> story(String name) throws IOException
	{
		return Files.readAllLines(root().resolve("txt/"+name+".dat"));
	}

	static Image image(String name)
	{
		// Images come from the class path, while stories are read from the repo folder on disk.
		return Toolkit.getDefaultToolkit().getImage(AppletPanel.class.getClassLoader().getResource("img/"+name+".jpg"));
	}

	static void click(JButton b)
	{
		// doClick fires even on a hidden button, so visibility is checked first to match what a
		// user could press.
		assertTrue(b.isVisible());
		b.doClick();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		for(int i=0;!done.getAsBoolean();i++)
		{
			// 200 tries of 50 ms allow about 10 seconds.
			assertTrue("timed out",i<200);
			Thread.sleep(50);
		}
	}
}
