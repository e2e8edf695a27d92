package com.q1.sdk.service;

/**
 * The view-manager interface under the name the login, payment and float-ball callers use.
 */
public interface DialogManager extends ViewService {
}
