package appserver;

import java.util.Map;

/** What the SignalR hub stand-in needs from the app server stand-in's data. */
public interface HubUsers {
	/** The user's public data as the hub pushes it (keys NickName, Sex, PhotoFileName, AveLevelName, AveTitle), null if unknown. */
	Map<String, String> user(String userId);
	/** The name of a topic (SubCatName) by its CatId, null if unknown. */
	String topicName(String catId);
	/** Creates a PK of two users on a course and topic; returns its PKId, which ops 11 (questions) and 37 (answers) know. */
	String newPk(String cid, String catId, String userId1, String userId2);
	/** The result of a PK for one user once both players' answers came in by op 37 (keys IsWin "1"/"0", Points, HisScore), else null. */
	Map<String, String> pkResult(String pkId, String userId);
}
