/*
 * Holds four MultipleBitmapSprite objects, one per facing, that move together and show as one
 * sprite. Position, velocity and the change flag are written to all four so they stay aligned.
 * Getters, paint, erase, setSize and setImageIndex act only on the sprite chosen by direction.
 * changeDirection erases with the old facing, then shifts y so the bottom edge stays put when the
 * heights differ. Width, height and velocity for the left facing are read from the right-facing
 * set.
 */
import java.awt.Image;
import java.awt.Rectangle;

class FourDirectionMultipleBitmapSprite
{ // show direction sprites
	MultipleBitmapSprite leftImages;
	MultipleBitmapSprite rightImages;
	MultipleBitmapSprite upImages;
	MultipleBitmapSprite downImages;
	int direction;
	/**
	 * These are the direction codes; any other value makes the getters fall back to -1, null or
	 * 12.
	 */
	static final int UP = 0;
	static final int LEFT = 1;
	static final int DOWN = 2;
	static final int RIGHT = 3;

	public FourDirectionMultipleBitmapSprite( int posX, int posY,
			Image[] leftImageSet, Image[] rightImageSet, Image[] upImageSet,
			Image[] downImageSet, int vx, int vy, PaintListener p, int d )
	{
		// All four start at the same position and velocity and share one PaintListener.
		leftImages = new MultipleBitmapSprite( posX, posY, leftImageSet, vx, vy, p );
		leftImages.setFirstTime( false );
		rightImages = new MultipleBitmapSprite( posX, posY, rightImageSet, vx, vy, p );
		rightImages.setFirstTime( false );
		upImages = new MultipleBitmapSprite( posX, posY, upImageSet, vx, vy, p );
		upImages.setFirstTime( false );
		downImages = new MultipleBitmapSprite( posX, posY, downImageSet, vx, vy, p );
		downImages.setFirstTime( false );
		direction = d;
	}

	public FourDirectionMultipleBitmapSprite( Image[] leftImageSet,
			Image[] rightImageSet, Image[] upImageSet, Image[] downImageSet,
			int vx, int vy, PaintListener p, int d )
	{
		this( 0, 0, leftImageSet, rightImageSet, upImageSet, downImageSet, vx, vy, p, d );
	}

	public void changeImageSet( Image[] l, Image[] r,
			Image[] u, Image[] d )
	{
		leftImages.changeImageSet( l );
		rightImages.changeImageSet( r );
		upImages.changeImageSet( u );
		downImages.changeImageSet( d );
		// Each set goes back to frame 0 after its images are replaced, so none keeps an index
		// picked for the old arrays.
		leftImages.changeImage( 0 );
		rightImages.changeImage( 0 );
		upImages.changeImage( 0 );
		downImages.changeImage( 0 );
	}

	public void setImageIndex( int idx )
	{
		// Only the facing being shown moves to the new frame; the others keep theirs.
		switch ( direction )
		{
		case UP:
			upImages.changeImage( idx );
			break;
		case LEFT:
			leftImages.changeImage( idx );
			break;
		case DOWN:
			downImages.changeImage( idx );
			break;
		case RIGHT:
			rightImages.changeImage( idx );
			break;
		default:
			break;
		}
	}

	public void changeDirection( int vx, int vy )
	{
		int oldDir = direction;
		// Velocity is zeroed on all four and not restored here, so the caller must set it again
		// after turning.
		setVelocity( 0, 0 );
		// Erase runs before direction changes, so it clears the image of the facing that was drawn
		// last.
		erase();// adjust from old image set
		// vx 0 means vertical: vy -1 is up and any other vy is down. Otherwise vx 1 is right and
		// any other vx is left.
		if ( vx == 0 )
		{
			int oldHeight = getHeight();
			if ( vy == -1 )
				direction = UP;
			else
				direction = DOWN;
			if ( oldDir != direction )
			{
				// This keeps the bottom edge in place: y 200 with an old height of 40 and a new
				// height of 30 becomes 210.
				setPosY( (getPosY() + oldHeight) - getHeight() );
				// setSize goes to the new facing's sprite with the getters' width and height,
				// which for left come from the right set.
				setSize( getWidth(), getHeight() );
			}
		}
		else
		{
			int oldHeight = getHeight();
			if ( vx == 1 )
				direction = RIGHT;
			else
				direction = LEFT;
			if ( oldDir != direction )
			{
				setPosY( (getPosY() + oldHeight) - getHeight() );
				setSize( getWidth(), getHeight() );
			}
		}
	}

	/**
	 * Uses the same mapping as changeDirection, but only returns the code and changes no state.
	 */
	public int testDirection( int vx, int vy )
	{
		if ( vx == 0 )
		{
			if ( vy == -1 )
				return UP;
			else
				return DOWN;
		}
		else
		{
			if ( vx == 1 )
				return RIGHT;
			else
				return LEFT;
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
		// Unlike changeDirection, this neither erases nor adjusts y or size.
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
		case UP:
			return upImages.getPosX();
		case LEFT:
			return leftImages.getPosX();
		case DOWN:
			return downImages.getPosX();
		case RIGHT:
			return rightImages.getPosX();
		default:
			return -1;
		}
	}

	public int getPosY()
	{
		switch ( direction )
		{
		case UP:
			return upImages.getPosY();
		case LEFT:
			return leftImages.getPosY();
		case DOWN:
			return downImages.getPosY();
		case RIGHT:
			return rightImages.getPosY();
		default:
			return -1;
		}
	}

	public Rectangle getBounds()
	{
		switch ( direction )
		{
		case UP:
			return upImages.getBounds();
		case LEFT:
			return leftImages.getBounds();
		case DOWN:
			return downImages.getBounds();
		case RIGHT:
			return rightImages.getBounds();
		default:
			return null;
		}
	}

	public void setVelocity( int vx, int vy )
	{
		upImages.setVelocity( vx, vy );
		leftImages.setVelocity( vx, vy );
		downImages.setVelocity( vx, vy );
		rightImages.setVelocity( vx, vy );
	}

	public void setPosX( int pos )
	{
		// Every facing gets the same x, so a turn never jumps sideways.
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
		case UP:
			upImages.setSize( w, h );
			break;
		case LEFT:
			leftImages.setSize( w, h );
			break;
		case DOWN:
			downImages.setSize( w, h );
			break;
		case RIGHT:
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
		case UP:
			return upImages.getLength();
		case LEFT:
			return leftImages.getLength();
		case DOWN:
			return downImages.getLength();
		case RIGHT:
			return rightImages.getLength();
		default:
			// 12 is returned only when direction holds no known code.
			return 12;
		}
	}

	public int getWidth()
	{
		switch ( direction )
		{
		case UP:
			return upImages.getWidth();
		case LEFT:
			return rightImages.getWidth(); // symetry along Y axis
		case DOWN:
			return downImages.getWidth();
		case RIGHT:
			return rightImages.getWidth();
		default:
			return -1;
		}
	}

	public int getHeight()
	{
		switch ( direction )
		{
		case UP:
			return upImages.getHeight();
		case LEFT:
			// The left height also comes from the right set, as the width does.
			return rightImages.getHeight();
		case DOWN:
			return downImages.getHeight();
		case RIGHT:
			return rightImages.getHeight();
		default:
			return -1;
		}
	}

	public int getVelocityX()
	{
		switch ( direction )
		{
		case UP:
			return upImages.getVelocityX();
		case LEFT:
			// The left velocity is read from the right set as well.
			return rightImages.getVelocityX();
		case DOWN:
			return downImages.getVelocityX();
		case RIGHT:
			return rightImages.getVelocityX();
		default:
			return -1;
		}
	}

	public int getVelocityY()
	{
		switch ( direction )
		{
		case UP:
			return upImages.getVelocityY();
		case LEFT:
			return rightImages.getVelocityY();
		case DOWN:
			return downImages.getVelocityY();
		case RIGHT:
			return rightImages.getVelocityY();
		default:
			return -1;
		}
	}

	public void erase()
	{
		// Only the current facing is erased, matching paint, which draws only that facing.
		switch ( direction )
		{
		case UP:
			upImages.erase();
		break;
		case LEFT:
			leftImages.erase();
		break;
		case DOWN:
			downImages.erase();
		break;
		case RIGHT:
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
		case UP:
			upImages.paint();
		break;
		case LEFT:
			leftImages.paint();
		break;
		case DOWN:
			downImages.paint();
		break;
		case RIGHT:
			rightImages.paint();
		break;
		default:
			break;
		}
	}
}/// :~
