/**
 * A pair of ints: a velocity, position, size or respawn spot.
 */
final class Point {
	int x;
	int y;

	/**
	 * Both coordinates start at zero with this form.
	 */
	Point() {
	}

	Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
