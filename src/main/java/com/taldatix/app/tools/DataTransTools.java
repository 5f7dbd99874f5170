package com.taldatix.app.tools;

/**
 * The resume's coded values whose names are the labels shown, in the order of their pickers.
 */
public class DataTransTools {
    /** A language level; stored as the position plus one. */
    public enum Ablity {
        一般, 良好, 精通
    }

    public enum Language {
        英语, 日语, 法语, 德语, 俄语, 韩语, 西班牙语, 普通话
    }
}
