package com.norratec.jumpTH.components;

import com.badlogic.ashley.core.Component;

/**
 * StateComponent stores the state of an entity and the time spent in it.
 */

public class StateComponent implements Component{

    private int state = 0;
    public float time = 0;

    public int get() {
        return state;
    }
    public float getTime(){
        return time;
    }
    /**
     * Setting a state always resets time to zero, even when the state is unchanged.
     */
    public void set( int newState ) {
        state = newState;
        time=0;
    }
}
