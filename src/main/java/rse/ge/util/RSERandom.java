package rse.ge.util;

import java.util.Random;

public class
RSERandom
	extends Random
{
	private static final boolean LDB = false;
	
	public
	RSERandom()
	{
		super();
	}

	public
	RSERandom(
        long    seed)
	{
		super(seed);
	}

	/*
	 * Returns the absolute value of
	 * super.nextInt() modulo r
	 */
	public int
	nextInt(int r)
	{
		// r must not be zero, or the remainder throws ArithmeticException.
		return Math.abs(nextInt()%r);
	}

	/*
	 * Returns the sum of the rolls
	 *
	 * @param   dice    number of dice
	 * @param   sides   number of sides
	 * @return          sum of multi dice roll
	 */
	public int
	roll(int dice, int sides)
	{
		int	sum = 0;

		if (sides < 2) // a die with fewer than two sides always gives 1
		    return 1;

		try {
			// Each die adds nextInt(sides) + 1. A dice count of 0 or less returns 0, and an
			// exception mid-loop returns the partial sum.
			for (int i = 0; i < dice; i++)
			    sum = sum + this.nextInt(sides) + 1;
		} catch (Exception f) {
			f.printStackTrace();
		}
		return sum;
	}

	/*
	 *  Test the Random number generator
	 */
	public void
	testRandom(int N, int r)
	{
		String msg = "N = " + N + ", r = " + r;
		// Output appears only when LDB is true.
		if (LDB) System.out.println(msg);
		msg = "should be within " + Double.toString(2.0 * Math.sqrt(r)) + " of " + r;
		if (LDB) System.out.println(msg);
		int[] f = new int[r];
		for (int i=0; i < r; i++)
			f[i] = 0;
		for (int i=0; i < N; i++)
			f[this.nextInt(r)]++;
		int sum = 0;
		for (int i = 0; i < r; i++)
		{
			msg = "    f[" + i + "] = " + f[i];
			if (LDB) System.out.println(msg);
			sum += f[i]*f[i];
		}
		// Computed in int arithmetic before the float conversion. With N = 100, r = 10 and every f
		// = 10, sum is 1000 and chi is 10*1000/100 - 100 = 0.
		float chi = r*(sum)/N - N;
		msg = "chi-square number = " + Float.toString(chi);
		if (LDB) System.out.println(msg);
	}

} // end of RSERandom class
