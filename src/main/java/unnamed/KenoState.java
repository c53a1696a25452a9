/*
 * Runs one keno game as a state machine held in the state field. In state 1 it accepts bet, clear
 * and play gadget events, and pickNumbers draws 20 distinct numbers and enters state 2. In state 2
 * update reveals one drawn number per tick, then counts hits, prices them from payTable and enters
 * state 3, where the shown win counts up to the payout before the wallet is credited, stats are
 * recorded, and the next round starts or state 4 is entered. In state 4 a gadget event, a touch
 * release or one of KenoGame's keys returns the game to state 1. KenoGame reads and writes the
 * package fields (state, curWinAmount, lastWinValue, numWinners, curButton, curBetButton, board)
 * from its key handler. draw repaints only the rectangles that other methods mark with markArea.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class KenoState extends Behavior
{
   private GameScreen game;
   BetScreen2 board;
   private PlayerData player;
   /**
    * Holds 1 to 4 as described above; loadState restores it and may force it back to 1.
    */
   int state;
   /**
    * Id of the chosen bet button, 11001, 11002 or 11003, paired with a betPerCredit of 1, 5 or 25.
    */
   int curBetButton;
   private int betPerCredit;
   /**
    * Payout of the finished round, the payTable multiplier times betPerCredit; curWinAmount is the
    * shown amount that counts up to it.
    */
   int lastWinValue;
   int curWinAmount;
   /**
    * The grid button that KenoGame gives focus back to; it starts at 11007.
    */
   int curButton;
   /**
    * Count of picked numbers, kept by addSelection and removeSelection; isFull reports 15, the
    * number of payTable rows.
    */
   private int numSelected;
   /**
    * Hits of the last draw, recounted once all 20 numbers are revealed; while it is non-zero,
    * update pulses flashTimer.
    */
   int numWinners;
   /**
    * Running hit count during the reveal, used only to pick a rising sound.
    */
   private int curNumWinners;
   /**
    * The 20 drawn offsets; each is added to 0x2aff to get a grid button id.
    */
   private int[] numbers;
   /**
    * Clock time of the last reveal, or a future time that delays the first reveal of the next
    * round.
    */
   private int nextTick;
   private int curNumber;
   private int curRound;
   private int maxRounds;
   private int flashTimer;
   private boolean flashing;
   /**
    * The row is numSelected - 1, the column is hits - 1, and entries are multipliers of
    * betPerCredit. Example: 5 picks with 5 hits uses payTable[4][4] = 50, so a bet of 5 pays 250.
    * From 10 picks on, a single hit pays 0.
    */
   private int[][] payTable;

   public KenoState(Component parent)
   {
      this.numbers = new int[20];
      this.payTable = new int[][] {
            { 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
            { 1, 9, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
            { 1, 2, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
            { 1, 2, 6, 12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
                        { 1, 1, 3, 15, 50, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                        { 1, 1, 2, 3, 30, 75, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
                        { 1, 1, 1, 6, 12, 36, 100, 0, 0, 0, 0, 0, 0, 0, 0 },
                        { 1, 1, 1, 3, 6, 19, 90, 720, 0, 0, 0, 0, 0, 0, 0 },
                        { 1, 1, 1, 2, 4, 8, 20, 80, 1200, 0, 0, 0, 0, 0, 0 },
                        { 0, 1, 1, 2, 3, 5, 10, 30, 600, 1800, 0, 0, 0, 0, 0 },
                        { 0, 1, 1, 1, 2, 6, 15, 25, 180, 1000, 3000, 0, 0, 0, 0 },
                        { 0, 0, 1, 1, 2, 4, 24, 72, 250, 500, 2000, 4000, 0, 0, 0 },
                        { 0, 0, 1, 1, 3, 4, 5, 20, 80, 240, 500, 3000, 6000, 0, 0 },
                        { 0, 0, 1, 1, 2, 3, 5, 12, 50, 150, 500, 1000, 2000, 7500, 0 },
                        { 0, 0, 1, 1, 1, 2, 5, 15, 50, 150, 300, 600, 1200, 2500, 10000 } };
      this.setName("tblvke");


      this.attachTo(parent);
      this.game = (GameScreen)this.lookup(1);
      this.board = (KenoGame)this.lookup(1002);
      this.player = (PlayerData)this.game.ui.forms.findForm(0x4a6);//1190
      this.state = 1;
      this.curBetButton = 0x2af9;//11001
      // Marks 11001 as the chosen bet from the start, matching a betPerCredit of 1.
      this.board.setWidgetValue(this.curBetButton, 1);
      this.betPerCredit = 1;
      this.lastWinValue = 0;
      this.curWinAmount = 0;
      this.curButton = 0x2aff;//11007
      this.numSelected = 0;

      for (int f = 0; f < 20; f++) {
         this.numbers[f] = 0;
      }

      this.nextTick = 0;
      this.curNumber = 0;
      this.curRound = 0;
      this.maxRounds = 0;
      this.curNumWinners = 0;
   }

    public final Result start()
   {
      return Result.HANDLED;
   }

    public final Result update()
   {
       // The glow pulse runs only once the grid exists, which is checked through its first id.
       if(board.getWidget(0x2aff) != null)
          {

              GlowButton glow;
              for(int i = 0; i < 80 ; i ++)
              {
                   glow = (GlowButton) board.getWidget(i + 0x2aff);
                   // Only buttons with glowState 3 and glowing set pulse. glowAlpha rises by 10
                   // until it passes 240, then falls by 10 until it drops below 80, and the
                   // direction flips again.
                   if(glow.glowState != 3)
                       continue;
                  if(glow.glowing)
                  {
                      if(glow.glowIn)
                      {
                          glow.glowAlpha += 10;
                          if(glow.glowAlpha > 240)
                              glow.glowIn = false;
                      } else
                      {
                          glow.glowAlpha -= 10;
                          if(glow.glowAlpha < 80)
                              glow.glowIn = true;
                      }
                      glow.updateBounds();
                  }
         }

      }

      // flashTimer pulses the same way while there are hits, and the paytable area is marked each
      // time its direction flips; draw uses it as the alpha of the highlight.
      if(numWinners > 0)
      {
          if(flashing)
          {
              flashTimer += 10;
              if(flashTimer > 240)
              {
                  flashing = false;
                  board.markArea(178, 41, 50, 145);
              }
          } else
          {
              flashTimer -= 10;
              if(flashTimer < 80)
              {
                  flashing = true;
                  board.markArea(178, 41, 50, 145);
              }

          }
      }

      switch(this.state)
      {
case 2:
        // Stays in the reveal branch until all 20 numbers are shown.
        if (this.curNumber < 20)
        {
            int now = Clock.now();
                        // A reveal needs more than 50 clock units since nextTick with animations
                        // enabled, and more than 0 without.
                        int animationTime = ((player).settings.videoKeno.animations ? 50 : 0);

            if ((now - this.nextTick) > animationTime)
            {
               // Before the first reveal of a round, the previous round's marks, amounts and hit
               // counts are cleared, and the paytable and win areas are marked.
               if (this.curNumber == 0) {
                  for (int i = 0; i < 10*8; i++)
                  {
                     GlowButton button;
                     button = (GlowButton)this.board.getWidget(i + 0x2aff);
                     button.setActive(false);
                  }

                  this.curWinAmount = 0;
                  this.lastWinValue = 0;
                  this.numWinners = 0;
                  this.curNumWinners = 0;

                  board.markArea(178, 41, 50, 145);
                  board.markArea(13, 172, 75, 15);
               }

               this.nextTick = now;

               GlowButton button;
               button = (GlowButton)this.board.getWidget(this.numbers[this.curNumber] + 0x2aff);
               button.setActive(true);
               // A revealed button that reports isGlowing counts as a hit; the hit sound rises
               // with the running count and stays at 4050 from six hits on.
               if (button.isGlowing())
               {
                  this.curNumWinners++;

                  if (this.curNumWinners == 1) {
                     this.game.sound.play(4036);
                  }

                  if (this.curNumWinners == 2) {
                     this.game.sound.play(4046);
                  }

                  if (this.curNumWinners == 3) {
                     this.game.sound.play(4047);
                  }

                  if (this.curNumWinners == 4) {
                     this.game.sound.play(4048);
                  }

                  if (this.curNumWinners == 5) {
                     this.game.sound.play(4049);
                  }

                  if (this.curNumWinners >= 6) {
                     this.game.sound.play(4050);
                  }
               }
               else
               {
                  this.game.sound.play(4035);
               }

               this.curNumber++;

               // Ends this update after one reveal; the scoring below runs only on an update that
               // finds curNumber at 20.
               break;
            }

            break;
         }

        // After the last reveal every button gets glowing set, the paytable highlight starts at
        // alpha 200 going up, and numWinners is recounted over all 80 buttons through isGlowing.
        for (int i = 0; i < 10*8; i++)
        {
           GlowButton button;

           button = (GlowButton)this.board.getWidget(i + 0x2aff);
           button.glowing = true;
        }

        this.flashing = true;
        this.flashTimer = 200;

            int i;
            for (numWinners = i = 0; i < 10*8; i++)
            {
               GlowButton button;
               button = (GlowButton)this.board.getWidget(i + 0x2aff);
               if (button.isGlowing()) {
                  this.numWinners++;
               }
            }

            this.curWinAmount = 0;
            this.lastWinValue = 0;

            // Both counts index payTable minus one, so a payout needs at least one hit and one
            // pick. Example: 3 picks, 2 hits and a bet of 25 give payTable[2][1] = 2, so 50.
            if ((this.numWinners > 0) && (this.numSelected > 0) && (this.numWinners > 0)) {
               this.lastWinValue = this.payTable[(this.numSelected - 1)][(this.numWinners - 1)] * this.betPerCredit;
            }

            if ((this.numWinners > 0) && (this.numSelected > 0) && (this.numWinners > 0))
            {
               // Sound tiers use the raw multiplier: 6 or more plays 4034 and 4029, 4 or 5 plays
               // 4034, 2 or 3 plays 4033, and 1 plays 4016. No hit or no pick plays 4026, and hits
               // that pay 0 play nothing here.
               if (this.payTable[(this.numSelected - 1)][(this.numWinners - 1)] >= 4)
               {
                  this.game.sound.play(4034);

                  if (this.payTable[(this.numSelected - 1)][(this.numWinners - 1)] >= 6) {
                     this.game.sound.play(4029);
                  }
               }
               else if (this.payTable[(this.numSelected - 1)][(this.numWinners - 1)] >= 2)
               {
                  this.game.sound.play(4033);
               }
               else if (this.payTable[(this.numSelected - 1)][(this.numWinners - 1)] > 0) {
                  this.game.sound.play(4016);
               }

            }
            else {
               this.game.sound.play(4026);
            }

            this.state = 3;

                break;
case 3:

            // The step shrinks as the gap shrinks and never overshoots. Example: from 0 to 3000 it
            // adds 500 until 2000, then 50 until 2900, then 5 until 2990, then 1 per update. Gaps
            // over 110000 stack the first three adds into 55500 per update.
            if (curWinAmount < lastWinValue)
            {
                //fast upscroll
                if ((curWinAmount +110000) < lastWinValue)
                {
                    curWinAmount += 50000;
                }
                if ((curWinAmount +11000) < lastWinValue)
                {
                    curWinAmount += 5000;
                }
                if ((curWinAmount +1100) < lastWinValue)
                {
                    curWinAmount += 500;
                } else if ((curWinAmount +110) < lastWinValue)
                {
                    curWinAmount += 50;
                } else if ((curWinAmount +11) < lastWinValue)
                {
                    curWinAmount += 5;
                } else
                {
                    curWinAmount++;
                }
                board.markArea(13, 172, 75, 15);
            } else {
                // Reached on the first update where the shown amount equals the payout, including
                // a payout of 0. The state always changes in this branch, so the wallet is
                // credited once per round.
                player.adjustWallet(lastWinValue);
                board.markArea(13, 172, 75, 15);
                board.markArea(99, 172, 79, 15);
                board.markArea(190, 172, 34, 15);

               // Stats go to index 9, the value KenoGame.getGameType returns; bets grows by
               // betPerCredit each round.
               this.player.stats[9].winnings += this.lastWinValue;
               this.player.stats[9].bets += this.betPerCredit;
               this.player.stats[9].gamesPlayed += 1;
               // A level change can alter which bet buttons KenoGame flags, so they are
               // re-evaluated.
               if (this.player.updateLevel())
               {
                  ((KenoGame) this.board).refreshButtons();
               }

               if ((!this.player.trophies[21]) && (this.numWinners >= 5))
               {
                  this.player.unlockTrophy(21);
               }

               this.player.checkTrophies(this.betPerCredit, this.lastWinValue, false, 0);

               this.curRound += 1;

               // In a 5-round play the next draw starts on its own. Setting nextTick into the
               // future holds back its first reveal by waitTime plus the reveal delay.
               if (this.curRound < this.maxRounds)
               {
                  int waitTime = player.settings.videoKeno.animations ? 300 : 100;

                  this.nextTick = (Clock.now() + waitTime);
                  pickNumbers();
                  break;
               }

               this.state = 4;
            }
            break;

      }

          return Result.HANDLED;
   }

    public final Result onEvent(PointEvent event)
   {
       Result handled = Result.IGNORED;
      switch (this.state)
      {
      // In state 1 gadget events select a bet, clear the picks or start play; gadget ids not
      // listed return IGNORED.
      case 1:
            switch (event.gadgetId) {
                case 11001:
                    // Each bet button first clears the old bet button's value and then sets its
                    // own, so only one reads 1.
                    this.board.setWidgetValue(this.curBetButton, 0);
                    this.curBetButton = 0x2af9;// 11001
                    this.board.setWidgetValue(this.curBetButton, 1);
                    this.betPerCredit = 1;
                    this.board.markArea(190, 172, 34, 15);

                    this.game.sound.play(4035);
                    break;
                case 11002:
                    this.board.setWidgetValue(this.curBetButton, 0);
                    this.curBetButton = 0x2afa;//11002
                    this.board.setWidgetValue(this.curBetButton, 1);
                    this.betPerCredit = 5;
                    this.board.markArea(190, 172, 34, 15);

                    this.game.sound.play(4035);
                    break;
                case 11003:
                    this.board.setWidgetValue(this.curBetButton, 0);
                    this.curBetButton = 0x2afb;//11003
                    this.board.setWidgetValue(this.curBetButton, 1);
                    this.betPerCredit = 25;
                    this.board.markArea(190, 172, 34, 15);

                    this.game.sound.play(4035);
                    break;
                case 11004:
                    // Resets all 80 buttons and zeroes the pick and hit counts, then marks the bet
                    // and paytable areas.
                    for (int i = 0; i < 80; i++) {
                        GlowButton button;
                        button = (GlowButton) this.board.getWidget(i + 0x2aff);
                        button.reset();
                    }

                    this.numSelected = 0;
                    this.numWinners = 0;
                    this.board.markArea(190, 172, 34, 15);
                    this.board.markArea(178, 41, 50, 145);

                    this.game.sound.play(4035);
                    break;
                case 11005:
                    // 11005 plays 5 rounds and charges 5 × betPerCredit up front; 11006 plays one
                    // round for betPerCredit. Example: a bet of 25 needs a wallet of at least 125
                    // for 5 rounds. Without picks form 11008 is pushed, and with too little money
                    // form 1331; neither changes the state.
                    if (this.numSelected > 0) {
                        if (this.player.getWallet() >= this.betPerCredit * 5) {
                            this.player.adjustWallet(-this.betPerCredit * 5);
                            this.board.markArea(99, 172, 79, 15);
                            this.curRound = 0;
                            this.maxRounds = 5;
                            pickNumbers();

                            this.game.sound.play(4035);
                        } else {
                            this.game.ui.forms.pushForm(1331, new SaveScreen(), this);
                        }
                    } else
                        this.game.ui.forms.pushForm(11008, new SaveScreen(), this);
                    break;
                case 11006:
                    if (this.numSelected > 0) {
                        if (this.player.getWallet() >= this.betPerCredit) {
                            this.player.adjustWallet(-this.betPerCredit);
                            this.board.markArea(99, 172, 79, 15);
                            this.curRound = 0;
                            this.maxRounds = 1;
                            pickNumbers();
                        } else {
                            this.game.ui.forms.pushForm(1331, new SaveScreen(), this);
                        }
                    } else {
                        this.game.ui.forms.pushForm(11008, new SaveScreen(), this);
                    }

                    handled = Result.CONSUMED;
                    return handled;

                default:
                    return handled;

            }

                handled = Result.CONSUMED;
                break;
      case 2:
            switch (event.gadgetId) {
                // During a draw the bet buttons' values are set back so that only curBetButton
                // reads 1, and betPerCredit stays unchanged.
                case 11001:
                case 11002:
                case 11003:
                    int selected = 0;
                    if (this.curBetButton == event.gadgetId)
                    {
                        selected = 1;
                    }
                    this.board.setWidgetValue(event.gadgetId, selected);
                    break;
            }

                handled = Result.CONSUMED;
                break;
      case 3:
         // Any gadget event in state 3 ends the count-up, as the keys in KenoGame do.
         this.curWinAmount = this.lastWinValue;
                handled = Result.CONSUMED;
                break;
      // Any gadget event in state 4 clears the grid and returns to state 1; unlike the touch path,
      // it leaves curWinAmount and the win area as they are.
      case 4:
        for (int i = 0; i < 80; i++) {
                GlowButton button;
                button = (GlowButton) this.board.getWidget(i + 0x2aff);
                button.setActive(false);
        }

        this.numWinners = 0;
        this.board.markArea(178, 41, 50, 145);
        this.state = 1;

                handled = Result.CONSUMED;
                break;

        default:
                break;

      }
       return handled;
   }

    public final Result onTouch(PointerEvent event)
   {
      // Only releases are acted on, and the method returns IGNORED even when it acted. State 4
      // resets to state 1, and state 3 skips to the end of the count-up.
      if (event.action == PointerAction.RELEASE)
      {
         switch (this.state)
         {
         case 4:
            for (int i = 0; i < 80; i++) {
               GlowButton button;
               button = (GlowButton)this.board.getWidget(i + 0x2aff);
               button.setActive(false);
            }

            this.curWinAmount = 0;
            this.numWinners = 0;
            this.board.markArea(178, 41, 50, 145);
            this.board.markArea(13, 172, 75, 15);
            this.state = 1;
            break;
         case 3:
            this.curWinAmount = this.lastWinValue;
            break;
         case 2:
         }



      }

      return Result.IGNORED;
   }

   // Draws 20 distinct numbers out of 80 and starts the draw.
   private void pickNumbers()
   {
      int j=0, k = 0, duplicate = 0;

      // A value already among numbers[0..j-1] is discarded and drawn again, so j advances only on
      // a new value, and the loop ends once 20 distinct values are stored.
      for (j = 0; j < 20; )
      {
          int number = Clock.random(80);
            duplicate = 0;
            for (k = 0; k < j; k++) {
                if (this.numbers[k] != number) {
                    continue;
                }

                duplicate = 1;
                break;
            }


            if (duplicate == 0) {
                this.numbers[j] = number;
                j++;
            }
        }


      // A curNumber of 0 makes the next state-2 update clear the previous round before it reveals
      // anything.
      this.curNumber = 0;
      this.state = 2;
     }

    public final Result draw()
   {
      // Each block redraws only when its rectangle is visible; these are the same rectangles
      // passed to markArea, for the win amount, the wallet and the bet.
      if (this.board.isAreaVisible(13, 172, 75, 15))
      {
          StringBuffer text = new StringBuffer();
          text.append(this.curWinAmount+"");
         this.board.drawText(text.toString(), 13, 172, 75, 2, 0, 255);
      }

      if (this.board.isAreaVisible(99, 172, 79, 15)) {
          StringBuffer text = new StringBuffer();
          text.append(this.player.getWallet()+"");
         this.board.drawText(text.toString(), 99, 172, 79, 2, 0, 255);
      }

      if (this.board.isAreaVisible(190, 172, 34, 15)) {
          StringBuffer text = new StringBuffer();
          text.append(this.betPerCredit+"");
         this.board.drawText(text.toString(), 190, 172, 34, 2, 0, 255);
      }

      // The paytable needs at least one pick, because its row index is numSelected - 1.
      if ((this.board.isAreaVisible(178, 41, 50, 145)) && (this.numSelected > 0))
      {
         // one line per paying hit count: the count on the left, the payout right-aligned
         int y = 41;
         for (int hits = 15; hits > 0; hits--)
         {
            if (this.payTable[(this.numSelected - 1)][(hits - 1)] <= 0)
                continue;

            // The line for the current hit count gets image 4414 behind it, with flashTimer as
            // alpha.
            if (this.numWinners == hits)
            {
                this.board.drawImage(4414, 178, y - 2, 0, this.flashTimer);
            }

            // Sprite 4415 + d draws digit d, so a count of 12 draws 4416 then 4417, and a count of
            // 7 draws 4422.
            if (hits > 9)
            {
                this.board.drawImage(4416, 182, y, 0, 255);
                this.board.drawImage(4415 + (hits - 10), 186, y, 0, 255);
            }
            else
            {
                this.board.drawImage(4415 + hits, 184, y, 0, 255);
            }

            // Payout digits are drawn right to left from x = 220, stepping left by each digit's
            // sprite width. Example: 250 draws 0, then 5, then 2. Lines that pay 0 are skipped
            // before this point.
            int x = 220;
            int payout = this.payTable[(this.numSelected - 1)][(hits - 1)] * this.betPerCredit;

            while (payout > 0)
            {
               int value = payout % 10;
               this.board.drawImage(4415 + value, x, y, 0, 255);
               x -= TileLayer.spriteWidth(4415+value);
               payout = (payout - value) / 10;
            }

            // Lines are 9 apart, starting at y = 41.
            y += 9;
        }
    }

      return Result.HANDLED;
   }

    public final Result drawBackground()
   {
      // Draws layer 110 at the origin, places sprites 3429 and 3430 at the left and right edges
      // just below it, then repeats 3431 and 3432 downward until the image height is reached.
      this.board.drawClipped(110, 0, 0, 0, 255, 0);

      int y = this.game.tileLayer.layerHeight(110);
      int rightX = this.game.tileLayer.layerWidth(110) - TileLayer.spriteWidth(3430);

      this.board.drawImage(3429, 0, y, 0, 255);
      this.board.drawImage(3430, rightX, y, 0, 255);

      y += TileLayer.spriteHeight(3429);
      while (y < this.game.tileLayer.getImageHeight())
      {
          this.board.drawImage(3431, 0, y, 0, 255);
          this.board.drawImage(3432, rightX, y, 0, 255);

         y += TileLayer.spriteHeight(3431);
      }

      return Result.HANDLED;
   }

    /**
     * Every pick change marks the bet and paytable areas, so draw renders the paytable row for the
     * new count.
     */
    public final void addSelection()
   {
      this.numSelected += 1;
       this.board.markArea(190, 172, 34, 15);
           this.board.markArea(178, 41, 50, 145);
      this.game.sound.play(4035);
   }

    public final void removeSelection()
   {
        this.numSelected --;
        this.board.markArea(190, 172, 34, 15);
            this.board.markArea(178, 41, 50, 145);
      this.game.sound.play(4035);
   }
   /**
    * 15 picks is the top, matching the 15 rows of payTable.
    */
   public final boolean isFull()
   {
      if (this.numSelected == 15) {
         return true;
      }
      return false;
   }

    protected final Result loadState(SettingsNode node)
   {
      // getInt receives the current field value as its second argument. nextTick, flashTimer and
      // flashing are not restored.
      this.state = node.getInt("m_curState", this.state, 0);
      this.curBetButton = node.getInt("m_curBetButton", this.curBetButton, 0);
      this.betPerCredit = node.getInt("m_betPerCredit", this.betPerCredit, 0);
      this.lastWinValue = node.getInt("m_lastWinValue", this.lastWinValue, 0);
      this.curWinAmount = node.getInt("m_curWinAmount", this.curWinAmount, 0);
      this.curButton = node.getInt("m_curButton", this.curButton, 0);
      this.numSelected = node.getInt("m_numSelected", this.numSelected, 0);
      this.numWinners = node.getInt("m_numWinners", this.numWinners, 0);
      this.curNumWinners = node.getInt("m_curNumWinners", this.curNumWinners, 0);

      for (int i = 0; i < 20; i++) {
         this.numbers[i] = node.getInt("m_numbers" + i, this.numbers[i], 0);
      }

      this.curNumber = node.getInt("m_curNumber", this.curNumber, 0);
      this.curRound = node.getInt("m_curRound", this.curRound, 0);
      this.maxRounds = node.getInt("m_maxRounds", this.maxRounds, 0);

      // When tableValueChanged is set, everything restored above is discarded, the game returns to
      // its constructor values with all buttons reset, and the flag is cleared so this runs once.
      if (this.player.settings.videoKeno.tableValueChanged)
      {
         this.state = 1;
         this.curBetButton = 11001;
         this.board.setWidgetValue(this.curBetButton, 1);
         this.betPerCredit = 1;
         this.lastWinValue = 0;
         this.curWinAmount = 0;
                this.curButton = 11007;
         this.numSelected = 0;

         for (int i = 0; i < 20; i++) {
            this.numbers[i] = 0;
         }

         for (int k = 0; k < 80; k++) {
            GlowButton button = (GlowButton)this.board.getWidget(k + 0x2aff);
            button.reset();
         }

         this.nextTick = 0;
                this.curNumber = 0;
                this.curRound = 0;
                this.maxRounds = 0;
                this.curNumWinners = 0;
                this.numWinners = 0;
         this.player.settings.videoKeno.tableValueChanged = false;
      }

      return Result.HANDLED;
   }
}
