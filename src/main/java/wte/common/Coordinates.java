package wte.common;

import regent3000.core.RMathHelper;

/**
 * A map cell. Two instances of the same cell are equal, so cells built anew can be compared and
 * used as keys.
 */
public class Coordinates {
	/**
	 * A position off the map, for units that are not placed on it (such as offered units).
	 */
	public static final Coordinates EMPTY = new Coordinates(-1, -1);

	public final int x;
	public final int y;

	public Coordinates(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Number of cell steps between the two cells when a diagonal step counts as one, e.g. (1,1)
	 * and (4,3) are 3 apart.
	 */
	public int getDistance(Coordinates other) {
		return RMathHelper.max(RMathHelper.abs(x - other.x), RMathHelper.abs(y - other.y));
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Coordinates)) {
			return false;
		}
		Coordinates coordinates = (Coordinates) other;
		return x == coordinates.x && y == coordinates.y;
	}

	@Override
	public int hashCode() {
		return x * 31 + y;
	}
}
