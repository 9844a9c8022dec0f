import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Class implementing image management for display of Sprites. It provides 
 * double buffering management and a background layer.
 * The class implements PaintListener to support paint commands.
 *
 */
public class  ImageManager implements PaintListener {
    /**
     *Graphics and Image objects for double buffering and background
     * layers
     */
    Graphics g;
    Graphics gClipped;
    /**
       Visible Area Width and Height Dimensions AND Image Width
       and Height Dimensions
     */
    int visWidth, visHeight;
    int imgWidth, imgHeight;
    int scrollWidth;

    /**
       Level Width and Assistants for Image management
     */
    int levelWidth; 
    int xPos;
    Rectangle visRect1, visRect2;
    Rectangle pos;

    /**
       image for double buffering and other parameters for
       image politics
     */
    Image image;
    int imgOffsetX;
    int imgOffsetY;
    boolean bFirstMultiple=true;

    /* Application applet for requesting image */
    Applet app;
    /* Vector containing Sprites to be painted or destroyed */
    Vector paintElements;


    /**
     * Constructor of this class. Provides all essential initializations
     * @param im Background Image
     * @param imWidth Background Image Width
     * @param visWidth The width of the visible portion of image that 
     * is showed on the screen when applet is initialized
     * @param visHeight The height of the visible portion of image that 
     * is showed. This two parameters are used to optimize repaints only
     * to the visible portion. Normally visHeight = imgHeight
     * @param scrollWidth Horizontal scroll step
     * @param levelWidth Total image width for the level
     * @param app The host Applet
     */

    public ImageManager(Image im, int imWidth, int visWidth, int visHeight, int
			scrollWidth, int levelWidth, Applet app) {

	// The buffer is laid out as two side-by-side strips: the visible strip at x 0..visWidth and an
	// untouched background copy at visWidth..2*visWidth. Erasing copies from the second strip into
	// the first, so imWidth must be at least 2*visWidth.
	this.visWidth=visWidth;
	this.visHeight=visHeight;
	this.scrollWidth=scrollWidth;
	this.levelWidth=levelWidth;
	imgWidth=imWidth;
	imgHeight=visHeight;
	this.app=app;
	
	// Pay attention - visHeight = imgHeight
	image=app.createImage(imWidth, visHeight);

	app.showStatus("Image created");
	g=image.getGraphics();

	// Sprites and text are drawn through gClipped, so they can never spill into the background
	// copy; only erasing goes through g, because it has to read from that copy.
	gClipped=g.create(0, 0, visWidth, visHeight);

	imgOffsetX=visWidth+visWidth;
	
	imgOffsetY=0;

	app.showStatus(".");

	// Vector.removeElement drops only the first match, so a sprite notified twice stays listed
	// once after one destroy.
	paintElements = new Vector(1, 1);

	visRect1 = new Rectangle(0, 0, visWidth, visHeight);
	// A width of 1 marks "no wrapped part"; every user tests visRect2.width!=1 instead of keeping
	// a separate flag.
	visRect2 = new Rectangle(0, 0, 1, visHeight);
	// pos is a shared scratch rectangle that each paint or erase call overwrites, so those calls
	// must not overlap.
	pos = new Rectangle(0, 0, 1, 1);

	app.showStatus("..");
	
	// Compute visualRectangles
	computeVisualRectangles();
      
	app.showStatus("...");
	

	// Initial background image drawing
	
	addBackImage(im);
    }
    /**
     * Method that adds initial background image to double buffer and sets
     * the first critical image region to the left
     */
    

    public void addBackImage (Image im) {

	// The background is drawn into the copy strip first and then duplicated into the visible
	// strip, so both start identical.
	g.drawImage(im, visWidth, 0, app);
	g.copyArea(visWidth, 0, visWidth, visHeight, -visWidth, 0);
    }

    /**
     * Method to configure visual rectangles 1 and 2. Rectangle1 covers the
     * visible part of the level up to its end; Rectangle2 gets the width of
     * the remaining visible part when the view wraps past the level end,
     * otherwise it is one pixel wide.
     */

    public void computeVisualRectangles() {
	// visRect1 and visRect2 are in level coordinates. With levelWidth=1000, visWidth=300 and
	// xPos=800, visRect1 is x 800 width 200 and visRect2 is x 0 width 100, its x never moving from
	// 0.
	int visWidth1;
	
	if(xPos+this.visWidth<=levelWidth)
	    visWidth1=this.visWidth;
	else
	    visWidth1=levelWidth-xPos;
	
	visRect1.x=xPos;
	visRect1.width=visWidth1;

	if(visWidth1<this.visWidth) {

	    visRect2.width=this.visWidth-visWidth1;

	}
	else {
	    visRect2.width=1;
	}
    }

    /**
     * This method allows for scrolling of the image both right and left.
     * @param bRight Boolean parameter set to true for right scroll, false
     * for left scroll.
     */
    public void scroll(boolean bRight) {
	BitmapSprite b;

	// Only rows from y=50 down are restored, so whatever is drawn in the top 50 rows survives a
	// scroll.
	g.copyArea(visWidth, 50, visWidth, visHeight-50, -visWidth, 0);

	if(bRight) {	  
	    // The view wraps. With levelWidth=1000 and scrollWidth=100, moving right from 900 gives 0,
	    // and moving left from 50 gives 900.
	    if ( ( xPos + scrollWidth) < levelWidth) 
		xPos = xPos + scrollWidth;
	    else xPos=0;
	}
	else {
	    if ( (xPos - scrollWidth) >= 0) 
		xPos = xPos - scrollWidth;
	    else xPos=levelWidth - scrollWidth;

	}
	
	// Compute visualRectangles
	computeVisualRectangles();
      
       
	// Redraw all visible elements
	for (Enumeration e = paintElements.elements() ; e.hasMoreElements() ;) {
	    b = (BitmapSprite) e.nextElement();
	    if(b.isVisible())
		sendPaintRequest(b);
	}

	((MainManager)app).guy.paint();
		
	((MainManager)app).drawLives();
    }
    
     /**
      * Repaints like scroll without moving xPos, and calls paintGuy instead of paint.
      */
     public void update() {
	BitmapSprite b;

	g.copyArea(visWidth, 50, visWidth, visHeight-50, -visWidth, 0);

	// Redraw all visible elements
	for (Enumeration e = paintElements.elements() ; e.hasMoreElements() ;) {
	    b = (BitmapSprite) e.nextElement();
	    if(b.isVisible())
		sendPaintRequest(b);
	}

	((MainManager)app).guy.paintGuy();
		
	((MainManager)app).drawLives();
    }
    
    /**
     * Implementation of method from PaintListener superclass
     */

    public void sendPaintRequest(BitmapSprite b) {
	// A sprite that crosses the level end is shifted left by levelWidth, so its visible part is
	// looked up near level x 0.
	if(b.bounds.x+b.bounds.width>levelWidth) {
	    pos.x=b.bounds.x-levelWidth;
	    pos.y=b.bounds.y;
	    pos.width=b.bounds.width;
	    pos.height=b.bounds.height;

	    if(pos.intersects(visRect1)) {
		gClipped.drawImage(b.image, pos.x-xPos, b.bounds.y, app);
		// Returning after the first hit draws a sprite at most once per call, even if it overlaps
		// both rectangles.
		return;
	    }
	    if(visRect2.width!=1 && pos.intersects(visRect2)) {
		// Level x 0 appears on screen right after visRect1, so level x 20 with visRect1.width=200
		// lands at screen x 220.
		gClipped.drawImage(b.image, pos.x+visRect1.width, b.bounds.y, 
				   app);
		return;
	    }
	}
	// Not shown near level x 0, a sprite across the level end may still show before that end.
	{
	    if(b.bounds.intersects(visRect1))
	    {
		gClipped.drawImage(b.image, b.bounds.x-xPos, b.bounds.y, app);
		return;
	    }
	    if(visRect2.width!=1 && b.bounds.intersects(visRect2)) { 
		gClipped.drawImage(b.image, b.bounds.x+visRect1.width, 
				   b.bounds.y, app);
		return;
	    }
	}
    }
    
    /**
     * Implementation of method from PaintListener superclass
     */

    public void sendEraseRequest(BitmapSprite b) {
	Rectangle intersection;
	boolean bErase1=false;
	boolean bErase2=false;
	int dX,dY;
	
	// Unlike painting, erasing handles both rectangles, since a sprite may need restoring in both
	// regions.
	if(b.bounds.x+b.bounds.width>levelWidth) {
	    pos.x=b.bounds.x-levelWidth;
	    pos.y=b.bounds.y;
	    pos.width=b.bounds.width;
	    pos.height=b.bounds.height;

	    if(pos.intersects(visRect1)) {
		intersection=pos.intersection(visRect1);
		dX=intersection.x-pos.x;
		dY=intersection.y-pos.y;
		
		// The source is the same screen position inside the background copy: visWidth +
		// intersection.x - xPos. It is copied back by -visWidth.
		g.copyArea(visWidth+pos.x-xPos+dX, pos.y+dY, 
			   intersection.width, intersection.height, -visWidth, 0);
		intersection=null;

		// These flags keep the unshifted tests below from erasing a region already restored from
		// the wrapped position.
		bErase1=true;
	    }

	    if(visRect2.width!=1 && pos.intersects(visRect2)) {
		intersection=pos.intersection(visRect2);
		dX=intersection.x-pos.x;
		dY=intersection.y-pos.y;

		g.copyArea(visWidth+pos.x+dX+visRect1.width, pos.y+dY, 
			   intersection.width, intersection.height, -visWidth, 0);
		intersection=null;

		bErase2=true;
	    }
	}  

	if(!bErase1 && b.bounds.intersects(visRect1)) {
	    intersection=b.bounds.intersection(visRect1);
	    dX=intersection.x-b.bounds.x;
	    dY=intersection.y-b.bounds.y;
		
	    g.copyArea(visWidth+b.bounds.x-xPos+dX, b.bounds.y+dY, 
		       intersection.width, intersection.height, -visWidth, 0);
	    intersection=null;
	}

	if(!bErase2 && visRect2.width!=1 && 
	   b.bounds.intersects(visRect2)) {
	    intersection=b.bounds.intersection(visRect2);
	    dX=intersection.x-b.bounds.x;
	    dY=intersection.y-b.bounds.y;

	    g.copyArea(visWidth+b.bounds.x+dX+visRect1.width, 
		       b.bounds.y+dY, 
		       intersection.width, intersection.height, -visWidth, 0);
	    intersection=null;
	}
	
    }

    /**
     * Implementation of method from PaintListener superclass
     * It performs erasing operations on a MoveableBitmapSprite object
     * @param b The MoveableBitmapSprite to be erased
     */
    

    public void sendEraseRequest(MoveableBitmapSprite b) {
	Rectangle intersection;
	boolean bErase1=false;
	boolean bErase2=false;
	int dX,dY;
	
	// The area erased is the previous position, bounds minus velocity. It is right only if one
	// updatePosition ran since the last paint and the velocity has not changed in between.
	if(b.bounds.x+b.bounds.width-b.vx>levelWidth) {
	    pos.x=b.bounds.x-levelWidth-b.vx;
	    pos.y=b.bounds.y-b.vy;
	    pos.width=b.bounds.width;
	    pos.height=b.bounds.height;

	    if(!bErase1 && pos.intersects(visRect1)) {
		intersection=pos.intersection(visRect1);
		dX=intersection.x-pos.x;
		dY=intersection.y-pos.y;
		
		g.copyArea(visWidth+pos.x-xPos+dX, pos.y+dY, 
			   intersection.width, intersection.height, -visWidth, 0);
		intersection=null;

		bErase1=true;
	    }

	    if(visRect2.width!=1 && 
	       !bErase2 && pos.intersects(visRect2)) {
		intersection=pos.intersection(visRect2);
		dX=intersection.x-pos.x;
		dY=intersection.y-pos.y;
	
		g.copyArea(visWidth+pos.x+dX+visRect1.width, 
			   pos.y+dY, 
			   intersection.width, intersection.height, -visWidth, 0);
		intersection=null;

		bErase2=true;
	    }
	}  

	pos.x=b.bounds.x-b.vx;
	pos.y=b.bounds.y-b.vy;
	pos.width=b.bounds.width;
	pos.height=b.bounds.height;

	if(!bErase1 && pos.intersects(visRect1)) {
	    intersection=pos.intersection(visRect1);
	    // Since pos.x is bounds.x - vx, this equals intersection.x - pos.x.
	    dX=intersection.x-b.bounds.x+b.vx;
	    dY=intersection.y-b.bounds.y+b.vy;
	    
	    g.copyArea(visWidth+pos.x-xPos+dX, pos.y+dY, 
		       intersection.width, intersection.height, -visWidth, 0);
	    intersection=null;
	}

	if(!bErase2 && visRect2.width!=1 && pos.intersects(visRect2)) {
	    intersection=pos.intersection(visRect2);

	    dX=intersection.x-b.bounds.x+b.vx;
	    dY=intersection.y-b.bounds.y+b.vy;

	    g.copyArea(visWidth+pos.x+dX+visRect1.width, 
		       pos.y+dY, 
		       intersection.width, intersection.height, -visWidth, 0);
	    intersection=null;
	}
	
    }

/**
     * Implementation of method from PaintListener superclass.
     * Nothing needs to be done here.
     * @param b The MoveableBitmapSprite to be erased
     */
    

    public void sendInitEraseRequest(MoveableBitmapSprite b) {
    }

    /**
     * Implementation of method from PaintListener superclass
     */
    

    public void sendNotifyRequest(BitmapSprite b) {
	paintElements.addElement(b);	
    }

    /**
     * Implementation of method from PaintListener superclass
     */

    public void sendNotifyRequest(MoveableBitmapSprite b) {
	paintElements.addElement(b);	
    }

    /**
     * Implementation of method from PaintListener superclass
     */

    public void sendNotifyRequest(MultipleBitmapSprite b) {
	paintElements.addElement(b);	
    }

    /**
     * Implementation of method from PaintListener superclass
     */

    public void sendDestroyRequest(BitmapSprite b) {
	paintElements.removeElement(b);
    }

    /**
     * Implementation of method from PaintListener superclass
     */
     

    public void sendDestroyRequest(MoveableBitmapSprite b) {
	paintElements.removeElement(b);
    }

    /**
     * Implementation of method from PaintListener superclass
     */

    public void sendDestroyRequest(MultipleBitmapSprite b) {
	paintElements.removeElement(b);
    }

    /**
     * Implementation of method from PaintListener superclass
     * Its performs scroll requests from the guy object.
     */
    
    public void sendScrollRequest(int x, int y, int vx, boolean bLeft) {
	// Scroll once when the point lies in one of the visible regions and
	// the point one step ahead, x+vx, has reached the outer third of the screen
	// for the given direction. Positions past the level end are wrapped.

	if(x<levelWidth) {
	    // With visWidth=300 the thirds fall at 100 and 200. If bLeft is set and x+vx
	    // lies left of 100 on screen, xPos drops by scrollWidth; otherwise, past 200, it rises.
	    if(visRect1.inside(x, y) && ((x+vx-xPos<visWidth/3 && bLeft) ||
	       (x+vx-xPos>visWidth-visWidth/3 && !bLeft))) {
		// At most one scroll step happens per request.
		scroll(!bLeft);
		
		return;  
	    }
	    if(visRect2.width!=1 && visRect2.inside(x, y) &&
	       ((x+vx+visRect1.width<visWidth/3 && bLeft) || 
		(x+vx+visRect1.width>visWidth-visWidth/3 && !bLeft))) {
		scroll(!bLeft);
		
		return;
	    }
	}
	else {
	    // Positions at or beyond levelWidth are tested against the wrapped coordinate x -
	    // levelWidth.
	    if(visRect1.inside(x-levelWidth, y) &&
	       ((x+vx-levelWidth-xPos<visWidth/3 && bLeft) ||
		(x+vx-levelWidth-xPos>visWidth-visWidth/3 && !bLeft))) {
		scroll(!bLeft);
		
		return;
	    }
	    if(visRect2.width!=1 && visRect2.inside(x-levelWidth, y) &&
	       ((x+vx-levelWidth+visRect1.width<visWidth/3 && bLeft) || 
		(x+vx-levelWidth+visRect1.width>visWidth-visWidth/3 && !bLeft))) { 
		scroll(!bLeft);
		return;
	    }
	}
    }


    // Auxiliary methods
    /**
     * Implementation of method to draw a String on the top of active background
     * image region being possibly drawn.
     * @param str String to be shown
     * @param xpos X position
     * @param ypos Y position
     * @param col Color for displaying the string
     * @param startTime unused
     * @param clearHeight height of the area above ypos that is cleared
     */

    public void drawString(String str, int xpos, int ypos, Color col,
			   int startTime, int clearHeight) {

	// restore the background above the baseline, then draw the string
	
	g.copyArea(visWidth+xpos, ypos-clearHeight, 100, clearHeight, -visWidth, 0);
	// The band restored above is 100 px wide and clearHeight px high, ending at the baseline ypos;
	// text reaching further right or below the baseline keeps whatever was drawn there.
	gClipped.setColor(col);

	gClipped.drawString(str, xpos, ypos);
    }

    /**
     * Implementation of method to draw a character on the top of active background
     * image region being possibly drawn.
     * @param c Character to be showed
     * @param xpos X position
     * @param ypos Y position
     * @param imageChar A vector with images storing characters 

     */

    public void drawCharacter(char c, int xpos, int ypos, Image[] imageChar) {

	Image im=null;
	
	// Here ypos is the top of a 200x30 box, not a baseline; a non-digit leaves im null.
	g.copyArea(visWidth+xpos, ypos, 200, 30, -visWidth, 0);

	if(Character.isDigit(c))
	    im=imageChar[c-'0'];
	
		
	gClipped.drawImage(im, xpos, ypos, app);
    }

    /**
     * Implementation of method to draw a string whose digits and colons
     * are drawn as pictures
     */

    public void drawText(String str, int xpos, int ypos, Image[] imageChar, Image colon) {
	Image im=null;
	int i;
	int crtX, crtY;

	int len=str.length();

	crtX=xpos;
	crtY=ypos;
	
	// 20 px per character is cleared, so wider glyph images leave leftovers at the right end.
	g.copyArea(visWidth+xpos, ypos, 20*len, 30, -visWidth, 0);

	for(i=0;i<len;i++) {
	    char c=str.charAt(i);

	    im=null;
	    
	    // Only digits and ':' are allowed; any other character leaves im null and getWidth throws.
	    if(Character.isDigit(c))
		im=imageChar[c-'0'];
	    else
		if(c==':')
		    im=colon;
	    
	    gClipped.drawImage(im, crtX, crtY, app);
	    // Glyphs are placed by their real widths, not the 20 px used for clearing.
	    crtX=crtX+im.getWidth(null);
	}
    }
 
    /**
     * Method that draws the time as mm:ss on top of active background
     * @param time Time in seconds
     */
    
    public void drawTime(int time, int xpos, int ypos, Image[] imageChar, Image colon)
    {
	int minutes, seconds;

	// For example, time=125 gives 2 minutes and 5 seconds, shown as "02:05"; 100 minutes or more
	// gives three minute digits.
	minutes=time/60;
	seconds=time-(minutes*60);

	String str="";

	if(minutes<=9) str="0"; else str="";
	str=str+Integer.toString(minutes);
	str=str+":";
	if(seconds<=9) str=str+"0"; 
	str=str+Integer.toString(seconds);

	drawText(str, xpos, ypos, imageChar, colon);
	str=null;

	imageChar=null;
	colon=null;


    }
    

    /**
     * After this the manager cannot paint, scroll or erase again, since those calls would hit the
     * nulled fields.
     */
    public void releaseAll() {
	paintElements.removeAllElements();
	paintElements=null;

	pos=null;
	visRect1=null;
	visRect2=null;


	if(g!=null) {
	    g.dispose();
	    g=null;
	}
	if(gClipped!=null) {
	    gClipped.dispose();
	    gClipped=null;
	}

	if(image!=null) {
	    image.flush();
	    image=null;
	}
    }
}
