/*
 * A walking ground enemy that leaves through state 2 once its lifetime is over or a hole lies
 * under its bottom centre. Until then it moves, and every reflexes milliseconds it turns toward
 * the player's x, wrapping its x around the range 0 to maxX.
 */
import java.applet.AudioClip;
import java.awt.Image;

public class Carrot extends EnemySprite
{
	protected int lastKnownEdX;
	protected int lastKnownEdY;
	protected int maxVx = 1;
	protected int maxVy = 1;
	protected RandomNumber random;
	protected EnnemyManager ennemyMgr;
	protected long reflexes = 1500;
	protected long refTimer;
	int maxX;

	public
	Carrot( int posX, int posY, Image[] walkIm, Image[] inoutIm, Image[] dieIm, int vx, int vy, PaintListener pl, int ttl,
			EnnemyManager eMgr, RandomNumber r, int mx, AudioClip vegIOSnd, AudioClip vegDieSound)
	{
		super(posX, posY, walkIm, inoutIm, dieIm, vx, vy, ttl, eMgr, pl, vegIOSnd, vegDieSound);
		ennemyMgr = eMgr;
		random = r;
		refTimer = 0;
		type = 2;
		// Speed is a sixth of the given vx plus one, so vx 12 gives 3 and vx 0 still gives 1.
		maxVx = vx / 6 + 1;
		maxX = mx;
	}

	public void active()
	{
		if ( (System.currentTimeMillis() - liveTimer) < timeToLive )
		{
			if ( checkElementsCollision() )
			{
				// we've been hit
				state = 2;
				inoutIdx = 0;
			}
			else
			{
				// move as usual
				updatePosition();
				paint();
				// appear sets refTimer to 0, so the first active call after appearing turns toward
				// the player at once.
				if ( (System.currentTimeMillis() - refTimer) > reflexes )
				{
					updateDirection();
					refTimer = System.currentTimeMillis();
				}
			}
		}
		else
		{
			// it lived long enough;
			state = 2;
			inoutIdx = 0;
		}
	}

	private void updateDirection()
	{
		lastKnownEdX = guy.getPosX();
		lastKnownEdY = guy.getPosY();
		// When the player's x equals ours, vx keeps its last value.
		if ( lastKnownEdX < bounds.x )
			vx = -maxVx;// current evil is towards left of us
		else if ( lastKnownEdX > bounds.x )
			vx = maxVx; // evil is towards right
		int nP = getPosX() + getVelocityX();
		// The position wraps past either edge: with maxX 640, x 639 and vx 3 give 642, which
		// becomes 0.
		if ( nP < 0 )
			nP = maxX;
		if ( nP > maxX )
			nP = 0;
		setPosX(nP);
	}

	private void setDirectionAway()
	{
		lastKnownEdX = guy.getPosX();
		lastKnownEdY = guy.getPosY();
		if ( lastKnownEdX < bounds.x )
			vx = maxVx;// current evil is towards left of us
		else if ( lastKnownEdX > bounds.x )
			vx = -maxVx; // evil is towards right
	}

	public void appear()
	{
		super.appear();
		refTimer = 0;
	}
}/// :~
