/**
 * Lays out one row of sprite slots across an image width. Each slot has a type code in spriteType
 * (1 ground, 2 hole, 0 sky, per the inline comments) and an x position in the matching index of
 * spritePosition. The constructor runs calculate once. calculate always starts with four ground
 * slots at 0, w, 2w and 3w. It then keeps appending slots while the newest one starts left of
 * imageWidth, using a random draw below threshold to try a hole followed by a sky slot. The query
 * methods scan only indexes below spriteCounter to count or list non-hole slots, test x against
 * holes and pick ground positions. After releaseAll nulls the arrays, any query throws
 * NullPointerException.
 */
public class GroundGenerator
{
    RandomNumber randomNumber;
    int[] spriteType;
    int[] spritePosition;
    int spriteCounter;
    int imageWidth;
    double threshold;
    int spriteWidth;
    /**
     * Gap width added after a hole slot before the next sky slot starts.
     */
    int holeWidth = 48;
    GroundGenerator(int imageWidth, double threshold, int spriteWidth)
    {
        randomNumber = new RandomNumber();
        spriteType = new int[100];
        spritePosition = new int[100];
        this.imageWidth = imageWidth;
        this.threshold = threshold;
        this.spriteWidth = spriteWidth;
        calculate();
    }
    void calculate()
    {
        spriteCounter = 0;
        spriteType[spriteCounter] = 1; //ground
        spritePosition[spriteCounter++] = 0;
        spriteType[spriteCounter] = 1; //ground
        // The index on the left is taken before the ++, so slot 1 is written, and the right side,
        // read after the increment, gets slot 2-2 = 0.
        spritePosition[spriteCounter++] = spritePosition[spriteCounter-2] + spriteWidth; //index taken before ++
        spriteType[spriteCounter] = 1; //ground
        spritePosition[spriteCounter++] = spritePosition[spriteCounter-2] + spriteWidth; //index taken before ++
        spriteType[spriteCounter] = 1; //ground
        spritePosition[spriteCounter] = spritePosition[spriteCounter-1] + spriteWidth;
        while (spritePosition[spriteCounter] < imageWidth)
        {
        	spriteCounter++;
            if (randomNumber.getNextRandomNumber() < threshold) //make a hole
            {
            	// A hole is placed only if three sprite widths plus the hole still fit. For
            	// example, with imageWidth 640, spriteWidth 64 and previous slot at 400,
            	// 400+192+48 = 640 is not below 640, so ground is used instead.
            	if((spritePosition[spriteCounter-1] + 3 * spriteWidth + holeWidth) < imageWidth )
            	{
	                spriteType[spriteCounter] = 2; //hole
	                if (spriteCounter == 0)
	                    spritePosition[spriteCounter] = 0;
	                else
	                    spritePosition[spriteCounter] = spritePosition[spriteCounter-1] + spriteWidth;
	                spriteCounter++;
	                spriteType[spriteCounter] = 0; //sky
	                // The sky slot starts past the hole slot's own width plus holeWidth.
	                spritePosition[spriteCounter] = spritePosition[spriteCounter-1] + holeWidth + spriteWidth;
            	}
            	else
            	{       
	                spriteType[spriteCounter] = 1; //just a ground
	                spritePosition[spriteCounter] = spritePosition[spriteCounter-1] + spriteWidth;     
	                //if there is some space left, lets put some more ground 
	                if(spritePosition[spriteCounter]+spriteWidth<imageWidth)
	                {
	                	// For example, with imageWidth 640, spriteWidth 64 and the slot at 512:
	                	// 640-512+64 = 192, which is more than 64, so two more ground slots land
	                	// at 576 and 640 and the loop ends.
	                	int remaining = imageWidth - spritePosition[spriteCounter]+spriteWidth;
	                	spriteCounter++;      
	                	spriteType[spriteCounter] = 1; //just a ground
		                spritePosition[spriteCounter] = spritePosition[spriteCounter-1] + spriteWidth;     
		                if(remaining>spriteWidth)
		                {
		                	spriteCounter++;      
		                	spriteType[spriteCounter] = 1; //just a ground
			                spritePosition[spriteCounter] = spritePosition[spriteCounter-1] + spriteWidth;     
		                }
	                }
            	}
            }
            else //just a ground
            {
                spriteType[spriteCounter] = 1; //ground
                spritePosition[spriteCounter] = spritePosition[spriteCounter-1] + spriteWidth;
            }
        }
    }
    int[] getSpriteType()
    {
        return this.spriteType;
    }

    int[] getSpritePosition()
    {
        return spritePosition;
    }

    int[] getGroundPosition()
    {
        int[] groundPositions = new int[getGroundNumber()];
        int j = 0;
        // Only indexes below spriteCounter are read, so the last slot calculate wrote is left out.
        // The array size comes from getGroundNumber, which uses the same test.
        for(int i=0;i<spriteCounter;i++)
            if(spriteType[i] != 2)
                groundPositions[j++] = spritePosition[i]; 
        return groundPositions;
    }

    int getGroundNumber()
    {
        // Counts every slot that is not a hole, so sky slots count too.
        int number = 0;
        for(int i=0;i<spriteCounter;i++)
            if(spriteType[i] != 2)
                number++;

        return number;
    }

    int getNrOfGroundSprites()
    {
        return spriteCounter;
    }

    boolean isHole(int x)
    {
        // x counts as in a hole when it lies more than 38 px past the hole slot's start and more
        // than 10 px before the next slot's start.
        for(int i=0;i<spriteCounter;i++)
            if(spriteType[i] == 2)
                if( (x > spritePosition[i]+38) && (x < (spritePosition[i+1] -10 )))
                    return true;

        return false;
    }

    int getAValidPosition(int x)
    {
        // Returns the first ground slot starting right of x, plus 10, or -1 when none exists.
        for(int i=0;i<spriteCounter;i++)
            if( (spriteType[i] == 1) && (x<spritePosition[i]) )
                return spritePosition[i]+10;
        return -1;
    }

    int getAValidGuyPosition(int x)
    {
        // Returns the ground slot whose span strictly contains x, plus 10; otherwise x comes back
        // unchanged.
        for(int i=0;i<spriteCounter;i++)
            if( (spriteType[i] == 1) && ( (x>spritePosition[i]) && (x<spritePosition[i+1])) )
                return spritePosition[i]+10;
        return x;
    }
    public void releaseAll()
    {
        spriteType = null;
        spritePosition = null;
    }

}
