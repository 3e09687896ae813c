/*
 * Wraps a numeric error code in an IOException and builds the text the user sees, once, in the
 * constructor. When AppInfo supplies a context, codes that have a branch below take their text
 * from string resources and replace the caller's message, and other codes keep the caller's
 * message. With no context, every code becomes "Code: " followed by the number. getMessage returns
 * that built text, and getErrorCode lets callers branch on the code itself.
 */
package com.lornelia.base.communication.nvstream.exception;

import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.gamestream.core.R;

import java.io.IOException;

public class ConnectionException extends IOException {
    /**
     * Codes are grouped by hundreds. Only 101 to 107, 201, 301, 401, 504, 701, 703 and 801 have a
     * resource-text branch in the constructor.
     */
    public static final int ERROR_100 = 100;
    public static final int ERROR_101 = 101;
    public static final int ERROR_102 = 102;
    public static final int ERROR_103 = 103;
    public static final int ERROR_104 = 104;
    public static final int ERROR_105 = 105;
    public static final int ERROR_106 = 106;
    public static final int ERROR_107 = 107;

    public static final int ERROR_201 = 201;

    public static final int ERROR_301 = 301;

    public static final int ERROR_401 = 401;

    public static final int ERROR_402 = 402;

    public static final int ERROR_501 = 501;

    public static final int ERROR_502 = 502;

    public static final int ERROR_503 = 503;

    public static final int ERROR_504 = 504;

    public static final int ERROR_601 = 601;

    public static final int ERROR_701 = 701;

    public static final int ERROR_702 = 702;

    public static final int ERROR_703 = 703;

    public static final int ERROR_801 = 801;

    public static final int ERROR_802 = 802;

    public static final int ERROR_803 = 803;

    public static final int ERROR_901 = 901;

    public static final int ERROR_902= 902;

    private int errorCode;
    /**
     * The text is kept here instead of being passed to the IOException constructor. Throwable's
     * own detail message therefore stays null, and the getMessage override is the only route to
     * this text.
     */
    private String message;

    /**
     * Passes an empty message and an empty log text. Codes with a resource branch still get
     * readable text when a context exists.
     */
    public ConnectionException(int errorCode) {
        this("", errorCode, "");
    }

    public ConnectionException(String message, int errorCode) {
        this(message, errorCode, "");
    }

    /**
     * logMessage is used only in develop mode, where it is appended to whatever message the
     * branches below chose.
     */
    public ConnectionException(String message, int errorCode, String logMessage) {
        this.message = message;
        this.errorCode = errorCode;

        if (AppInfo.getContext() != null) {
            // Some codes share one resource. 102 and 107 both map to the UDP-port text, and 101,
            // 504 and 801 all map to the ENet-client text. So new ConnectionException(ERROR_107)
            // reads the same as ERROR_102.
            if (ERROR_101 == errorCode) {
                this.message = AppInfo.getContext().getResources().getString(R.string.nv_conn_exception_unable_create_enet_client);
            } else if (ERROR_102 == errorCode) {
                this.message = AppInfo.getContext().getResources().getString(R.string.nv_conn_exception_unable_to_connection_udp_port);
            }else if(ERROR_107 == errorCode){
                this.message = AppInfo.getContext().getResources().getString(R.string.nv_conn_exception_unable_to_connection_udp_port);
            } else if (ERROR_103 == errorCode) {
                this.message = AppInfo.getContext().getResources().getString(R.string.nv_conn_exception_enet_connection_failed);
            } else if (ERROR_104 == errorCode) {
                this.message = AppInfo.getContext().getResources().getString(R.string.nv_conn_exception_receive_enet_packet_too_large);
            } else if (ERROR_105 == errorCode) {
                this.message = AppInfo.getContext().getResources().getString(R.string.nv_conn_exception_failed_to_recieve_enet_packet);
            } else if (ERROR_106 == errorCode) {
                this.message = AppInfo.getContext().getResources().getString(R.string.nv_conn_exception_failed_to_send_enet_packet);
            } else if (ERROR_201 == errorCode) {
                this.message = AppInfo.getContext().getResources().getString(R.string.nv_conn_exception_verification_failed);
            } else if (ERROR_301 == errorCode) {
                this.message = AppInfo.getContext().getResources().getString(R.string.nv_conn_exception_video_decoder_failed_to_initialize_tip);
            } else if (ERROR_401 == errorCode) {
                this.message = AppInfo.getContext().getResources().getString(R.string.nv_conn_exception_audio_recive_failed);
            }else if ( ERROR_701 == errorCode){
                this.message = AppInfo.getContext().getResources().getString(R.string.nv_conn_exception_video_recive_failed);
            }else if (ERROR_703 == errorCode){
                this.message = AppInfo.getContext().getResources().getString(R.string.nv_conn_exception_video_recive_timeout);
            }else if (ERROR_801 == errorCode){
                this.message = AppInfo.getContext().getResources().getString(R.string.nv_conn_exception_unable_create_enet_client);
            }else if (ERROR_504 == errorCode){
                this.message = AppInfo.getContext().getResources().getString(R.string.nv_conn_exception_unable_create_enet_client);
            }
        } else {
            // This replaces the caller's message entirely. For example, new
            // ConnectionException("socket closed", 601) built with no context reads "Code: 601".
            this.message = "Code: " + errorCode;
        }

        // The two texts are joined with no separator. For example, "Code: 601" plus "timeout"
        // gives "Code: 601timeout".
        if (AppInfo.isDevelopMode() && !TextUtils.isEmpty(logMessage)) {
            this.message = this.message + logMessage;
        }

    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Throwable's getLocalizedMessage and toString both go through getMessage, so they show this
     * built text too.
     */
    @Override
    public String getMessage() {
        return message;
    }
}
