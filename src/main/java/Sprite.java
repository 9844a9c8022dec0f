/*
 * Keeps one mutable Rectangle that all the position and size accessors read or write directly, and
 * a visibility flag that setVisible, restore and suspend each set. Subclasses supply update and
 * paint.
 */
import java.awt.Rectangle;

/**
 * Base of every sprite: its bounds, in level coordinates, and whether it is shown.
 */
public abstract class Sprite
{
	Rectangle bounds;
	boolean bVisible;

	public Sprite( )
	{
		bounds = new Rectangle( );
		// A new sprite stays hidden until setVisible or restore shows it.
		bVisible = false;
	}

	public void setPosition( int x, int y )
	{
		bounds.x = x;
		bounds.y = y;
	}

	public void setPosX( int x )
	{
		bounds.x = x;
	}

	public void setPosY( int y )
	{
		bounds.y = y;
	}

	public int getPosX( )
	{
		return bounds.x;
	}

	public int getPosY( )
	{
		return bounds.y;
	}

	public void setWidth( int w )
	{
		bounds.width = w;
	}

	public void setHeight( int h )
	{
		bounds.height = h;
	}

	public int getWidth( )
	{
		return bounds.width;
	}

	public int getHeight( )
	{
		return bounds.height;
	}

	/**
	 * Returns the live rectangle, not a copy, so a caller that changes it moves or resizes the
	 * sprite.
	 */
	public Rectangle getBounds( )
	{
		return bounds;
	}

	public boolean isVisible( )
	{
		return bVisible;
	}

	public void setVisible( boolean b )
	{
		bVisible = b;
	}

	// shown again
	public void restore( )
	{
		bVisible = true;
	}

	// hidden
	public void suspend( )
	{
		bVisible = false;
	}

	public abstract void update( );

	public abstract void paint( );
}/// :~
