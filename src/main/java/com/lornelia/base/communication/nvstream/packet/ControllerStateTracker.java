/*
 * Holds the last accepted gamepad state and decides whether a new ControllerPacket can be folded
 * into it. updateIfChanged accepts a packet only when controller number, mask and button flags
 * match and each axis is unchanged or keeps moving in the direction it first moved. On acceptance
 * it copies the packet's values into the stored state. applyTo writes the stored state back onto a
 * packet.
 */
package com.lornelia.base.communication.nvstream.packet;

public class ControllerStateTracker {
    private short controllerNumber;
    private short activeGamepadMask;
    private short buttonFlags;
    private byte leftTrigger;
    private byte rightTrigger;
    private short leftStickX;
    private short leftStickY;
    private short rightStickX;
    private short rightStickY;
    /**
     * One direction slot per axis: 0 left trigger, 1 right trigger, 2 left stick X, 3 left stick
     * Y, 4 right stick X, 5 right stick Y. A slot holds 0 for unset, -1 for decreasing or 1 for
     * increasing. Nothing in this class clears a slot once it is set.
     */
    private byte[] axisDirections = new byte[6];

    public ControllerStateTracker(ControllerPacket packet) {
        this.controllerNumber = packet.controllerNumber;
        this.activeGamepadMask = packet.activeGamepadMask;
        this.buttonFlags = packet.buttonFlags;
        this.leftTrigger = packet.leftTrigger;
        this.rightTrigger = packet.rightTrigger;
        this.leftStickX = packet.leftStickX;
        this.leftStickY = packet.leftStickY;
        this.rightStickX = packet.rightStickX;
        this.rightStickY = packet.rightStickY;
    }

    /**
     * i is the stored value and j the incoming one. With an unset slot, stored 100 and new 200 set
     * the slot to 1 and return true. A later 250 passes, and a later 150 fails. A new value of 0
     * fails unless the stored value is also 0.
     */
    private boolean checkAxisDirection(short i, short j, int axis) {
        if (i == j) {
            return true;
        }
        if (j == 0) {
            return false;
        }
        if (this.axisDirections[axis] == (byte) 0) {
            if (j < i) {
                this.axisDirections[axis] = (byte) -1;
            } else {
                this.axisDirections[axis] = (byte) 1;
            }
            return true;
        } else if (this.axisDirections[axis] == (byte) -1) {
            return j < i;
        } else {
            // Equal values already returned true above, so here only strictly larger values pass.
            return j >= i;
        }
    }

    public boolean updateIfChanged(ControllerPacket packet) {
        // The checks run left to right and stop at the first failure. An axis after a failing
        // check records no direction on that call. Triggers are widened from signed bytes, so a
        // raw trigger value of 200 compares as -56.
        if (this.buttonFlags != packet.buttonFlags || this.controllerNumber != packet.controllerNumber || this.activeGamepadMask != packet.activeGamepadMask || !checkAxisDirection((short) this.leftTrigger, (short) packet.leftTrigger, 0) || !checkAxisDirection((short) this.rightTrigger, (short) packet.rightTrigger, 1) || !checkAxisDirection(this.leftStickX, packet.leftStickX, 2) || !checkAxisDirection(this.leftStickY, packet.leftStickY, 3) || !checkAxisDirection(this.rightStickX, packet.rightStickX, 4) || !checkAxisDirection(this.rightStickY, packet.rightStickY, 5)) {
            return false;
        }
        // buttonFlags is not copied because the condition above already required it to be equal.
        this.controllerNumber= packet.controllerNumber;
        this.activeGamepadMask = packet.activeGamepadMask;
        this.leftTrigger = packet.leftTrigger;
        this.rightTrigger = packet.rightTrigger;
        this.leftStickX = packet.leftStickX;
        this.leftStickY = packet.leftStickY;
        this.rightStickX = packet.rightStickX;
        this.rightStickY = packet.rightStickY;
        return true;
    }

    /**
     * Copies every stored field, including buttonFlags, onto the packet and overwrites its values.
     */
    public void applyTo(ControllerPacket packet) {
        packet.controllerNumber = this.controllerNumber;
        packet.activeGamepadMask = this.activeGamepadMask;
        packet.buttonFlags = this.buttonFlags;
        packet.leftTrigger = this.leftTrigger;
        packet.rightTrigger = this.rightTrigger;
        packet.leftStickX = this.leftStickX;
        packet.leftStickY = this.leftStickY;
        packet.rightStickX = this.rightStickX;
        packet.rightStickY = this.rightStickY;
    }
}
