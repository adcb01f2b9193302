package rse.york.screens;

import rse.ge.event.RSEEvent;
import rse.ge.game.RSEGameMgr;
import rse.ge.io.RSEDataInputStream;
import rse.ge.ui.VButton;
import rse.ge.ui.VComponent;
import rse.ge.ui.VTextComponent;
import rse.ge.ui.gfx.RSEGraphicImage;
import rse.ge.ui.gfx.RSEImage;
import rse.ge.ui.gfx.RSEImageMgr;
import rse.ge.util.RSEParamMgrImpl;
import rse.ge.util.StrMgr;
import rse.york.game.YorkActorData;
import rse.york.game.YorkConstants;
import rse.york.game.YorkState;
import rse.york.id.ImageID;
import rse.york.id.StringID;
import rse.york.id.UID;

/**
 * A dialog box that shows a text message with the actor's portrait and
 * either two buttons or a single button that closes the dialog box.
 */
public class TextDialog extends YorkDialog
implements UID, YorkConstants, StringID, ImageID {
	public static final int INFILTRATE_DIALOG 		= 0;	// two buttons
    public static final int SCOUT_DIALOG 			= 1;	// one button, message differs according to mValue2
    public static final int FREE_PASS_BEFORE_DIALOG = 2;	// two buttons
    public static final int FREE_PASS_AFTER_DIALOG 	= 3;	// one button
    public static final int FREE_PASS_NONE_LEFT 	= 4;	// one button
    public static final int JUST_TEXT 				= 5; 	// one button
    
    private YorkActorData mActor;
    private VTextComponent mText;
    
    
    public void drawPostViewable( RSEGraphicImage g )
    {
    	// Actor portrait
    	RSEImage portrait = RSEImageMgr.getImageMgr().getImage(203 + mActor.mIdentifier);
    	portrait.load();
    	
    	g.drawImage( portrait, mX + 9, mY + 9 );
    }
    
    /**
     * A child component informs us that an event has occured
     */
    public int handleEventFromChild( RSEEvent event )
    {
    	switch( event.getID() )
    	{
	    	case COMPONENT_SELECT:
	    	{
	    		int id = ((VComponent) event.getSource()).getID();

	    		// Either of the two buttons was pressed
	    		if ( id == 2 || id == 1 )
	    		{
	    			// Send a custom event carrying this dialog to the UI manager
	    			RSEEvent paid = RSEEvent.create( this, CLOSE_DIALOG );
	    			paid.setPayload( this );
	    			mUIMgr.handleEvent( paid );
	    			// The event is only used inside the handleEvent call and is released right
	    			// after it.
	    			paid.destroy();
	    			
	    			// So the old window erases itself
	            	mParent.addUpdateRegion();
	            	
	            	// So subscreen gets to handle it
	            	mCameFrom.handleEventFromChild( event );
	    		}
	    		
	    		// Every click event ends here, whatever component sent it, so none of them reach
	    		// the superclass handler.
	    		return -1;
	    	}
    		default:
    			return super.handleEventFromChild( event );
    	}
    }
    
    
    public int readResource( RSEDataInputStream in )
    {    	
    	super.readResource( in );
    	
    	// Find our text component
    	mText = (VTextComponent) getComponent(0);
    	
    	return 0;
    }
    /**
     * Must set actor before calling setVisible
     */
    public void setActor( YorkActorData actor )
    {
    	mActor = actor;
    }
    public void setVisible( boolean visible )
    {
    	// Labels and text are rebuilt only when showing. Hiding goes straight to the superclass.
    	if ( visible )
    	{
	    	YorkState gameState = (YorkState)RSEGameMgr.getGameState();
	    	
	    	// The text to display depends on the mode
	    	RSEParamMgrImpl paramMgr = gameState.mMission.getParamMgr();
	    	int mType = paramMgr.getParamInt("mission_type");
	    	int mapIndex = paramMgr.getParamInt("map_index");
	    	
	    	// The resource must place VButtons at components 1 and 2, or these casts throw.
	    	VButton yes = (VButton)getComponent(1);
	    	VButton no  = (VButton)getComponent(2);

	    	// Labels vary according to mode
	    	no.setText( StrMgr.get( 86 ) );
	    	
	    	switch( mValue )
	    	{
	    		case INFILTRATE_DIALOG:
	    		{
	    			yes.setText( StrMgr.get( "DefaultString", 3 ) );
	    			yes.setVisible( true );
	    			
	    			no.setText( StrMgr.get( "DefaultString", 2 ) );
	    			
	    			mText.setText( StrMgr.get( 224, StrMgr.get( 16 + mActor.mIdentifier ) ) );
	    			break;
	    		}
	    		case SCOUT_DIALOG:
	    		{
	    			yes.setVisible( false );
	    			
	    			no.setText( StrMgr.get( 86 ) );
	    			
	    			// Existence of special abilities depend on character that did scouting
	    			boolean stunt = false;
	    			boolean clairv = false;
	    			if ( ( mActor.mSkillMask & 0x2000L ) != 0 )
	    				stunt = true;
	    			if ( ( mActor.mSkillMask & 0x40000000000000L ) != 0 )
	    				clairv = true;
	    			
	    			// use mValue2 as the mission number
	    			if ( mType == 7 || mType == 3 )
	    			{
	    				// Worked example: mapIndex 2 and mValue2 1 give "Scout" entry 13, so each
	    				// map owns a block of six entries and these mission types use the first
	    				// three.
	    				int mission = mapIndex * 6 + mValue2;
	    				
	    					// Stunt is checked first, so an actor with both skill bits gets the
	    					// stunt text. With neither bit set, mText keeps whatever text it
	    					// showed before.
	    					if ( stunt )
	    						mText.setText( StrMgr.get( 209, StrMgr.get( 16 + mActor.mIdentifier ), StrMgr.get( "Scout", mission ) ) );
	    					else if ( clairv )
	    						mText.setText( StrMgr.get( 211, StrMgr.get( 16 + mActor.mIdentifier ), StrMgr.get( "Scout", mission ) ) );
	    			}
	    			else
	    			{
	    				// Other mission types use the upper three of the map's six entries. For
	    				// example, mapIndex 2 and mValue2 1 give entry 16.
	    				int mission = mapIndex * 6 + 3 + mValue2;
	    				
	    					if ( stunt )
	    						mText.setText( StrMgr.get( 210, StrMgr.get( 16 + mActor.mIdentifier ), StrMgr.get( "Scout", mission ) ) );
	    					else if ( clairv )
	    						mText.setText( StrMgr.get( 212, StrMgr.get( 16 + mActor.mIdentifier ), StrMgr.get( "Scout", mission ) ) );
	    			}
	    			break;
	    		}
	    		case FREE_PASS_BEFORE_DIALOG:
	    		{
	    			yes.setText( StrMgr.get( "DefaultString", 1 ) );
	    			yes.setVisible( true );
	    			
	    			no.setText( StrMgr.get( 249 ) );
	    			// With mValue2 of 0 the second button stays visible but cannot be pressed.
	    			if ( mValue2 == 0 )
	    				no.setEnabled( false );
	    			else
	    				no.setEnabled( true );
	    			
	    			// Get # free passes left
	    			int numPasses = gameState.getCampaign().mNumFreePasses;
	    			
	    			// Actor identifier 2 gets its own wording, here and in the after-dialog.
	    			if ( mActor.mIdentifier == 2 )
	    				mText.setText( StrMgr.get( 226, Integer.toString( numPasses ), StrMgr.get( 225, numPasses ) ) );
	    			else
				    	mText.setText( StrMgr.get( 228, Integer.toString( numPasses ), StrMgr.get( 225, numPasses ) ) );
	    			break;
	    		}
	    		case FREE_PASS_AFTER_DIALOG:
	    		{
	    			yes.setVisible( false );
	    			
	    			no.setText( StrMgr.get( 86 ) );
	    			
	    			if ( mActor.mIdentifier == 2 )
	    				mText.setText( StrMgr.get( 227 ) );
	    			else
				    	mText.setText( StrMgr.get( 229 ) );
	    			break;
	    		}
	    		case FREE_PASS_NONE_LEFT:
	    		{
	    			yes.setVisible( false );
	    			
	    			no.setText( StrMgr.get( 86 ) );
	    			
	    			mText.setText( StrMgr.get( 230 ) );
	    			break;
	    		}
	    		case JUST_TEXT:
	    		{
	    			yes.setVisible( false );
	    			
	    			no.setText( StrMgr.get( "DefaultString", 0 ) );
	    			
	    			mText.setText( StrMgr.get( 259 ) );
	    			break;
	    		}
	    	}
    	}
    	// This runs after the labels are set, so the dialog appears with its final text.
    	super.setVisible( visible );
    }
    
}
