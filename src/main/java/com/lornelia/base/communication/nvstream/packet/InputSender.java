/*
 * Turns input events into packets and sends them, in enqueue order, from one background thread to
 * the InputChannel. Each send method builds a packet and passes it to enqueue. enqueue records the
 * last absolute pointer position and stamps pointer and pen packets with monotonic time before
 * adding them to an unbounded queue. The queue thread takes one packet at a time, picks the
 * transport call by packet class, and drops pointer and pen packets that waited too long.
 * setTransport must be called before the first packet is taken, and any interrupt or I/O failure
 * while running is reported to the connection's listener.
 */
package com.lornelia.base.communication.nvstream.packet;

import com.lornelia.base.communication.nvstream.NvConnection;
import com.lornelia.base.communication.nvstream.channel.InputChannel;
import com.lornelia.base.communication.nvstream.exception.ConnectionException;
import com.lornelia.base.communication.nvstream.exception.InterruptedStreamException;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.TimeHelper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

public class InputSender {
    private static final int MAX_ABS_AGE_MS = 45;
    private static final int MAX_MOVE_AGE_MS = 25;
    private static final String LOG_TAG = "InputStream";
    /**
     * Serialization buffers reused for every packet. Only the queue thread writes them, so they
     * need no lock. inputBuffer serves the input, priority and reliable paths; controlBuffer
     * serves audio packets.
     */
    private ByteBuffer inputBuffer = ByteBuffer.allocate(2048);
    private ByteBuffer controlBuffer = ByteBuffer.allocate(1024);
    private NvConnection session;
    private InputChannel transport;
    /**
     * Last absolute pointer position, taken from mouse-button and mouse-position packets. The
     * button senders use it when given (-1, -1).
     */
    private short lastX;
    private short lastY;
    private Thread queueThread;
    /**
     * The queue is unbounded, so add never blocks or fails for capacity and producers never wait
     * on the sender.
     */
    private final LinkedBlockingQueue<Packet> queue = new LinkedBlockingQueue();
    /**
     * volatile so the queue thread sees stop() without locking. Once set, nothing in this class
     * clears it, including start().
     */
    private volatile boolean stopped = false;

    public InputSender(NvConnection nvConnection) {
        this.session = nvConnection;
    }

    public void setTransport(InputChannel transport) {
        this.transport = transport;
    }

    public void start() {
        this.queueThread = new Thread() {
            public void run() {
                // stopped is checked between packets; stop() also interrupts a blocked take().
                while (!isInterrupted() && !InputSender.this.stopped) {
                    try {
                        // Blocks until a packet is available. The interrupt from stop() ends the
                        // wait with InterruptedException.
                        Packet packet = InputSender.this.queue.take();
                        // ControlMessagePacket goes to the priority channel and IntPairPacket to
                        // the reliable channel. AudioPacket goes to the audio channel through
                        // controlBuffer. All other packets fall through to the age checks and
                        // sendInputMessage.
                        if (packet instanceof ControlMessagePacket) {
                            InputSender.this.sendPriorityInput(packet);
                        } else if (packet instanceof IntPairPacket) {
                            InputSender.this.sendReliableInput(packet);
                        } else if (packet instanceof AudioPacket) {
                            InputSender.this.sendControlMessage(packet);
                        } else if ((packet instanceof MousePositionPacket) && TimeHelper.getMonotonicMillis() - ((MousePositionPacket) packet).timestamp > 25) {
                        } else {
                            // Age runs from the stamp set in enqueue. Position packets older than
                            // 25 ms, move packets older than 45 ms and pen packets older than 25
                            // ms are dropped silently. For example, a position packet stamped at
                            // 1000 and taken at 1030 is 30 ms old and skipped. Keyboard, button,
                            // scroll and controller packets are always sent.
                            if ((packet instanceof MouseMovePacket) && TimeHelper.getMonotonicMillis() - ((MouseMovePacket) packet).timestamp > 45) {
                            } else if (!(packet instanceof PenPacket) || TimeHelper.getMonotonicMillis() - ((PenPacket) packet).timestamp <= 25) {
                                InputSender.this.sendInputMessage(packet);
                            }
                        }
                    } catch (InterruptedException e) {
                        // stopped is checked first so the interrupt caused by stop() ends the
                        // thread quietly. Any other interrupt is reported with code 6 and also
                        // ends the thread.
                        if (InputSender.this.stopped) {
                            return;
                        }
                        InputSender.this.session.listener.connectionTerminated(new InterruptedStreamException(6));
                        return;
                    } catch (IOException ioException) {
                        if (InputSender.this.stopped) {
                            return;
                        }
                            // The IOException text becomes the message under ERROR_601, which has
                            // no resource branch. With a context the text survives; without one it
                            // reads "Code: 601". The thread then exits, so packets still queued
                            // are not sent.
                            InputSender.this.session.listener.connectionTerminated(new ConnectionException(ioException.getMessage(), ConnectionException.ERROR_601));
                        return;
                    }
                }
            }
        };
        this.queueThread.setName("Input - Queue");
        // Priority 6 is one above Thread.NORM_PRIORITY.
        this.queueThread.setPriority(6);
        this.queueThread.start();
    }

    /**
     * Setting stopped before the interrupt lets the thread's catch block see it and return without
     * reporting. Packets still in the queue stay there.
     */
    public void stop() {
        this.stopped = true;
        if (this.queueThread != null) {
            this.queueThread.interrupt();
            this.queueThread = null;
        }
    }

    /**
     * Holding the queue's lock makes the lastX/lastY update and the add a single step relative to
     * other enqueue calls.
     */
    private void enqueue(Packet packet) {
        synchronized (this.queue) {
            if (packet instanceof MouseButtonPacket) {
                MouseButtonPacket mouseButtonPacket = (MouseButtonPacket) packet;
                this.lastX = mouseButtonPacket.getX();
                this.lastY = mouseButtonPacket.getY();
            } else if (packet instanceof MousePositionPacket) {
                MousePositionPacket mousePositionPacket = (MousePositionPacket) packet;
                this.lastX = mousePositionPacket.getX();
                this.lastY = mousePositionPacket.getY();
                // The stamp is taken at enqueue, not at send, so the age checked by the queue
                // thread includes time spent waiting in the queue.
                mousePositionPacket.timestamp = TimeHelper.getMonotonicMillis();
            } else if (packet instanceof PenPacket) {
                ((PenPacket) packet).timestamp = TimeHelper.getMonotonicMillis();
            } else if (packet instanceof MouseMovePacket) {
                ((MouseMovePacket) packet).timestamp = TimeHelper.getMonotonicMillis();
            }
            this.queue.add(packet);
        }
    }

    /**
     * (-1, -1) means use the last known position, and only both equal to -1 triggers it. After
     * sendMousePosition(300.4f, 200.6f, ...), lastX is 300 and lastY is 201, so the press goes out
     * at (300, 201). Rounded values outside the short range wrap; for example, 40000 becomes
     * -25536.
     */
    public void sendMouseButtonDown(byte button, float targetX, float targetY) {
        if (targetX == -1 && targetY == -1) {
            targetX = lastX;
            targetY = lastY;
        }
        enqueue(new MouseButtonPacket(true, button, (short) Math.round(targetX), (short) Math.round(targetY)));
    }

    public void sendMouseButtonUp(byte button, float targetX, float targetY) {
        if (targetX == -1 && targetY == -1) {
            targetX = lastX;
            targetY = lastY;
        }
        enqueue(new MouseButtonPacket(false, button, (short) Math.round(targetX), (short) Math.round(targetY)));
    }

    /**
     * This and the button packets update lastX/lastY; relative moves from sendMouseMove do not.
     */
    public void sendMousePosition(float rawX, float rawY, int sequence, boolean isDown) {
        enqueue(new MousePositionPacket((short) Math.round(rawX), (short) Math.round(rawY), sequence, isDown));
    }

    /**
     * The 3D-mode flag is read on every call. When set, the packet uses the enabled-mode
     * constructor; otherwise it is built in disabled mode.
     */
    public void sendMouseMove(float rawX, float rawY) {
        if (GameStreamActivity.ENABLE_MOUSE_3D_MODE) {
            enqueue(new MouseMovePacket((short) Math.round(rawX), (short) Math.round(rawY)));
        } else {
            enqueue(new MouseMovePacket((short) Math.round(rawX), (short) Math.round(rawY), false));
        }
    }

    public void sendPen(float x, float y, int pointerId, boolean isDown, float tiltX, float tiltY) {
        enqueue(new PenPacket((short) Math.round(x), (short) Math.round(y), pointerId, isDown, (short) Math.round(tiltX), (short) Math.round(tiltY)));
    }

    public void sendKey(short keyCode, byte keyEvent, byte modifiers) {
        enqueue(new KeyboardPacket(keyCode, keyEvent, modifiers));
    }

    public void sendIntPair(int first, int second) {
        enqueue(new IntPairPacket(first, second));
    }

    public void sendScroll(byte amount) {
        enqueue(new ScrollPacket(amount));
    }

    /**
     * Always targets controller 0 with active mask 1. Use sendControllerStateFor for other
     * controllers.
     */
    public void sendControllerState(short buttonFlags, byte tl, byte tr, short lsx, short lsy, short rsx, short rsy) {
        enqueue(new ControllerPacket((short) 0, (short) 1, buttonFlags, tl, tr, lsx, lsy, rsx, rsy));
    }

    public void sendControllerStateFor(short controllerNumber, short activeGamepadMask, short buttonFlags, byte tl, byte tr, short lsx, short lsy, short rsx, short rsy) {
        enqueue(new ControllerPacket(controllerNumber, activeGamepadMask, buttonFlags, tl, tr, lsx, lsy, rsx, rsy));
    }

    public void sendGenericPacket(short messageType, int argument1, int argument2, int argument3, int argument4) {
        enqueue(new ControlMessagePacket(messageType, argument1, argument2, argument3, argument4));
    }

    public void sendGenericPacketWithPayload(short messageType, int argument1, int argument2, int argument3, int argument4, byte[] payload) {
        enqueue(new ControlMessagePacket(messageType, argument1, argument2, argument3, argument4, payload));
    }

    public void sendAudioPacket(int channelConfig, int streamId, byte[] payload) {
        enqueue(new AudioPacket(channelConfig, streamId, payload));
    }

    /**
     * serialize rewinds the buffer and writes header and body from offset 0. Then getLength bytes
     * from the start of the backing array are handed on, so getLength must include the 8-byte
     * header. The cast to short caps the count at 32767.
     */
    private void sendInputMessage(Packet packet) throws IOException {
        packet.serialize(this.inputBuffer);
        this.transport.sendInputData(this.inputBuffer.array(), (short) packet.getLength());
    }

    private void sendControlMessage(Packet packet) throws IOException {
        packet.serialize(this.controlBuffer);
        this.transport.sendAudioData(this.controlBuffer.array(), (short) packet.getLength());
    }

    private void sendPriorityInput(Packet packet) throws IOException {
        packet.serialize(this.inputBuffer);
        this.transport.sendPriorityData(this.inputBuffer.array(), (short) packet.getLength());
    }

    private void sendReliableInput(Packet packet) throws IOException {
        packet.serialize(this.inputBuffer);
        this.transport.sendReliableData(this.inputBuffer.array(), (short) packet.getLength());
    }
}
