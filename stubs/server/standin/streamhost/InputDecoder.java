/*
 * Part of the stand-in streaming host (tests and tries on this machine only): turns one input
 * message from the app into a readable log line. A message is [channel byte][packet]; a packet is an
 * 8-byte big-endian header [int length][int type] and a body whose layout depends on the type.
 */
package standin.streamhost;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class InputDecoder {
    static final int CHANNEL_INPUT = 0;
    static final int CHANNEL_AUDIO = 1;
    static final int CHANNEL_PRIORITY = 2;
    static final int CHANNEL_RELIABLE = 3;

    private InputDecoder() {
    }

    public static String decode(byte[] message) {
        if (message.length < 9) {
            return "short message (" + message.length + " bytes)";
        }
        int channel = message[0];
        ByteBuffer b = ByteBuffer.wrap(message, 1, message.length - 1).order(ByteOrder.BIG_ENDIAN);
        int length = b.getInt();
        int type = b.getInt();
        try {
            return body(channel, type, length, b);
        } catch (RuntimeException e) {
            return "malformed type=" + type + " length=" + length + " (" + e + ")";
        }
    }

    private static String body(int channel, int type, int length, ByteBuffer b) {
        switch (type) {
            case 5:
                if (channel == CHANNEL_PRIORITY) {
                    b.order(ByteOrder.LITTLE_ENDIAN);
                    short command = b.getShort();
                    int a1 = b.getInt();
                    int a2 = b.getInt();
                    int a3 = b.getInt();
                    int a4 = b.getInt();
                    return "command type=" + command + " args=" + a1 + "," + a2 + "," + a3 + "," + a4
                            + " payload=" + b.remaining();
                } else {
                    byte action = b.get();
                    short mode = b.getShort();
                    short button = b.getShort();
                    short x = b.getShort();
                    short y = b.getShort();
                    return "mouse-button " + (action == 7 ? "down" : action == 8 ? "up" : "action" + action)
                            + " button=" + button + " x=" + x + " y=" + y + " mode=" + mode;
                }
            case 8: {
                int sequence = b.order(ByteOrder.LITTLE_ENDIAN).getInt();
                b.order(ByteOrder.BIG_ENDIAN);
                short x = b.getShort();
                short y = b.getShort();
                byte down = b.get();
                return "mouse-position x=" + x + " y=" + y + " seq=" + sequence + " down=" + (down != 0);
            }
            case 9: {
                int pointer = b.order(ByteOrder.LITTLE_ENDIAN).getInt();
                b.order(ByteOrder.BIG_ENDIAN);
                return "pen pointer=" + pointer + " x=" + b.getShort() + " y=" + b.getShort() + " down=" + (b.get() != 0);
            }
            case 10: {
                b.order(ByteOrder.LITTLE_ENDIAN).getInt();
                b.order(ByteOrder.BIG_ENDIAN);
                short amount = b.getShort();
                return "scroll amount=" + (amount / 120);
            }
            case 11: {
                b.order(ByteOrder.LITTLE_ENDIAN);
                byte event = b.get();
                b.getShort();
                b.getShort();
                short vk = b.getShort();
                byte mods = b.get();
                return "key " + (event == 3 ? "down" : event == 4 ? "up" : "event" + event)
                        + " vk=0x" + Integer.toHexString(vk & 0xFFFF) + " mods=" + mods;
            }
            case 12: {
                b.order(ByteOrder.LITTLE_ENDIAN);
                int flags = b.getInt();
                int code = b.getInt();
                return "unicode flags=" + flags + " char=" + new String(Character.toChars(code));
            }
            case 14: {
                int mode = b.order(ByteOrder.LITTLE_ENDIAN).getInt();
                b.order(ByteOrder.BIG_ENDIAN);
                return "mouse-move dx=" + b.getShort() + " dy=" + b.getShort() + " mode=" + mode;
            }
            case 30: {
                b.order(ByteOrder.LITTLE_ENDIAN);
                b.getInt();
                b.getShort();
                short controller = b.getShort();
                b.getShort();
                b.getShort();
                short buttons = b.getShort();
                return "controller " + controller + " buttons=0x" + Integer.toHexString(buttons & 0xFFFF)
                        + " lt=" + (b.get() & 0xFF) + " rt=" + (b.get() & 0xFF)
                        + " lx=" + b.getShort() + " ly=" + b.getShort() + " rx=" + b.getShort() + " ry=" + b.getShort();
            }
            case 44304: {
                b.getShort();
                b.order(ByteOrder.LITTLE_ENDIAN);
                int rate = b.getInt();
                b.get();
                b.get();
                int frames = b.getInt();
                int encoded = b.getInt();
                return "audio-up rate=" + rate + " frames=" + frames + " bytes=" + encoded;
            }
            default:
                return "unknown type=" + type + " length=" + length + " channel=" + channel;
        }
    }
}
