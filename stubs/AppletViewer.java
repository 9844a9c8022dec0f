/*
 * Stand-in for a browser's applet plug-in, the host the game's page was written for. It reads the
 * page's applet tag (code, width, height) and its params, shows the applet in a window with a status
 * line under it and runs init then start; closing the window runs stop then destroy, and exits.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletViewer implements AppletStub, AppletContext
{
	URL page;
	Map<String, String> params = new HashMap<String, String>();
	Applet applet;
	Frame frame;
	Label status = new Label();
	int width, height;
	boolean bActive;

	public static void main( String[] args ) throws Exception
	{
		new AppletViewer( new File( args[0] ).toURI().toURL() ).open();
	}

	// reads the applet tag and its params, and creates the applet that code names
	public AppletViewer( URL page ) throws Exception
	{
		this.page = page;
		String html;
		try ( InputStream in = page.openStream() )
		{
			html = new String( in.readAllBytes(), "UTF-8" );
		}
		Matcher tag = Pattern.compile( "<applet\\b([^>]*)>", Pattern.CASE_INSENSITIVE ).matcher( html );
		if ( !tag.find() )
			throw new IllegalArgumentException( "no applet tag in " + page );
		String code = attribute( tag.group( 1 ), "code" ).replaceFirst( "\\.class$", "" );
		width = Integer.parseInt( attribute( tag.group( 1 ), "width" ) );
		height = Integer.parseInt( attribute( tag.group( 1 ), "height" ) );
		Matcher param = Pattern.compile( "<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE ).matcher( html );
		while ( param.find() )
			params.put( attribute( param.group( 1 ), "name" ), attribute( param.group( 1 ), "value" ) );
		applet = (Applet) Class.forName( code ).getDeclaredConstructor().newInstance();
		applet.setStub( this );
	}

	static String attribute( String attributes, String name )
	{
		Matcher m = Pattern.compile( "\\b" + name + "\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE ).matcher( attributes );
		return m.find() ? m.group( 1 ) : null;
	}

	// shows the applet, runs init and start, and gives it the keyboard
	public void open()
	{
		frame = new Frame( applet.getClass().getName() );
		applet.setPreferredSize( new Dimension( width, height ) );
		frame.add( applet, BorderLayout.CENTER );
		frame.add( status, BorderLayout.SOUTH );
		frame.addWindowListener( new WindowAdapter()
		{
			public void windowClosing( WindowEvent e )
			{
				bActive = false;
				applet.stop();
				applet.destroy();
				System.exit( 0 );
			}
		} );
		frame.pack();
		frame.setVisible( true );
		applet.init();
		bActive = true;
		applet.start();
		applet.requestFocus();
	}

	// AppletStub
	public boolean isActive()
	{
		return bActive;
	}

	public URL getDocumentBase()
	{
		return page;
	}

	public URL getCodeBase()
	{
		try
		{
			return new URL( page, "." );
		}
		catch ( Exception e )
		{
			return page;
		}
	}

	public String getParameter( String name )
	{
		return params.get( name );
	}

	public AppletContext getAppletContext()
	{
		return this;
	}

	public void appletResize( int width, int height )
	{
	}

	// AppletContext
	public AudioClip getAudioClip( URL url )
	{
		return Applet.newAudioClip( url );
	}

	public Image getImage( URL url )
	{
		return Toolkit.getDefaultToolkit().getImage( url );
	}

	public Applet getApplet( String name )
	{
		return null;
	}

	public Enumeration<Applet> getApplets()
	{
		return Collections.enumeration( Collections.singletonList( applet ) );
	}

	// there is no browser to show another document in
	public void showDocument( URL url )
	{
	}

	public void showDocument( URL url, String target )
	{
	}

	public void showStatus( String text )
	{
		status.setText( text );
	}

	// streams are not kept
	public void setStream( String key, InputStream stream )
	{
	}

	public InputStream getStream( String key )
	{
		return null;
	}

	public Iterator<String> getStreamKeys()
	{
		return Collections.emptyIterator();
	}
}
