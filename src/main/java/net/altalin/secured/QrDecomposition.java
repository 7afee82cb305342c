package net.altalin.secured;

import java.io.Serializable;

// CHECKSTYLE:OFF

/**
 * QR Decomposition.
 * <P>
 * For a {@code m}-by-{@code n} matrix {@code A} with {@code m >= n}, the QR decomposition is an
 * {@code m}-by-{@code n} orthogonal matrix {@code Q} and an {@code n}-by-{@code n} upper triangular
 * matrix {@code R} so that {@code A = Q*R}.
 * <P>
 * The QR decompostion always exists, even if the matrix does not have full rank, so the constructor
 * will never fail. The primary use of the QR decomposition is in the least squares solution of
 * nonsquare systems of simultaneous linear equations. This will fail if isFullRank() returns
 * {@code false}
 */
public final class QrDecomposition implements Serializable {

	/** Array for internal storage of decomposition. */
	private double[][] qr;

	/** Row and column dimensions. */
	private int rowCount, columnCount;

	/** Array for internal storage of diagonal of R. */
	private double[] rDiagonal;

	/**
	 * QR Decomposition, computed by Householder reflections.
	 * 
	 * @param matrix
	 *            a rectangular matrix
	 */
	public QrDecomposition(Matrix matrix) {
		/* Initialize */

		qr = matrix.getArray();
		rowCount = matrix.getRowDimension();
		columnCount = matrix.getColumnDimension();
		rDiagonal = new double[columnCount];

		/* Main loop. */
		for (int k = 0; k < columnCount; k++) {
			/* Compute 2-norm of k-th column without under/overflow. */
			double nrm = 0;
			// Scaled hypot accumulation: nrm becomes sqrt(nrm^2 + f^2) without squaring large
			// values.
			for (int i = k; i < rowCount; i++) {
				double f = qr[i][k];
				if (Math.abs(nrm) > Math.abs(f)) {
					f = f / nrm;
					nrm = Math.abs(nrm) * Math.sqrt(1 + f * f);
				} else if (f != 0.0) {
					double ratio = nrm / f;
					nrm = Math.abs(f) * Math.sqrt(1 + ratio * ratio);
				} else {
					// Reached only when both nrm and f are zero, so the running norm stays zero.
					nrm = 0.0;
				}
			}

			// A zero column gets no reflection and leaves a zero on the R diagonal, which
			// isFullRank then reports.
			if (nrm != 0.0) {
				/* Form k-th Householder vector. */

				if (qr[k][k] < 0) {
					// Giving the norm the sign of the pivot keeps qr[k][k] + 1 away from
					// cancellation.
					nrm = -nrm;
				}
				for (int i = k; i < rowCount; i++) {
					qr[i][k] /= nrm;
				}
				// After this step column k holds the Householder vector, with qr[k][k] in [1, 2],
				// so the division by it below never divides by zero.
				qr[k][k] += 1.0;

				/* Apply transformation to remaining columns. */

				for (int j = k + 1; j < columnCount; j++) {
					double s = 0.0;
					for (int i = k; i < rowCount; i++) {
						s += qr[i][k] * qr[i][j];
					}
					// Applies I - v*v'/v[k] to column j; the divisor is the pivot of the stored
					// vector.
					s = -s / qr[k][k];
					for (int i = k; i < rowCount; i++) {
						qr[i][j] += s * qr[i][k];
					}
				}
			}
			// R's diagonal is kept apart because column k of qr now holds the Householder vector,
			// not R.
			rDiagonal[k] = -nrm;
		}
	}

	/**
	 * Is the matrix full rank?
	 * 
	 * @return true if R, and hence A, has full rank.
	 */
	private boolean isFullRank() {
		for (int j = 0; j < columnCount; j++) {
			if (rDiagonal[j] == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Least squares solution of {@code A*X = B}
	 * 
	 * @param matrix
	 *            A matrix with as many rows as {@code A} and any number of columns.
	 * @exception java.lang.IllegalArgumentException
	 *                Matrix row dimensions must agree.
	 * @exception java.lang.RuntimeException
	 *                Matrix is rank deficient.
	 * @return {@code N}-by-{@code nx} matrix that minimizes the two norm of {@code Q*R*X-B}.
	 */
	public final Matrix solve(Matrix matrix) {
		if (matrix.getRowDimension() != rowCount) {
			throw new IllegalArgumentException("Matrix row dimensions must agree.");
		}
		if (!isFullRank()) {
			throw new RuntimeException("Matrix is rank deficient.");
		}

		/* Right hand side */

		int nx = matrix.getColumnDimension();
		// The right-hand side is overwritten in place with Q'*B and then with X.
		double[][] x = matrix.getArray();

		/* Compute Y = transpose(Q)*B */

		for (int k = 0; k < columnCount; k++) {
			for (int j = 0; j < nx; j++) {
				double s = 0.0;
				for (int i = k; i < rowCount; i++) {
					s += qr[i][k] * x[i][j];
				}
				// Reapplies each stored reflection in order, the same way the constructor did, to
				// form Q'*B.
				s = -s / qr[k][k];
				for (int i = k; i < rowCount; i++) {
					x[i][j] += s * qr[i][k];
				}
			}
		}
		/* Solve R*X = Y; */
		for (int k = columnCount - 1; k >= 0; k--) {
			for (int j = 0; j < nx; j++) {
				x[k][j] /= rDiagonal[k];
			}
			for (int i = 0; i < k; i++) {
				for (int j = 0; j < nx; j++) {
					x[i][j] -= x[k][j] * qr[i][k];
				}
			}
		}

		// Only the first columnCount rows hold X; the rows below are least-squares residual terms
		// and are dropped.
		return (new Matrix(x, columnCount, nx).getSubMatrix(columnCount - 1, nx - 1));
	}
}
