/**
 * Mutable rectangle stored as edge coordinates, not width and height; the copy constructor and
 * static setBounds let callers snapshot bounds and overwrite them in place.
 */
final class Rect {
	Rect() {
		bottom = 0;
		right = 0;
		top = 0;
		left = 0;
	}

	Rect(int x1, int y1, int x2, int y2) {
		left = x1;
		top = y1;
		right = x2;
		bottom = y2;
	}

	Rect(Rect source) {
		left = source.left;
		right = source.right;
		top = source.top;
		bottom = source.bottom;
	}

	final static void setBounds(Rect target, int x1, int y1, int x2, int y2) {
		target.left = x1;
		target.top = y1;
		target.right = x2;
		target.bottom = y2;
	}

	int left;
	int top;
	int right;
	int bottom;
}
