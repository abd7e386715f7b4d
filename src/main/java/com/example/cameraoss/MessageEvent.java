/*
 * Carries an upload outcome through EventBus: 1 for success, 0 for failure.
 */
package com.example.cameraoss;

public class MessageEvent {
    int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
