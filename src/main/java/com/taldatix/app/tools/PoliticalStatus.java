package com.taldatix.app.tools;

/**
 * 政治面貌, in the order of the basic-information picker; a resume stores the position plus one
 * (0: not filled in). The names are the labels shown.
 */
public enum PoliticalStatus {
    共青团员, 中共党员, 群众, 民主党派
}
