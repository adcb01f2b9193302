/*
 * Holds four public int fields, all set to -1 until assigned, with a comma-separated toString for
 * printing.
 */
package rse.ge.ui.dx;

class RSETrigger
{
	public int mFrameNumber;
	public int mCode;
	public int mSoundID;
	public int mVolume;

	public RSETrigger()
	{
		mFrameNumber = -1;
		mCode        = -1;
		mSoundID     = -1;
		mVolume      = -1;
	}

	public String toString()
	{
		return new StringBuffer().append("Trigger: ").append(mFrameNumber).append(", ").append(mCode).append(", ").append(mSoundID).append(", ").append(mVolume).toString();
	}
}
