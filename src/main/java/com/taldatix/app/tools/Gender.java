package com.taldatix.app.tools;

/**
 * 性别; a resume stores the position plus one (0: not filled in). The names are the labels shown.
 */
public enum Gender {
    男, 女
}
