package com.q1.sdk.service;

/**
 * The view-manager interface as ServiceLocator.getViewManager() returns it; manager.ViewManager
 * implements it.
 */
public interface ViewManager extends DialogManager {
}
