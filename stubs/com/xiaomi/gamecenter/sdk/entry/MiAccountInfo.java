/* Part of the stand-in for the Xiaomi game-center service: a signed-in account, of which nobody signs in here. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
}
