import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * The rules the jobs rest on: the ground and its holes, the bonuses and their scores, scrolling and
 * wrapping, the timer's text, the enemies' coming and going, and the end of a game.
 */
public class RulesTest
{
	Play p;

	@After
	public void close() throws Exception
	{
		if ( p != null )
			p.close();
	}

	// four ground sprites first; each hole is followed by ground 80 px on, is laid only where it and
	// three more sprites fit, and only its inner part counts as a hole
	@Test
	public void groundAndHoles()
	{
		for ( int n = 0; n < 200; n++ )
		{
			GroundGenerator gg = new GroundGenerator( 1200, 0.35, 32 );
			int[] type = gg.getSpriteType(), x = gg.getSpritePosition();
			int count = gg.getNrOfGroundSprites(), grounds = 0;
			for ( int i = 0; i < 4; i++ )
			{
				assertEquals( 1, type[i] );
				assertEquals( 32 * i, x[i] );
			}
			for ( int i = 1; i < count; i++ )
			{
				assertTrue( x[i] < 1200 );
				assertEquals( type[i] == 0 ? 80 : 32, x[i] - x[i - 1] );
				if ( type[i] == 2 )
				{
					assertEquals( 0, type[i + 1] );
					assertTrue( x[i] + 2 * 32 + 48 < 1200 );
					assertFalse( gg.isHole( x[i] + 38 ) );
					assertTrue( gg.isHole( x[i] + 39 ) );
					assertTrue( gg.isHole( x[i] + 69 ) );
					assertFalse( gg.isHole( x[i] + 70 ) );
				}
				else
					grounds++;
			}
			assertTrue( x[count] >= 1200 );
			assertEquals( grounds + 1, gg.getGroundNumber() );
		}
	}

	// each bonus rests on the ground, 10 px into a ground sprite, one slot in each; the pole is the
	// last slot and the counts match the cans and popcorn laid
	@Test
	public void bonusPlacement()
	{
		Image earth = new BufferedImage( 32, 64, BufferedImage.TYPE_INT_RGB );
		Image[] bonus = { new BufferedImage( 16, 24, BufferedImage.TYPE_INT_RGB ),
				new BufferedImage( 20, 20, BufferedImage.TYPE_INT_RGB ),
				new BufferedImage( 8, 96, BufferedImage.TYPE_INT_RGB ) };
		for ( int n = 0; n < 50; n++ )
		{
			MountManager mm = new MountManager( new Image[] { earth, earth, earth }, bonus, 1200, 350, null,
					type -> {} );
			mm.startManager();
			Vector<?> sprites = mm.getBonusElements(), types = (Vector<?>) Play.get( mm, "typeElements" );
			int slot = -1, cans = 0, popcorn = 0;
			for ( int i = 0; i < sprites.size(); i++ )
			{
				BitmapSprite b = (BitmapSprite) sprites.get( i );
				int type = (Integer) types.get( i );
				do
					slot++;
				while ( mm.xPos[slot] + 10 != b.getPosX() );
				assertEquals( 286, b.getPosY() + b.getHeight() );
				assertEquals( bonus[type].getHeight( null ), b.getHeight() );
				assertEquals( i == sprites.size() - 1 ? 2 : type, type );
				cans += type == 0 ? 1 : 0;
				popcorn += type == 1 ? 1 : 0;
			}
			assertEquals( mm.xPos.length - 6, slot );
			assertEquals( cans, mm.getBonusNr() );
			assertEquals( popcorn, mm.getPopcornNr() );
		}
	}

	// a can scores 10 and popcorn 100, both doubled while the guy is super
	@Test
	public void bonusScores() throws Exception
	{
		p = new Play().start();
		int[] scores = new int[4];
		for ( int i = 0; i < 4; i++ )
		{
			if ( i == 2 )
				p.game.guy.becomeSuperGuy();
			int before = p.score();
			p.game.elementTaken( i % 2 );
			scores[i] = p.score() - before;
		}
		assertEquals( "[10, 100, 20, 200]", java.util.Arrays.toString( scores ) );
	}

	// the view scrolls a step when the guy passes its outer thirds and wraps at the level's ends,
	// where the level's start shows right after its end; the guy wraps to the start past the end
	@Test
	public void scrollAndWrap() throws Exception
	{
		p = new Play().start();
		ImageManager im = p.im();
		im.sendScrollRequest( 200, 254, 10, false );
		assertEquals( 0, im.xPos );
		for ( int x : new int[] { 150, 300, 450, 600, 750, 900, 1050, 0 } )
		{
			im.sendScrollRequest( im.xPos + 310, 254, 10, false );
			assertEquals( x, im.xPos );
		}
		im.sendScrollRequest( 100, 254, -10, true );
		assertEquals( 1050, im.xPos );
		assertEquals( 150, im.visRect1.width );
		assertEquals( 300, im.visRect2.width );
		assertEquals( Play.EARTH.getRGB(), ((BufferedImage) im.image).getRGB( 160, 300 ) );
		Guy guy = p.game.guy;
		guy.setPosX( 1190 );
		p.press( KeyEvent.VK_RIGHT );
		Play.waitFor( "the guy to wrap", () -> guy.getPosX() < 100 );
		p.release( KeyEvent.VK_RIGHT );
		// with the view just before the level's end, a sprite across the end shows its first part
		Play.set( p.game, "currentState", 0 );
		im.xPos = 750;
		im.computeVisualRectangles();
		BufferedImage bar = new BufferedImage( 32, 1, BufferedImage.TYPE_INT_RGB );
		for ( int x = 0; x < 32; x++ )
			bar.setRGB( x, 0, 0xabcdef );
		im.sendPaintRequest( new BitmapSprite( 1190, 100, bar, im ) );
		assertEquals( 0xabcdef, ((BufferedImage) im.image).getRGB( 445, 100 ) & 0xffffff );
	}

	// the time shows as mm:ss, each part padded to two digits
	@Test
	public void timeText() throws Exception
	{
		p = new Play().start();
		assertEquals( "02:05", shown( 125 ) );
		assertEquals( "00:09", shown( 9 ) );
		assertEquals( "10:10", shown( 610 ) );
	}

	// draws the time with glyphs one pixel wide, each of its own colour, and reads them back
	String shown( int time )
	{
		Image[] digits = new Image[10];
		for ( int d = 0; d < 10; d++ )
			digits[d] = glyph( 10 + d );
		p.im().drawTime( time, 100, 100, digits, glyph( 200 ) );
		String text = "";
		for ( int x = 100;; x++ )
		{
			int blue = ((BufferedImage) p.im().image).getRGB( x, 100 ) & 0xffffff;
			if ( blue > 255 )
				return text;
			text += blue == 200 ? ":" : "" + (blue - 10);
		}
	}

	static Image glyph( int blue )
	{
		BufferedImage glyph = new BufferedImage( 1, 1, BufferedImage.TYPE_INT_RGB );
		glyph.setRGB( 0, 0, blue );
		return glyph;
	}

	// an enemy comes only while the guy stands, walks or jumps, ahead of him, farther for a tomato than
	// a turnip than a carrot, and never two of a kind at once
	@Test
	public void enemiesComing() throws Exception
	{
		p = new Play().start();
		Play.set( p.game, "currentState", 0 ); // the loop stands still, the test runs the enemies
		EnnemyManager em = p.enemies();
		Guy guy = p.game.guy;
		guy.moveGuy( 0, 1 );
		assertEquals( 2, guy.getState() );
		em.oldEnnemyTime = 0;
		em.update();
		assertTrue( em.ennemies.isEmpty() );
		assertTrue( em.oldEnnemyTime > 0 );
		guy.moveGuy( 0, -1 );
		em.oldEnnemyTime = 0;
		em.update();
		EnemySprite first = (EnemySprite) em.ennemies.get( 0 );
		assertEquals( guy.getMountManager().getGroundGenerator()
				.getAValidPosition( guy.getPosX() + 100 + (2 - first.getType()) * 40 ), first.getPosX() );
		Set<Integer> kinds = new HashSet<Integer>();
		for ( int i = 0; i < 100; i++ )
		{
			em.oldEnnemyTime = 0;
			em.update();
		}
		for ( Object e : em.ennemies )
			assertTrue( kinds.add( ((EnemySprite) e).getType() ) );
		assertEquals( 3, kinds.size() );
		// stopped and started again, the manager lets enemies come once more
		em.stop();
		em.start();
		em.oldEnnemyTime = 0;
		em.update();
		assertEquals( 1, em.ennemies.size() );
	}

	// an enemy goes when it walks into a hole, when its time is up, or when a super guy touches it,
	// which does not cost a life
	@Test
	public void enemiesGoing() throws Exception
	{
		p = new Play( "ennemy_time", "100" ).start();
		Vector<?> list = p.enemies().ennemies;
		GroundGenerator gg = p.mm().getGroundGenerator();
		int hole = 0;
		while ( gg.getSpriteType()[hole] != 2 )
			hole++;
		int holeX = gg.getSpritePosition()[hole];
		EnemySprite walker = active( list, 1 );
		walker.timeToLive = Long.MAX_VALUE;
		walker.setPosX( holeX + 54 - walker.getWidth() / 2 );
		Play.waitFor( "the hole to take it", () -> !list.contains( walker ) );
		EnemySprite old = active( list, 0 );
		old.timeToLive = 0;
		Play.waitFor( "its time to be up", () -> !list.contains( old ) );
		EnemySprite touched = active( list, 0 );
		Guy guy = p.game.guy;
		guy.becomeSuperGuy();
		guy.setPosX( touched.getPosX() );
		Play.waitFor( "the super guy to kill it", () -> touched.getState() == 3 );
		Play.waitFor( "it to go", () -> !list.contains( touched ) );
		assertEquals( 3, p.lives() );
	}

	// waits for an active enemy, a turnip or a carrot when walker is 1, which keep to the ground
	static EnemySprite active( Vector<?> list, int walker ) throws Exception
	{
		EnemySprite[] found = new EnemySprite[1];
		Play.waitFor( "an enemy", () -> {
			for ( Object o : list.toArray() )
			{
				EnemySprite e = (EnemySprite) o;
				if ( e.getState() == 1 && e.getType() >= walker )
					found[0] = e;
			}
			return found[0] != null;
		} );
		return found[0];
	}

	// a game that ends while an enemy is out releases all its managers
	@Test
	public void endWithAnEnemyOut() throws Exception
	{
		p = new Play( "ennemy_time", "100" ).start();
		Vector<?> list = p.enemies().ennemies;
		Play.waitFor( "an enemy", () -> !list.isEmpty() );
		MainManager.time = 1;
		Play.waitFor( "the managers to be released", () -> Play.get( p.game, "ennemy" ) == null
				&& Play.get( p.game, "im" ) == null );
		assertNull( p.game.guy );
		assertNull( Play.get( p.game, "mm" ) );
	}

	// a missing param stops init
	@Test( expected = NumberFormatException.class )
	public void missingParam() throws Exception
	{
		AppletViewer viewer = new AppletViewer( Play.class.getResource( "/index.html" ) );
		viewer.params.remove( "nb_lives" );
		try
		{
			viewer.open();
		}
		finally
		{
			viewer.frame.dispose();
		}
	}

	// whole numbers from FROM to TO, both ends included
	@Test
	public void randomRange()
	{
		RandomNumber random = new RandomNumber();
		Set<Integer> seen = new TreeSet<Integer>();
		for ( int i = 0; i < 1000; i++ )
			seen.add( random.getRandomBetween( -2, 2 ) );
		assertEquals( "[-2, -1, 0, 1, 2]", seen.toString() );
	}
}
