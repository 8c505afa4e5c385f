/*
 * Timer task that switches its sprite: state 1 becomes state 2 with velocity (1, 0), and any other
 * state becomes 0 with velocity (-1, 0).
 */
import java.util.TimerTask;

final class GameTimerTask
  extends TimerTask
{
	private final Sprite actor;
  
  GameTimerTask(Sprite sprite)
  {  actor=sprite;
  }
  
  
  public final void run()
  {
	  if (actor.getState()==1)
	     {
	       actor.setState(2, false, -1);
	      actor.setVelocity(1,0);
	    }
	    else
	    {
	       actor.setState(0, false, -1);
	      actor.setVelocity(-1, 0);
	    }
	  
	
  }
}
