/*
 * The flag is fixed at construction, and subscribers read isFavouriteUpdate to tell which count to
 * redo.
 */
package event;

/** Posted on the EventBus when Home's red dot must be counted again: favourites and messages, or installs. */
public class RefreshEvent {
    private final boolean favouriteUpdate;

    public RefreshEvent(boolean favouriteUpdate) {
        this.favouriteUpdate = favouriteUpdate;
    }

    public boolean isFavouriteUpdate() {
        return favouriteUpdate;
    }
}
