/*
 * Encodes one gamepad snapshot into a fixed 30-byte little-endian body: controller slot,
 * active-gamepad mask, button bit flags, two trigger bytes and four signed stick axes. The state
 * fields are package-private so ControllerStateTracker can read and overwrite them in place.
 * InputSender enqueues these and sends them through its plain input path.
 */
package com.lornelia.base.communication.nvstream.packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ControllerPacket extends Packet {
    private static final int CONTROLLER_PACKET_ID = 13;
    /**
     * Six fixed bytes appended to the end of every body, written unchanged.
     */
    private static final byte[] TRAILER = new byte[]{(byte) -100, (byte) 0, (byte) 0, (byte) 0, (byte) 85, (byte) 0};
    private static final int DEFAULT_SIZE = 30;
    /**
     * The header is 8 bytes and the body is 30. The body holds a 4-byte id, five shorts (the two
     * literals, number, mask and buttons) for 10 bytes, 2 trigger bytes, 8 stick bytes and the
     * 6-byte trailer. The total of 38 is what getLength reports and the header carries.
     */
    private static final short PAYLOAD_LENGTH = (short) 38;
    private static final short SIZE_SHORT = (short) 30;
    short activeGamepadMask;
    short buttonFlags;
    short controllerNumber;
    byte leftTrigger;
    short leftStickX;
    short leftStickY;
    byte rightTrigger;
    short rightStickX;
    short rightStickY;
    private int packetId;

    public ControllerPacket(short controllerNumber, short activeGamepadMask, short buttonFlags, byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY, short rightStickX, short rightStickY) {
        // This constructor passes DEFAULT_SIZE as the header's packet type, so the header type
        // field is 30. The other constructor takes the type from the caller.
        super(DEFAULT_SIZE);
        this.packetId = CONTROLLER_PACKET_ID;

        this.controllerNumber = controllerNumber;
        this.activeGamepadMask = activeGamepadMask;
        this.buttonFlags = buttonFlags;
        this.leftTrigger = leftTrigger;
        this.rightTrigger = rightTrigger;
        this.leftStickX = leftStickX;
        this.leftStickY = leftStickY;
        this.rightStickX = rightStickX;
        this.rightStickY = rightStickY;
    }

    public ControllerPacket(int packetType, short controllerNumber, short activeGamepadMask, short buttonFlags, byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY, short rightStickX, short rightStickY) {
        super(packetType);
        this.packetId = CONTROLLER_PACKET_ID;

        this.controllerNumber = controllerNumber;
        this.activeGamepadMask = activeGamepadMask;
        this.buttonFlags = buttonFlags;
        this.leftTrigger = leftTrigger;
        this.rightTrigger = rightTrigger;
        this.leftStickX = leftStickX;
        this.leftStickY = leftStickY;
        this.rightStickX = rightStickX;
        this.rightStickY = rightStickY;
    }

    @Override
    public void writeBody(ByteBuffer byteBuffer) {
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putInt(this.packetId);
        // 26 here and 20 below are fixed values written into every packet, regardless of the state
        // fields.
        byteBuffer.putShort((short) 26);
        byteBuffer.putShort(this.controllerNumber);
        byteBuffer.putShort(this.activeGamepadMask);
        byteBuffer.putShort((short) 20);
        byteBuffer.putShort(this.buttonFlags);
        // Triggers go out as raw single bytes. Stick axes go out as signed 16-bit values in the
        // range -32768 to 32767.
        byteBuffer.put(this.leftTrigger);
        byteBuffer.put(this.rightTrigger);
        byteBuffer.putShort(this.leftStickX);
        byteBuffer.putShort(this.leftStickY);
        byteBuffer.putShort(this.rightStickX);
        byteBuffer.putShort(this.rightStickY);
        byteBuffer.put(TRAILER);
    }

    @Override
    public int getLength() {
        return PAYLOAD_LENGTH;
    }
}
