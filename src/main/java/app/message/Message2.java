package app.message;

import message.Message;

public class Message2 extends Message {
}
