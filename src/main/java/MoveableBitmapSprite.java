import java.awt.Image;

/**
 * Superclass for sprites having the ability of moving.
 */



public class MoveableBitmapSprite extends BitmapSprite {
    /* This class has the velocity coordinates wich are initialized. New
       in this class are the erase functions which provide information
       for the effective erase operation */
    int vx, vy;
    boolean bErase=false;
    int oldposX;

    public MoveableBitmapSprite(int x, int y, Image im, int vx, int vy, PaintListener p) {
	super(x, y, im, p);
	this.vx=vx; this.vy=vy;
	// ImageManager does nothing on this call; erasing needs no set-up there.
	p.sendInitEraseRequest(this);
	restore();
    }

    public void update() {
    }

    public void erase() {
	if(isVisible())
	    pl.sendEraseRequest(this);
    }

    /**
     * An invisible sprite is not removed from the listener's list.
     */
    public void destroy() {
	if(isVisible())
	    pl.sendDestroyRequest(this);
    }

    public void paint() {
	
	if(bFirstTime) 
	    pl.sendNotifyRequest(this);

	// Every paint after the first erases the previous position before drawing the current one.
	if(!bFirstTime) {
	    pl.sendEraseRequest(this);
	    bErase=false;
	}

	bFirstTime=false;

	if(isVisible()) pl.sendPaintRequest(this);
    }

    public void setSize(int w, int h) {
	super.setWidth(w); 
	super.setHeight(h);
    }

    public void setPosition(int x, int y) {
	bounds.x=x;
	bounds.y=y;
    }

    /**
     * setPosition alone does not match the bounds-minus-velocity erase; only this method moves by
     * exactly one velocity step.
     */
    public void updatePosition() {
	setPosition(bounds.x+vx, bounds.y+vy);
	bErase=true;
    }

    public void setVelocity(int vx, int vy) {
	this.vx=vx; this.vy=vy;
    }

    public void setVelocityX(int vx) {
	this.vx=vx;
    }

    public void setVelocityY(int vy) {
	this.vy=vy;
    }

    public int getVelocityX() {
	return vx;
    }

    public int getVelocityY() {
	return vy;
    }
}
