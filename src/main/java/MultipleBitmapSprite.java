/*
 * Moving sprite that holds an array of frames and an index into it. Each frame change copies the
 * chosen frame into the inherited image field and resizes the bounds to match. On its first call,
 * paint registers the sprite with its PaintListener; on later calls it has the listener erase the
 * sprite first, and it paints only if the sprite is visible.
 */
import java.awt.Image;

// Class implementing multiple image movable sprites. 

class MultipleBitmapSprite extends MoveableBitmapSprite {
    /*Images stored in a vector. MultipleBitmapSprite 
     permits drawing of different pictures, by increasing or setting
     the value of the image index variable. This is useful to control
     flags and other multiple-state objects
     */
    Image[] imagesRect;
    int imageIndex;
    boolean bChange;

  
    public MultipleBitmapSprite(int x, int y, Image[] iRect,
				int vx, int vy, PaintListener p) {
	// The first frame becomes the initial image, so iRect must hold at least one element.
	super(x, y, iRect[0], vx, vy, p);
	imagesRect=iRect;
	imageIndex=0;
	bChange=false;
    }

    
    public MultipleBitmapSprite(Image[] iRect,  int vx, int vy, PaintListener p) {
	this(0, 0, iRect, vx, vy, p);
    }

    
    public void setChange(boolean b) {
	bChange=b;
    }

    
    public void changeImageSet(Image[] images) {
        imagesRect = images;
        imageIndex = 0;
        image = imagesRect[imageIndex];
        super.setSize(image.getWidth(null), image.getHeight(null));
    }

    
    public void changeImage() {
        if (imagesRect != null) {
            // The modulo wraps the index: with three frames, index 2 becomes 0.
            imageIndex = (imageIndex + 1) % imagesRect.length;
            image = imagesRect[imageIndex];
            super.setSize(imagesRect[imageIndex].getWidth(null), imagesRect[imageIndex].getHeight(null));
        }
    }

    
    public void changeImage(int index) {
        // Indices at or past the array length are ignored, so the current frame stays.
        if (index < imagesRect.length) {
            imageIndex = index;
            image = imagesRect[imageIndex];
            super.setSize(imagesRect[imageIndex].getWidth(null), imagesRect[imageIndex].getHeight(null));
        }
    }

    
    public int getActiveImage() {
	return imageIndex;
    } 
    

 public Image getImageRectangle() {
	return imagesRect[imageIndex];
    } 

    
    
    public void erase() {
        if (isVisible()) {
            pl.sendEraseRequest(this);
        }
    }

    public void setFirstTime(boolean b) {
        bFirstTime=b;
    }  

    
    public void paint() {
	
	if(bFirstTime) {
	    pl.sendNotifyRequest(this);
	    bFirstTime=false;
	}
	else 
	    pl.sendEraseRequest(this);

	if(isVisible()) {
	    pl.sendPaintRequest(this);
	}

	// The frame advances after painting, so the new frame shows on the next paint call.
	if(bChange) changeImage();
    }

    public int getLength() {
	return imagesRect.length;
    }
}
