/*
 * Integer help ids numbered consecutively from 0 to 16 with no gaps, so all seventeen fit a
 * zero-based array of length 17.
 */
package rse.york.id;

public interface HelpID
{
  int HELP_MISSION_SETUP_CAMPAIGN = 0;
  int HELP_COMBAT = 1;
  int HELP_CONVERSATION = 2;
  int HELP_DEBRIEFING_FAILURE = 3;
  int HELP_HIGH_SCORES = 4;
  int HELP_INVESTIGATION = 5;
  int HELP_LOAD = 6;
  int HELP_PLACEMENT = 7;
  int HELP_PREFERENCES = 8;
  int HELP_SAVE = 9;
  int HELP_MISSION_SETUP_CHALLENGE = 10;
  int HELP_MISSION_SETUP_SINGLE = 11;
  int HELP_TEAM_DOSSIER = 12;
  int HELP_TRAINING_CAMPAIGN = 13;
  int HELP_TRAINING_SINGLE = 14;
  /**
   * The two debriefing success ids sit at 15 and 16, after the training ids, not next to
   * HELP_DEBRIEFING_FAILURE at 3.
   */
  int HELP_DEBRIEFING_SUCCESS_CAM = 15;
  int HELP_DEBRIEFING_SUCCESS = 16;
}
