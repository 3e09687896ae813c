package com.lornelia.base.components;

import com.lornelia.base.db.SPController;
import com.lornelia.gamestream.core.R;

/**
 * The one setting for the address of the company's server, which every request reads: the resource
 * default (this machine), unless the preferences hold another under KEY.
 */
public final class ServerAddress {
    public static final String KEY = "key_server_address";

    private ServerAddress() {
    }

    /** The base URL, ending with "/". */
    public static String get() {
        String address = SPController.getInstance().getString(KEY,
                AppInfo.getContext().getString(R.string.dl_server_address));
        return address.endsWith("/") ? address : address + "/";
    }
}
