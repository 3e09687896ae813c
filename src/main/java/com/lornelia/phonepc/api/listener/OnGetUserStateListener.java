/*
 * For one reply, both success overloads fire: first with the raw text, then with the parsed
 * object. The failure method gets the raw text.
 */
package com.lornelia.phonepc.api.listener;

import com.lornelia.phonepc.io.experienceprocess.GetUserStateRes;

/**
 * 体验账号分配状态的应答：原文、解析后的结果，或失败原因。
 */
public interface OnGetUserStateListener {
    void OnGetUserStateSuccess(String msg);

    void OnGetUserStateSuccess(GetUserStateRes res);

    void OnGetUserStateFailed(String msg);
}
