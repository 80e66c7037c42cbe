/*
 * Reuses the working tab's list and behaviour, but asks the server for the "minigame" tab.
 */
package com.evdabex.app.hmmvp.fragment;

/** Home's mini-game tab: the games the server lists for it. */
public class FragmentMainMiniGame extends FragmentMainWorking {
    @Override
    protected String tab() {
        return "minigame";
    }
}
