package rse.ge.ai;

import rse.ge.game.RSEPlayer;

/**
 * A player taken over by the AI.  It is built from the RSEPlayer it replaces and carries
 * on with that player's name, slot, score and status.
 */
public class AIPlayer extends RSEPlayer
{
	public AIPlayer(RSEPlayer player)
	{
		setID(player.getID());
		setName(player.getName());
		mName = player.mName;
		mUniversalName = player.mUniversalName;
		mIndex = player.mIndex;
		mScore = player.mScore;
		mIsAI = true;
		mIsZombie = player.mIsZombie;
		mIsDisconnected = player.mIsDisconnected;
	}
}
