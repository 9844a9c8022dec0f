/**
 * A callback that gets the int type of each element taken.
 */
interface ElementListener
{
	public void elementTaken( int type );
}/// :~
