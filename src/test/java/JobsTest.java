/*
 * Opens the game through Play, drives it with key and mouse events, and polls until fields read by
 * reflection or screen pixels reach the values expected. Each test stores its game in p, and close
 * disposes it after the test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.MediaTracker;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * One test for each job the game offers, started as AppletViewer starts it.
 */
public class JobsTest
{
	/**
	 * takeABonus reopens the game in a loop, so it closes each earlier game itself before it
	 * replaces this one.
	 */
	Play p;

	@After
	public void close() throws Exception
	{
		if ( p != null )
			p.close();
	}

	@Test
	public void openThePage() throws Exception
	{
		p = new Play( "refresh_rate", "-25" );
		MainManager g = p.game;
		// Mixes public fields with private ones that Play.get reads by reflection and unboxes, in
		// the same order as the expected array.
		int[] read = { g.GUY_SPEEDX, g.GUY_SPEEDY, g.CARROT_SPEEDX, g.CARROT_SPEEDY, g.TOMATO_SPEEDX,
				g.TOMATO_SPEEDY, g.TURNUP_SPEEDX, g.TURNUP_SPEEDY, g.REFRESH_RATE,
				(Integer) Play.get( g, "SCROLL_WIDTH" ), (Integer) Play.get( g, "LEVEL_WIDTH" ), g.START_TIME,
				p.lives(), g.ENNEMY_DISTANCE, g.ENNEMY_TIME };
		assertArrayEquals( new int[] { 10, 10, 4, 0, 3, 3, 3, 0, 25, 150, 1200, 120, 3, 100, 600000 }, read );
		MediaTracker images = (MediaTracker) Play.get( g, "mediaTracker" );
		assertFalse( images.isErrorAny() );
		assertTrue( images.checkAll() );
		assertNotNull( g.edDieSnd );
		assertNotNull( g.vegDieSound );
		// Painting runs on its own, so the test polls the screen until the logo's colour shows.
		p.waitForPixel( 200, 150, Play.LOGO );
	}

	@Test
	public void startAGame() throws Exception
	{
		p = new Play().start();
		GroundGenerator gg = p.mm().getGroundGenerator();
		assertEquals( gg.getNrOfGroundSprites(), p.mm().getGroundElements().size() );
		Vector<?> types = (Vector<?>) Play.get( p.mm(), "typeElements" );
		assertTrue( types.contains( 0 ) );
		// Type 2, the last bonus, is the one reachThePole walks into to end the level.
		assertEquals( 2, types.lastElement() );
		assertEquals( 3, p.lives() );
		p.waitForPixel( 10, 300, Play.EARTH ); // ground
		p.waitForPixel( 38, 270, new Color( 0, 120, 255 ) ); // the guy
		p.waitForPixel( 25, 315, new Color( 0, 220, 0 ) ); // a life
		p.waitForPixel( 355, 15, Play.DIGIT ); // the score
		p.waitForPixel( 30, 15, Play.DIGIT ); // the timer
	}

	@Test
	public void walk() throws Exception
	{
		p = new Play().start();
		Guy guy = p.game.guy;
		int x = guy.getPosX();
		p.press( KeyEvent.VK_RIGHT );
		Play.waitFor( "a step right", () -> guy.getPosX() > x );
		p.release( KeyEvent.VK_RIGHT );
		// State 1 is the guy standing, the state Play.start also waits for.
		Play.waitFor( "the step to end", () -> guy.getState() == 1 );
		// A single step right from the start does not scroll the view.
		assertEquals( 0, p.im().xPos );
		// near the left edge of the view it scrolls, past the level's start to its end
		p.press( KeyEvent.VK_LEFT );
		// Reaching x 0 while xPos is 900 or more shows that the view wrapped to the level's end.
		Play.waitFor( "the walk left", () -> guy.getPosX() == 0 && p.im().xPos >= 900 );
		p.release( KeyEvent.VK_LEFT );
	}

	@Test
	public void jumpAndBend() throws Exception
	{
		p = new Play().start();
		Guy guy = p.game.guy;
		// at the level's start, facing left, the jump lands where it began
		p.press( KeyEvent.VK_LEFT );
		Play.waitFor( "the walk left", () -> guy.getPosX() == 0 && guy.getState() == 1 );
		p.release( KeyEvent.VK_LEFT );
		p.press( KeyEvent.VK_UP );
		Play.waitFor( "the jump", () -> guy.getState() == 3 );
		p.release( KeyEvent.VK_UP );
		// 254 is the standing y, so a y of 204 or less proves the jump rose at least 50 px.
		Play.waitFor( "the guy to rise", () -> guy.getPosY() <= 254 - 50 );
		Play.waitFor( "the guy to land", () -> guy.getState() == 1 && guy.getPosY() == 254 );
		p.press( KeyEvent.VK_DOWN );
		Play.waitFor( "the guy to bend", () -> guy.getState() == 2 );
		assertEquals( 20, guy.getHeight() );
		// Bending keeps the feet on the ground: 254 + 32 = 286, so with a height of 20 the top
		// moves to 266.
		assertEquals( 286, guy.getPosY() + guy.getHeight() );
		p.release( KeyEvent.VK_DOWN );
		// send waits for the event to be handled, so the stand is already back when release
		// returns.
		assertEquals( 1, guy.getState() );
		assertEquals( 32, guy.getHeight() );
		assertEquals( 254, guy.getPosY() );
	}

	@Test
	public void takeABonus() throws Exception
	{
		// walkInto needs a can and popcorn past the first slot; popcorn is left out of about one
		// level in a hundred
		Vector<?> types;
		// close does nothing on the first pass, while p is still null, and closes each rejected
		// game after that.
		do
		{
			close();
			p = new Play().start();
			types = (Vector<?>) Play.get( p.mm(), "typeElements" );
		}
		while ( types.lastIndexOf( 0 ) < 1 || types.lastIndexOf( 1 ) < 1 );
		Guy guy = p.game.guy;
		walkInto( 0 );
		// The can adds 10, and the popcorn then adds 100, giving a total of 110.
		Play.waitFor( "the can's score", () -> p.score() == 10 );
		Play.waitFor( "the step to end", () -> guy.getState() == 1 );
		walkInto( 1 );
		Play.waitFor( "the popcorn's score", () -> p.score() == 110 && guy.isSuper() );
		// Takes 5000 off superTime, after which the guy must turn normal within waitFor's 15 s.
		p.game.superTime -= 5000;
		Play.waitFor( "the guy to be normal again", () -> !guy.isSuper() );
	}

	// walks the guy one step onto the last bonus of a type: from 16 px before it, the step of 24 px
	// touches neither the bonus before it nor the one after
	void walkInto( int type ) throws Exception
	{
		MountManager mm = p.mm();
		// typeElements runs parallel to the bonus elements, so an index in one picks the sprite in
		// the other.
		BitmapSprite bonus = (BitmapSprite) mm.getBonusElements()
				.elementAt( ((Vector<?>) Play.get( mm, "typeElements" )).lastIndexOf( type ) );
		p.game.guy.setPosX( bonus.getPosX() - 16 );
		p.press( KeyEvent.VK_RIGHT );
		Play.waitFor( "the bonus to be taken", () -> !mm.getBonusElements().contains( bonus ) );
		p.release( KeyEvent.VK_RIGHT );
	}

	@Test
	public void reachThePole() throws Exception
	{
		p = new Play().start();
		walkInto( 2 );
		Play.waitFor( "the end screen", () -> p.state() == Play.STOP );
		// Reaching the pole scores 10000 plus the seconds left on the static timer.
		assertEquals( 10000 + MainManager.time, p.score() );
		p.waitForPixel( 150, 100, Play.LEVEL_END );
		assertEquals( Play.TRY_AGAIN, p.pixel( 200, 125 ) );
		assertEquals( Play.CAN, p.pixel( 95, 170 ) ); // beside the cans' percentage
		assertEquals( Play.DIGIT, p.pixel( 245, 170 ) );
	}

	@Test
	public void fallInAHole() throws Exception
	{
		// With only two lives, the second fall ends the game.
		p = new Play( "nb_lives", "2" ).start();
		Guy guy = p.game.guy;
		GroundGenerator gg = p.mm().getGroundGenerator();
		// Finds the first hole, whose sprite type is 2.
		int i = 0;
		while ( gg.getSpriteType()[i] != 2 )
			i++;
		int hole = gg.getSpritePosition()[i];
		fall( guy, hole );
		Play.waitFor( "the guy to be born again", () -> guy.getState() == 1 );
		assertEquals( 1, p.lives() );
		// The guy is born again 30 px before the hole's edge; for a hole at 320, he falls from 350
		// and comes back at 290.
		assertEquals( hole - 30, guy.getPosX() );
		fall( guy, hole );
		Play.waitFor( "the game-over screen", () -> p.state() == Play.STOP );
		p.waitForPixel( 150, 100, Play.GAME_OVER );
	}

	void fall( Guy guy, int hole ) throws Exception
	{
		// 30 px past the edge, one 24 px step brings him to hole + 54, inside the part between 39
		// and 69 that counts as a hole.
		guy.setPosX( hole + 30 );
		p.press( KeyEvent.VK_RIGHT );
		Play.waitFor( "the fall", () -> guy.getState() == 4 );
		p.release( KeyEvent.VK_RIGHT );
		// A y past 254 means he has sunk below the ground.
		Play.waitFor( "the guy to sink", () -> guy.getPosY() > 254 );
	}

	@Test
	public void enemies() throws Exception
	{
		// 100 replaces the 600000 that Play sets by default, so enemies come almost at once.
		p = new Play( "ennemy_time", "100" ).start();
		Vector<?> list = p.enemies().ennemies;
		Play.waitFor( "an enemy", () -> !list.isEmpty() );
		EnemySprite enemy = (EnemySprite) list.get( 0 );
		assertTrue( enemy.getPosX() > p.game.guy.getPosX() );
		Play.waitFor( "the enemy to come out", () -> enemy.getState() == 1 );
		int x = enemy.getPosX(), y = enemy.getPosY();
		Play.waitFor( "the enemy to move", () -> enemy.getPosX() != x || enemy.getPosY() != y );
		// Standing on the enemy costs one life, from 3 down to 2.
		p.game.guy.setPosX( enemy.getPosX() );
		Play.waitFor( "the guy to be killed", () -> p.lives() == 2 );
	}

	@Test
	public void timer() throws Exception
	{
		// Only clicks and does not wait for the guy, since this test needs just the timer.
		p = new Play( "start_time", "4" );
		p.click();
		Play.waitFor( "a second", () -> MainManager.time == 3 );
		long start = System.currentTimeMillis();
		Play.waitFor( "the next second", () -> MainManager.time == 2 );
		long second = System.currentTimeMillis() - start;
		// Times the tick from 3 to 2, which must take roughly one second.
		assertTrue( second + " ms", second > 950 && second < 1500 );
		p.waitForPixel( 30, 15, Play.DIGIT );
		Play.waitFor( "the end of time", () -> p.state() == Play.STOP );
		assertEquals( 0, MainManager.time );
		p.waitForPixel( 150, 100, Play.GAME_OVER );
	}

	@Test
	public void tryAgain() throws Exception
	{
		p = new Play( "start_time", "3" );
		p.click();
		Play.waitFor( "a second", () -> MainManager.time == 2 );
		// the browser leaves the page and comes back: the game goes on to its end
		EventQueue.invokeAndWait( p.game::stop );
		p.game.start();
		Play.waitFor( "the end screen", () -> p.state() == Play.STOP );
		p.click();
		// A time of 1 can only come from the new game, since the first one ended at 0.
		Play.waitFor( "the second game's timer", () -> p.state() == Play.PLAY && MainManager.time == 1 );
	}

	@Test
	public void leave() throws Exception
	{
		// Joins the main and test class folders into one class path, because Leave runs in a new
		// JVM: closing its window calls System.exit.
		String cp = new File( MainManager.class.getProtectionDomain().getCodeSource().getLocation().toURI() )
				+ File.pathSeparator
				+ new File( Leave.class.getProtectionDomain().getCodeSource().getLocation().toURI() );
		Process run = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/java", "-cp", cp, "Leave",
				new File( Play.class.getResource( "/index.html" ).toURI() ).getPath() ).redirectErrorStream( true )
				.start();
		assertTrue( run.waitFor( 60, TimeUnit.SECONDS ) );
		// The whole output must be exactly the line that Leave's shutdown hook prints.
		assertEquals( "loop stopped, images released\n", new String( run.getInputStream().readAllBytes() ) );
		assertEquals( 0, run.exitValue() );
	}

	@Test
	public void randomNumber() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures what main prints; the finally block puts System.out back even if main throws.
		System.setOut( new PrintStream( printed ) );
		try
		{
			RandomNumber.main( new String[] { "1", "6" } );
		}
		finally
		{
			System.setOut( out );
		}
		// trim drops the line end before the number is parsed.
		int n = Integer.parseInt( printed.toString().trim() );
		assertTrue( n >= 1 && n <= 6 );
	}
}
