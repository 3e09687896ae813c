/*
 * Holds a ControllerHandler that a bound client passes in through UsbDriverBinder.setListener, and
 * drops it again when the client unbinds.
 */
package com.lornelia.gamestream.core.binding.input.driver;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.lornelia.gamestream.core.binding.input.ControllerHandler;

/**
 * USB 手柄服务：串流界面绑定后把 ControllerHandler 交给它；
 * 系统已识别为手柄的 USB 设备的事件仍经由界面交给 ControllerHandler。
 */
public class USBDriverService extends Service {

    private final UsbDriverBinder binder = new UsbDriverBinder();
    private ControllerHandler listener;

    public class UsbDriverBinder extends Binder {
        public void setListener(ControllerHandler listener) {
            USBDriverService.this.listener = listener;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The reference is cleared on unbind so the service no longer holds the handler. The super
        // call returns false, so onRebind is not requested.
        listener = null;
        return super.onUnbind(intent);
    }
}
