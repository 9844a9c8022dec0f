import java.applet.AudioClip;
import java.awt.Image;

public class EnemySprite extends MultipleBitmapSprite
{
	protected Image[] inoutImage; // pour l'entree ou sortie du sol
	protected int inoutIdx; // index dans le tableau in out
	protected int inoutLen; // longeur
	protected Image[] dieImage;
	// pour la course du sprite
	protected int dieIdx; // index dans le tableau die
	protected Image[] spriteImage;
	protected Guy guy;
	protected EnnemyManager ennemyMgr;
	protected long timeToLive;
	protected long liveTimer;
	protected int state;
	protected int startVx;
	protected int startVy;
	AudioClip vegIOSnd;
	AudioClip vegDieSound;
	public int type;

	public EnemySprite( int posX, int posY, Image[] walkIm, Image[] inoutIm, Image[] dieIm, int vx, int vy, long ttl,
			EnnemyManager eMgr, PaintListener pl, AudioClip vegIOSnd, AudioClip vegDieSound )
	{
		super(posX, posY, walkIm, vx, vy, pl);
		inoutImage = inoutIm;
		inoutIdx = 0;
		if ( inoutImage != null )
			inoutLen = inoutImage.length;
		dieImage = dieIm;
		timeToLive = ttl;
		dieIdx = 0;
		spriteImage = walkIm;
		state = 0;
		ennemyMgr = eMgr;
		startVx = vx;
		startVy = vy;
		super.setChange( true );
		this.vegIOSnd = vegIOSnd;
		this.vegDieSound = vegDieSound;
	}

	public void updateEnnemy()
	{
		switch ( state )
		{
		case 0: // BIRTH
			birth();
			break;
		case 1: // ACTIVE
			active();
			break;
		case 2: // DISAPPEAR
			disappear();
			break;
		case 3: // DIE animation
			death();
			break;
		default:
			break;
		}
		// In state 1 painting is left to active(), which may move the sprite first.
		if ( state != 1 )
			paint();
		// After disappear() in state 2 the sprite is gone, so it stops hitting the player.
		if ( state != 2 )
			checkPlayerCollision();
	}

	public void birth()
	{
		erase();
		if ( inoutImage != null )
		{
			// do the in out algo
			if ( inoutIdx == 0 ) // burrowing in
			{
				// Keep the bottom edge fixed across image sets: y 250, old height 36 and new
				// height 20 give y 266.
				int oldHeight = super.getHeight();
				super.changeImageSet( inoutImage );
				super.setPosY( (getPosY() + oldHeight) - super.getHeight() );
				setChange( true );
				setVelocity( 0, 0 );
			}
			// One in/out frame per tick; after the last, the sprite turns active with its start
			// velocity and starts its lifetime clock.
			if ( inoutIdx < (inoutLen - 1) )
				inoutIdx++;
			else
			{
				state = 1;
				inoutIdx = 0;
				int oldHeight = super.getHeight();
				super.changeImageSet( spriteImage );
				super.setPosY( (getPosY() + oldHeight) - super.getHeight() );
				setChange( true );
				setVelocity( startVx, startVy );
				liveTimer = System.currentTimeMillis();
			}
		}
		else
		{ // skip in out algo and go straight to status one
			// Without in/out frames the sprite stands on guy.groundY, so a player must be
			// registered first.
			state = 1;
			inoutIdx = 0;
			super.changeImageSet( spriteImage );
			super.setPosY( guy.groundY - super.getHeight() );
			setChange( true );
			setVelocity( startVx, startVy );
			liveTimer = System.currentTimeMillis();
		}
	}

	public void active()
	{}

	public void death()
	{
		setVelocity( 0, 0 );
		erase();
		// With a single die frame the sprite is removed on the same tick it starts dying.
		int len = dieImage.length;
		// dieIdx 0 marks the first dying tick: swap to the die frames, play the sound once and
		// enter state 3.
		if ( dieIdx == 0 )
		{
			int oldHeight = super.getHeight();
			super.changeImageSet( dieImage );
			super.setPosY( (getPosY() + oldHeight) - super.getHeight() );
			setChange( true );
			setVelocity( 0, 0 );
			vegDieSound.play();
			state = 3; // dying
		}
		if ( dieIdx < (len - 1) )
		{
			dieIdx++;
		}
		else
		{
			// After the last die frame the player resumes and the manager drops this enemy.
			dieIdx = 0;
			erase();
			destroy();
			setVisible( false );
			guy.setResume( true );
			ennemyMgr.removeEnnemy( this );
		}
	}

	public void checkPlayerCollision()
	{
		if ( guy != null )
		{
			if ( bounds.intersects( guy.getBounds() ) )
			{
				if ( guy.isSuper() )
				{
					// While dying, touching a super player just repaints the player.
					if ( state != 3 )
					{
						// init the die image now
						dieIdx = 0;
						death();
						guy.waitALittle();
					}
					else
						guy.paint();// for the blinking super effect
				}
				else
				{
					guy.die( false );
					disappear();
				}
			}
		}
	}

	/*
	 * check if there is a hole immediately below us also applies to the part
	 * we're underneath, like for example, when there is a hole, the ennemies
	 * should fall in it
	 */
	public boolean checkElementsCollision()
	{
		if ( (guy != null) && (guy.getMountManager() != null) )
		{
			// The hole is probed at the bottom centre of the bounds.
			if ( guy.getMountManager().isHole( bounds.x + (bounds.width / 2), (bounds.y + bounds.height) ) )
			{
				return true;
			}
			else
				return false;

		}
		else
			return false;
	}

	public void appear()
	{
		// move left or right, set the status flag to active
		setVelocity( startVx, startVy );
		state = 0;
	}

	public void disappear()
	{
		vegIOSnd.play();
		setVelocity( 0, 0 );
		erase();
		destroy();
		setVisible( false );
		guy.paintNeighbourGround( bounds.x );
		inoutIdx = 0;
		ennemyMgr.removeEnnemy( this );
	}

	public void killEnnemy()
	{
		setVelocity( 0, 0 );
		erase();
		destroy();
		setVisible( false );
		guy.paintNeighbourGround( bounds.x );
	}

	public void releaseAll()
	{
	}

	public void registerPlayer( Guy p )
	{
		guy = p;
	}

	public int getType()
	{
		return type;
	}

	public int getState()
	{
		return state;
	}
}/// :~
