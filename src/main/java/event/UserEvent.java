/*
 * Carries a fixed User reference; subscribers must handle null, which signals a logout.
 */
package event;

import com.evdabex.app.bean.User;

/** Posted on the EventBus when the logged-in user is known (or null after logging out). */
public class UserEvent {
    private final User user;

    public UserEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
