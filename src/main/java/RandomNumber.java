import java.util.Random;

// class to generate random numbers
public class RandomNumber {
	private Random r;

	public static void main (String [] args) {
		int rd = new RandomNumber().getRandomBetween(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
		System.out.println(rd);
	}
	
	// constructor
	public RandomNumber() {
		// Seeded from the clock, so each run gives a different sequence.
		r = new Random (System.currentTimeMillis());
	}
	
    // get a random integer between from& to (inclusive)
    public int getRandomBetween(int from, int to) {
		// Math.abs(Integer.MIN_VALUE) stays negative, which the clamp below catches; for from=-2,
		// to=2, a remainder of 0..4 plus -2 gives -2..2.
		int num = Math.abs(r.nextInt()) % (to-from+1) + from; 
		if (num < from) {
			num = from;
		}
		else {
			if (num > to) {
				num =to;
			}
		}
		return num;
    }
    
  // Get a reference to the random number generator
  public Random getRandomGenerator() {
		return r;
  }
  
    // get a random number between 0.0 & 1.0
    public double getNextRandomNumber() {
	    return r.nextDouble();
	}
}
