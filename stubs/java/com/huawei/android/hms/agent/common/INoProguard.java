/*
 * Stand-in for the HMS Agent SDK's marker interface com.huawei.android.hms.agent.common.INoProguard
 * (not served by any Maven registry). Classes implementing it keep their names and fields when
 * obfuscated; it has no members.
 */
package com.huawei.android.hms.agent.common;

public interface INoProguard {
}
