/*
 * Handles a confirm-or-cancel form tied to other forms: its user data holds the Integer id of a
 * BaseScreen, and form 1190 is the PlayerData whose getCoreFormId names a BetScreen2. Gadget 1 or
 * command 1070 confirms, applying the BaseScreen's choices and clearing the player's save. Other
 * gadgets and command 1071 cancel the BaseScreen. Each of these outcomes first marks this form
 * closed.
 */
package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class EventHandler extends Form
{
   /**
    * Set only in onKey; the other handlers look the screen up into locals instead.
    */
   private GameScreen screen;  
      

   protected final Result draw()
   {
      GameScreen screen = (GameScreen) engine;
      screen.placeTopSprite();

      return Result.OK;
   }
   

    protected final Result onKey(KeyEvent event)
    {
        // Only KIND_0 acts, yet every key is reported HANDLED, so no key passes on. On KIND_0 the
        // BaseScreen's dialogId is shown in widget 20, and dialog 2451 also sets title resource
        // 2450.
        screen = (GameScreen) lookup(1);
        BaseScreen baseScreen = (BaseScreen) screen.ui.forms.findForm(((Integer) getUserData()).intValue());
        
        if(event.key == KeyCode.KIND_0)
        {
            int resourceId = baseScreen.dialogId;
            setWidgetValue(20, resourceId);

            if(resourceId == 2451)
                setTitleResource(2450);
        }
        
    return Result.HANDLED;
        
    }
    
   
   protected final Result onDestroy()
    {    
        
        return Result.OK;
    }
    
    
    
    public final Result onEvent(PointEvent event)
        {
            GameScreen         screen        = (GameScreen) lookup(1);
            BaseScreen         baseScreen    = (BaseScreen) screen.ui.forms.findForm(((Integer) getUserData()).intValue());
            PlayerData         playerData    = (PlayerData) screen.ui.forms.findForm(1190);
            // playerData is used without a null check, so form 1190 must be open whenever this
            // runs.
            BetScreen2         messageScreen = (BetScreen2) screen.ui.forms.findForm(playerData.getCoreFormId());
                    
            // Done before the switch, so every gadget closes the form.
            markClosed();

            switch(event.gadgetId)
            {
            case 1:

                   if(baseScreen != null)
                      baseScreen.applyChoices();

                   // With the BetScreen2 open, its view is reset and it is closed, every tile is
                   // marked, the save is cleared and form 1190 is closed before checkIdle runs;
                   // otherwise only the save is cleared.
                   if(messageScreen != null)
                   {                                      
                      messageScreen.view.reset();
                      messageScreen.markClosed();
                      screen.tileLayer.markAll();
                      playerData.clearSave(playerData.gameType);                      
                      screen.ui.forms.closeForm(1190);
                      screen.checkIdle();
                   }
                   else
                       playerData.clearSave(playerData.gameType);
                   break;


                default:
                    if(baseScreen != null)
                       baseScreen.cancel();
                    
            }
            
            return Result.HANDLED;
        }
        
        
   
    protected final Result handleMessage(Notification event)
        {
            GameScreen         screen        = (GameScreen) lookup(1);
            BaseScreen         baseScreen    = (BaseScreen) screen.ui.forms.findForm(((Integer) getUserData()).intValue());
            PlayerData         playerData    = (PlayerData) screen.ui.forms.findForm(1190);
            BetScreen2         messageScreen = (BetScreen2) screen.ui.forms.findForm(playerData.getCoreFormId());
                    
            // Only OFF notifications with command 1070 or 1071 act; any other message is still
            // reported HANDLED and leaves the form open.
            if(event.type == Mode.OFF)
            {
                    switch(event.command)
                    {
                        // Same confirm sequence as gadget 1 in onEvent.
                        case 1070:
                            markClosed();
                            
                            if(baseScreen != null)
                               baseScreen.applyChoices();
                            
                            if(messageScreen != null)
                            {                                
                               messageScreen.view.reset();
                               messageScreen.markClosed();
                               screen.tileLayer.markAll();
                               playerData.clearSave(playerData.gameType);                      
                               screen.ui.forms.closeForm(1190);
                               screen.checkIdle();
                            }
                            else
                                playerData.clearSave(playerData.gameType);
                            break;
                            
                            
                        case 1071:
                            markClosed();
                            
                            if(baseScreen != null)
                               baseScreen.cancel();
                            
                            break;
                    }            
            }
            
            return Result.HANDLED;
            
        }
}
