package net.altalin.secured;

/**
 * A rectangular matrix of doubles.
 */
public final class Matrix {

	/** Storage; it may hold more rows or columns than the matrix uses */
	private final double[][] array;

	private final int rowCount, columnCount;

	/**
	 * @param array
	 *            storage of the values, kept, not copied
	 * @param rowCount
	 *            rows used from the storage
	 * @param columnCount
	 *            columns used from the storage
	 */
	public Matrix(final double[][] array, final int rowCount, final int columnCount) {
		// The array is kept, not copied, so later writes to it by the caller show in this matrix.
		this.array = array;
		this.rowCount = rowCount;
		this.columnCount = columnCount;
	}

	/**
	 * @return a copy of the values, which the caller may overwrite
	 */
	public final double[][] getArray() {
		// Only rowCount by columnCount values are copied; any extra storage is left out.
		double[][] copy = new double[rowCount][];
		for (int i = 0; i < rowCount; i++) {
			copy[i] = new double[columnCount];
			System.arraycopy(array[i], 0, copy[i], 0, columnCount);
		}
		return copy;
	}

	public final int getRowDimension() {
		return rowCount;
	}

	public final int getColumnDimension() {
		return columnCount;
	}

	/**
	 * @return the top left part up to the given row and column, both included
	 */
	public final Matrix getSubMatrix(final int lastRow, final int lastColumn) {
		// Both bounds are inclusive: getSubMatrix(1, 2) gives 2 rows by 3 columns. Indices past
		// the storage throw ArrayIndexOutOfBoundsException.
		double[][] part = new double[lastRow + 1][lastColumn + 1];
		for (int i = 0; i <= lastRow; i++) {
			System.arraycopy(array[i], 0, part[i], 0, lastColumn + 1);
		}
		return new Matrix(part, lastRow + 1, lastColumn + 1);
	}
}
