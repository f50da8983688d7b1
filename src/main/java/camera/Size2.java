/*
 * Immutable width and height pair. Sizes are ordered by area, and aspect-preserving scaling is
 * worked out in integer arithmetic, which truncates.
 */
package camera;

/**
 * A class for describing camera image sizes.
 */
public class Size2 implements Comparable<Size2> {
	public final int width;
	public final int height;

	public Size2(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public int compareTo(Size2 another) {
		int aArea = width * height;
		int bArea = another.width * another.height;

		if (bArea < aArea) {
			return 1;
		} else if (bArea > aArea) {
			return -1;
		}

		return 0;
	}

	/**
	 * Scales this size's aspect ratio so that it covers another. For example, 4x3 covering 100x100
	 * gives 133x100.
	 */
	public Size2 cover(Size2 another) {
		if (width * another.height <= another.width * height) {
			return new Size2(another.width, height * another.width / width);
		} else {
			return new Size2(width * another.height / height, another.height);
		}
	}

	/**
	 * Scales this size's aspect ratio so that it fits inside another. For example, 4x3 within
	 * 100x100 gives 100x75.
	 */
	public Size2 fitWithin(Size2 another) {
		if (width * another.height >= another.width * height) {
			return new Size2(another.width, height * another.width / width);
		} else {
			return new Size2(width * another.height / height, another.height);
		}
	}

	@Override
	public boolean equals(Object that) {
		if (this == that) {
			return true;
		}
		if (that == null || getClass() != that.getClass()) {
			return false;
		}

		Size2 other = (Size2) that;
		return width == other.width && height == other.height;
	}

	@Override
	public int hashCode() {
		return width * 31 + height;
	}

	public Size2 transpose() {
		return new Size2(height, width);
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
