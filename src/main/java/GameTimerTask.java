import java.util.TimerTask;

final class GameTimerTask
  extends TimerTask
{
	private final Sprite game;
  
  GameTimerTask(Sprite sprite)
  {  game=sprite;
  }
  
  
  public final void run()
  {
	  if (game.getState()==1)
	     {
	       game.setState(2, false, -1);
	      game.setVelocity(1,0);
	    }
	    else
	    {
	       game.setState(0, false, -1);
	      game.setVelocity(-1, 0);
	    }
	  
	
  }
}
