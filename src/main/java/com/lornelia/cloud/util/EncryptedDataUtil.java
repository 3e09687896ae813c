package com.lornelia.cloud.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lornelia.cloud.bean.BaseEncryptData;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.dlbaselib.util.CryptoUtil;

/**
 * Opens encrypted replies ({data: encrypted text}) whose plain text is an ApiResponse.
 */
public class EncryptedDataUtil {

    private EncryptedDataUtil() {
    }

    /**
     * Decrypts body.data with the named key and parses it as an ApiResponse (data left as parsed
     * JSON). Returns null when there is no data or it cannot be decrypted or parsed.
     */
    public static ApiResponse decryptResponse(BaseEncryptData body, String key) {
        if (body == null || TextUtils.isEmpty(body.getData())) {
            return null;
        }
        String text = CryptoUtil.decrypt(body.getData(), key);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new Gson().fromJson(text, ApiResponse.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
