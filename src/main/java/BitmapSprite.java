/*
 * Shows one image as a sprite and hands all drawing to a PaintListener. The first paint also sends
 * a notify request, once, and paint, erase and destroy send their requests only while the sprite
 * is visible.
 */
import java.awt.Image;

public class BitmapSprite extends Sprite
{
	Image image;
	PaintListener pl;
	boolean bFirstTime;

	public BitmapSprite( int x, int y, Image sh, PaintListener p )
	{
		super( );
		super.setPosition( x, y );
		// The size is read with no image observer, so an image that AWT has not finished loading
		// reports -1 here.
		super.setWidth( sh.getWidth( null ) );
		super.setHeight( sh.getHeight( null ) );
		image = sh;
		pl = p;
		bFirstTime = true;
		restore();
	}

	public void update( )
	{

	}

	public void paint( )
	{
		if ( bFirstTime )
		{
			pl.sendNotifyRequest( this );
			bFirstTime = false;
		}
		if ( isVisible() )
		{
			pl.sendPaintRequest( this );
		}
	}

	public void erase( )
	{
		if ( isVisible() )
		{
			pl.sendEraseRequest( this );
		}
	}

	public void destroy( )
	{
		if ( isVisible() )
		{
			pl.sendDestroyRequest( this );
		}
	}

	public void setSize( int w, int h )
	{
		super.setWidth( w );
		super.setHeight( h );
	}

	public void scrollPosition( int change )
	{
		// Only x moves: a change of -5 takes x from 100 to 95.
		setPosition( getPosX( ) + change, getPosY( ) );
	}

}
