package com.q1.sdk.entity;

/**
 * The USERINFO answer; nothing in it is read yet.
 */
public class GameUserInfo {
}
