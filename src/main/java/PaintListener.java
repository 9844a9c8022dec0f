// interface to listener for a sprite to ask on demand paint and erase
interface PaintListener {
	/**
	 * Callbacks a sprite uses to hand its paint, erase, notify and destroy work to the listener;
	 * the overload is chosen by the argument's declared type.
	 */
	public void sendPaintRequest( BitmapSprite bmp );
	public void sendEraseRequest( BitmapSprite bmpToErase );
	public void sendEraseRequest( MoveableBitmapSprite bmpToErase );
	public void sendNotifyRequest( BitmapSprite bmpToNotify );
	public void sendNotifyRequest( MoveableBitmapSprite bmpToNotify );
	public void sendNotifyRequest( MultipleBitmapSprite mbmpToNotify );
	public void sendDestroyRequest( BitmapSprite bmpToDestroy );
	public void sendDestroyRequest( MoveableBitmapSprite bmpToDestroy );
	public void sendDestroyRequest( MultipleBitmapSprite bmpToDestroy );
	public void sendInitEraseRequest( MoveableBitmapSprite bmpToErase );
	/**
	 * Asks the listener to scroll for a sprite at x, y moving by vx, to the left when bLeft is set.
	 */
	public void sendScrollRequest( int x, int y, int vx, boolean bLeft );
}
