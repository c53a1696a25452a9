/*
 * Drives a betting board made of five rectangular grids of cells: it moves a keyboard cursor
 * (keySelection) and a committed bet cell (selectedBet), and it moves chips between the board's
 * slots and a row of chip buttons. The four key codes that step a row or column move keySelection
 * inside its grid and make it jump to a neighbouring grid at an edge. The confirm key either
 * copies keySelection into selectedBet or returns the bet already sitting on that cell. Pointer
 * presses and releases inside the board lift or drop the table's drag chip, and dragging off a
 * pressed chip button starts a new chip. Every geometry method derives screen rectangles from the
 * same blocks table, and blockCols and blockRows are shared scratch values that setBlockDimensions
 * rewrites before each use.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class BetBoardScreen extends VisualWidget {
   public BetBoardScreen(Component parent) {
      super(parent);
      // One geometry entry per grid, indexed by block number 0 to 4 in every other method.
      this.blocks = new Rect[5];
      this.keySelection = new Cell();
      this.selectedBet = new Cell();
      this.blockCols = 0;
      this.blockRows = 0;
      this.attachTo(parent);
      this.setName("rltgdtifc");
      // The cursor starts active in block 1, column 11 of its 23 columns, top row.
      this.keySelection.active = true;
      this.keySelection.block = 1;
      this.keySelection.column = 11;
      this.keySelection.row = 0;
      // For each block, x and y are the centre of cell (0,0) relative to the board origin, and
      // width and height are the cell pitch. For example, block 1 spans from 23 - 8/2 = 19
      // horizontally, and each further column adds 8.
      this.blocks[0] = new Rect();
      this.blocks[0].x = 8;
      this.blocks[0].y = 34;
      this.blocks[0].width = 16;
      this.blocks[0].height = 39;
      this.blocks[1] = new Rect();
      this.blocks[1].x = 23;
      this.blocks[1].y = 14;
      this.blocks[1].width = 8;
      this.blocks[1].height = 13;
      this.blocks[2] = new Rect();
      this.blocks[2].x = 215;
      this.blocks[2].y = 27;
      this.blocks[2].width = 14;
      this.blocks[2].height = 26;
      this.blocks[3] = new Rect();
      this.blocks[3].x = 48;
      this.blocks[3].y = 105;
      this.blocks[3].width = 64;
      this.blocks[3].height = 25;
      this.blocks[4] = new Rect();
      this.blocks[4].x = 31;
      this.blocks[4].y = 131;
      this.blocks[4].width = 32;
      this.blocks[4].height = 25;
      this.pressedButton = '\uffff';
      // Alignment 0 takes the default branch in layoutAnchors, so the board's left edge sits on
      // the horizontal anchor.
      this.alignment = 0;
   }

   public final Result resolveParent(Entity parent) {
      super.resolveParent(parent);
      this.gadgetId = parent.gadgetId;
      this.horizontalAnchor = parent.horizontalAnchor;
      this.verticalAnchor = parent.verticalAnchor;
      // The parent's y, width and height are copied as-is into padding, highlightColor and
      // highlightAlpha.
      this.padding = parent.y;
      this.highlightColor = parent.width;
      this.highlightAlpha = parent.height;
      this.margins[0] = parent.neighbours[0];
      this.margins[1] = parent.neighbours[1];
      this.margins[2] = parent.neighbours[2];
      this.margins[3] = parent.neighbours[3];
      // The fixed base size must be set before layoutAnchors, because layoutAnchors subtracts
      // baseWidth when the board is centre- or right-aligned.
      this.baseWidth = 223;
      this.baseHeight = 146;
      this.layoutAnchors();
      return Result.OK;
   }

   public final Result onSelect(int keyCode, boolean held) {
      RouletteScreen screen = (RouletteScreen)this.lookup(1002);
      RouletteTable table = (RouletteTable)screen.view;
      screen.getWidget(7002);
      // This must run before the switch, because the in-grid bounds checks for the direction keys
      // read blockCols and blockRows for the cursor's current block.
      this.setBlockDimensions(this.keySelection.block);
      Result result = Result.UNHANDLED;
      switch(keyCode) {
      case 13: {
         // While the table is spinning the confirm key changes nothing, yet it still reports
         // HANDLED below.
         if(!table.isSpinning()) {
            reselect: {
               // The cursor is compared with the committed bet by value (block, column and row),
               // so a second confirm on the same cell can undo that cell's bet.
               if(this.selectedBet.block == this.keySelection.block && this.selectedBet.row == this.keySelection.row && this.selectedBet.column == this.keySelection.column) {
                  int block = this.keySelection.block;
                  int column = this.keySelection.column;
                  int row = this.keySelection.row;
                  int stackTotal = 0;
                  table.view.getWidget(7002);
                  // If the block has no slot array, stackTotal stays 0 and control falls through
                  // to the plain reselection below.
                  if(table.betSlots[block] != null) {
                     // columns per block, used as the row stride into the slot array
                     int stride = 0;
                     // The stride equals the block's column count from setBlockDimensions, so
                     // slots are stored row-major. For example, block 1, column 4, row 2 reads
                     // index 4 + 2*23 = 50.
                     switch(block) {
                     case 0:
                        stride = 1;
                        break;
                     case 1:
                        stride = 23;
                        break;
                     case 2:
                        stride = 1;
                        break;
                     case 3:
                        stride = 3;
                        break;
                     case 4:
                        stride = 6;
                        break;
                     default:
                        break;
                     }
                     stackTotal = table.betSlots[block][column + row * stride].spot.getChipValue();
                  }
                  // A cell that already holds chips has its bet returned, and the labeled break
                  // skips the reselection, so selectedBet stays where it is.
                  if(stackTotal > 0) {
                     table.returnBet(this.keySelection.block, this.keySelection.column, this.keySelection.row);
                     break reselect;
                  }
               }
               // The old committed cell is deactivated before the copy and the new one activated
               // after it, so exactly one committed highlight moves.
               table.setSlotActive(this.selectedBet.block, this.selectedBet.column, this.selectedBet.row, false);
               this.selectedBet.active = this.keySelection.active;
               this.selectedBet.row = this.keySelection.row;
               this.selectedBet.column = this.keySelection.column;
               this.selectedBet.block = this.keySelection.block;
               table.setSlotActive(this.selectedBet.block, this.selectedBet.column, this.selectedBet.row, true);
            }

            // After a confirm, focus goes to widget 1241 when it is visible and to 7001 otherwise.
            if(screen.isWidgetVisible(1241)) {
               screen.selectWidget(1241);
            }
            else {
               screen.selectWidget(7001);
            }

            screen.setLabel(this.selectedBet.block, this.selectedBet.column, this.selectedBet.row);
            this.updateBounds();
         }
         result = Result.HANDLED;
         break;
      }
      case 57345: {
         // Moving up stays inside the grid while the row is above 0.
         if(this.keySelection.row > 0) {
            // This is a reference comparison: the cursor's old cell is deactivated unless
            // keySelection and selectedBet are the same Cell object.
            if(this.keySelection != this.selectedBet) {
               table.setSlotActive(this.keySelection.block, this.keySelection.column, this.keySelection.row, false);
            }

            --this.keySelection.row;
            table.setSlotActive(this.keySelection.block, this.keySelection.column, this.keySelection.row, true);
            result = Result.HANDLED;
         }
         else {
            if(this.keySelection != this.selectedBet) {
               table.setSlotActive(this.keySelection.block, this.keySelection.column, this.keySelection.row, false);
            }

            result = Result.UNHANDLED;
            // At the top row only blocks 3 and 4 have a grid above them. Block 3 column 2 jumps to
            // block 1 column 16, row 5 (its last row), and block 4 column 5 jumps to block 3
            // column 2. Blocks 0 to 2 leave the result UNHANDLED.
            switch(this.keySelection.block) {
            case 3:
               this.keySelection.block = 1;
               this.keySelection.column <<= 3;
               this.keySelection.row = 5;
               result = Result.HANDLED;
               break;
            case 4:
               this.keySelection.block = 3;
               this.keySelection.column /= 2;
               this.keySelection.row = 0;
               result = Result.HANDLED;
               break;
            default:
               break;
            }

            if(result == Result.HANDLED) {
               table.setSlotActive(this.keySelection.block, this.keySelection.column, this.keySelection.row, true);
            }
         }

         // The label and bounds are refreshed even when no jump happened.
         screen.setLabel(this.keySelection.block, this.keySelection.column, this.keySelection.row);
         this.updateBounds();
         break;
      }
      case 57346: {
         // Moving down stays inside the grid while the row is below blockRows - 1.
         if(this.keySelection.row < this.blockRows - 1) {
            if(this.keySelection != this.selectedBet) {
               table.setSlotActive(this.keySelection.block, this.keySelection.column, this.keySelection.row, false);
            }

            ++this.keySelection.row;
            table.setSlotActive(this.keySelection.block, this.keySelection.column, this.keySelection.row, true);
            result = Result.HANDLED;
         }
         else {
            if(this.keySelection != this.selectedBet) {
               table.setSlotActive(this.keySelection.block, this.keySelection.column, this.keySelection.row, false);
            }

            result = Result.UNHANDLED;
            // At the bottom row, blocks 0 and 2 jump to block 3 columns 0 and 2, and block 1
            // divides its column by 8 (column 22 becomes 2). Block 3 doubles its column into block
            // 4 (2 becomes 4). Block 4 has no grid below it.
            switch(this.keySelection.block) {
            case 0:
               this.keySelection.block = 3;
               this.keySelection.column = 0;
               this.keySelection.row = 0;
               result = Result.HANDLED;
               break;
            case 1:
               this.keySelection.block = 3;
               this.keySelection.column /= 8;
               this.keySelection.row = 0;
               result = Result.HANDLED;
               break;
            case 2:
               this.keySelection.block = 3;
               this.keySelection.column = 2;
               this.keySelection.row = 0;
               result = Result.HANDLED;
               break;
            case 3:
               this.keySelection.block = 4;
               this.keySelection.column <<= 1;
               this.keySelection.row = 0;
               result = Result.HANDLED;
               break;
            default:
               break;
            }

            if(result == Result.HANDLED) {
               table.setSlotActive(this.keySelection.block, this.keySelection.column, this.keySelection.row, true);
            }
         }

         screen.setLabel(this.keySelection.block, this.keySelection.column, this.keySelection.row);
         this.updateBounds();
         break;
      }
      case 57347: {
         // Moving left stays inside the grid while the column is above 0.
         if(this.keySelection.column > 0) {
            if(this.keySelection != this.selectedBet) {
               table.setSlotActive(this.keySelection.block, this.keySelection.column, this.keySelection.row, false);
            }

            --this.keySelection.column;
            table.setSlotActive(this.keySelection.block, this.keySelection.column, this.keySelection.row, true);
            result = Result.HANDLED;
         }
         else {
            if(this.keySelection != this.selectedBet) {
               table.setSlotActive(this.keySelection.block, this.keySelection.column, this.keySelection.row, false);
            }

            result = Result.UNHANDLED;
            // At column 0, rows are rescaled between grid heights: block 0 doubles its row into
            // block 2 (1 becomes 2), block 1 divides by 3 into block 0 (rows 3 to 5 become 1), and
            // block 2 doubles into block 1's last column 22. Blocks 3 and 4 land on block 0, row
            // 1.
            switch(this.keySelection.block) {
            case 0:
               this.keySelection.block = 2;
               this.keySelection.column = 0;
               this.keySelection.row <<= 1;
               result = Result.HANDLED;
               break;
            case 1:
               this.keySelection.block = 0;
               this.keySelection.column = 0;
               this.keySelection.row /= 3;
               result = Result.HANDLED;
               break;
            case 2:
               this.keySelection.block = 1;
               this.keySelection.column = 22;
               this.keySelection.row <<= 1;
               result = Result.HANDLED;
               break;
            case 3:
            case 4:
               this.keySelection.block = 0;
               this.keySelection.column = 0;
               this.keySelection.row = 1;
               result = Result.HANDLED;
               break;
            default:
               break;
            }

            if(result == Result.HANDLED) {
               table.setSlotActive(this.keySelection.block, this.keySelection.column, this.keySelection.row, true);
            }
         }

         screen.setLabel(this.keySelection.block, this.keySelection.column, this.keySelection.row);
         this.updateBounds();
         break;
      }
      case 57348: {
         // Moving right stays inside the grid while the column is below blockCols - 1.
         if(this.keySelection.column < this.blockCols - 1) {
            if(this.keySelection != this.selectedBet) {
               table.setSlotActive(this.keySelection.block, this.keySelection.column, this.keySelection.row, false);
            }

            ++this.keySelection.column;
            table.setSlotActive(this.keySelection.block, this.keySelection.column, this.keySelection.row, true);
            result = Result.HANDLED;
         }
         else {
            if(this.keySelection != this.selectedBet) {
               table.setSlotActive(this.keySelection.block, this.keySelection.column, this.keySelection.row, false);
            }

            result = Result.UNHANDLED;
            // At the last column, block 0 triples its row into block 1 (1 becomes 3), block 1
            // halves its row into block 2 (5 becomes 2), and block 2 halves into block 0 (2
            // becomes 1). Blocks 3 and 4 land on block 2, row 2.
            switch(this.keySelection.block) {
            case 0:
               this.keySelection.block = 1;
               this.keySelection.column = 0;
               this.keySelection.row *= 3;
               result = Result.HANDLED;
               break;
            case 1:
               this.keySelection.block = 2;
               this.keySelection.column = 0;
               this.keySelection.row /= 2;
               result = Result.HANDLED;
               break;
            case 2:
               this.keySelection.block = 0;
               this.keySelection.column = 0;
               this.keySelection.row /= 2;
               result = Result.HANDLED;
               break;
            case 3:
            case 4:
               this.keySelection.block = 2;
               this.keySelection.column = 0;
               this.keySelection.row = 2;
               result = Result.HANDLED;
               break;
            default:
               break;
            }

            if(result == Result.HANDLED) {
               table.setSlotActive(this.keySelection.block, this.keySelection.column, this.keySelection.row, true);
            }
         }

         screen.setLabel(this.keySelection.block, this.keySelection.column, this.keySelection.row);
         this.updateBounds();
         break;
      }
      default:
         break;
      }

      return result;
   }

   public final Result onPointer(PointerAction action, int x, int y) {
      RouletteScreen screen = (RouletteScreen)this.lookup(1002);
      RouletteTable table = (RouletteTable)screen.view;
      boolean cellHit = false;
      GameEngine engine = (GameScreen)this.lookup(1);
      PlayerData player = (PlayerData)engine.ui.forms.findForm(1190);
      // betLimit caps the sum of all bets on the table and is used when clamping a new chip's
      // amount below.
      int betLimit = PlayerData.getTableBetLimit(5, player.settings.roulette.tableLevel);
      Result result = Result.UNHANDLED;
      // No pointer action has any effect while the table is spinning, and the result stays
      // UNHANDLED.
      if(!table.isSpinning()) {
         // Cells are hit-tested only for a press or release inside the board rectangle (edges
         // inclusive) while no chip button is held.
         if(x >= this.offsetX && x <= this.offsetX + this.baseWidth && y >= this.offsetY && y <= this.offsetY + this.baseHeight && this.pressedButton == '\uffff' && (action == PointerAction.PRESS || action == PointerAction.RELEASE)) {
            int localX = x - this.offsetX;
            int localY = y - this.offsetY;
            // Every block is tested in turn, and the blockCols and blockRows check discards points
            // past a block's grid.
            for(int block = 0; block < 5; block++) {
               int left = this.blocks[block].x - this.blocks[block].width / 2;
               int top = this.blocks[block].y - this.blocks[block].height / 2;
               if(localX >= left && localY >= top) {
                  // For example, in block 3 (left 16, width 64) localX 100 gives column (100 -
                  // 16)/64 = 1, which is inside its 3 columns.
                  int column = (localX - left) / this.blocks[block].width;
                  int row = (localY - top) / this.blocks[block].height;
                  this.setBlockDimensions(block);
                  if(column >= 0 && column < this.blockCols && row >= 0 && row < this.blockRows) {
                     // A press moves the committed selection to the cell and lifts that slot's
                     // chips into table.dragChip.
                     if(action == PointerAction.PRESS) {
                        if(this.selectedBet != this.keySelection) {
                           table.setSlotActive(this.selectedBet.block, this.selectedBet.column, this.selectedBet.row, false);
                        }

                        this.selectedBet.active = true;
                        this.selectedBet.block = block;
                        this.selectedBet.column = column;
                        this.selectedBet.row = row;
                        // pick up the top chip of the touched slot
                        table.view.getWidget(7002);
                        if(table.betSlots[block] != null) {
                           int stride = 0;
                           switch(block) {
                           case 0:
                              stride = 1;
                              break;
                           case 1:
                              stride = 23;
                              break;
                           case 2:
                              stride = 1;
                              break;
                           case 3:
                              stride = 3;
                              break;
                           case 4:
                              stride = 6;
                              break;
                           default:
                              break;
                           }
                           table.dragChip = table.betSlots[block][column + row * stride].spot.takeChips();
                           if(table.dragChip != null) {
                              // The move is started in place from the chip's own position, with
                              // false as the final flag, unlike the drop below, which passes true.
                              table.dragChip.startMove(table.dragChip.getPosX(), table.dragChip.getPosY(), table.dragChip.getPosX(), table.dragChip.getPosY(), true, table.dragChip.getValue(), false);
                           }
                        }
                        table.setSlotActive(this.selectedBet.block, this.selectedBet.column, this.selectedBet.row, true);
                        screen.setLabel(this.selectedBet.block, this.selectedBet.column, this.selectedBet.row);
                     }
                     else if(table.hasDragChip()) {
                        if(this.selectedBet != this.keySelection) {
                           table.setSlotActive(this.selectedBet.block, this.selectedBet.column, this.selectedBet.row, false);
                        }

                        this.selectedBet.active = true;
                        this.selectedBet.block = block;
                        this.selectedBet.column = column;
                        this.selectedBet.row = row;
                        // put the dragged chip onto the touched slot
                        table.view.getWidget(7002);
                        if(table.betSlots[block] != null) {
                           int stride = 0;
                           switch(block) {
                           case 0:
                              stride = 1;
                              break;
                           case 1:
                              stride = 23;
                              break;
                           case 2:
                              stride = 1;
                              break;
                           case 3:
                              stride = 3;
                              break;
                           case 4:
                              stride = 6;
                              break;
                           default:
                              break;
                           }
                           int slotIndex = column + row * stride;
                           table.dragChip.startMove(table.dragChip.getPosX(), table.dragChip.getPosY(), table.dragChip.getPosX(), table.dragChip.getPosY(), true, table.dragChip.getValue(), true);
                           table.betSlots[block][slotIndex].spot.setChips(table.dragChip);
                           table.dragChip = null;
                        }
                        table.setSlotActive(this.selectedBet.block, this.selectedBet.column, this.selectedBet.row, true);
                        screen.setLabel(this.selectedBet.block, this.selectedBet.column, this.selectedBet.row);
                     }

                     // cellHit stops the release handling below from sending the dragged chip
                     // back.
                     cellHit = true;
                     this.updateBounds();
                  }
               }
            }

            // Any press or release inside the board rectangle counts as handled, even when it
            // misses every cell, so the chip-button code below is skipped.
            result = Result.HANDLED;
         }

         // A dragged chip follows the pointer, and a release that did not land on a cell returns
         // it.
         if(table.hasDragChip()) {
            if(action == PointerAction.DRAG) {
               table.moveDragChip(x, y);
            }
            else if(action == PointerAction.RELEASE && !cellHit) {
               table.returnDragChip();
            }
         }
         else if(result == Result.UNHANDLED) {
            if(this.pressedButton == '\uffff') {
               if(action == PointerAction.PRESS) {
                  Rect2 buttonBounds = new Rect2();
                  // Buttons 1241 to 1247 are scanned in order, and the loop stops at the first one
                  // whose bounds contain the press (edges inclusive).
                  for(int buttonId = 1241; buttonId <= 1247 && this.pressedButton == '\uffff'; ++buttonId) {
                     screen.getWidgetBounds(buttonId, buttonBounds);
                     if(x >= buttonBounds.origin.x && x <= buttonBounds.origin.x + buttonBounds.size.x && y >= buttonBounds.origin.y && y <= buttonBounds.origin.y + buttonBounds.size.y) {
                        this.pressedButton = buttonId;
                     }
                  }
               }
            }
            else if(action == PointerAction.DRAG) {
               Rect2 buttonBounds = new Rect2();
               screen.getWidgetBounds(this.pressedButton, buttonBounds);
               // dragging off a chip button picks up a chip of that button's value
               if(x < buttonBounds.origin.x || x > buttonBounds.origin.x + buttonBounds.size.x || y < buttonBounds.origin.y || y > buttonBounds.origin.y + buttonBounds.size.y) {
                  // Buttons 1241 to 1246 map to fixed amounts, 1247 takes the whole wallet, and
                  // any other id leaves 0.
                  int amount = 0;
                  switch(this.pressedButton) {
                  case 1241:
                     amount = 1;
                     break;
                  case 1242:
                     amount = 5;
                     break;
                  case 1243:
                     amount = 25;
                     break;
                  case 1244:
                     amount = 100;
                     break;
                  case 1245:
                     amount = 500;
                     break;
                  case 1246:
                     amount = 5000;
                     break;
                  case 1247:
                     amount = player.getWallet();
                     break;
                  default:
                     break;
                  }

                  // The amount is clamped first to the wallet and then to the room left under the
                  // table limit. For example, with a wallet of 300, button 1244 (100), a limit of
                  // 1000 and 950 already bet, it becomes 100 and then 50. It becomes 0 once the
                  // limit is reached.
                  if(player.getWallet() < amount) {
                     amount = player.getWallet();
                  }

                  int totalBet = table.getTotalBet();
                  if(amount > betLimit - totalBet) {
                     amount = betLimit - totalBet;
                  }

                  table.startDrag(amount, x, y);
                  table.moveDragChip(x, y);
                  // engine.tileLayer is reset after the new chip is created and positioned.
                  engine.tileLayer.reset();
                  // Clearing the button ends this press, so further drags do not create a second
                  // chip.
                  this.pressedButton = '\uffff';
               }
            }
            else if(action == PointerAction.RELEASE) {
               // Releasing without leaving the button creates no chip.
               this.pressedButton = '\uffff';
            }
         }
      }

      return result;
   }

   protected final void layoutAnchors() {
      // Alignment 1 centres and 2 right-aligns the board on the horizontal anchor. With an anchor
      // of 240 and a base width of 223, offsetX is 129 or 17. Vertically the anchor is always the
      // top edge.
      switch(this.alignment) {
      case 1:
         this.offsetX = this.horizontalAnchor.value - this.baseWidth / 2;
         break;
      case 2:
         this.offsetX = this.horizontalAnchor.value - this.baseWidth;
         break;
      default:
         this.offsetX = this.horizontalAnchor.value;
         break;
      }

      this.offsetY = this.verticalAnchor.value;
      this.updateBounds();
   }

   /**
    * Returns the screen x of the selected cell's centre, since blocks[].x is the centre of column
    * 0. For example, block 1, column 2 gives offsetX + 23 + 16.
    */
   final int getSelectedX() {
      return this.offsetX + this.blocks[this.selectedBet.block].x + this.blocks[this.selectedBet.block].width * this.selectedBet.column;
   }

   final int getSelectedY() {
      return this.offsetY + this.blocks[this.selectedBet.block].y + this.blocks[this.selectedBet.block].height * this.selectedBet.row;
   }

   /**
    * Sets blockCols and blockRows for one block; any index outside 0 to 4 sets both to 0. The
    * values match the strides used for the slot arrays.
    */
   private void setBlockDimensions(int blockIndex) {
      int cols = 0;
      int rows = 0;
      switch(blockIndex) {
      case 0:
         cols = 1;
         rows = 2;
         break;
      case 1:
         cols = 23;
         rows = 6;
         break;
      case 2:
         cols = 1;
         rows = 3;
         break;
      case 3:
         cols = 3;
         rows = 1;
         break;
      case 4:
         cols = 6;
         rows = 1;
         break;
      default:
         break;
      }

      this.blockCols = cols;
      this.blockRows = rows;
   }

   final Rect2 cellBounds(int blockIndex, int column, int row) {
      Rect2 bounds = new Rect2();
      // The top-left corner is the cell centre minus half a cell. For example, block 3, column 1
      // gives offsetX + 48 + 64 - 32 = offsetX + 80, with width 64.
      bounds.origin.x = this.offsetX + this.blocks[blockIndex].x + this.blocks[blockIndex].width * column - this.blocks[blockIndex].width / 2;
      bounds.origin.y = this.offsetY + this.blocks[blockIndex].y + this.blocks[blockIndex].height * row - this.blocks[blockIndex].height / 2;
      bounds.size.x = this.blocks[blockIndex].width;
      bounds.size.y = this.blocks[blockIndex].height;
      return bounds;
   }

   /**
    * Returns a two-by-two-cell box in block 1 for a 1-based slotIndex. Slots count up the three
    * rows of each column group from the bottom, and each group spans two grid columns.
    */
   final Rect2 slotBounds(int slotIndex) {
      Rect2 bounds = new Rect2();
      // This overwrites the shared blockCols and blockRows with block 1's 23 by 6, which gives
      // halfRows = 3.
      this.setBlockDimensions(1);
      int halfRows = this.blockRows / 2;
      // For example, slotIndex 5 gives gridColumn 4/3*2 = 2 and gridRow (2 - 1)*2 + 1 = 3. The box
      // starts at the centre of cell (1,2) and spans 16 by 26.
      int gridColumn = (slotIndex - 1) / 3 * 2;
      int gridRow = (halfRows - 1 - (slotIndex - 1) % halfRows) * 2 + 1;
      bounds.origin.x = this.offsetX + this.blocks[1].x + (gridColumn - 1) * this.blocks[1].width;
      bounds.origin.y = this.offsetY + this.blocks[1].y + (gridRow - 1) * this.blocks[1].height;
      bounds.size.x = this.blocks[1].width * 2;
      bounds.size.y = this.blocks[1].height * 2;
      return bounds;
   }

   /**
    * Returns a box in block 1 whose origin is a cell centre. An odd startColumn widens it to four
    * cells starting two columns back, otherwise two cells from one column back. Row 0 spans all
    * six rows, other even rows span four cells from two rows up, and odd rows span two cells from
    * one row up.
    */
   final Rect2 edgeBounds(int startColumn, int startRow) {
      Rect2 bounds = new Rect2();
      boolean firstRow = startRow == 0;
      boolean evenRow = startRow % 2 == 0;
      boolean oddColumn = startColumn % 2 == 1;
      if(firstRow && oddColumn) {
         bounds.origin.x = this.offsetX + this.blocks[1].x + (startColumn - 2) * this.blocks[1].width;
         bounds.origin.y = this.offsetY + this.blocks[1].y;
         bounds.size.x = this.blocks[1].width * 4;
         bounds.size.y = this.blocks[1].height * 6;
      }
      else if(firstRow && !oddColumn) {
         bounds.origin.x = this.offsetX + this.blocks[1].x + (startColumn - 1) * this.blocks[1].width;
         bounds.origin.y = this.offsetY + this.blocks[1].y;
         bounds.size.x = this.blocks[1].width * 2;
         bounds.size.y = this.blocks[1].height * 6;
      }
      else if(evenRow && oddColumn) {
         // For example, column 3, row 2 gives an origin of offsetX + 23 + 8 and offsetY + 14, with
         // a size of 32 by 52.
         bounds.origin.x = this.offsetX + this.blocks[1].x + (startColumn - 2) * this.blocks[1].width;
         bounds.origin.y = this.offsetY + this.blocks[1].y + (startRow - 2) * this.blocks[1].height;
         bounds.size.x = this.blocks[1].width * 4;
         bounds.size.y = this.blocks[1].height * 4;
      }
      else if(evenRow) {
         bounds.origin.x = this.offsetX + this.blocks[1].x + (startColumn - 1) * this.blocks[1].width;
         bounds.origin.y = this.offsetY + this.blocks[1].y + (startRow - 2) * this.blocks[1].height;
         bounds.size.x = this.blocks[1].width * 2;
         bounds.size.y = this.blocks[1].height * 4;
      }
      else if(oddColumn) {
         bounds.origin.x = this.offsetX + this.blocks[1].x + (startColumn - 2) * this.blocks[1].width;
         bounds.origin.y = this.offsetY + this.blocks[1].y + (startRow - 1) * this.blocks[1].height;
         bounds.size.x = this.blocks[1].width * 4;
         bounds.size.y = this.blocks[1].height * 2;
      }
      else {
         bounds.origin.x = this.offsetX + this.blocks[1].x + (startColumn - 1) * this.blocks[1].width;
         bounds.origin.y = this.offsetY + this.blocks[1].y + (startRow - 1) * this.blocks[1].height;
         bounds.size.x = this.blocks[1].width * 2;
         bounds.size.y = this.blocks[1].height * 2;
      }

      return bounds;
   }

   protected final void draw(Rect2 area, int layer) {
   }

   final void drawHighlight(Rect2 area, int layer) {
   }

   /**
    * The active flag is synced to the focus state on every call, and the caller receives the live
    * cursor object rather than a copy.
    */
   public final Cell getKeySelection() {
      this.keySelection.active = this.focused;
      return this.keySelection;
   }

   /**
    * Restores both cells by key, passing each current value alongside its key. A restored block
    * should be 0 to 4, because the geometry methods index blocks with it.
    */
   protected final Result loadState(SettingsNode node) {
      this.keySelection.active = node.getBoolean("m_keySelection_active", this.keySelection.active, false);
      this.keySelection.block = node.getInt("m_keySelection_block", this.keySelection.block, 0);
      this.keySelection.column = node.getInt("m_keySelection_col", this.keySelection.column, 0);
      this.keySelection.row = node.getInt("m_keySelection_row", this.keySelection.row, 0);
      this.selectedBet.active = node.getBoolean("m_selectedBet_active", this.selectedBet.active, false);
      this.selectedBet.block = node.getInt("m_selectedBet_block", this.selectedBet.block, 0);
      this.selectedBet.column = node.getInt("m_selectedBet_col", this.selectedBet.column, 0);
      this.selectedBet.row = node.getInt("m_selectedBet_row", this.selectedBet.row, 0);
      return Result.OK;
   }

   /**
    * Shared geometry for the five grids, filled once in the constructor.
    */
   private Rect[] blocks;
   /**
    * The cursor moved by the direction keys, whose highlight is toggled on the table as it moves.
    */
   Cell keySelection;
   /**
    * The committed cell, set by the confirm key and by pointer presses and releases, that labels
    * and getSelectedX and getSelectedY report.
    */
   Cell selectedBet;
   private int pressedButton;
   /**
    * The dimensions of the block last passed to setBlockDimensions. onSelect, onPointer and
    * slotBounds all overwrite them, so they must be refreshed before they are read.
    */
   private int blockCols;
   private int blockRows;
}
