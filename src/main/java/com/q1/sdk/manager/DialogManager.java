/*
 * Keeps one app-wide DialogManager that stacks screen dialogs and popups, so that only the top of
 * each stack is visible. It also holds one loading dialog. Every public method posts its work to
 * the UI thread through Task.UI_THREAD_EXECUTOR and returns before that work runs. Because of
 * this, the stacks are changed only on the main thread, and calls take effect in the order they
 * were posted. Showing a dialog hides the one below it, and dismissTopDialog shows it again.
 */
package com.q1.sdk.manager;

import android.app.Dialog;

import bolts.Task;

import com.q1.sdk.dialog.BaseTitleDialog;
import com.q1.sdk.dialog.LoadingDialog;

import java.util.Stack;
import java.util.concurrent.Callable;

/**
 * 对话框栈管理器
 */
public class DialogManager {

  private static DialogManager instance;

  /**
   * The top entry is the visible dialog. The entries below it are dismissed but kept so they can
   * be shown again.
   */
  private Stack<Dialog> dialogStack = new Stack<Dialog>();
  /**
   * Separate from dialogStack, so popups can be cleared without touching the screen dialogs.
   */
  private Stack<BaseTitleDialog> popupStack = new Stack<BaseTitleDialog>();
  /**
   * One shared loading dialog, built on the UI thread when first shown; the isShowing checks make
   * show and hide safe to call repeatedly.
   */
  private LoadingDialog loadingDialog;

  public static DialogManager getInstance() {
    if (instance == null) {
      synchronized (DialogManager.class) {
        if (instance == null) {
          instance = new DialogManager();
        }
      }
    }
    return instance;
  }

  /**
   * True only when there is a dialog below the top one to show again.
   */
  private boolean hasStackedDialogs() {
    return dialogStack.size() > 1;
  }

  public void showDialog(final Dialog dialog) {
    Task.call(new Callable<Void>() {
      @Override
      public Void call() {
        // The previous top is dismissed but not popped, so it stays available to dismissTopDialog.
        if (!dialogStack.isEmpty()) {
          dialogStack.peek().dismiss();
        }
        dialogStack.push(dialog);
        // Shows the dialog only when it is not already visible.
        if (!dialog.isShowing()) {
          dialog.show();
        }
        return null;
      }
    }, Task.UI_THREAD_EXECUTOR);
  }

  public void showPopup(final BaseTitleDialog popup) {
    Task.call(new Callable<Void>() {
      @Override
      public Void call() {
        if (!popupStack.isEmpty()) {
          popupStack.peek().dismiss();
        }
        popupStack.push(popup);
        // Unlike showDialog, this calls show with no isShowing check.
        popup.show();
        return null;
      }
    }, Task.UI_THREAD_EXECUTOR);
  }


  public void dismissAllPopups() {
    Task.call(new Callable<Void>() {
      @Override
      public Void call() {
        while (!popupStack.isEmpty()) {
          popupStack.pop().dismiss();
        }
        return null;
      }
    }, Task.UI_THREAD_EXECUTOR);
  }


  /**
   * 移除顶层显示的界面，并显示第二层
   */
  public void dismissTopDialog() {
    Task.call(new Callable<Void>() {
      @Override
      public Void call() {
        // For example, with [A, B] it pops and dismisses B, then shows A. With only [A],
        // dismissAllDialogs posts a further task, so A is cleared in a later UI-thread pass.
        if (hasStackedDialogs()) {
          dialogStack.pop().dismiss();
          dialogStack.peek().show();
        } else {
          dismissAllDialogs();
        }
        return null;
      }
    }, Task.UI_THREAD_EXECUTOR);
  }

  /**
   * 移除所有的对话框
   */
  public void dismissAllDialogs() {
    Task.call(new Callable<Void>() {
      @Override
      public Void call() {
        // Empties the stack from the top down and dismisses each dialog.
        while (!dialogStack.isEmpty()) {
          dialogStack.pop().dismiss();
        }
        return null;
      }
    }, Task.UI_THREAD_EXECUTOR);
  }

  /**
   * 隐藏"加载中"界面
   */
  public void hideLoading() {
    Task.call(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        if (loadingDialog != null && loadingDialog.isShowing()) {
          loadingDialog.dismiss();
        }
        return null;
      }
    }, Task.UI_THREAD_EXECUTOR);
  }

  /**
   * 显示"加载中"界面
   */
  public void showLoading() {
    Task.call(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        if (loadingDialog == null) {
          loadingDialog = new LoadingDialog();
        }
        if (!loadingDialog.isShowing()) {
          loadingDialog.show();
        }
        return null;
      }
    }, Task.UI_THREAD_EXECUTOR);
  }
}
