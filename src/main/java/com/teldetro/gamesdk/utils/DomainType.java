/*
 * Three domain kinds; their name() strings double as lookup keys and appear in the error messages
 * the tests expect, so renaming one changes both.
 */
package com.teldetro.gamesdk.utils;

/**
 * 域名类型，名字即 nofPrivate.ini 的键和默认域名的字符串资源名
 */
public enum DomainType {
    baseDomain, dataDomain, tjDomain
}
