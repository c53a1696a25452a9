package unnamed;

import com.drarolix.AwCs.GameScreen;

public final class EventHandler extends Form
{
   private GameScreen screen;  
      

   protected final Result refreshScreen()
   {
      GameScreen screen = (GameScreen) owner;
      screen.placeTopSprite();

      return Result.OK;
   }
   

    protected final Result onAction(KeyEvent event)
    {
        screen = (GameScreen) findForm(1);
        BaseScreen baseScreen = (BaseScreen) screen.session.objects.get(((Integer) getArgument()).intValue());
        
        if(event.key == KeyCode.KIND_0)
        {
            int resourceId = baseScreen.resourceId;
            setWidgetSize(20, resourceId);

            if(resourceId == 2451)
                setTitleResource(2450);
        }
        
    return Result.HANDLED;
        
    }
    
   
   protected final Result onDestroy()
    {    
        Trophy.update();
        
        return super.onDestroy();
    }
    
    
    
    public final Result onKey(PointEvent tevent)
        {
            GameScreen         screen        = (GameScreen) findForm(1);
            BaseScreen         baseScreen    = (BaseScreen) screen.session.objects.get(((Integer) getArgument()).intValue());
            PlayerData         playerData    = (PlayerData) screen.session.objects.get(1190);
            GameContext        messageScreen = (GameContext) screen.session.objects.get(playerData.getCoreFormId());
            Behavior           game          = null;        
                    
            markClosed();

            switch(tevent.x)
            {
            case 1:

                   if(baseScreen != null)
                      baseScreen.confirm();

                   if(messageScreen != null)
                   {                                      
                      game = messageScreen.behavior;
                      game.finish();
                      messageScreen.close();
                      screen.refresh();
                      playerData.toScreenY(playerData.gameType);                      
                      screen.session.objects.remove(1190);
                      screen.checkIdle();
                   }
                   else
                       playerData.toScreenY(playerData.gameType);
                   break;


                default:
                    if(baseScreen != null)
                       baseScreen.cancel();
                    
            }
            
            return Result.HANDLED;
        }
        
        
   
    public final Result onEvent(Notification event)
        {
            GameScreen         screen        = (GameScreen) findForm(1);
            BaseScreen         baseScreen    = (BaseScreen) screen.session.objects.get(((Integer) getArgument()).intValue());
            PlayerData         playerData    = (PlayerData) screen.session.objects.get(1190);
            GameContext        messageScreen = (GameContext) screen.session.objects.get(playerData.getCoreFormId());
            Behavior           game          = null;        
                    
            if(event.type == Mode.OFF)
            {
                    switch(event.command)
                    {
                        case 1070:
                            markClosed();
                            
                            if(baseScreen != null)
                               baseScreen.confirm();
                            
                            if(messageScreen != null)
                            {                                
                               game = messageScreen.behavior;
                               game.finish();
                               messageScreen.close();
                               screen.refresh();
                               playerData.toScreenY(playerData.gameType);                      
                               screen.session.objects.remove(1190);
                               screen.checkIdle();
                            }
                            else
                                playerData.toScreenY(playerData.gameType);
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
