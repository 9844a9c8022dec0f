/*
 * Drives a player sprite as a frame-by-frame state machine built on
 * FourDirectionMultipleBitmapSprite. moveGuy turns input into walking, bending or jumping, and
 * only while the guy is on the ground (state 1) or bent (state 2). update is called once per frame
 * and dispatches on state to birth, startJump, death, move or waitALittle, then paints. The guy
 * shares the state code, the frame counters idxBirth, idxDeath, idxJump and idxLoop, and the
 * groundY baseline. MountManager tests for holes and collisions and supplies the GroundGenerator
 * used for positions. PaintListener receives scroll requests, and GuyListener is told about kills,
 * super power and lives redraws. Every death ends in state 0, so the next update starts birth
 * again.
 */
import java.awt.Image;

public class Guy extends FourDirectionMultipleBitmapSprite
{
    int guySpeedX;
    int guySpeedY;
    MountManager mm;
    PaintListener pl;
    GuyListener gl;
    boolean bJump;
    int maxX;
    boolean bSuper; //indicates if the guy is or not superman
    Image[] normalImagesLeft;
    Image[] normalImagesRight;
    Image[] normalImagesUp; //used in case of direction UP(when jumping)
    Image[] normalImagesUpLeft; //used in case of direction UPLEFT(when jumping)
    Image[] normalImagesDown;
    Image[] superImagesLeft;
    Image[] superImagesRight;
    Image[] superImagesUp;
    Image[] superImagesUpLeft;
    Image[] superImagesDown;
    Image[] guyDie; //added for dying sprite
    Image[] guyBirth; //added for born mantling
    /**
     * States 1 and 2 have no per-frame handler in update, so the guy stays still until moveGuy
     * changes the state.
     */
    int state; //0-born 1-ground, 2-mantle, 3-jump, 4-dying, 5-walking, 6-waiting
    int oldState;
    public int groundY; //added for regeneration
    private int idxBirth;
    private int idxDeath;
    private int idxJump;
    private int idxLoop;
    private int jumpDir;

    private boolean bJumpUp;
    private boolean bFirstWait;
    private boolean bResume;
    private boolean bDieByHole;
    private boolean bShouldPaint;

    /**
     * Set by a walk in moveGuy (-1 left, 1 right). bend uses it to pick a frame, move uses it to
     * reset velocity, and getAValidEnnemyPosition uses it to pick a side.
     */
    private int whichDir; //which direction the guy waill go after landing

    public Guy(int contourX,
               int contourY,
               Image[] normalImagesLeft,
               Image[] normalImagesRight,
               Image[] normalImagesUp,
               Image[] normalImagesDown,
               PaintListener pl,
               int direction,
               int guySpeedX,
               int guySpeedY,
               MountManager mm,
               int maxX,
               GuyListener gl,
               Image[] superImagesLeft,
               Image[] superImagesRight,
               Image[] superImagesUp,
               Image[] superImagesDown,
               Image[] guyDie,
               Image[] guyBirth,
			   Image[] normalImagesUpLeft,
               Image[] superImagesUpLeft)
    {
        super(contourX,contourY,normalImagesLeft,normalImagesRight,normalImagesUp,normalImagesDown,guySpeedX,guySpeedY,pl,direction);
        // The contour point becomes the sprite's bottom-right corner, so the feet rest on
        // contourY, which is also stored as groundY.
        setPosX(contourX-getWidth());
        setPosY(contourY-getHeight());
        this.guySpeedX = guySpeedX;
        this.guySpeedY = guySpeedY;
        this.mm = mm;
        this.maxX = maxX;
        this.pl = pl;
        this.gl = gl;
        bSuper = false;
        bJump = false;
        bFirstWait = true;
        bResume = false;
        bDieByHole = false;
		bShouldPaint = true;

        groundY = contourY;
        this.superImagesLeft = superImagesLeft;
        this.superImagesRight = superImagesRight;
        this.superImagesUp = superImagesUp;
        this.superImagesUpLeft = superImagesUpLeft;
		this.superImagesDown = superImagesDown;
        this.normalImagesLeft = normalImagesLeft;
        this.normalImagesRight = normalImagesRight;
        this.normalImagesUp = normalImagesUp; //normal iamges
        this.normalImagesUpLeft = normalImagesUpLeft;
        this.normalImagesDown = normalImagesDown;
        state = 0;
        this.guyDie = guyDie;
        this.guyBirth = guyBirth;
        idxBirth = 0;
        idxLoop = 0;
    }
    /**
     * whichDir is -1 left, 1 right or 0 up; action is 0 walk, 1 bend or -1 release. Input is
     * ignored unless state is 1 or 2, and the method returns true on every path.
     */
    public boolean moveGuy(int whichDir, int action)
    {
        if(state == 1 || state == 2) //looking for normal state or bend state
        {
            int oldX = getPosX();
            int oldY = getPosY();
            int newX = oldX + whichDir*guySpeedX; //check if I am allowed to move
            if(newX<0) //otherwise will go out of the screen
                newX = 0;
            // A target past maxX is sent to 0, like a target below 0, so the guy never leaves the
            // 0..maxX range.
            if(newX>maxX)
                newX = 0;
            int velocityX = getVelocityX();
            if(action == 0 && state == 1) //walk
            {
                // A walk into a hole kills the guy at once (state 4) before any scroll or
                // direction change happens.
                if(mm.testHole(newX,oldY,getWidth(),getHeight(),guySpeedX, this) == true)
                {
                    die(true);
                    return true;
                }
                if(whichDir == -1) //going left
                {
                    pl.sendScrollRequest(newX,oldY,velocityX,true);
                }
                else //going right
                    pl.sendScrollRequest(newX,oldY,velocityX,false);

                changeDirection(whichDir,action);
                state = 5;
                setPosY(groundY-super.getHeight());
                int arrayLength = getImageArrayLength();
                this.whichDir = whichDir;
                // Per-frame speed for the walk animation, for example guySpeedX 8, right, 4
                // images: (8*2)/4 + 3 = 7 px. move then applies this for 4/2 = 2 frames.
                velocityX = (whichDir*guySpeedX)*2 / arrayLength + whichDir*3;
                setVelocity(velocityX,0);
            }
            else //JUMP and BEND
            {
                if(whichDir == 0) //only up
                {
                    if(action == 1) //mantle
                    {
                        if(state == 1)
                        {
                            // A super guy cannot bend, so state stays 1.
                            if(isSuper()) //so I don't need to mantle
                            {
                                setChange(false); //we don't need to mantle more
                                return true;
                            }
                            changeDirection(whichDir,action);
                            setChange(false);
                            state = 2;
                            bend();
                        }
                    }
                    else if(action == -1) //release mantle
                    {
                        if(state == 1) //from state ground
                        {
                            // The facing is saved before changeDirection overwrites it, because
                            // jump uses it to choose a left jump or a right one.
                            jumpDir = getDirection();
                            changeDirection(whichDir,action);
                            jump();
                        }
                        else //from state mantle
                        {
                            // Releasing from a bend only returns the guy to state 1; a jump starts
                            // only when the release comes while standing.
                            state = 1;
                            changeDirection(whichDir,action);
                            setImageIndex(0);
                            setChange(false);
                            rise();
                        }
                    }
                }
            }
        }
        return true;
    }
    public void bend() //the guy is bent
    {
        if(whichDir == -1) //going left
            setImageIndex(1);
        else
            setImageIndex(0);
        setChange(false);
		bShouldPaint = true;
    }
    public void setResume(boolean bResume)
    {
        this.bResume = bResume;
    }
    /**
     * The first call saves the current state, switches to 6 and erases the sprite, and it clears
     * bResume so this same call does not resume. Later calls in state 6 restore the saved state
     * only after setResume(true).
     */
    public void waitALittle()
    {
        if(bFirstWait)
        {
            oldState = state;
            state = 6;
            erase();

            bFirstWait = false;
            bResume = false;
        }
        if(bResume)
        {
            state = oldState;
            bFirstWait = true;
            bJump = false;
			bShouldPaint = true;
        }
    }
    /**
     * Moves by the walk velocity for the first arrayLength/2 frames and checks for element
     * collisions each frame, then resets the velocity and returns to state 1.
     */
    public void move()
    {
        int arrayLength = getImageArrayLength();
        if(idxLoop<arrayLength/2)
        {
            int newx = getPosX() + getVelocityX();
            if(newx<0)
                newx = 0;
            if(newx > maxX)
                newx = 0;
            setPosX(newx);
            mm.testElementCollision(this);
            setChange(true);
            idxLoop++;
        }
        else
        {
            idxLoop = 0;
            erase();
            setVelocity(whichDir*guySpeedX,0);
            setChange(false);
            state = 1;
        }
    }
    public void rise()
    {
        setChange(false);
    }
    public void birth()
    {
        // The first frame swaps in the birth images for all four directions, so the facing does
        // not matter. After a hole death it also shifts the guy 60 px left, away from the hole,
        // and puts the feet back on groundY.
        if(idxBirth == 0)
        {
            erase();
            paintNeighbourGround(getPosX());
            bShouldPaint = true;

            direction = UP;
            super.changeImageSet(guyBirth,guyBirth,guyBirth,guyBirth);
            if(bDieByHole) //if the guy died by falling in a hole
                super.setPosX(getPosX()-60);
            super.setPosY(groundY -super.getHeight());
            setChange(true);
            setVelocity(0,0);
        }
        // idxBirth counts up to the image count before finishing, so birth takes arrayLength + 1
        // update calls.
        if(idxBirth < getImageArrayLength())
            idxBirth++;
        else
        {
            setChange(false);
            state = 1;
            idxBirth = 0;
            idxLoop = 0;
            bJump = false;
            // becomeNormalGuy also sets state 1 and restores the normal images, so a super guy
            // respawns as normal.
            becomeNormalGuy(); //so the guy always appears as normal
        }
    }
    public void death()
    {
        // A hole death sinks 5 px per frame for 8 frames (40 px) without animating, then notifies
        // the listener and sets state 0 so birth runs next.
        if(bDieByHole)
        {
            if( idxLoop < 8)
            {
                setVelocity(0,0);
                erase();
                setPosY(getPosY()+5);
                idxLoop++;
				bShouldPaint = true;
            }
            else
            {
                gl.gotKilled();
                idxLoop = 0;
                setVelocity(0,0);
                erase();
                state = 0;
                idxBirth = 0;
                setChange(false);
				bShouldPaint = false;
            }
            return;
        }
        //else if killed by ennemy or loses all strength(super)
        if(idxDeath == 0)
        {
            setVelocity(0,0);
            erase();
            changeDirection(1,0); //look right, doesn't matter
            direction = UP;
            super.changeImageSet(guyDie,guyDie,guyDie,guyDie);
            // Aligns the death sprite so its bottom sits on groundY, using the height of the first
            // death image.
            super.setPosY(groundY-guyDie[0].getHeight(null));
            setChange(true);
			bShouldPaint = true;
        }
        // Like birth, this plays for image count + 1 frames before notifying gotKilled.
        if(idxDeath < getImageArrayLength())
            idxDeath++;
        else
        {
            gl.gotKilled();
            idxDeath = 0;
            setVelocity(0,0);
            erase();
            state = 0;
            idxBirth = 0;
            setChange(false);
			bShouldPaint = false;
        }
    }

    /**
     * Only id 1 has an effect; any other id is ignored.
     */
    public void elementAction(int id)
    {
        switch(id)
        {
        case 1: //--------------------------------become super
            becomeSuperGuy();
            break;

        }
    }
    public boolean isSuper()
    {
        return bSuper;
    }

//becoming super, at both paintLayer and eraseLayer, with array, with image adjusment
    public void becomeSuperGuy()
    {
        bSuper = true;
        erase();
        int h = super.getHeight();
        super.changeImageSet(superImagesLeft,superImagesRight,superImagesUp,superImagesDown);
        // Keeps the feet on the same baseline when the height changes, for example y 100, old
        // height 32, new height 48 gives y 84.
        super.setPosY(getPosY()+h - super.getHeight());
        gl.gotSuper();
    }

    public void becomeNormalGuy() //from super
    {
        bSuper = false;
        setVelocity(0,0);
        erase();
        int h = super.getHeight();
        super.changeImageSet(normalImagesLeft,normalImagesRight,normalImagesUp,normalImagesDown);
        super.setPosY(getPosY()+h - super.getHeight());
        // The stored base speeds are restored, replacing the zero velocity set above.
        setVelocity(guySpeedX,guySpeedY);
        setChange(false);
        state = 1;
    }
 
    public int getAValidEnnemyPosition(int distance)
    {
        // A guy that has not walked yet is treated as facing right, and the field stays set to 1
        // afterwards.
        if(whichDir == 0) //not mantle
            whichDir = 1;

        // A target at or left of 0 is wrapped by adding maxX. For example, x 30, left, distance
        // 100 gives -70 + maxX before the ground lookup.
        if(getPosX()+whichDir*distance > 0)
            return getMountManager().getGroundGenerator().getAValidPosition(getPosX()+whichDir*distance);
        else
            return getMountManager().getGroundGenerator().getAValidPosition(getPosX()+whichDir*distance + maxX);
    }
    public int getAValidGuyPosition()
    {
        // Looks for the ground slot that contains a point 50 px left of the guy. If none is found,
        // that shifted x comes back unchanged.
        return getMountManager().getGroundGenerator().getAValidGuyPosition(getPosX()-50);
    }
    public MountManager getMountManager()
    {
        return mm;
    }
    public int getState()
    {
        return state;
    }
    public FourDirectionMultipleBitmapSprite getGuy()
    {
        return this;
    }
    public int getGuyY() //return GuyY position
    {
        return getPosY();
    }
    public int getGuyX() //return GuyX position
    {
        return getPosX();
    }
    public void jump()
    {
        // bJump stays true from the first startJump frame until landing, so a second jump request
        // during a jump does nothing.
        if(bJump==false)
        {
            // A jump from a hole position kills the guy instead of jumping.
            if( mm.testHole(getPosX(),getPosY(),getWidth(),getHeight(),getVelocityX(), this) )
            {
                die(true);
                return;
            }
            idxJump = 0;
            super.setImageIndex(0);
            bJumpUp = true;         //jump in ascendent way first
            erase();

            // A left jump puts the up-left images in both the up and down slots.
            if(jumpDir==LEFT)
            {
                setVelocity(-guySpeedX,guySpeedY);
                if(isSuper())
                    super.changeImageSet(superImagesLeft,superImagesRight,superImagesUpLeft,superImagesUpLeft);
                else
                    super.changeImageSet(normalImagesLeft,normalImagesRight,normalImagesUpLeft,normalImagesUpLeft);
            }
            else
            {
                setVelocity(guySpeedX,guySpeedY);
                if(isSuper())
                    super.changeImageSet(superImagesLeft,superImagesRight,superImagesUp,superImagesDown);
                else
                    super.changeImageSet(normalImagesLeft,normalImagesRight,normalImagesUp,normalImagesDown);
            }
            state = 3;
        }
    }
        
    public void die(boolean bDieByHole)
    {
        // Ignored while already dying, so a second hit does not restart the death animation.
        if(state != 4)
        {
            idxBirth = 0;
            idxDeath = 0;
            idxLoop = 0;
            this.bDieByHole = bDieByHole;
            state = 4;
        }
    }
        
    public void stop()
    {
        setChange(false);
    }

    /**
     * Painting runs every frame whatever the state, even when no handler matches.
     */
    public void update()
    {
        switch(state)
        {
        case 0: //create
            birth();
            break;

        case 3: //jumping
            startJump();
            break;

        case 4: //dying
            death();
			break;
        case 5: //walking
            move();
            break;
        case 6: //waiting
            waitALittle();
            break;
        }
        paintGuy();
    }

    public void paintGuy()
    {
        if (bShouldPaint)
            paint();

        // In birth, death and waiting the sprite is erased or changing, so the ground on both
        // sides is repainted to cover the gaps.
        if( (state == 0) || (state==4) || (state==6) ) //dying,creating, waiting
            paintNeighbourGround(getPosX());
    }
    /**
     * Rises guySpeedY per frame for arrayLength/2 frames, spends one frame switching to the fall,
     * then falls for the remaining frames before a final landing frame. For example, 6 images
     * gives 3 up, 1 switch, 3 down and 1 landing call.
     */
    public void startJump()
    {
        bJump = true;
        int arrayLength = getImageArrayLength();
        int velocityX = getVelocityX();
        if(bJumpUp==true)
        {
            if(idxJump<arrayLength/2)
            {
                int posY = getPosY();

                int posX = getPosX();

                setPosY(posY - guySpeedY);
                int newX = posX + velocityX;
                if(newX<0)
                {
                    // Hitting the left edge zeroes the horizontal speed, and because it is stored
                    // with setVelocity, the rest of the jump is vertical.
                    newX = 0;
                    velocityX = 0;
                }
                if(newX > maxX)
                    newX = 0;

                setImageIndex(idxJump);
                setPosX(newX);
                setVelocity(velocityX,-guySpeedY);
                mm.testElementCollision(this);

                // The scroll request uses the position one step ahead, and the flag is true when
                // moving left.
                if(velocityX<0)
                    pl.sendScrollRequest(newX+velocityX,posY,velocityX,true);
                else
                    pl.sendScrollRequest(newX+velocityX,posY,velocityX,false);
                idxJump++;
            }
            else
            {
                bJumpUp = false;
            }
        }
        else
        {
            if(idxJump<arrayLength)
            {
                int posY = getPosY();
                int newX = getPosX() + velocityX;
                if(newX<0)
                {
                    newX = 0;
                    velocityX = 0;
                }
                if(newX > maxX)
                    newX = 0;

                setPosY(posY + guySpeedY);
                setPosX(newX);

                setVelocity(velocityX,guySpeedY);
                setImageIndex(idxJump);

                mm.testElementCollision(this);
                if(velocityX<0)
                    pl.sendScrollRequest(newX+velocityX,posY,velocityX,true);
                else
                    pl.sendScrollRequest(newX+velocityX,posY,velocityX,false);
                idxJump++;
            }
            else
            {
                bJumpUp = true;
                setChange(false);
                idxJump = 0;
                bJump = false;
                setVelocity(0,0);
                erase();

                if(jumpDir==LEFT) //if it jumped on the left
                {
                    direction = jumpDir;
                    if(isSuper())
                        super.changeImageSet(superImagesLeft,superImagesRight,superImagesUp,superImagesDown);
                    else
                        super.changeImageSet(normalImagesLeft,normalImagesRight,normalImagesUp,normalImagesDown);

                }
                int posY = getPosY();
                int newX = getPosX() + velocityX;
                // On landing a negative x wraps to maxX, while in the air it is held at 0.
                if(newX<0)
                    newX = maxX;
                if(newX > maxX)
                    newX = 0;
                setPosX(newX);

                // Snaps the feet back to groundY in case the up and down steps did not cancel out.
                super.setPosY(groundY-getHeight());

                if(velocityX<0)
                    pl.sendScrollRequest(newX+velocityX,posY,velocityX,true);
                else
                    pl.sendScrollRequest(newX+velocityX,posY,velocityX,false);

                // The landing spot is checked for a hole; if one is found, state becomes 4 instead
                // of 1.
                if(mm.testHole(getPosX(),getPosY(),getWidth(),getHeight(),guySpeedX, this))
                {
                    die(true);
					return;
                }

				bShouldPaint = true;

                state = 1;
            }
        }
    }
    /**
     * Repaints the ground sprites left and right of x and redraws the lives. It does nothing when
     * no MountManager is set.
     */
    public void paintNeighbourGround(int x)
    {
        if(getMountManager()!=null)
        {
			BitmapSprite bs1 = getMountManager().getLeftNeighbour(x);
			if (bs1 != null)
				bs1.paint();
			BitmapSprite bs2 = getMountManager().getRightNeighbour(x);
			if (bs2 != null)
				bs2.paint();
			gl.drawLives();
        }
    }
}
