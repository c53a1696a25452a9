/*
 * Shows a close-up of the wheel while the ball settles into the result pocket. load takes the slot
 * index from the data, or picks it at random, and starts a slide-in timed by moveTime. update then
 * counts spinTime down from 100, moving the ball first with a bounce and then with a jitter. At
 * zero it asks WheelSpinFrame (form 7010) to close, passes the result slot's kind and value to the
 * RouletteTable of form 7000, and slides out before closing. draw shows four neighbouring slots
 * from startPos and places the ball over the result.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public class RouletteClosingFrame
  extends Form
{
  private GameScreen game;
  private int result;
  private int timer;
  private boolean moving;
  private boolean closeAfterMove;
  private int moveTime;
  private int startY;
  private int targetY;
  /**
   * Index of the first slot drawn. It lies 1 to 3 slots before result and may be negative, which
   * draw wraps by adding 38.
   */
  private int startPos;
  private int spinTime;
  private int offsetX;
  private int offsetY;
  private int phase;
  private WheelSlot[] slots = new WheelSlot[38];
  
  public RouletteClosingFrame()
  {
    setName("frmrltcl");
    this.result = 0;
    this.timer = 0;
    this.moving = false;
    this.closeAfterMove = false;
    this.moveTime = 0;
    this.startY = 0;
    this.targetY = 0;
    this.startPos = 0;
    this.spinTime = 100;
    this.offsetX = 0;
    this.offsetY = 0;
    for (int index = 0; index < 38; index++) this.slots[index] = new WheelSlot();
    // pockets in wheel order; kind 2 marks the two zero pockets
    this.slots[0].value = 37;
    this.slots[0].kind = 2;
    this.slots[1].value = 27;
    this.slots[1].kind = 0;
    this.slots[2].value = 10;
    this.slots[2].kind = 1;
    this.slots[3].value = 25;
    this.slots[3].kind = 0;
    this.slots[4].value = 29;
    this.slots[4].kind = 1;
    this.slots[5].value = 12;
    this.slots[5].kind = 0;
    this.slots[6].value = 8;
    this.slots[6].kind = 1;
    this.slots[7].value = 19;
    this.slots[7].kind = 0;
    this.slots[8].value = 31;
    this.slots[8].kind = 1;
    this.slots[9].value = 18;
    this.slots[9].kind = 0;
    this.slots[10].value = 6;
    this.slots[10].kind = 1;
    this.slots[11].value = 21;
    this.slots[11].kind = 0;
    this.slots[12].value = 33;
    this.slots[12].kind = 1;
    this.slots[13].value = 16;
    this.slots[13].kind = 0;
    this.slots[14].value = 4;
    this.slots[14].kind = 1;
    this.slots[15].value = 23;
    this.slots[15].kind = 0;
    this.slots[16].value = 35;
    this.slots[16].kind = 1;
    this.slots[17].value = 14;
    this.slots[17].kind = 0;
    this.slots[18].value = 2;
    this.slots[18].kind = 1;
    this.slots[19].value = 0;
    this.slots[19].kind = 2;
    this.slots[20].value = 28;
    this.slots[20].kind = 1;
    this.slots[21].value = 9;
    this.slots[21].kind = 0;
    this.slots[22].value = 26;
    this.slots[22].kind = 1;
    this.slots[23].value = 30;
    this.slots[23].kind = 0;
    this.slots[24].value = 11;
    this.slots[24].kind = 1;
    this.slots[25].value = 7;
    this.slots[25].kind = 0;
    this.slots[26].value = 20;
    this.slots[26].kind = 1;
    this.slots[27].value = 32;
    this.slots[27].kind = 0;
    this.slots[28].value = 17;
    this.slots[28].kind = 1;
    this.slots[29].value = 5;
    this.slots[29].kind = 0;
    this.slots[30].value = 22;
    this.slots[30].kind = 1;
    this.slots[31].value = 34;
    this.slots[31].kind = 0;
    this.slots[32].value = 15;
    this.slots[32].kind = 1;
    this.slots[33].value = 3;
    this.slots[33].kind = 0;
    this.slots[34].value = 24;
    this.slots[34].kind = 1;
    this.slots[35].value = 36;
    this.slots[35].kind = 0;
    this.slots[36].value = 13;
    this.slots[36].kind = 1;
    this.slots[37].value = 1;
    this.slots[37].kind = 0;
  }
  
  public final Result load(int formId, Object data)
  {
    this.game = ((GameScreen)lookup(1));
    
    super.load(formId, data);
    if (data != null)
    {
      this.result = ((Integer)data).intValue();
      
      this.timer = 0;
      
      // Example: result 1 with a random offset of 3 gives startPos -2, which is drawn as slot 36.
      this.startPos = (this.result - (Clock.random(3) + 1));
    }
    else
    {
      // With no data, the slot index comes from Clock.random(38).
      this.result = Clock.random(38);
      
      this.startPos = (this.result - (Clock.random(3) + 1));
    }

    this.closeAfterMove = false;
    this.moving = true;
    this.moveTime = 0;
    this.startY = this.canvas.getImageHeight();
    this.targetY = ((this.canvas.getImageHeight() - this.layout.frame.size.y) / 2);
    
    // The bounce values use spinTime before it is reset. From the constructor's 100 this gives
    // 6200/16 = 387, mod 256 = 131, and phase 131/128 + 1 = 2.
    int wrapped = (int)(62L * this.spinTime / 16L) % 256;
    this.spinTime = 100;
    this.offsetX = (-this.spinTime);
    this.offsetY = (int)-Math.abs(14 * ((this.spinTime + 1) / 16) * 
      (int)Mathutil.sin(wrapped) / 255L);
    this.phase = (wrapped / 128 + 1);
    
    return Result.CONTINUE;
  }
  

  protected final Result onTouch(PointerEvent event)
  {
    return Result.IGNORED;
  }
  
  protected final Result update()
  {
    if (isUnlocked()) {
      int elapsed = this.game.clock.clampCount(0, 50);
      if (this.moving)
      {
        this.moveTime += elapsed;
        // The slide ends once moveTime passes 50. On exit moveTime starts at -150, so closing
        // waits about 200 units of elapsed time.
        if (this.moveTime > 50)
        {
          this.moving = false;
          if (this.closeAfterMove) {
            markClosed();
          }
        }
        else if (this.moveTime > 0)
        {
        }
      }
      else
      {
        // spinTime counts down and stops at 0.
        this.spinTime -= elapsed;
        if (this.spinTime < 0) this.spinTime = 0;
        if ((this.spinTime == 0) && (!this.moving))
        {
          // This block runs once. It sets moving to true, so later updates take the slide branch
          // until that branch closes the frame.
          WheelSpinFrame wheel = 
            (WheelSpinFrame)this.game.ui.forms.findForm(7010);
          
          RouletteScreen screen = 
            (RouletteScreen)this.game.ui.forms.findForm(7000);
          
          RouletteTable table = 
            (RouletteTable)screen.view;
          if (wheel != null) wheel.startClosing(158);
        
          this.moveTime = -150;
          
          this.closeAfterMove = true;
          this.moving = true;
          this.startY = this.layout.frame.origin.y;
          this.targetY = (this.canvas.getImageHeight() + (121 - 
            this.layout.frame.size.y) / 2);
          
          // The table receives the kind and value stored in slot result, not the index itself.
          table.setSpinResult(this.slots[this.result].kind, this.slots[this.result].value);
        }
        if (this.spinTime > 25)
        {
          // Bounce stage while spinTime > 25. Example: spinTime 75 gives angle 3100/16 = 193,
          // wrapped 193, nextPhase 2, offsetX -50 and a +5 term in offsetY. update only ever
          // lowers phase.
          int angle;
          int nextPhase = (angle = (int)(62L * (this.spinTime - 25L) / 16L)) / 128 + 1;
          int wrapped = angle % 256;
          
          this.offsetX = ((int)-(this.spinTime - 25L));
          this.offsetY = ((int)-Math.abs(14.0D * Mathutil.sin(wrapped) / 255.0D));
          
          this.offsetY += (int)(this.spinTime - 25L) / 10;
          if (nextPhase < this.phase) this.phase = nextPhase;
        }
        else if (this.spinTime > 0)
        {
          // For the last 25 units the ball gets a small random jitter and phase is forced to 0. At
          // 0 the offsets are cleared, so the ball rests exactly on its pocket.
          this.offsetX = (Clock.random(6) - 3);
          this.offsetY = (-Clock.random(2));
          if (this.phase > 0) this.phase = 0;
        }
        else
        {
          this.offsetX = 0;
          this.offsetY = 0;
        }
        updateBounds();
      }
    }
    return Result.CONTINUE;
  }
  
  protected final Result draw()
  {
    int index;
    // Four consecutive slots from startPos are drawn, each index wrapped into 0..37. The first
    // slot gets at most a marker and no number, and kind 1 slots get no marker.
    if ((index = this.startPos) < 0) index += 38;
    drawImage(2937, 0, 0, 0, 255);
    if (this.slots[index].kind != 1) {
      drawImage(this.slots[index].kind == 2 ? 2819 : 2815, 0, 23, 0, 255);
    }
    if ((index = this.startPos + 1) < 0) index += 38;
    if (index > 37) index -= 38;
    drawSlot(1, this.slots[index].kind, this.slots[index].value, 0, 11, 3, 13);
    if ((index = this.startPos + 2) < 0) index += 38;
    if (index > 37) index -= 38;
    drawSlot(2, this.slots[index].kind, this.slots[index].value, 17, 5, 21, 7);
    if ((index = this.startPos + 3) < 0) index += 38;
    if (index > 37) index -= 38;
    drawSlot(3, this.slots[index].kind, this.slots[index].value, 37, 2, 39, 2);
    int ballX = 44;
    int ballY = 15;
    // result - startPos is 1, 2 or 3 as set in load, which places the ball over slot 1, slot 2 or,
    // by default, slot 3.
    switch (this.result - this.startPos)
    {
    case 1: 
      ballX = 14;
      ballY = 26;
      break;
    
    case 2: 
      ballX = 28;
      ballY = 19;
      break;
    
    default: 
      ballX = 44;
      ballY = 15; }
    // When settled, the ball is clipped to the frame; during a slide it is drawn only when both
    // offsets are zero.
    if (!this.moving)
    {
      this.canvas.setClip(this.layout.frame);
      drawImage(2939, ballX + this.offsetX, ballY + this.offsetY, 0, 255);
      
      this.canvas.resetClip();
    } else if ((this.offsetX == 0) && (this.offsetY == 0)) {
      drawImage(2939, ballX + this.offsetX, ballY + this.offsetY, 0, 255);
    }
    drawImage(2938, 0, 0, 0, 255);
    
    return Result.CONTINUE;
  }
  
  // number sprites of each visible slot start at 2823, 38 per slot
  private void drawSlot(int slot, int kind, int value, int markerX, int markerY, int numberX, int numberY)
  {
    // Example: slot 2 showing 17 uses image 2823 + 38 + 17 = 2878. Markers for kinds 0 and 2 add
    // the slot number to 2815 or 2819.
    int base = 2823 + 38 * (slot - 1);
    if (kind != 1) drawImage((kind == 2 ? 2819 : 2815) + slot, markerX, markerY, 0, 255);
    
    drawImage(base + value, numberX, numberY, 0, 255);
  }
  
  protected final Result loadState(SettingsNode node)
  {
    this.result = node.getInt("m_result", this.result, 0);
    this.timer = node.getInt("m_timer", this.timer, 0);
    this.moving = node.getBoolean("m_moving", this.moving, false);
    this.closeAfterMove = node.getBoolean("m_closeAfterMove", this.closeAfterMove, false);
    this.moveTime = node.getInt("m_moveTime", this.moveTime, 0);
    this.startY = node.getInt("m_startY", this.startY, 0);
    this.targetY = node.getInt("m_targetY", this.targetY, 0);
    this.startPos = node.getInt("m_startPos", this.startPos, 0);
    this.offsetX = node.getInt("m_offsetX", this.offsetX, 0);
    this.offsetY = node.getInt("m_offsetY", this.offsetY, 0);
    
    return Result.CONTINUE;
  }
}
