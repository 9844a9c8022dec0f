import java.awt.Image;
import java.awt.Rectangle;

/**
 * Holds one sprite per direction. Position, velocity and the change flag go to all four, while
 * painting, erasing and sizing use only the current direction.
 */
class FourDirectionMultipleBitmapSprite
{ // show direction sprites
	MultipleBitmapSprite leftImages;
	MultipleBitmapSprite rightImages;
	MultipleBitmapSprite upImages;
	MultipleBitmapSprite downImages;
	int direction;
	/**
	 * These values match the switch cases; a direction outside 0..3 makes the getters return -1,
	 * null or 12.
	 */
	static int UP = 0;
	static int LEFT = 1;
	static int DOWN = 2;
	static int RIGHT = 3;

	public FourDirectionMultipleBitmapSprite( int posX, int posY,
			Image[] leftImageSet, Image[] rightImageSet, Image[] upImageSet,
			Image[] downImageSet, int x, int y, PaintListener p, int d )
	{
		leftImages = new MultipleBitmapSprite( posX, posY, leftImageSet, x, y, p );
		leftImages.setFirstTime( false );
		rightImages = new MultipleBitmapSprite( posX, posY, rightImageSet, x, y, p );
		rightImages.setFirstTime( false );
		upImages = new MultipleBitmapSprite( posX, posY, upImageSet, x, y, p );
		upImages.setFirstTime( false );
		downImages = new MultipleBitmapSprite( posX, posY, downImageSet, x, y, p );
		downImages.setFirstTime( false );
		direction = d;
	}

	public FourDirectionMultipleBitmapSprite( Image[] leftImageSet,
			Image[] rightImageSet, Image[] upImageSet, Image[] downImageSet,
			int x, int y, PaintListener p, int d )
	{
		this( 0, 0, leftImageSet, rightImageSet, upImageSet, downImageSet, x, y, p, d );
	}

	public void changeImageSet( Image[] l, Image[] r,
			Image[] u, Image[] d )
	{
		leftImages.changeImageSet( l );
		rightImages.changeImageSet( r );
		upImages.changeImageSet( u );
		downImages.changeImageSet( d );
		// Swapping sets restarts every direction at frame 0.
		leftImages.changeImage( 0 );
		rightImages.changeImage( 0 );
		upImages.changeImage( 0 );
		downImages.changeImage( 0 );
	}

	public void setImageIndex( int idx )
	{
		switch ( direction )
		{
		case 0: // up
			upImages.changeImage( idx );
			break;
		case 1: // left
			leftImages.changeImage( idx );
			break;
		case 2: // down
			downImages.changeImage( idx );
			break;
		case 3: // right
			rightImages.changeImage( idx );
			break;
		default:
			break;
		}
	}

	public void changeDirection( int vx, int vy )
	{
		int oldDir = direction;
		// Movement stops and the old direction's image is erased before the direction changes, so
		// callers must set velocity again afterwards.
		setVelocity( 0, 0 );
		erase();// adjust from old image set
		// With vx 0, vy -1 means UP and any other vy, even 0, means DOWN. With vx nonzero, 1 means
		// RIGHT and anything else means LEFT.
		if ( vx == 0 )
		{
			int oldHeight = getHeight();
			if ( vy == -1 )
				direction = 0; // UP;
			else
				direction = 2; // DOWN;
			if ( oldDir != direction )
			{
				// Keep the bottom edge in place when the new direction's height differs: y 100,
				// old height 30 and new height 40 give y 90.
				setPosY( (getPosY() + oldHeight) - getHeight() );
				setSize( getWidth(), getHeight() );
			}
		}
		else
		{
			int oldHeight = getHeight();
			if ( vx == 1 )
				direction = 3; // RIGHT;
			else
				direction = 1; // LEFT;
			if ( oldDir != direction )
			{
				setPosY( (getPosY() + oldHeight) - getHeight() );
				setSize( getWidth(), getHeight() );
			}
		}
	}

	/**
	 * Uses the same mapping as changeDirection, without changing any state.
	 */
	public int testDirection( int vx, int vy )
	{
		if ( vx == 0 )
		{
			if ( vy == -1 )
				return 0; // UP;
			else
				return 2; // DOWN;
		}
		else
		{
			if ( vx == 1 )
				return 3; // RIGHT;
			else
				return 1; // LEFT;
		}
	}

	/**
	 * Returns the direction.
	 * 
	 * @return int
	 */
	public int getDirection()
	{
		return direction;
	}

	/**
	 * Sets the direction.
	 * 
	 * @param direction The direction to set
	 */
	public void setDirection( int direction )
	{
		this.direction = direction;
	}

	public void setChange( boolean b )
	{
		upImages.setChange( b );
		leftImages.setChange( b );
		downImages.setChange( b );
		rightImages.setChange( b );
	}

	public int getPosX()
	{
		switch ( direction )
		{
		case 0: // up
			return upImages.getPosX();
		case 1: // left
			return leftImages.getPosX();
		case 2: // down
			return downImages.getPosX();
		case 3: // right
			return rightImages.getPosX();
		default:
			return -1;
		}
	}

	public int getPosY()
	{
		switch ( direction )
		{
		case 0: // up
			return upImages.getPosY();
		case 1: // left
			return leftImages.getPosY();
		case 2: // down
			return downImages.getPosY();
		case 3: // right
			return rightImages.getPosY();
		default:
			return -1;
		}
	}

	public Rectangle getBounds()
	{
		switch ( direction )
		{
		case 0: // up
			return upImages.getBounds();
		case 1: // left
			return leftImages.getBounds();
		case 2: // down
			return downImages.getBounds();
		case 3: // right
			return rightImages.getBounds();
		default:
			return null;
		}
	}

	/**
	 * Velocity goes to all four sets, so the getters agree whichever direction is current.
	 */
	public void setVelocity( int vx, int vy )
	{
		upImages.setVelocity( vx, vy );
		leftImages.setVelocity( vx, vy );
		downImages.setVelocity( vx, vy );
		rightImages.setVelocity( vx, vy );
	}

	/**
	 * Moving all four keeps a later direction switch at the same spot.
	 */
	public void setPosX( int pos )
	{
		upImages.setPosX( pos );
		leftImages.setPosX( pos );
		downImages.setPosX( pos );
		rightImages.setPosX( pos );
	}

	public void setPosY( int pos )
	{
		upImages.setPosY( pos );
		leftImages.setPosY( pos );
		downImages.setPosY( pos );
		rightImages.setPosY( pos );
	}

	public void setSize( int w, int h )
	{
		switch ( direction )
		{
		case 0:
			upImages.setSize( w, h );
			break;
		case 1:
			leftImages.setSize( w, h );
			break;
		case 2:
			downImages.setSize( w, h );
			break;
		case 3:
			rightImages.setSize( w, h );
			break;
		default:
			break;
		}
	}

	public int getImageArrayLength()
	{
		switch ( direction )
		{
		case 0: // up
			return upImages.getLength();
		case 1: // left
			return leftImages.getLength();
		case 2: // down
			return downImages.getLength();
		case 3: // right
			return rightImages.getLength();
		default:
			return 12;
		}
	}

	public int getWidth()
	{
		switch ( direction )
		{
		case 0: // up
			return upImages.getWidth();
		case 1: // left
			return rightImages.getWidth(); // symetry along Y axis
		case 2: // down
			return downImages.getWidth();
		case 3: // right
			return rightImages.getWidth();
		default:
			return -1;
		}
	}

	public int getHeight()
	{
		switch ( direction )
		{
		case 0: // up
			return upImages.getHeight();
		case 1: // left
			// Height and both velocities for LEFT are read from the right set as well.
			return rightImages.getHeight();
		case 2: // down
			return downImages.getHeight();
		case 3: // right
			return rightImages.getHeight();
		default:
			return -1;
		}
	}

	public int getVelocityX()
	{
		switch ( direction )
		{
		case 0: // up
			return upImages.getVelocityX();
		case 1: // left
			return rightImages.getVelocityX();
		case 2: // down
			return downImages.getVelocityX();
		case 3: // right
			return rightImages.getVelocityX();
		default:
			return -1;
		}
	}

	public int getVelocityY()
	{
		switch ( direction )
		{
		case 0: // up
			return upImages.getVelocityY();
		case 1: // left
			return rightImages.getVelocityY();
		case 2: // down
			return downImages.getVelocityY();
		case 3: // right
			return rightImages.getVelocityY();
		default:
			return -1;
		}
	}

	public void erase()
	{
		switch ( direction )
		{
		case 0: // up
			upImages.erase();
		break;
		case 1: // left
			leftImages.erase();
		break;
		case 2: // down
			downImages.erase();
		break;
		case 3: // right
			rightImages.erase();
		break;
		default:
			break;
		}
	}

	public void paint()
	{
		switch ( direction )
		{
		case 0: // up
			upImages.paint();
		break;
		case 1: // left
			leftImages.paint();
		break;
		case 2: // down
			downImages.paint();
		break;
		case 3: // right
			rightImages.paint();
		break;
		default:
			break;
		}
	}
}/// :~
