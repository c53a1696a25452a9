/*
 * Animates the spinning wheel and ball before the result close-up. load starts a slide-in and a
 * timer that update advances through three slowing stages up to 450. Along the way it shrinks the
 * ball's orbit, cycles a three-frame wheel image and plays a tick sound at most every 110
 * Clock.now units until 400. At 400, or on the first press, it pushes RouletteClosingFrame as form
 * 7020 with the same user data, only once. That frame later calls startClosing, after which the
 * slide-out ends in markClosed.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public class WheelSpinFrame
  extends Form
{
  private GameScreen game;
  private int result;
  private int timer;
  private int nextSoundTime;
  private int wheelFrame;
  private int angle;
  private int ballX;
  private int ballY;
  private boolean resultShown;
  private boolean moving;
  private boolean closeAfterMove;
  private int moveTime;
  private int startY;
  private int targetY;
  
  public WheelSpinFrame()
  {
    setName("frmrltwh");
    this.result = 0;
    this.timer = 0;
    this.wheelFrame = 0;
    this.moving = false;
    this.closeAfterMove = false;
    this.moveTime = 0;
    this.startY = 0;
    this.targetY = 0;
    this.nextSoundTime = 0;
  }
  
  public final Result load(int formId, Object data)
  {
    this.game = ((GameScreen)lookup(1));
    
    super.load(formId, data);
    if (data != null) this.result = ((Integer)data).intValue();
    this.timer = 0;
    this.nextSoundTime = 0;
    this.wheelFrame = 0;
    this.angle = 0;
    // The ball moves on an ellipse centred at 72,48 with radii 50 and 34, which update later
    // scales by radius/16.
    this.ballX = (int)(72.0D + Math.sin(this.angle) * 50.0D);
    this.ballY = (int)(48.0D + Math.cos(this.angle) * 34.0D);
    this.resultShown = false;
    this.closeAfterMove = false;
    this.moving = true;
    this.moveTime = 0;
    this.startY = this.canvas.getImageHeight();
    this.targetY = ((this.canvas.getImageHeight() - this.layout.frame.size.y) / 2);
    
    return Result.CONTINUE;
  }
  

  protected final Result onTouch(PointerEvent event)
  {
    Result handled = Result.IGNORED;
    
    if (event.action == PointerAction.PRESS)
    {
      if (!this.resultShown)
      {
        // A press skips ahead to the final stage and shows the result at once. resultShown stops
        // the closing frame from being pushed a second time.
        this.timer = 400;
        this.resultShown = true;
        this.game.ui.forms.pushForm(7020, new RouletteClosingFrame(), getUserData());
      }
      
      handled = Result.HANDLED;
    }
    
    return handled;
  }
  
  protected final Result update()
  {
    int elapsed = this.game.clock.clampCount(0, 50);
    if (this.moving)
    {
      this.moveTime += elapsed;
      if (this.moveTime > 50)
      {
        this.moving = false;
        if (this.closeAfterMove) {
          markClosed();
        }
      }
    }
    // The timer stops at 450; after that only the slide branch above still runs.
    if (this.timer < 450)
    {
      int radius = 16;
      
      this.timer += elapsed;
      if (this.timer > 450) this.timer = 450;
      if (this.timer < 250)
      {
        // Stage 1, timer below 250: timer 200 gives angle 25 and frame 20, which becomes 2 after
        // mod 3.
        this.angle = ((this.timer << 3) / 64);
        this.wheelFrame = (this.timer / 10);
      }
      else if (this.timer < 400)
      {
        // Stage 2: timer 300 gives progress 50, angle 31 + 400/96 = 35 and frame 29. Radius 14
        // shrinks the ellipse to 14/16 of its size.
        int progress = this.timer - 250;
        this.angle = (31 + (progress << 3) / 96);
        this.wheelFrame = (25 + progress / 12);
        radius = 14;
      }
      else
      {
        // Stage 3: timer 440 gives angle 43 + 320/128 = 45 and frame 39, which becomes 0 after mod
        // 3.
        int progress = this.timer - 400;
        this.angle = (43 + (progress << 3) / 128);
        this.wheelFrame = (37 + progress / 15);
        radius = 12;
        if (!this.resultShown)
        {
          this.resultShown = true;
          this.game.ui.forms.pushForm(7020, 
            new RouletteClosingFrame(), 
            getUserData());
        }
      }
      
      this.wheelFrame %= 3;
      this.angle %= 360;
      
      this.ballX = (int)(72.0D + Math.sin(this.angle) * 50.0D * radius / 16.0D);
      this.ballY = (int)(48.0D + Math.cos(this.angle) * 34.0D * radius / 16.0D);
      
      int now;
      // load resets nextSoundTime to 0, so the first update plays the sound; once the timer passes
      // 400 no more ticks play.
      if (((now = Clock.now()) >= this.nextSoundTime) && (this.timer <= 400))
      {
        this.game.sound.play(4031);
        this.nextSoundTime = now + 110;
      }
      
      updateBounds();
    }
    return Result.CONTINUE;
  }
  
  protected final Result draw()
  {
    drawImage(2807, 0, 0, 0, 255);
    drawImage(2808 + this.wheelFrame, 21, 13, 0, 255);
    drawImage(2814, this.ballX, this.ballY, 0, 255);
    drawImage(2811 + this.wheelFrame, 58, 21, 0, 255);
    
    return Result.CONTINUE;
  }
  
  final void startClosing(int distance)
  {
    // A negative moveTime delays the slide-out. The frame closes once moveTime passes 50, which is
    // 208 units of elapsed time after this call.
    this.moveTime = -158;
    
    this.closeAfterMove = true;
    this.moving = true;
    this.startY = this.layout.frame.origin.y;
    this.targetY = this.canvas.getImageHeight();
  }
  
  protected final Result loadState(SettingsNode node)
  {
    this.result = node.getInt("m_result", this.result, 0);
    this.timer = node.getInt("m_timer", this.timer, 0);
    this.wheelFrame = node.getInt("m_wheelFrame", this.wheelFrame, 0);
    this.moving = node.getBoolean("m_moving", this.moving, false);
    this.closeAfterMove = node.getBoolean("m_closeAfterMove", this.closeAfterMove, false);
    this.moveTime = node.getInt("m_moveTime", this.moveTime, 0);
    this.startY = node.getInt("m_startY", this.startY, 0);
    this.targetY = node.getInt("m_targetY", this.targetY, 0);
    
    return Result.CONTINUE;
  }
}
