package net.altalin.secured;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QrDecompositionTest {

	@Test
	public void fitsALineByLeastSquares() {
		// y = 2x + 1 plus noise orthogonal to both columns, so the fit gives 2 and 1 back.
		Matrix a = new Matrix(new double[][] { { 0, 1 }, { 1, 1 }, { 2, 1 }, { 3, 1 } }, 4, 2);
		// The residuals 0.5, -0.5, -0.5, 0.5 sum to 0 and weigh to 0 against x = 0..3.
		Matrix b = new Matrix(new double[][] { { 1.5 }, { 2.5 }, { 4.5 }, { 7.5 } }, 4, 1);
		double[][] x = new QrDecomposition(a).solve(b).getArray();
		// The solution has one row per column of A (2), not per row (4).
		assertEquals(2, x.length);
		assertEquals(2, x[0][0], 1e-12);
		assertEquals(1, x[1][0], 1e-12);
	}

	@Test
	public void qTimesRGivesTheMatrixBack() {
		// Solving A X = A gives the identity only if Q R is A.
		double[][] values = { { 12, -51, 4 }, { 6, 167, -68 }, { -4, 24, -41 } };
		Matrix a = new Matrix(values, 3, 3);
		double[][] x = new QrDecomposition(a).solve(a).getArray();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				assertEquals((i == j) ? 1 : 0, x[i][j], 1e-12);
			}
		}
		assertEquals(-51, values[0][1], 0); // the input is left as it was
	}

	@Test(expected = RuntimeException.class)
	public void aZeroColumnIsRankDeficient() {
		// The second column is all zero, so the rank is 1 of 2 and solve must throw.
		Matrix a = new Matrix(new double[][] { { 1, 0 }, { 2, 0 }, { 3, 0 } }, 3, 2);
		new QrDecomposition(a).solve(new Matrix(new double[][] { { 1 }, { 2 }, { 3 } }, 3, 1));
	}
}
