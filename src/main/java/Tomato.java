import java.applet.AudioClip;
import java.awt.Image;

// Basic enemy jumping around and following the guy when he is in sight
public class Tomato extends EnemySprite {
	protected int lastKnownEdX;
	protected RandomNumber random;
	protected EnnemyManager ennemyMgr;
	protected long reflexes = 1500L; // we move in the current direction during this time before changing it
	protected long refTimer;
	protected int visibleRange = 150; // distance within which the guy is seen
	protected int startVx,startVy;
	private int idxJump;
	int maxX; // max position
	

	public Tomato (	int x, int y, Image[] images, Image[] inoutImg, Image[] explImg,
							int initVx, int initVy, PaintListener paintListener, int ttl, EnnemyManager em,
							RandomNumber rn, int mx, AudioClip vegIOSnd, AudioClip vegDieSound) {
		// The parent gets -initVy, and startVy keeps that negated value.
		super (x,y,images,null,explImg, initVx, -initVy, ttl, em,paintListener,vegIOSnd,vegDieSound);
		startVx = initVx;
		startVy = -initVy;
		ennemyMgr = em;
		random = rn;
		idxJump = 0;
		vx = initVx;
		vy = initVy;
		refTimer = 0;
		type = 0;
		maxX = mx;
	}
	// main manager of the enemy
   public void active() {
	 // The enemy acts only while its time since liveTimer is under timeToLive; after that it turns
	 // to dying.
	 if ((System.currentTimeMillis()-liveTimer)<timeToLive) {

	  // flip the vertical velocity every few steps to jump
	  if (idxJump < 5) {
	  	idxJump++;
	  }
	  else {
	  	idxJump = 1;
	  	setVelocityY(-this.getVelocityY());
	  }

      // try to change direction ?
      if ((System.currentTimeMillis()-refTimer)>reflexes)
      {
        updateDirection();
        refTimer = System.currentTimeMillis();
      }

	  // check collision with elements
  	  if (checkElementsCollision() ) {
		  state = 2; // is dying
		  inoutIdx = 0; // reset the step index
		  // Returning here skips the move and paint for a dying enemy.
		  return;
	  }

	  // update position
	  updatePosition();
	  paint();
	 }
	 else {
		 state = 2; // is dying
		 inoutIdx = 0; // reset the step index
	 }
  }


   ///////////////////////////////////////////////
   //                                           //
   //             UPDATE DIRECTION              //
   //                                          //
   /////////////////////////////////////////////
  private void updateDirection()    {
     // do we still know the position i want to catch up ?
     if (Math.abs(bounds.x+bounds.width/2-guy.getPosX())>visibleRange) {
     	// -1 means the guy is out of sight, measured from the centre of the bounds.
     	lastKnownEdX = -1;
     }
     else {
     	lastKnownEdX = guy.getPosX();
     }

     // The vertical velocity is kept across the reset so the jump phase goes on.
     int oldvy = this.getVelocityY();


     // change direction
     setVelocity(0,0);// reset vx and vy
     // Erased while still at the current position, before the new velocity moves it.
     erase();
     // ok i see him ?
     if (lastKnownEdX != -1) {
	     // If the guy is at exactly bounds.x, vx stays 0.
	     if (lastKnownEdX < bounds.x)    {
	       setVelocityX(-startVx);
	  } else if (lastKnownEdX > bounds.x)  {
	  	setVelocityX(startVx);
	  }
     }
     else {
     	 // Out of sight, vx is random in -startVx..startVx, and may be 0.
     	 setVelocityX( random.getRandomBetween(-startVx, startVx));
     }
     setVelocityY(oldvy);

  }

   /////////////////////////////////////////////
   //                                           //
   //             UPDATE POSITION               //
   //                                          //
   /////////////////////////////////////////////
  public void updatePosition()
  {
	  int nx = getPosX()+getVelocityX();
	  // The enemy wraps across the level: below 0 goes to maxX, past maxX goes to 0; y has no
	  // bound here.
	  if ((nx)<0) {
		  nx = maxX;
	  }
	  if (nx >maxX) {
		  nx = 0;
	  }
	  setPosX( nx );

	  int ny = getPosY()+getVelocityY();
	  setPosY(ny);
  }

  ///////////////////////////////////////////////
  //                                           //
  //             MANAGE APPEAR                 //
  //                                          //
  /////////////////////////////////////////////
  public void appear()
  {
	super.appear();
	// A refTimer of 0 makes the first active() call after appearing pick a direction at once.
	refTimer=0;
  }


}// end class
