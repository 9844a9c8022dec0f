import static org.junit.Assert.fail;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Opens the game's page as AppletViewer does, with some params changed, and drives the applet with
 * the AWT events a person would send.
 */
class Play
{
	static final int PLAY = 1, STOP = 2;
	static final Color LOGO = new Color( 20, 40, 120 ), LEVEL_END = new Color( 255, 215, 0 ),
			GAME_OVER = new Color( 139, 0, 0 ), TRY_AGAIN = new Color( 0, 128, 0 ),
			CAN = new Color( 192, 192, 192 ), DIGIT = Color.WHITE, EARTH = new Color( 120, 70, 30 );

	AppletViewer viewer;
	MainManager game;

	// name, value pairs override the page's params; enemies stay away unless ennemy_time is given
	Play( String... params ) throws Exception
	{
		viewer = new AppletViewer( Play.class.getResource( "/index.html" ) );
		viewer.params.put( "ennemy_time", "600000" );
		for ( int i = 0; i < params.length; i += 2 )
			viewer.params.put( params[i], params[i + 1] );
		viewer.open();
		game = (MainManager) viewer.applet;
	}

	// clicks and waits until the new game's guy stands on the ground
	Play start() throws Exception
	{
		click();
		waitFor( "the game to start", () -> state() == PLAY && game.guy != null && game.guy.getState() == 1
				&& !(Boolean) get( game, "bFirstTime" ) );
		EventQueue.invokeAndWait( () -> {} ); // the first paint lays the ground out
		return this;
	}

	// on the event thread, so that a paint under way ends before the images are released
	void close() throws Exception
	{
		EventQueue.invokeAndWait( () -> {
			game.stop();
			game.destroy();
		} );
		viewer.frame.dispose();
	}

	void click() throws Exception
	{
		send( new MouseEvent( game, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 100, 100, 1, false ) );
	}

	void press( int key ) throws Exception
	{
		send( new KeyEvent( game, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED ) );
	}

	void release( int key ) throws Exception
	{
		send( new KeyEvent( game, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED ) );
	}

	void send( AWTEvent e ) throws Exception
	{
		EventQueue.invokeAndWait( () -> game.dispatchEvent( e ) );
	}

	int state()
	{
		return (Integer) get( game, "currentState" );
	}

	int score()
	{
		return (Integer) get( game, "score" );
	}

	int lives()
	{
		return (Integer) get( game, "nbLives" );
	}

	MountManager mm()
	{
		return (MountManager) get( game, "mm" );
	}

	ImageManager im()
	{
		return (ImageManager) get( game, "im" );
	}

	EnnemyManager enemies()
	{
		return (EnnemyManager) get( game, "ennemy" );
	}

	// what the screen shows at x, y of the applet
	Color pixel( int x, int y ) throws Exception
	{
		Point p = game.getLocationOnScreen();
		return new Robot().getPixelColor( p.x + x, p.y + y );
	}

	void waitForPixel( int x, int y, Color c ) throws Exception
	{
		waitFor( c + " at " + x + "," + y, () -> {
			try
			{
				return c.equals( pixel( x, y ) );
			}
			catch ( Exception e )
			{
				return false;
			}
		} );
	}

	static void waitFor( String what, BooleanSupplier done ) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 15000;
		while ( !done.getAsBoolean() )
		{
			if ( System.currentTimeMillis() > end )
				fail( "timed out waiting for " + what );
			Thread.sleep( 10 );
		}
	}

	static Object get( Object o, String name )
	{
		try
		{
			return field( o.getClass(), name ).get( o );
		}
		catch ( IllegalAccessException e )
		{
			throw new AssertionError( e );
		}
	}

	static void set( Object o, String name, Object value ) throws Exception
	{
		field( o.getClass(), name ).set( o, value );
	}

	static Field field( Class<?> c, String name )
	{
		for ( ; c != null; c = c.getSuperclass() )
		{
			try
			{
				Field f = c.getDeclaredField( name );
				f.setAccessible( true );
				return f;
			}
			catch ( NoSuchFieldException e )
			{
			}
		}
		throw new AssertionError( "no field " + name );
	}
}
