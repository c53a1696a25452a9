/*
 * Animates one card on the table. dealTo and startMove set up a straight-line move lasting 50
 * clock units, and update, called repeatedly, interpolates the position; at the end it either
 * starts a two-frame flip or plays a landing sound. Positions are stored in engine units through
 * toX/toY and turned back into screen pixels with fromX/fromY for drawing and redraw areas. A posX
 * of -1 means the card is not placed, which stops both invalidation and drawing. While
 * shakeCounter stays positive, draw adds a yellow frame around the face.
 */
package unnamed;

/**
 * A playing card that can be dealt, moved and flipped.
 */
public class CardSprite extends Component
{
	private GameEngine game;
	protected TileLayer layer;
	/**
	 * Card index, -1 when none. Rank is the index mod 13 plus 1, and the suit depends on which
	 * block of 13 the index falls in.
	 */
	protected int cardId;
	protected int posX, posY;
	/**
	 * Move origin in screen pixels; distX and distY hold the offset to the target.
	 */
	private int startX, startY;
	private int distX, distY;
	protected boolean faceUp;
	private boolean moving;
	private int startTime;
	private int totalTime;
	private int elapsed;
	protected boolean flipping;
	private int flipStartTime;
	protected int frame;
	/**
	 * Set while the card should flip face up after its move; while it is set, draw shows the back.
	 */
	protected boolean flipCard;
	public int shakeCounter;
	public int shakeAmount;

	public CardSprite(Component parent)
	{
		super(parent);
		setName("card");
		game = getEngine();
		layer = game.tileLayer;
		cardId = -1;
		posX = -1;
		posY = -1;
		faceUp = false;
		startTime = 0;
		moving = false;
		elapsed = 0;
		startY = 0;
		startX = 0;
		totalTime = 0;
		flipping = false;
		flipStartTime = 0;
		frame = 0;
		flipCard = false;
		shakeCounter = 0;
		shakeAmount = 0;
	}

	/**
	 * Called to start a card movement.
	 */
	public final Result startMove(int x, int y, boolean animate)
	{
		// startMove treats the card as already face up and never queues a flip.
		faceUp = true;
		flipCard = false;

		if (animate)
		{
			game.sound.play(4022);
			startTime = Clock.now();
			moving = true;
			// The start is read from the current position, so a new move continues from wherever
			// the card is now.
			startY = game.fromY(posY);
			startX = game.fromX(posX);
			distX = x - startX;
			distY = y - startY;
			// Each animated move lasts 50 clock units, whatever the distance.
			totalTime = 50;
		} else {
			startTime = 0;
			distX = 0;
			distY = 0;
			startY = 0;
			startX = 0;
			totalTime = 0;
			posX = game.toX(x);
			posY = game.toY(y);
			moving = false;
		}
		invalidate();
		return Result.HANDLED;
	}

	/**
	 * Returns the card face value (1-13).
	 */
	public final int getRank()
	{
		// For example, cardId 27 gives 27 % 13 + 1 = 2.
		return cardId % 13 + 1;
	}

	/**
	 * Retrieves the card's suit (0-3).
	 */
	public final int getSuit()
	{
		// Indices 0-12 give suit 1, 13-25 give 3, 26-38 give 2, and anything higher gives 0.
		if (cardId < 13)
			return 1;
		if (cardId < 26)
			return 3;
		if (cardId < 39)
			return 2;
		return 0;
	}

	/**
	 * Animates the card from a start location to a target location.
	 */
	public final Result dealTo(int startMX, int startMY, int targetMX, int targetMY, boolean facingUp, boolean animate)
	{
		// The card is placed at the start point first, so it appears there before update moves it.
		posX = game.toX(startMX);
		posY = game.toY(startMY);
		faceUp = facingUp;
		flipCard = true;

		if (animate) {
			game.sound.play(4022);
			startTime = Clock.now();
			moving = true;
			startY = startMY;
			startX = startMX;
			distX = targetMX - startX;
			distY = targetMY - startY;
			totalTime = 50;
			// A zero-length deal skips the move; a face-up card starts its flip at once and a
			// face-down card stays where it is.
			if (distX == 0 && distY == 0) {
				moving = false;
				flipping = faceUp;
				flipStartTime = Clock.now();
				frame = 0;
				flipCard = false;				
			}
		} else {
			startTime = 0;
			distX = 0;
			distY = 0;
			startY = 0;
			startX = 0;
			totalTime = 0;
			// Without animation the card jumps to the target and shows its final face at once.
			posX = game.toX(targetMX);
			posY = game.toY(targetMY);
			moving = false;
			flipCard = false;
		}

		shakeCounter = 0;
		shakeAmount = 0;
		invalidate();
		return Result.HANDLED;
	}

	/**
	 * Marks the card as needing redraw.
	 */
	void invalidate()
	{
		if (posX != -1) {
			// 32 by 44 pixels is the card's drawn size, used for both redraw and visibility tests.
			getForm().markArea(game.fromX(posX), game.fromY(posY), 32, 44);
		}
	}

	public boolean isVisible()
	{
		if (posX != -1)
			return getForm().isAreaVisible(game.fromX(posX), game.fromY(posY), 32, 44);
		else
			return false;
	}

	public Result reset()
	{
		shakeAmount = 0;
		shakeCounter = 0;
		update();
		return Result.HANDLED;
	}

	/**
	 * Called regularly to drive animation.
	 */
	public final void update()
	{
		int now = Clock.now();

		if (moving) {
			invalidate();
			int elapsed = now - startTime;
			if (elapsed < totalTime) {
				this.elapsed = elapsed;
				if (distY >= 0)
					posY = game.toY(startY + (this.elapsed * distY) / totalTime);
				else
					posY = game.toY(startY - (this.elapsed * -distY) / totalTime);
				if (distX >= 0)
					posX = game.toX(startX + (this.elapsed * distX) / totalTime);
				else
					posX = game.toX(startX - (this.elapsed * -distX) / totalTime);
			} else {
				// Snapping exactly to the target means integer rounding in earlier steps leaves no
				// gap.
				posX = game.toX(startX + distX);
				posY = game.toY(startY + distY);
				moving = false;

				// A face-up dealt card flips next and its sound plays when the flip ends; any
				// other card plays the landing sound now.
				if (faceUp && flipCard) {
					flipping = true;
					flipStartTime = Clock.now();
					frame = 0;
					flipCard = false;
				} else {
					game.sound.play(4000);
				}
			}
			invalidate();
		} else if (flipping) {
				invalidate();
				int flipElapsed = now - flipStartTime;
				// Each flip frame lasts more than 10 clock units, and the flip ends after two
				// frames, back at frame 0.
				if (flipElapsed > 10) {
					frame = frame + 1;
					flipStartTime = now;
				if (frame >= 2) {
					frame = 0;
					flipping = false;
					flipCard = false;
					game.sound.play(4000);
				}
				invalidate();
			}
		} else if (shakeCounter > 0) {
		    // The counter is floored at 0, and shakeAmount follows it as either 100 or 0.
		    shakeCounter -= game.clock.clampCount(0, 100);
			if (shakeCounter < 0)
				shakeCounter = 0;
			shakeAmount = shakeCounter > 0 ? 100 : 0;
			if (shakeCounter > 0)
				invalidate();
		}
	}

	/**
	 * Called for card painting.
	 */
	public Result draw()
	{
		if (posX != -1 && posY != -1 && isVisible())
		{
			if (flipping)
				getForm().drawImage(818 + frame, game.fromX(posX), game.fromY(posY), 0, 255);
			else if (faceUp && !flipCard) {
				getForm().drawImage(766 + cardId, game.fromX(posX), game.fromY(posY), 0, 255);
				if (shakeAmount > 0) {
					Rect2 rect = new Rect2();
					rect.origin.x = game.fromX(posX);
					rect.origin.y = game.fromY(posY);
					rect.size.x = 32;
					rect.size.y = 44;
					// The shake highlight is a yellow frame 3 wide drawn around the card, with
					// shakeAmount passed as its strength.
					getForm().drawRectFrame(rect, 3, shakeAmount, TileLayer.packRgb(255, 255, 0));
				} else {
					getForm().drawImage(766 + cardId, game.fromX(posX), game.fromY(posY), 0, 255);
				}
				if (shakeCounter < 15) {
					getForm().drawImage(766 + cardId, game.fromX(posX), game.fromY(posY), 0, 255);
				}
			} else
				getForm().drawImage(818, game.fromX(posX), game.fromY(posY), 0, 255);
		}
		return Result.HANDLED;
	}

	/**
	 * Retrieves the card's ID.
	 */
	public final int getCardId()
	{
		return cardId;
	}

	/**
	 * Retrieves the card's face up state.
	 */
	public final boolean isFaceUp()
	{
		return faceUp;
	}

	/**
	 * Sets the card's ID.
	 */
	public final void setCardId(int cardId)
	{
		this.cardId = cardId;
	}

	/**
	 * Flips the card face down.
	 */
	public final void flipDown()
	{
		flipping = true;
		faceUp = false;
		invalidate();
	}

	/**
	 * Flips the card face up.
	 */
	public final void flipUp()
	{
		flipping = true;
		faceUp = true;
		invalidate();
	}

	/**
	 * Returns a boolean value indicating the card is being animated.
	 */
	public final boolean isMoving()
	{
		// The card counts as busy while moving or flipping; shaking is reported separately by
		// isShaking.
		if (!moving && !flipping)
			return false;
		return true;
	}

	/**
	 * Returns a boolean value indicating if the card is shaking.
	 */
	public final boolean isShaking()
	{
		if (shakeCounter > 0)
			return true;
		return false;
	}

	/**
	 * Restores the card state.
	 */
	protected Result loadState(SettingsNode node) {
		// Position and animation fields are restored only when the card was already placed, the
		// node's mode is 0, or the card is face up.
		cardId = node.getInt("m_theCardID", cardId, -1);
		if (posY >= 0 || node.getMode() == 0 || faceUp != false) {
			posX = node.getInt("m_posMX", posX, -1);
			posY = node.getInt("m_posMY", posY, -1);
			distX =  node.getInt("m_totalDistX", distX, 0);
			distY =  node.getInt("m_totalDistY", distY, 0);
			startX =  node.getInt("m_startX", startX, 0);
			startY =  node.getInt("m_startY", startY, 0);
			faceUp =  node.getBoolean("m_isCardFaceUp", faceUp, false);
			moving =  node.getBoolean("m_moving", moving, false);
			totalTime =  node.getInt("m_totalTime", totalTime, 0);
			elapsed =  node.getInt("m_currentTime", elapsed, 0);
			flipping =  node.getBoolean("m_flipping", flipping, false);
			frame =  node.getInt("m_currentFrame", frame, 0);
			flipCard =  node.getBoolean("m_flipCard", flipCard, false);
		}
		return Result.HANDLED;
	}

	/**
	 * Returns the x screen location.
	 */
	public final int getX()
	{
		return game.fromX(posX);
	}

	/**
	 * Returns the y screen location.
	 */
	public final int getY()
	{
		return game.fromY(posY);
	}

	private Form getForm()
	{
		return (Form) lookup(1002);
	}
}
