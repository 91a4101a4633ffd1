/*
 * A fixed set of registration states, each tagged with a short string. The instances are
 * singletons, so callers compare them with ==, and CreateFromString maps text back
 * case-insensitively.
 */
package com.velbetec.j2me;

import com.velbetec.log.StringUtil;

// current registration state
public class TPJCBRegState
{
    public static final TPJCBRegState EXPIRED = new TPJCBRegState("exp");
    public static final TPJCBRegState REGISTERED = new TPJCBRegState("ok");
    public static final TPJCBRegState NOT_REGISTERED = new TPJCBRegState("err");
    public static final TPJCBRegState HC_NOT_IN_USE = new TPJCBRegState("no_hc");

    private String val;

    private TPJCBRegState(String v) {
        val = v;
    }

    public String toString() {
        return val;
    }

    /**
     * Any text matching none of "exp", "ok" or "no_hc", including "err", maps to NOT_REGISTERED.
     */
    public static TPJCBRegState CreateFromString(String v) {
        if (StringUtil.equalsIgnoreCase(EXPIRED.toString(), v)) {
            return EXPIRED;
        }

        if (StringUtil.equalsIgnoreCase(REGISTERED.toString(), v)) {
            return REGISTERED;
        }

        if (StringUtil.equalsIgnoreCase(HC_NOT_IN_USE.toString(), v)) {
            return HC_NOT_IN_USE;
        }

        return NOT_REGISTERED;
    }
}
