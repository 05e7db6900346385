package message;

import java.util.Observable;

/**
 * A chat message; observers hear of its changes.
 */
public class Message extends Observable {
}
