/**
 * A pair of ints: a velocity, position, size or respawn spot.
 */
final class CountdownTimer {
	int x;
	int y;

	CountdownTimer() {
	}

	CountdownTimer(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
