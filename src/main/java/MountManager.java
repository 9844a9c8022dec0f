import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The manager that handles all the elements on the mount
 */


public class  MountManager {
    /* Intended use for this class is to maintain a list
     * of all sprites appearing on the mount. Also it handles
     * the display and the initialization. It wraps the 
     * GroundGenerator class which calculates the ground positions,
     * the holes and the rock type.
     */
    private Vector groundElements, bonusElements, typeElements;  
 
    Image[] mountRect;
    Image[] bonusRect;

    int levelWidth;
    int backHeight;

    PaintListener pl;
    ElementListener el;

    double threshold;
    int spriteWidth;
    int spriteHeight;
    GroundGenerator gg;
    int[] spriteType, spritePosition;
    int popcornNr, bonusNr;
    RandomNumber rand;
    int[] xPos, elmType;

    public MountManager( Image[] im, Image[] bim, int levelWidth, int backHeight, PaintListener pl, ElementListener el) {
	/* Constructor with parameters levelWidth and backHeight of the
	   background image and pl representing a reference to the ImageManager.
	   A RandomNumber class is used here to choose the bonus types */

	groundElements=new Vector(1, 1);
	bonusElements= new Vector(1, 1);
	typeElements = new Vector(1, 1);

	this.levelWidth=levelWidth;
	this.backHeight=backHeight;
	
	// The caller's arrays are used directly, and every ground sprite's size is taken from
	// mountRect[0].
	mountRect=im; //3 different types of rocks
	bonusRect=bim; //3 different types of bonuses
	
	spriteType = new int[100];
	spritePosition = new int[100];
	this.pl=pl;
	this.el=el;

	threshold=0.35000000000000003;
	spriteWidth=mountRect[0].getWidth(null);
	spriteHeight=mountRect[0].getHeight(null);
	rand = new RandomNumber();

	popcornNr=0; //starting number of popcorn boxes
	bonusNr=0;   //starting number of bonuses
    }
    

    /**
     * The order matters: addBonusElements reads xPos, which exists only after the ground has been
     * generated.
     */
    public void startManager() {
	gg = new GroundGenerator(levelWidth, threshold, spriteWidth);
	//generate the mount ground
	
	addGroundElements();
	xPos=gg.getGroundPosition();
	addBonusElements();
    }

    public void stopManager() {
	groundElements.removeAllElements();
	bonusElements.removeAllElements();
	typeElements.removeAllElements();
	groundElements=null;
	bonusElements=null;
	typeElements=null;
	mountRect=null;
	bonusRect=null;
	spriteType=null;
	spritePosition=null;
	if(gg!=null) 
	    gg.releaseAll();
	gg=null;
    }

    public void addGroundElements() {
	/* Method that reads the ground data from the GroundGenerator
	   object and creates a vector of sprites from it
	   that will be further used by ImageManager */ 
	int n,i;
	Point pos;
	BitmapSprite b;

	spriteType=gg.getSpriteType();
	spritePosition=gg.getSpritePosition();
	
	n=gg.getNrOfGroundSprites();

	for(i=0;i<n;i++) {
	    // Each rock's bottom rests on backHeight, so its top is at getMountainTop().
	    pos = new Point(spritePosition[i], backHeight-spriteHeight);
	    b= new BitmapSprite(pos.x, pos.y, mountRect[spriteType[i]], pl);
	    groundElements.addElement(b);
	}
    }
    
    public void addBonusElements() {
	/*This method is used to initialize the bonuses elements. It creates
	  a group of sprites representing bonuses with different type from the 
	  ground and stores them in bonusElements vector*/
	int i, n;
	BitmapSprite b;
	short crtPos;
	int type;
	int holeNr;

	// n must be at least 5, or the array size below is negative; at exactly 5 no bonuses are made.
	n = gg.getGroundNumber();

	// bonuses can go to the objects 5 units
	// shorter than the ground number
	elmType= new int[n-5]; //output elements

	// crtPos packs only non-empty types into elmType, so entries after the last bonus stay 0.
	crtPos=-1;
	// n-6 is the last loop index, so the final slot always gets type 2. Type 2 is counted in
	// neither bonusNr nor popcornNr.
	holeNr=n-6;

	for(i=0;i<n-5;i++){

	    // the last position always gets type 2,
	    // otherwise decide type of bonus

	    if(i==holeNr) 
		type=2;
	    else {
		// The roll maps below 2 to empty, 2 to 4 to bonus type 0, and anything higher to popcorn
		// type 1.
		type=rand.getRandomBetween(0, 5);  //generate random number, between 0 and 5
		if(type<2) 
		    type=-1; //represents an empty spot
		else    
		    if(type>=2 && type<5) {
			type=0;  //represents a virtual bonus
			bonusNr++; //increase bonus number
		    }
		    else {
			type=1; // represents popcorn
			popcornNr++;   //increase popcorn number
		    }
	    }

	    // Each sprite sits at xPos[i]+10, resting on the mountain top. bonusElements and
	    // typeElements are parallel: index i in one matches index i in the other.
	    if(type>=0) {    
		//stop for void elements	      
		b = new BitmapSprite(xPos[i]+10,getMountainTop()-bonusRect[type].getHeight(null), bonusRect[type], pl);
						    
		crtPos++;
		elmType[crtPos]=type;
		
		bonusElements.addElement(b);
		typeElements.addElement(new Integer(type));
	    }
	    
	}
    }
    

    /**
     * Accessor method for vector groundElements
     */

    public Vector getGroundElements() {
	return groundElements;
    }


    public void update() {
	BitmapSprite b;
	Vector bonusElements=getBonusElements();

	//bonus elements update
	for (Enumeration e = bonusElements.elements() ; e.hasMoreElements() ;) {
	    b = (BitmapSprite) e.nextElement();
	    b.paint();
	}
	
    }

    public void paint() {
	BitmapSprite b;
	Vector groundElements=getGroundElements();
	Vector bonusElements=getBonusElements();    

	//ground update	
	for (Enumeration e = groundElements.elements() ; e.hasMoreElements() ;) {
	    b = (BitmapSprite) e.nextElement();
	    b.paint();
	    // Painting pauses 20 ms per sprite, so the level appears piece by piece; 30 sprites block
	    // the caller for about 600 ms.
	    try{
		Thread.sleep(20);
	    }
	    catch(Exception e1){}
	}

	//bonus elements update
	for (Enumeration e = bonusElements.elements() ; e.hasMoreElements() ;) {
	    b = (BitmapSprite) e.nextElement();
	    b.paint();
	    try{
		Thread.sleep(20);
	    }
	    catch(Exception e1){}
	}
    }

    /**
     * Before startManager or after stopManager, gg is null and no point counts as a hole.
     */
    boolean isHole(int x, int y) {
	   
	// used to test to see if the
	// point x, y is located in a hole

	if(gg==null) 
	    return false;
	//test vertical positioning
	if(y>=(backHeight-spriteHeight)) {
	    // test the horizontal positioning
	    if(gg.isHole(x)) {
		return true;
	    }
	    return false;
	}
	return false;
    }

    public boolean testHole(int x, int y, int width, int height, int crtSprite, Guy g) {
	// we consider the Guy as "on hole" if the middle of its
	// bottom edge is in the hole
	if(isHole(x+width/2, y+height)) {
	    return true;
	}

	return false;
    }

    

    public BitmapSprite getLeftNeighbour(int x){
	//Gets the left sprite found on the way from the guy to the origin

	int i;
	BitmapSprite b1=null, b2=null;

	// This assumes groundElements is sorted by x. It returns null when x is before the first
	// sprite, at or past the last one, or when there are fewer than two sprites.
	for(i=0;i<groundElements.size()-1;i++) {
	    b1=(BitmapSprite)groundElements.elementAt(i);
	    b2=(BitmapSprite)groundElements.elementAt(i+1);
	    if(b1.getPosX()<=x && b2.getPosX()>x) 
		return b1;
	}
	return null;
    }
  
    public BitmapSprite getRightNeighbour(int x){
	//Gets the right sprite found on the way from the guy to the end of the level

	int i;
	BitmapSprite b1=null, b2=null;

	for(i=0;i<groundElements.size()-1;i++) {
	    b1=(BitmapSprite)groundElements.elementAt(i);
	    b2=(BitmapSprite)groundElements.elementAt(i+1);
	    if(b1.getPosX()<=x && b2.getPosX()>x) 
		return b2;
	}
	return null;
    }
    
    public GroundGenerator getGroundGenerator(){
	//Accesor method for the Ground Generator
	return gg;
    }

    public int getMountainTop(){
	return backHeight - spriteHeight;
    }
    
    public Vector getBonusElements(){
	return bonusElements;
    }

    public int getBonusNr(){
	return bonusNr;
    }

    public int getPopcornNr() {
	return popcornNr;
    }

    public void testElementCollision(Guy g) {
	int i;
	BitmapSprite b;
	Integer n;

	if(g==null || bonusElements==null) return;

	Rectangle guyRect = g.getBounds();

	if(g==null || bonusElements==null || typeElements==null) 
	    return;

	for(i=0;i<bonusElements.size();i++) {
	    b=(BitmapSprite)bonusElements.elementAt(i);

	    n=(Integer)typeElements.elementAt(i);

	    // Only the first colliding bonus is taken per call; its type is read before removal for
	    // the guy and the listener.
	    if(b.bounds.intersects(guyRect)) {
		int element=n.intValue();
		
		b.erase();
		b.suspend();
		b.destroy();

		// Both vectors lose the same index so they stay aligned.
		bonusElements.removeElementAt(i);
		typeElements.removeElementAt(i);

		el.elementTaken(element);
		g.elementAction(element);

		bonusElements.trimToSize();
		typeElements.trimToSize();

		// Returning right away avoids the index shift that removeElementAt would cause if the loop
		// went on.
		return;
	    }

	}
    }
}
