package rse.york.ui;

/** 
 * Record of a comment: the actor, its category and the comment id.
 */
class CommentRec {

	/**
	 * Fields are public with no checks and default to zero.
	 */
	public int mActorID;
	public int mCategory;
	public int mCommentID;
	
} // End of CommentRec.java
