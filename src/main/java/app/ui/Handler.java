package app.ui;

/**
 * Callback which receives a ThumbnailLoader.
 */

public interface Handler {

	/**
	 * Receives the ThumbnailLoader the implementation should act on.
	 */
	public void handle(final ThumbnailLoader tl);

}
