/*
 * On each timer run, an actor in state 1 switches to state 2 with velocity 1 to the right; any
 * other state becomes 0 moving left at 1.
 */
import java.util.TimerTask;

final class PlayerTickTask extends TimerTask {
	PlayerTickTask(Sprite s) {
		actor = s;
	}

	@Override
	public final void run() {
		if (actor.getState() == 1) {
			actor.setState(2, false, -1);
			actor.setVelocity(1, 0);
		} else {
			actor.setState(0, false, -1);
			actor.setVelocity(-1, 0);
		}
	}

	private final Sprite actor;
}
