/*
 * Holds a casino chip stack's value, splits it into denominations and draws the chips as a column
 * of sprites that rises 3 pixels per chip, with an optional marker sprite and a "$value" label on
 * top. setValue and addValue feed updateChipCounts, which fills chipAmounts and totalChips. render
 * walks those counts from the largest denomination upward and takes each chip's sprite variant
 * from stackConfig. startMove either places the stack at once or starts a linear move, which
 * animate advances on each call until totalTime is reached. Changes to position, value or label
 * sit between invalidate calls, so the TileLayer redraws both the old and the new area.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

/**
 * Represents a stack of casino chips displayed in the game table
 * Handles positioning, animation, and rendering of chip stacks
 */
public final class ChipStack extends Component {

    /** Reference to the parent game state */
    GameScreen game;
    /** The renderer layer used for drawing */
    private TileLayer renderer;
    /** X position in model coordinates, -1 when not placed */
    public int screenX;
    /** Y position in model coordinates, -1 when not placed */
    public int screenY;
    /** Total horizontal distance for animation */
    private int totalDistX;
    /** Total vertical distance for animation */
    private int totalDistY;
    /** Starting X coordinate for animation */
    private int startX;
    /** Starting Y coordinate for animation */
    private int startY;
    /** Whether the stack is currently animating */
    private boolean moving;
    /** Time when movement animation started */
    private int movementStartTime;
    /** Total duration of movement animation */
    private int totalTime;
    /** Current elapsed time in animation */
    private int currentTime;
    /** Total monetary value of this chip stack */
    int value;
    /** Total number of chips in the stack */
    int totalChips;
    /** Count of each chip denomination (indexed by chip type: 0=1, 1=5, 2=25, 3=100, 4=500, 5=5000) */
    private int[] chipAmounts = new int[6];
    /** Random arrangement pattern for chip stacking visualization */
    private int[] stackConfig = new int[100];
    /**
     * When set and the stack is not moving, chips use the sprites based at 857 to 872 instead of
     * those based at 822 to 847.
     */
    boolean useSmallChips;
    /**
     * Whether the "$value" label is shown above the stack; drawToolTip marks its area and render
     * both tests that area and draws the label.
     */
    private boolean isToolTipActive;
    /** Selects the marker sprite drawn on top of the stack (0 = none, 1 to 3 = a marker) */
    int marker;

    /**
     * Initializes a new chip stack with default values
     * and generates a random stacking pattern
     */
    public ChipStack(Component owner) {
        super(owner);
        setName("chpCore");
        // The engine must be a GameScreen, because every drawing method uses its tileLayer and its
        // toX, toY, fromX and fromY conversions.
        game = (GameScreen) getEngine();
        renderer = game.tileLayer;
        // A screenX of -1 means the stack is not placed: invalidate marks nothing and render's own
        // box test is skipped until startMove or setPosition sets a position.
        screenX = -1;
        screenY = -1;
        value = 0;
        totalChips = 0;
        totalDistX = 0;
        totalDistY = 0;
        startX = 0;
        startY = 0;
        moving = false;
        movementStartTime = 0;
        totalTime = 0;
        currentTime = 0;
        useSmallChips = false;
        isToolTipActive = false;
        marker = 0;
        for(int i = 0; i < 6; i++)
        {
            chipAmounts[i] = 0;
        }
        // Tally of how often each of the three variants was picked, reset for every slot.
        int counts[] = new int[3];
        for(int i = 0; i < 100; i++)
        {
            for(int k = 0; k < 3; k++)
            {
                counts[k] = 0;
            }

            // Each slot takes the most frequent of 20 random picks
            for(int l = 0; l < 20; l++)
            {
                // pick indexes a three-element array, so Clock.random(3) has to return 0 to 2.
                int pick = Clock.random(3);
                counts[pick]++;
            }

            int mostFrequent = 0;
            // Ties go to the lower variant because index 0 is tested first: counts of 7, 7 and 6
            // give variant 0. Between them the three tests cover every case.
            if(counts[0] >= counts[1] && counts[0] >= counts[2])
            {
                mostFrequent = 0;
            } else
            if(counts[1] >= counts[0] && counts[1] >= counts[2])
            {
                mostFrequent = 1;
            } else
            if(counts[2] >= counts[0] && counts[2] >= counts[1])
            {
                mostFrequent = 2;
            }
            stackConfig[i] = mostFrequent;
        }

    }

    /**
     * Updates the counts of each chip denomination for the current value
     * Calculates optimal chip combination (prefers larger denominations)
     * The value used is capped at 50000
     */
    void updateChipCounts() {
        // Marks the old area while totalChips still holds the previous height, so the top of a
        // shrinking stack gets redrawn.
        invalidate();
        int remaining = value;
        // With this cap the greedy split yields at most 33 chips (49999 gives 9+9+4+3+4+4), inside
        // the 100 stackConfig slots that render indexes.
        if(remaining > 50000)
        {
            remaining = 50000;
        }
        totalChips = 0;
        for(int j = 0; j < 6; j++)
        {
            chipAmounts[j] = 0;
        }

        // Greedy split from 5000 down to 1. The last pass empties remaining, so the outer loop
        // runs once for a positive value, and a zero or negative value leaves every count at 0.
        // Example: 137 gives one 100, one 25, two 5s and two 1s, so totalChips is 6.
        while(remaining > 0) 
        {
            int done = 0;
            do
            {
                if(done != 0)
                {
                    break;
                }
                if(remaining >= 5000)
                {
                    remaining -= 5000;
                    chipAmounts[5]++;
                    totalChips++;
                } else
                {
                    done = 1;
                }
            } while(true);
            done = 0;
            do
            {
                if(done != 0)
                {
                    break;
                }
                if(remaining >= 500)
                {
                    remaining -= 500;
                    chipAmounts[4]++;
                    totalChips++;
                } else
                {
                    done = 1;
                }
            } while(true);
            done = 0;
            do
            {
                if(done != 0)
                {
                    break;
                }
                if(remaining >= 100)
                {
                    remaining -= 100;
                    chipAmounts[3]++;
                    totalChips++;
                } else
                {
                    done = 1;
                }
            } while(true);
            done = 0;
            do
            {
                if(done != 0)
                {
                    break;
                }
                if(remaining >= 25)
                {
                    remaining -= 25;
                    chipAmounts[2]++;
                    totalChips++;
                } else
                {
                    done = 1;
                }
            } while(true);
            done = 0;
            do
            {
                if(done != 0)
                {
                    break;
                }
                if(remaining >= 5)
                {
                    remaining -= 5;
                    chipAmounts[1]++;
                    totalChips++;
                } else
                {
                    done = 1;
                }
            } while(true);
            done = 0;
            do
            {
                if(done != 0)
                {
                    break;
                }
                if(remaining > 0)
                {
                    remaining--;
                    chipAmounts[0]++;
                    totalChips++;
                } else
                {
                    done = 1;
                }
            } while(true);
        }
        // Marks the area again with the new totalChips, so a growing stack is redrawn up to its
        // new top.
        invalidate();
    }

    /**
     * Width of one chip in the sprite set render would use now; a moving stack always reports the
     * width of sprite 847.
     */
    public final int getChipWidth() {
        int i = 0;
        if(useSmallChips && !moving)
        {
            i = TileLayer.spriteWidth(872);
        } else
        {
            i = TileLayer.spriteWidth(847);
        }
        return i;
    }

    /**
     * Points are in the space getPosX returns and are converted with game.toX and toY before being
     * stored. amount replaces the value through setValue, which also recounts the chips. Returns
     * OK on both paths.
     */
    public final Result startMove(int startX, int startY, int endX, int endY, boolean animate, int amount, boolean isSmall) {
        // Marks the current spot first, so nothing is left drawn where the stack was.
        if(screenX != -1 && screenY != -1)
        {
            invalidate();
        }
        useSmallChips = isSmall;
        setValue(amount);
        // With animation the stack starts at the start point and keeps the start and distance in
        // caller coordinates for animate to interpolate. Without it, the stack goes straight to
        // the end point and all move state is zeroed.
        if(animate)
        {
            screenX = game.toX(startX);
            screenY = game.toY(startY);
            movementStartTime = Clock.now();
            moving = true;

            totalDistX = endX - startX;
            totalDistY = endY - startY;
            this.startY = startY;
            this.startX = startX;

            // Duration in the same units that animate adds to currentTime on each call.
            totalTime = 30;
            invalidate();
        } else
        {
            screenX = game.toX(endX);
            screenY = game.toY(endY);
            moving = false;
            movementStartTime = 0;
            totalTime = 0;
            totalDistX = 0;
            totalDistY = 0;
            this.startX = 0;
            this.startY = 0;
            invalidate();
        }
        // Reset on both paths, so a new move starts from the beginning even if an earlier one was
        // still running.
        currentTime = 0;
        return Result.OK;
    }

    /**
     * This invalidate marks the area at the old height; updateChipCounts then marks it again
     * before and after recounting.
     */
    public final void setValue(int newValue) {
        invalidate();
        value = newValue;
        updateChipCounts();
    }

    /**
     * Marking before and after the change makes both the old and the new spot redraw.
     */
    public final void setPosition(int posX, int posY) {
        invalidate();
        screenX = game.toX(posX);
        screenY = game.toY(posY);
        invalidate();
    }

    /**
     * Only marks the label area for redraw and draws nothing itself; render does the drawing.
     */
    private void drawToolTip() {
        if(isToolTipActive)
        {
            Rect2 bounds = new Rect2();
            renderer.fitText("$" + value, 0, renderer.getImageWidth(), bounds);
            // The text width is rounded up to a multiple of 5 and padded by 4. A 23-pixel text
            // gives i = 5 and a region 29 wide and 7 tall, sitting 7 pixels above the top chip.
            int i = bounds.size.x / 5;
            if(i * 5 < bounds.size.x)
            {
                i++;
            }
            getCanvas().markRegion(getPosX(), (getPosY() - (3 * totalChips)) - 7, 4 + i * 5, 7);
        }
    }

    /**
     * Marks the stack's box, the base sprite plus 3 pixels per chip upward, and also the label
     * area while the label is active.
     */
    public final void invalidate() {
        int width = TileLayer.spriteWidth(847);
        int height = TileLayer.spriteHeight(847);
        if(screenX != -1)
        {
            if(useSmallChips && !moving)
            {
                width = TileLayer.spriteWidth(872);
                height = TileLayer.spriteHeight(872);
            }
            getCanvas().markRegion(game.fromX(screenX), game.fromY(screenY) - (totalChips * 3), width, height + totalChips * 3);
            if(isToolTipActive)
            {
                drawToolTip();
            }
        }
    }

    /**
     * Marking before and after the switch covers both directions, because drawToolTip marks only
     * while the flag is set: turning the label on marks the new label, and turning it off marks
     * the one being removed.
     */
    public final void setToolTipActive(boolean active) {
        drawToolTip();
        isToolTipActive = active;
        drawToolTip();
    }

    /**
     * Advances a move started by startMove by one step. It does nothing while the stack is not
     * moving and returns OK.
     */
    public final Result animate() {
        ChipStack stack = this;
        if(stack.moving)
        {
            stack.invalidate();
            // The step added on each call is whatever game.clock.clampCount(0, 100) returns.
            stack.currentTime += stack.game.clock.clampCount(0, 100);
            if(stack.currentTime < stack.totalTime)
            {
                // Linear interpolation by the elapsed share of totalTime; the negative branches
                // compute the same step with a non-negative product. Example: startX 10,
                // totalDistX -40, currentTime 15 and totalTime 30 give 10 - 600/30 = -10.
                if(stack.totalDistY >= 0)
                {
                    int newY = stack.startY + (stack.currentTime * stack.totalDistY) / stack.totalTime;
                    stack.screenY = stack.game.toY(newY);
                } else
                {
                    int newY = stack.startY - (stack.currentTime * -stack.totalDistY) / stack.totalTime;
                    stack.screenY = stack.game.toY(newY);
                }
                if(stack.totalDistX >= 0)
                {
                    int newX = stack.startX + (stack.currentTime * stack.totalDistX) / stack.totalTime;
                    stack.screenX = stack.game.toX(newX);
                } else
                {
                    int newX = stack.startX - (stack.currentTime * -stack.totalDistX) / stack.totalTime;
                    stack.screenX = stack.game.toX(newX);
                }
            } else
            {
                // Once time runs out the stack lands exactly on the end point, so rounding in
                // earlier steps leaves no gap, and moving is cleared.
                stack.screenX = stack.game.toX(stack.startX + stack.totalDistX);
                stack.screenY = stack.game.toY(stack.startY + stack.totalDistY);
                stack.moving = false;
            }
            stack.invalidate();
        }
        return Result.OK;
    }

    /**
     * Draws only when the stack's box has been marked, or when the label is active and its area
     * has been marked; returns OK.
     */
    public final Result render() {
        int i = 0;
        ChipStack self = this;
        boolean visible = false;
        if(self.screenX != -1)
        {
            visible = self.getCanvas().isRegionMarked(self.game.fromX(self.screenX), self.game.fromY(self.screenY) - self.totalChips * 3, 20, 19 + self.totalChips * 3);
        }
        if(!visible)
        {
            if(self.isToolTipActive)
            {
                boolean toolTipVisible;
                if(self.isToolTipActive)
                {
                    Rect2 bounds = new Rect2();
                    int k = bounds.size.x / 5;
                    if(k * 5 < bounds.size.x)
                    {
                        k++;
                    }
                    toolTipVisible = self.getCanvas().isRegionMarked(self.getPosX(), (self.getPosY() - (3 * self.totalChips)) - 7, 4 + k * 5, 7);
                } else
                {
                    toolTipVisible = false;
                }
                visible = toolTipVisible;
            }
        }
        if(visible)
        {
            // Chips are drawn bottom up, starting with the largest denomination. i counts the
            // stack position and each chip sits 3 pixels above the last. stackConfig[i] adds 0 to
            // 2 to each denomination's base sprite.
            for(int n = 0; n < chipAmounts[5]; n++)
            {
                if(!moving && useSmallChips)
                {
                    getCanvas().drawSprite(872 + stackConfig[i], game.fromX(screenX), game.fromY(screenY) - i * 3, 0, 255);
                } else
                {
                    getCanvas().drawSprite(847 + stackConfig[i], game.fromX(screenX), game.fromY(screenY) - i * 3, 0, 255);
                }
                i++;
            }

            for(int n = 0; n < chipAmounts[4]; n++)
            {
                if(!moving && useSmallChips)
                {
                    getCanvas().drawSprite(869 + stackConfig[i], game.fromX(screenX), game.fromY(screenY) - i * 3, 0, 255);
                } else
                {
                    getCanvas().drawSprite(842 + stackConfig[i], game.fromX(screenX), game.fromY(screenY) - i * 3, 0, 255);
                }
                i++;
            }

            for(int n = 0; n < chipAmounts[3]; n++)
            {
                if(!moving && useSmallChips)
                {
                    getCanvas().drawSprite(866 + stackConfig[i], game.fromX(screenX), game.fromY(screenY) - i * 3, 0, 255);
                } else
                {
                    getCanvas().drawSprite(837 + stackConfig[i], game.fromX(screenX), game.fromY(screenY) - i * 3, 0, 255);
                }
                i++;
            }

            for(int n = 0; n < chipAmounts[2]; n++)
            {
                if(!moving && useSmallChips)
                {
                    getCanvas().drawSprite(863 + stackConfig[i], game.fromX(screenX), game.fromY(screenY) - i * 3, 0, 255);
                } else
                {
                    getCanvas().drawSprite(832 + stackConfig[i], game.fromX(screenX), game.fromY(screenY) - i * 3, 0, 255);
                }
                i++;
            }

            for(int n = 0; n < chipAmounts[1]; n++)
            {
                if(!moving && useSmallChips)
                {
                    getCanvas().drawSprite(860 + stackConfig[i], game.fromX(screenX), game.fromY(screenY) - i * 3, 0, 255);
                } else
                {
                    getCanvas().drawSprite(827 + stackConfig[i], game.fromX(screenX), game.fromY(screenY) - i * 3, 0, 255);
                }
                i++;
            }

            for(int n = 0; n < chipAmounts[0]; n++)
            {
                if(!moving && useSmallChips)
                {
                    getCanvas().drawSprite(857 + stackConfig[i], game.fromX(screenX), game.fromY(screenY) - i * 3, 0, 255);
                } else
                {
                    getCanvas().drawSprite(822 + stackConfig[i], game.fromX(screenX), game.fromY(screenY) - i * 3, 0, 255);
                }
                i++;
            }

            // The marker and the label appear only for a positive value and sit on top of the last
            // drawn chip, i*3 pixels above the base.
            if(value > 0)
            {
                switch(marker)
                {
                case 1:
                    getCanvas().drawSprite(2418, game.fromX(screenX), game.fromY(screenY) - i * 3, 0, 255);
                    break;

                case 2:
                    getCanvas().drawSprite(2419, game.fromX(screenX), game.fromY(screenY) - i * 3, 0, 255);
                    break;

                case 3:
                    getCanvas().drawSprite(2420, game.fromX(screenX), game.fromY(screenY) - i * 3, 0, 255);
                    break;
                }
                if(isToolTipActive)
                {
                    Rect2 bounds = new Rect2();
                    String text;
                    int textWidth;
                    int x;
                    int y;
                    int drawX;
                    PlayerData playerdata = (PlayerData)game.ui.forms.findForm(1190);
                    game.ui.forms.findForm(playerdata.getCoreFormId());
                    text = (new StringBuffer().append("$").append(value)).toString();
                    renderer.fitText(text, 0, renderer.getImageWidth(), bounds);
                    textWidth = bounds.size.x;
                    x = getPosX();
                    y = (getPosY() - (i * 3)) - 7;
                    drawX = x;
                    // Keep the label inside the layer'text width
                    if(x + textWidth > renderer.getImageWidth())
                    {
                        // Moves the label left so that it ends 2 pixels inside the layer's image
                        // width.
                        drawX = renderer.getImageWidth() - textWidth - 2;
                    }
                    getCanvas().drawText(text, 0, drawX, y, 0, 0, 255);
                }
            }
        }
        return Result.OK;
    }

    /**
     * Converts the stored model X back into the space that startMove and setPosition take.
     */
    public final int getPosX() {
        return game.fromX(screenX);
    }

    public final int getPosY() {
        return game.fromY(screenY);
    }

    public final int getValue() {
        return value;
    }

    public final boolean isMoving() {
        return moving;
    }

    /**
     * A negative amount lowers the value; at 0 or below, the stack has no chips to draw.
     */
    public final void addValue(int amount) {
        invalidate();
        value += amount;
        updateChipCounts();
    }

    /**
     * Passes each field to node under its key, together with the current value and a default.
     * chipAmounts entries are passed only in mode 0 or when nonzero. stackConfig entries are
     * passed only for the first totalChips slots, and totalChips is handled before that loop, so
     * the loop uses the count returned by node.
     */
    protected final Result persist(SettingsNode node) {
        screenX = node.getInt("m_posMX", screenX, -1);
        screenY = node.getInt("m_posMY", screenY, -1);
        totalDistX = node.getInt("m_totalDistX", totalDistX, 0);
        totalDistY = node.getInt("m_totalDistY", totalDistY, 0);
        startX = node.getInt("m_startX", startX, 0);
        startY = node.getInt("m_startY", startY, 0);
        moving = node.getBoolean("m_moving", moving, false);
        movementStartTime = node.getInt("m_movementStartTime", movementStartTime, 0);
        totalTime = node.getInt("m_totalTime", totalTime, 0);
        currentTime = node.getInt("m_currentTime", currentTime, 0);
        value = node.getInt("m_value", value, 0);
        totalChips = node.getInt("m_totalChips", totalChips, 0);
        marker = node.getInt("m_stackType", marker, 0);
        useSmallChips = node.getBoolean("m_useSmallChips", useSmallChips, false);
        isToolTipActive = node.getBoolean("m_isToolTipActive", isToolTipActive, false);
        for(int i = 0; i < 6; i++)
        {
            String key = (new StringBuffer().append("m_chipAmounts_").append(i)).toString();
            if(node.getMode() == 0 || chipAmounts[i] != 0)
            {
                chipAmounts[i] = node.getInt(key, chipAmounts[i], 0);
            }
        }

        for(int j = 0; j < totalChips; j++)
        {
            String key = (new StringBuffer().append("m_stackConfig_").append(j)).toString();
            stackConfig[j] = node.getInt(key, stackConfig[j], 0);
        }

        return Result.OK;
    }

    /**
     * Ends a move at its current point, without going to the end point or marking any area for
     * redraw.
     */
    public final void stopMoving() {
        moving = false;
    }

    private TileLayer getCanvas() {
        return renderer;
    }
}
