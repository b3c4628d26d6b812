/*
 * Logged records each enter, exit and action into a shared list, so one assertion can check the
 * whole order of events. The test fires an action before any state, fires actions while paused,
 * and switches state on a chosen action.
 */
package com.ixtenix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixtenix.statemachine.State;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The int-action state machine: delivery to the current state, switching, and holding while paused. */
public class CoreTest {
    private final List<String> log = new ArrayList<>();

    private final class Logged extends State {
        final String name;
        /**
         * next starts as this, so a state stays current until the test sets next and switchOn.
         */
        State next = this;
        int switchOn;

        Logged(String name) {
            this.name = name;
        }

        @Override
        public void onEnter(Integer evt, State from) {
            log.add(name + ".enter(" + evt + ")");
        }

        @Override
        public void onExit(Integer evt, State to) {
            log.add(name + ".exit(" + evt + ")");
        }

        @Override
        public State onAction(int action) {
            log.add(name + "." + action);
            // Returning a different state here is what triggers the exit of this state and the
            // enter of the next.
            return action == switchOn ? next : this;
        }
    }

    @Test
    public void actionsReachTheCurrentStateInOrderAndWaitWhilePaused() {
        Core core = new Core();
        Logged a = new Logged("a");
        Logged b = new Logged("b");
        core.fireAction(1); // no state yet: dropped
        core.addStateListener(a);
        core.pause();
        core.fireAction(6003);
        a.next = b;
        a.switchOn = 3001;
        core.fireAction(3001);
        // While paused, getPending still reports the first held action, 6003, even after 3001 is
        // fired.
        assertEquals(Integer.valueOf(6003), core.getPending());
        core.resume();
        core.fireAction(-2);
        // After resume and one more action, nothing is held.
        assertNull(core.getPending());
        // The action fired before any state is absent. State a enters with 6003 and then gets both
        // held actions in order, and 3001 switches it to b, which then gets -2.
        assertEquals(List.of("a.enter(6003)", "a.6003", "a.3001", "a.exit(3001)", "b.enter(3001)", "b.-2"), log);
    }
}
