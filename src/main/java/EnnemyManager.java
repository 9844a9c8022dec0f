/*
 * Spawns and tracks vegetable enemies. start arms a random timer. Each updateAllEnnemies first
 * calls update, which may add one enemy through addEnnemy once the timer runs out, then steps
 * every enemy's state machine. At most one tomato, one turnup and one carrot live at once, tracked
 * by flags that addEnnemy sets and that removeEnnemy or stop clear. stop drops the vector, so
 * start must run again before any enemy can be added.
 */
import java.applet.AudioClip;
import java.awt.Image;
import java.util.Enumeration;
import java.util.Vector;

public class EnnemyManager
{
	protected static RandomNumber random = new RandomNumber();
	/**
	 * These codes match the getType values read in removeEnnemy; a carrot sets its type to 2.
	 */
	private static final int TOMATO = 0;
	private static final int TURNUP = 1;
	private static final int CARROT = 2;
	/**
	 * This field is static, so the last manager built sets the wrap width for every enemy.
	 */
	static int MAX_X;
	protected Vector ennemies;
	protected Image[] tomatoWalkImage;
	protected Image[] tomatoDieImage;
	protected Image[] carrotWalkImage;
	protected Image[] carrotDieImage;
	protected Image[] carrotInOutImage;
	protected Image[] turnupWalkImage;
	protected Image[] turnupDieImage;
	protected Image[] turnupInOutImage;
	PaintListener pl;
	Guy guy;
	int carrotSpeedX, carrotSpeedY;
	int tomatoSpeedX, tomatoSpeedY;
	int turnupSpeedX, turnupSpeedY;
	int ennemyDist, ennemyTime;
	// stuff for duplicate ennemy checking
	boolean bCarrotActive, bTomatoActive, bTurnupActive;
	/**
	 * These hold the height of each first walk frame, used so that every new enemy's bottom edge
	 * rests at y 286.
	 */
	int carrotY, tomatoY, turnupY;

	// stuff for random ennemy entries
	long nextEnnemyTime, oldEnnemyTime;
	AudioClip vegIOSnd;
	AudioClip vegDieSound;

	public EnnemyManager( Image tomatoWalkImage[], Image tomatoDieImage[], Image carrotWalkImage[],
			Image carrotDieImage[], Image carrotInOutImage[], Image turnupWalkImage[], Image turnupDieImage[], Image turnupInOutImage[],
			PaintListener p, Guy player, int maxX, AudioClip vegIOSnd, AudioClip vegDieSound,
			int carrotSpeedX, int carrotSpeedY, int tomatoSpeedX, int tomatoSpeedY, int turnupSpeedX, int turnupSpeedY,
			int ennemyDist, int ennemyTime )
	{
		// Delegates the rest and then registers the player; the other constructor leaves guy null
		// until registerPlayer is called.
		this( tomatoWalkImage, tomatoDieImage, carrotWalkImage, carrotDieImage, carrotInOutImage, turnupWalkImage, turnupDieImage,
				turnupInOutImage, p, maxX, vegIOSnd, vegDieSound, carrotSpeedX, carrotSpeedY, tomatoSpeedX,
				tomatoSpeedY, turnupSpeedX, turnupSpeedY, ennemyDist, ennemyTime );
		guy = player;
	}

	public EnnemyManager( Image tomatoWalkImage[], Image tomatoDieImage[], Image carrotWalkImage[],
			Image carrotDieImage[], Image carrotInOutImage[], Image turnupWalkImage[], Image turnupDieImage[], Image turnupInOutImage[],
			PaintListener p, int maxX, AudioClip vegIOSnd, AudioClip vegDieSound,
			int carrotSpeedX, int carrotSpeedY, int tomatoSpeedX, int tomatoSpeedY, int turnupSpeedX, int turnupSpeedY,
			int ennemyDist, int ennemyTime )
	{

		this.tomatoWalkImage = tomatoWalkImage;
		this.tomatoDieImage = tomatoDieImage;
		this.carrotWalkImage = carrotWalkImage;
		this.carrotDieImage = carrotDieImage;
		this.carrotInOutImage = carrotInOutImage;
		this.turnupWalkImage = turnupWalkImage;
		this.turnupDieImage = turnupDieImage;
		this.turnupInOutImage = turnupInOutImage;
		pl = p;
		ennemies = new Vector( 0, 1 );
		MAX_X = maxX;
		tomatoY = tomatoWalkImage[0].getHeight( null );
		turnupY = turnupWalkImage[0].getHeight( null );
		carrotY = carrotWalkImage[0].getHeight( null );
		bCarrotActive = false;
		bTomatoActive = false;
		bTurnupActive = false;
		this.vegIOSnd = vegIOSnd;
		this.vegDieSound = vegDieSound;
		this.carrotSpeedX = carrotSpeedX;
		this.carrotSpeedY = carrotSpeedY;
		this.tomatoSpeedX = tomatoSpeedX;
		this.tomatoSpeedY = tomatoSpeedY;
		this.turnupSpeedX = turnupSpeedX;
		this.turnupSpeedY = turnupSpeedY;
		this.ennemyDist = ennemyDist;
		this.ennemyTime = ennemyTime;
	}

	public void start()
	{
		// A manager started again after stop gets a new, empty vector.
		if ( ennemies == null )
			ennemies = new Vector( 0, 1 );
		oldEnnemyTime = System.currentTimeMillis();
		// The delay to the next spawn attempt is drawn from ennemyTime to ennemyTime plus 3000
		// milliseconds.
		nextEnnemyTime = random.getRandomBetween( ennemyTime, ennemyTime + 3000 );
	}

	public void paintAll()
	{
		if ( ennemies == null || ennemies.size() == 0 )
			return;
		for ( Enumeration e = ennemies.elements(); e.hasMoreElements(); )
		{
			EnemySprite gb = (EnemySprite) e.nextElement();
			gb.paint();
		}
	}

	public void stop()
	{
		if ( ennemies == null || ennemies.size() == 0 )
			return;
		for ( Enumeration e = ennemies.elements(); e.hasMoreElements(); )
		{
			EnemySprite gb = (EnemySprite) e.nextElement();
			// killEnnemy erases and hides the enemy without calling removeEnnemy, so the vector is
			// not changed while it is being enumerated.
			gb.killEnnemy();
		}
		ennemies.removeAllElements();
		// The enemies go without removeEnnemy, so no type stays active.
		bCarrotActive = bTomatoActive = bTurnupActive = false;
		ennemies.trimToSize();
		// From here on, paintAll, the loop in updateAllEnnemies and removeEnnemy return early
		// until start makes a new vector.
		ennemies = null;
	}

	public void updateAllEnnemies()
	{
		// Spawning runs before the enumeration is created, so an enemy added now gets its first
		// updateEnnemy in this same call.
		update();
		if ( ennemies == null || ennemies.size() == 0 )
			return;
		for ( Enumeration e = ennemies.elements(); e.hasMoreElements(); )
		{
			((EnemySprite) e.nextElement()).updateEnnemy();
		}
	}

	public void update()
	{
		// random update algorithm
		if (System.currentTimeMillis() - oldEnnemyTime > nextEnnemyTime)
		{
			// Returning before the timer is reset means the spawn is retried on every call until a
			// player is registered.
			if ( guy == null )
			{
				return; // no player registered yet
			}
			int stateGuy = guy.getState();
			if ( stateGuy == 1 ||
					stateGuy == 5 ||
					stateGuy == 3 )
				addEnnemy(); // add an ennemy only in some player states
			// The timer restarts even when the player's state blocks a spawn, so a skipped attempt
			// waits a full new delay.
			oldEnnemyTime = System.currentTimeMillis();
			nextEnnemyTime = random.getRandomBetween( ennemyTime, ennemyTime + 3000 );
		}
	}

	private void addEnnemy()
	{
		int type = random.getRandomBetween( 0, 2 );
		// The requested distance is larger for lower type codes: ennemyDist plus 80 for a tomato,
		// plus 40 for a turnup and plus 0 for a carrot.
		int pos = guy.getAValidEnnemyPosition( ennemyDist + (2 - type) * 40 );
		// A result of -1 means the player found no valid spot, so nothing spawns this time.
		if ( pos == -1 )
			return;
		EnemySprite gb = null;
		// If the drawn type is already active, gb stays null and no enemy is added.
		if ( type == TOMATO && !bTomatoActive )
		{
			// The tomato gets no in-out images, so its birth skips burrowing and goes straight to
			// walking; each enemy lives a random 4000 to 12000 milliseconds.
			gb = new Tomato( pos, 286 - tomatoY, tomatoWalkImage,
					null,
					tomatoDieImage, tomatoSpeedX, tomatoSpeedY, pl,
					random.getRandomBetween( 4000, 12000 ),
					this, random, MAX_X, vegIOSnd, vegDieSound );
			if ( gb != null )
				bTomatoActive = true;
		}
		else if ( type == TURNUP && !bTurnupActive )
		{
			gb = new Turnup( pos, 286 - turnupY, turnupWalkImage,
					turnupInOutImage,
					turnupDieImage, turnupSpeedX, turnupSpeedY, pl,
					random.getRandomBetween( 4000, 12000 ),
					this, random, MAX_X, vegIOSnd, vegDieSound );
			if ( gb != null )
				bTurnupActive = true;
		}
		else if ( type == CARROT && !bCarrotActive )
		{
			gb = new Carrot( pos, 286 - carrotY,
					carrotWalkImage, carrotInOutImage, carrotDieImage, carrotSpeedX, carrotSpeedY, pl,
					random.getRandomBetween( 4000, 12000 ),
					this, random, MAX_X, vegIOSnd, vegDieSound );
			if ( gb != null )
				bCarrotActive = true;
		}
		if ( gb != null )
		{
			// The player is registered before appear and the first update, since birth without
			// in-out images reads guy's ground line.
			ennemies.addElement( gb );
			gb.registerPlayer( guy );
			vegIOSnd.play();
			gb.appear();
		}
	}

	public void removeEnnemy( EnemySprite bs )
	{
		if ( ennemies == null || ennemies.size() == 0 )
			return;
		// Clearing the type flag lets addEnnemy spawn that kind again.
		switch ( bs.getType() )
		{
		case TOMATO:
			bTomatoActive = false;
			break;
		case TURNUP:
			bTurnupActive = false;
			break;
		case CARROT:
			bCarrotActive = false;
			break;
		default:
			break;
		}
		// Even an enemy that is not in the vector clears its type flag above.
		ennemies.removeElement( bs );
		ennemies.trimToSize();
	}

	public void registerPlayer( Guy p )
	{
		guy = p;
	}
}/// :~
