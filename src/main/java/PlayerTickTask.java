import java.util.TimerTask;

final class PlayerTickTask extends TimerTask {
	PlayerTickTask(Sprite s) {
		player = s;
	}

	@Override
	public final void run() {
		if (player.getState() == 1) {
			player.setState(2, false, -1);
			player.setVelocity(1, 0);
		} else {
			player.setState(0, false, -1);
			player.setVelocity(-1, 0);
		}
	}

	private final Sprite player;
}
