package rse.york.game;

/**
 *  Interface that defines constants used for subplot description strings.
 *
 */
public interface SubplotConstants {


    // Map default subplot name.

    String MAP_DEFAULT = "mapdef";


    // Faction initialise subplot name.

    String FACTION_INIT = "fact";


    // Mission result subplot name.

    String MISSION_RESULT = "mission";


    // Conversation result subplot name.

    String CONV_RESULT = "conv";


    // Actor identifier.

    String SP_MAP = "Mp";       // Map idx.
    /**
     * Each tag is a distinct case-sensitive string. No tag in this interface is a prefix of
     * another, so keep that when adding tags.
     */
    String SP_FACTION = "Fa";   // Faction of actor initially.
    String SP_END = "End";      // End of control.
    String SP_OWNER = "Own";    // Initialise actor owner.
    String SP_CONTACT = "CId";  // Initialise contact ID.
    String SP_CONVERSATION = "Con"; // Initialise conversation.
    String SP_OBJECT = "Obj";   // Initialise object ID.
    String SP_HOSTAGE = "Hos";  // Hostage binding identifier.
    String SP_VISIBLE = "Vis";  // Visibility of actor.
    String SP_GUARD_LVL = "Grd";  // Guard level.
    String SP_ALERT_LVL = "Alr";  // Alert level.


    // Mission identifier.

    String SP_MISSION = "Mis";


    // Mission number.

    String SP_MISSION_NUM = "MNum";


    // Faction identifier.

    String SP_FACTION_ID = "FId";


    // Faction visibility.

    String SP_FACTION_VIS = "FVis";


    // Attitude faction identifier.

    String SP_ATT_FACTION = "Att";
}
