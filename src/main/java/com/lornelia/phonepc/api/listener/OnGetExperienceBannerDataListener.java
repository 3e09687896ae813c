/*
 * For one reply, both success overloads fire: first with the raw text, then with the parsed
 * object. The failure method gets the raw text.
 */
package com.lornelia.phonepc.api.listener;

import com.lornelia.phonepc.io.experienceprocess.GetBannerRes;

/**
 * 体验流程页广告的应答：原文、解析后的结果，或失败原因。
 */
public interface OnGetExperienceBannerDataListener {
    void OnGetBannerDataSuccess(String message);

    void OnGetBannerDataSuccess(GetBannerRes res);

    void OnGetBannerDataFaild(String msg);
}
