import java.applet.AudioClip;
import java.awt.Image;

// Basic enemy running around with a random horizontal velocity
public class Turnup extends EnemySprite {
	protected int lastKnownEdX;
	protected int maxVx = 1;
	protected RandomNumber random;
	protected EnnemyManager ennemyMgr;
	protected long reflexes = 1500L; // we move in the current direction during this time before changing it
	protected long refTimer;
	int maxX; // max position
	
	public Turnup (	int x, int y, Image[] images, Image[] inoutImg, Image[] explImg,
							int inVx, int inVy, PaintListener pL, int ttl, EnnemyManager em, RandomNumber rn, int mx, AudioClip vegIOSnd, AudioClip vegDieSound) {
		super (x,y,images,inoutImg,explImg,inVx, inVy, ttl, em,pL,vegIOSnd,vegDieSound);
		ennemyMgr = em;
		random = rn;
		refTimer = 0;
		// inVx is the largest horizontal speed in either direction.
		maxVx = inVx;
		type = 1;
		maxX = mx;
	}
	// main manager of the enemy
   public void active() {
	 // The enemy acts only while its time since liveTimer is under timeToLive; after that it turns
	 // to dying.
	 if ((System.currentTimeMillis()-liveTimer)<timeToLive) {
      // try to change direction ?
      if ((System.currentTimeMillis()-refTimer)>reflexes)
      {
        updateDirection();
        refTimer = System.currentTimeMillis();
      }

	  // check collision with elements
  	  if (checkElementsCollision() ) {
  	  	// die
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
     lastKnownEdX = guy.getPosX(); // update known pos
     // The vertical velocity is kept across the reset and restored below.
     int oldvy = this.getVelocityY();

     // change direction
     setVelocity(0,0);// reset vy and vx
     erase();
     if (lastKnownEdX < bounds.x)    {
        vx= -maxVx;
    } else if (lastKnownEdX > bounds.x)  {
   	vx=maxVx;
    }

     // The final vx is random in -maxVx..maxVx; with maxVx 1 that is -1, 0 or 1.
     vx = random.getRandomBetween(-maxVx,maxVx); // change vx
     // restore vy
     setVelocityY(oldvy);

     // This extra step makes a direction change move the enemy twice in that active() call.
     updatePosition();

  }

   /////////////////////////////////////////////
   //                                           //
   //             UPDATE POSITION               //
   //                                          //
   /////////////////////////////////////////////
  public void updatePosition()
  {
	  int nx = getPosX()+getVelocityX();
	  // The enemy wraps across the level: below 0 goes to maxX, past maxX goes to 0.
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
	// A refTimer of 0 forces a direction change on the first active() call.
	refTimer=0;
  }


}// end class
