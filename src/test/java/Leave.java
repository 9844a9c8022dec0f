import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

/**
 * Run by JobsTest in a JVM of its own: starts the game as the README does, starts a game, closes the
 * window and, as the program exits, prints whether the loop was stopped and the images released.
 */
public class Leave
{
	public static void main( String[] args ) throws Exception
	{
		AppletViewer.main( args );
		Frame frame = Frame.getFrames()[0];
		MainManager game = (MainManager) frame.getComponent( 0 );
		EventQueue.invokeAndWait( () -> game.dispatchEvent( new MouseEvent( game, MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), 0, 100, 100, 1, false ) ) );
		Play.waitFor( "the game loop", () -> game.animation != null && game.animation.isAlive() );
		Runtime.getRuntime().addShutdownHook( new Thread( () -> System.out.println( "loop "
				+ (game.animation == null ? "stopped" : "running") + ", images "
				+ (Play.get( game, "logo" ) == null ? "released" : "kept") ) ) );
		EventQueue.invokeLater( () -> frame.dispatchEvent( new WindowEvent( frame, WindowEvent.WINDOW_CLOSING ) ) );
	}
}
