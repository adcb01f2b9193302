/*
 * Bit-flag constants for UI components, in two groups that reuse the same low bits: state and
 * behaviour flags using all 32 bits, then alignment, drawing and tool-tip flags in bits 0 to 9.
 * Flags are combined with | and tested with &.
 */
package rse.ge.ui;

public interface Attributes {
	int						ENABLED = (1 << 0);
	int						PRESSED = (1 << 1);
	int						DRAGGED	= (1 << 2);
	int						HIGHLIGHTED	= (1 << 3);
	int						MINIMIZED = (1 << 4);
	
	//	focus attributes
	int						HAS_FOCUS = (1 << 5);
	
	int						VISIBLE				= (1 << 6);
	int						CLIP_VISIBLE	= (1 << 7);
	int						SINGLE_BUFFER	= (1 << 8);

	//	input attributes
	int						KEY_TARGET = (1 << 9);
	int						DROP_TARGET = (1 << 10);
	int						TAB_TARGET = (1 << 11);
	
	int						DROPPABLE = (1 << 12);
	int						SELECTABLE = (1 << 13);
	int						SELECTED = (1 << 14);
	int						DRAG_OUTLINE = (1 << 15);
	int						DRAGGABLE = (1 << 16);
	int						META_DRAGGABLE = (1 << 17);
	
	//	dragging and resizing attributes
	int						DRAG_OBEYS_PARENT = 1 << 18;
	int						X_RESIZABLE = 1 << 19;
	int						Y_RESIZABLE = 1 << 20;
	int						MOUSE_RESIZABLE = 1 << 21;
	int						AUTO_HIGHLIGHT = 1 << 22;
	int						DRAG_ON_TOP = 1 << 23;
	int						CLIP_AGAINST_PARENT = 1 << 24;
	int						OPAQUE = 1 << 25;
	int						HELP_OPAQUE = 1 << 26;
	/** this container is full screen */
	int						FULL_SCREEN = (1 << 27);
	int						CLIP_CHILDREN = (1 << 28);
	int						SELECTED_ON_TOP = (1 << 29);
	int						DRAG_MOVE = (1 << 30);
	/**
	 * 1 << 31 sets the sign bit, so DRAG_RESIZE is negative as an int; test it with (flags &
	 * DRAG_RESIZE) != 0, never with a > 0 comparison.
	 */
	int						DRAG_RESIZE = (1 << 31);

	//	alignment attributes
	//	center is the combination of both sides
	int						JUSTIFY_LEFT				= (1 << 0);		//		x
	int						JUSTIFY_RIGHT				= (1 << 1);		//		x
	int						CENTER_X					= (JUSTIFY_LEFT | JUSTIFY_RIGHT);
	
	int						JUSTIFY_TOP					= (1 << 2);		//			y
	int						JUSTIFY_BOTTOM				= (1 << 3);		//			y
	int						CENTER_Y					= (JUSTIFY_TOP | JUSTIFY_BOTTOM);
	
	//	state attributes
	int						HIGHLIGHT_ON_MOUSE_MOVE		= 1 << 4;
	
	//	draw attributes
	int						NO_BACKGROUND				= 1 << 5;
	int						DROP_SHADOW_1				= 1 << 6;
	int						DROP_SHADOW_2				= 1 << 7;
	int						OUTLINE_TEXT				= 1 << 8;
	
	//	tool tip
	int						TOOL_TIP					= 1 << 9;
	
	//	attribute masks
	int						JUSTIFY_X_MASK				= CENTER_X;
	int						JUSTIFY_Y_MASK				= CENTER_Y;
}
