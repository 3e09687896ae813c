/*
 * Encodes one key event as a 10-byte little-endian body after the header: event byte, two zero
 * shorts, key code, modifier byte and two zero bytes.
 */
package com.lornelia.base.communication.nvstream.packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class KeyboardPacket extends Packet {
    public static final byte KEY_DOWN = 3;
    public static final byte KEY_UP = 4;
    /**
     * Modifier bits combine with OR, so Ctrl+Shift is 3. KEY_UP and MODIFIER_ALT share the value 4
     * but go into different bytes.
     */
    public static final byte MODIFIER_ALT = 4;
    public static final byte MODIFIER_CTRL = 2;
    public static final byte MODIFIER_SHIFT = 1;
    private static final int PACKET_TYPE = 11;
    /**
     * 8 header bytes plus 10 body bytes give 18.
     */
    private static final int PAYLOAD_LENGTH = 18;
    private short keyCode;
    private byte keyEvent;
    private byte modifiers;

    public KeyboardPacket(short keyCode, byte keyEvent, byte modifiers) {
        super(11);
        this.keyCode = keyCode;
        this.keyEvent = keyEvent;
        this.modifiers = modifiers;
    }

    @Override
    public void writeBody(ByteBuffer byteBuffer) {
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(this.keyEvent);
        byteBuffer.putShort((short) 0);
        byteBuffer.putShort((short) 0);
        byteBuffer.putShort(this.keyCode);
        byteBuffer.put(this.modifiers);
        byteBuffer.put((byte) 0);
        byteBuffer.put((byte) 0);
    }

    @Override
    public int getLength() {
        return PAYLOAD_LENGTH;
    }
}
