/*
 * Callback through which MessageManager delivers a loaded page of messages.
 */
package com.evdabex.app.hmmvp.usersystem.message;

import java.util.List;

public interface MessageListCallback {
     void onMessagesLoaded(List messages);
}
